/*
 * Shows the user's referral code from the session, loads the referral bonuses and the accumulated
 * credit from the server, and lets the user share the code through the system share sheet.
 * onCreate posts the credit request under code 36 and binds the views. The answer converts each
 * amount with the session's currency rate and writes it after the wallet currency code. The
 * approval, connectivity and location callbacks show or clear the base activity's dialogs in the
 * same way as the payment screen.
 */
package com.elrotia.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.model.RideState;
import app.util.AppLogger;
import app.util.AppUtils;

import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;

import network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralDisplayActivtiy extends BaseActivity {

    private MyFontTextView referralCodeView, referralCreditView,
            selfBonusView, friendBonusView;
    private MyFontButton shareButton;
    private RideState rideState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_display);

        rideState = RideState.getInstance();
        fetchReferralCredit();
        initToolbar();
        referralCodeView = findViewById(R.id.tvUserReferralCode);
        referralCreditView = findViewById(R.id.tvUserReferralCredit);
        shareButton = findViewById(R.id.btnShareReferralCode);
        friendBonusView = findViewById(R.id.tvREFERRALTOFRIEND);
        selfBonusView = findViewById(R.id.tvREFERRALTOSELF);
        shareButton.setOnClickListener(this);
        // The code comes from the session, not from the credit response.
        referralCodeView.setText(sessionManager.getReferralCode());

    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (TextUtils.isEmpty(response)) {
            // Code 36 is the only request sent here. An empty reply just closes the progress
            // dialog.
            if (requestCode == 36) AppUtils.dismissProgressDialog();
            return;
        }


        if (requestCode == 36) {

            AppLogger.log("GET_USER_REFERRAL_CREDIT", response);
            try {
                JSONObject object = new JSONObject(response);

                // When success is false, the views keep their current text and only the progress
                // dialog closes.
                if (object.getBoolean("success")) {

                    // Each amount is multiplied by the currency rate and appended directly after
                    // the code, with no space. For example, "5" at rate 2 formats 10.0. Both bonus
                    // keys use getString, so a missing one throws into the catch.
                    selfBonusView.setText(sessionManager.getWalletCurrencyCode() + AppUtils.formatTwoDecimals(Float.parseFloat(object.getString("bonus_to_userreferral")) * sessionManager.getCurrencyRate()));
                    friendBonusView.setText(sessionManager.getWalletCurrencyCode() + AppUtils.formatTwoDecimals(Float.parseFloat(object.getString("referral_bonus_to_user")) * sessionManager.getCurrencyRate()));
                    // A null credit shows the code followed by 0.
                    if (!object.isNull("referral_credit")) {

                        referralCreditView.setText(sessionManager.getWalletCurrencyCode() + AppUtils.formatTwoDecimals(Float.parseFloat(object.getString("referral_credit")) * sessionManager.getCurrencyRate()));
                    } else {
                        referralCreditView.setText(sessionManager.getWalletCurrencyCode() + "0");
                    }
                }
                // Dismissed on success or failure; the catch below dismisses it when parsing throws.
                AppUtils.dismissProgressDialog();
            } catch (JSONException e) {
                AppUtils.dismissProgressDialog();
                AppLogger.logError("ReferralDisplayActivity", e);
            }
        }
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean status) {
        if (status) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close animation goes through overrideActivityTransition on API 34 and up, and
        // through overridePendingTransition before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnShareReferralCode:
                shareReferralCode();
                break;

        }
    }


    private void fetchReferralCredit() {
        JSONObject postParams = new JSONObject();
        try {
            postParams.accumulate("user_id", sessionManager.getUserId());
            postParams.accumulate("token", sessionManager.getToken());

            new ApiRequest(this, "https://api.ride-service.example/getuser_referalcredit", postParams,
                    36, this,
                    "POST");
        } catch (JSONException e) {
            AppLogger.logError("ReferralDisplayActivity", e);
        }
        // Shown after the request is built, and closed by the success or failure path, the catch,
        // or the empty-reply branch.
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
    }

    private void shareReferralCode() {
        // A plain-text send intent whose text is the localized message, a space and the session's
        // referral code. The chooser lets the user pick the receiving app.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                getResources().getString(R.string.msg_my_referral_code_is) + " " + sessionManager.getReferralCode());
        startActivity(Intent.createChooser(sharingIntent,
                getResources().getString(R.string.text_referral_share_with_)));
    }

}
