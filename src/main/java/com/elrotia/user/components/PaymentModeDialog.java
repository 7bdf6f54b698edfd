/*
 * Both rows show as the layout declares them until setPaymentModes runs, so the caller sets the
 * flags before showing the dialog. One onClick routes all three views by id. A row tap sends
 * MODE_MERCHANT or MODE_CASH to onPaymentModeSelected without dismissing, while the close icon
 * dismisses with no callback.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;

/**
 * Lets the user pay a food order through the merchant (mode 0) or in cash (mode 1). Only the
 * modes enabled by setPaymentModes are shown.
 */
public abstract class PaymentModeDialog extends Dialog implements View.OnClickListener {

    /**
     * These are the only values onPaymentModeSelected ever receives.
     */
    public static final int MODE_MERCHANT = 0;
    public static final int MODE_CASH = 1;

    private final View merchantRow;
    private final View cashRow;

    public PaymentModeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_mode);

        merchantRow = findViewById(R.id.llPaymentModeMerchant);
        cashRow = findViewById(R.id.llPaymentModeCash);
        merchantRow.setOnClickListener(this);
        cashRow.setOnClickListener(this);
        findViewById(R.id.ivPaymentModeClose).setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
    }

    /**
     * Each flag is the setting's value: 1 (or any non-zero value) offers the mode, 0 hides it.
     */
    public void setPaymentModes(int merchantPayment, int cashPayment) {
        // Example: setPaymentModes(1, 0) keeps the merchant row and removes the cash row; (0, 0)
        // removes both and leaves only the close icon. GONE also frees the row's space.
        merchantRow.setVisibility(merchantPayment != 0 ? View.VISIBLE : View.GONE);
        cashRow.setVisibility(cashPayment != 0 ? View.VISIBLE : View.GONE);
    }

    public abstract void onPaymentModeSelected(int paymentMode);

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llPaymentModeMerchant) {
            onPaymentModeSelected(MODE_MERCHANT);
        } else if (id == R.id.llPaymentModeCash) {
            onPaymentModeSelected(MODE_CASH);
        } else if (id == R.id.ivPaymentModeClose) {
            // Closing picks no mode, so onPaymentModeSelected is not called.
            dismiss();
        }
    }
}
