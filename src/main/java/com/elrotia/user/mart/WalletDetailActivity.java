/*
 * Shows one wallet transaction that the caller passed as a Parcelable WalletHistory under the
 * extra "bundle". onCreate sets up the toolbar and binds views before showWalletDetails fills them
 * in. showWalletDetails stores the entry in the walletHistory field before calling
 * applyStatusStyle, because that method reads the field rather than taking the entry as a
 * parameter. It then sets the ID, date, time, description and exchange rate. Toolbar back goes
 * through onBackPressed, so both ways out use the same slide-out animation.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.WalletHistory;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

import app.util.AppLogger;
import api.response.ApiResponseParser;

public class WalletDetailActivity extends BaseMartActivity {
    private MyAppTitleFontTextView totalWalletAmount, amountText, currentRate;
    private MyFontTextView withdrawalId, transactionDate, transactionTime, currentRateTag, description, amountTag;
    private WalletHistory walletHistory;

    @Override
    public void onLocationProvidersChanged(boolean isLocationProviderEnabled) {
        if (isLocationProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onToolbarBack() {
        // Routed through onBackPressed instead of finishing directly, so the slide animation added
        // there also applies to the toolbar button.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        initToolbar();
        // Views must be bound before showWalletDetails writes to them, or each setText would hit a
        // null field.
        bindViews();
        setupListeners();
        showWalletDetails();
    }

    protected void bindViews() {
        totalWalletAmount = findViewById(R.id.tvTotalWalletAmount);
        amountText = findViewById(R.id.tvAmount);
        withdrawalId = findViewById(R.id.tvWithdrawalID);
        transactionDate = findViewById(R.id.tvTransactionDate);
        transactionTime = findViewById(R.id.tvTransactionTime);
        currentRate = findViewById(R.id.tvCurrentRate);
        description = findViewById(R.id.tvDescription);
        currentRateTag = findViewById(R.id.tvTagCurrentRate);
        amountTag = findViewById(R.id.tvAmountTag);
    }

    protected void setupListeners() {
    }

    private void showWalletDetails() {
        // Without extras nothing is filled in, and every view keeps its layout default.
        if (getIntent().getExtras() != null) {
            walletHistory = getIntent().getExtras().getParcelable("bundle");

            // walletHistory must already be assigned here, since applyStatusStyle reads the field
            // for amounts and currency codes.
            applyStatusStyle(walletHistory.getWalletStatus());

            withdrawalId.setText(getResources().getString(R.string.text_id) + " " + walletHistory.getUniqueId());

            try {
                // Date and time both come from one parsed Date. On a ParseException the error is
                // logged, both fields keep their layout text, and the description and rate below
                // are still shown.
                Date date = ApiResponseParser.getInstance().isoUtcFormat.parse(walletHistory.getCreatedAt());
                transactionDate.setText(ApiResponseParser.getInstance().shortDateFormat.format(date));
                transactionTime.setText(ApiResponseParser.getInstance().timeAmPmFormat.format(date));

            } catch (ParseException e) {
                AppLogger.logException(WalletDetailActivity.class.getName(), e);
            }
            description.setText(walletHistory.getWalletDescription());

            // An exact rate of 1.0 hides the rate row. Any other value is shown to four decimals
            // with no space after the 1. For example, a rate of 0.5 from USD to EUR gives "1USD
            // (0.5000EUR)".
            if (walletHistory.getCurrentRate() == 1.0) {
                currentRateTag.setVisibility(View.GONE);
                currentRate.setVisibility(View.GONE);
            } else {
                currentRateTag.setVisibility(View.VISIBLE);
                currentRate.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.0000");
                currentRate.setText("1" + walletHistory.getFromCurrencyCode() + " (" + df.format(walletHistory.getCurrentRate()) + walletHistory.getToCurrencyCode() + ")");
            }
        }

    }

    private void applyStatusStyle(int status) {
        // Status 1, 3 or 5 is styled as money added, using a plus sign and the to-currency code.
        // Status 2, 4, 6, 8 or 10 is styled as a deduction, using a minus sign and the
        // from-currency code. Any other status, such as 7, leaves the amount, tag, colour and
        // total views untouched.
        switch (status) {

            case 1:
            case 3:
            case 5: {
                amountText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_added, null));
                amountTag.setText(getResources().getString(R.string.text_added_amount));
                amountText.setText("+" + apiResponseHandler.amountFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getToCurrencyCode());
                totalWalletAmount.setText(apiResponseHandler.amountFormat.format(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getToCurrencyCode());
                break;
            }


            case 2:
            case 4:
            case 6:
            case 8:
            case 10: {
                amountText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_deduct, null));
                amountTag.setText(getResources().getString(R.string.text_deducted_amount));

                // The shown value is getAddedWallet with a minus prefix, and both this line and
                // the total use the from-currency code.
                amountText.setText("-" + apiResponseHandler.amountFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getFromCurrencyCode());
                totalWalletAmount.setText(apiResponseHandler.amountFormat.format(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getFromCurrencyCode());
                break;
            }
        }
    }


}
