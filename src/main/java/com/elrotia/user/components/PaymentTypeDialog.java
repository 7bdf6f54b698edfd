/*
 * Shows the store's payment options in a list laid out by the adapter and reports a tap through
 * onPaymentTypeSelected. The adapter and the tap handler share one list, so a tapped position
 * always maps to the option drawn at that row. The adapter hides rows per dialogMode, and the tap
 * handler reads that back from each row's llCard view so hidden options cannot be chosen. The
 * close icon dismisses without any callback.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.mart.models.datamodels.PaymentOptions;

import java.util.ArrayList;

import app.adapters.PaymentOptionAdapter;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

/**
 * Lists the store's payment options for checkout. dialogMode (3 to 7, chosen by the checkout from
 * the total, the limits and the wallet balance) decides through PaymentOptionAdapter which options
 * are shown. Tapping a shown option reports its payment_type.
 */
public abstract class PaymentTypeDialog extends Dialog {

    private final ArrayList<PaymentOptions> paymentOptions;

    public PaymentTypeDialog(Context context, int dialogMode, ArrayList<PaymentOptions> paymentOptions) {
        super(context);
        // A null list becomes an empty one, so the adapter and the size and get calls below never
        // see null, and the dialog then shows only its close icon.
        this.paymentOptions = paymentOptions != null ? paymentOptions : new ArrayList<PaymentOptions>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_type);

        RecyclerView optionList = (RecyclerView) findViewById(R.id.rcvPaymentType);
        optionList.setLayoutManager(new LinearLayoutManager(context));
        // The field is passed here, not the parameter, so the adapter and the tap handler share
        // the same non-null list.
        optionList.setAdapter(new PaymentOptionAdapter(this.paymentOptions, context, dialogMode));
        optionList.addOnItemTouchListener(new RecyclerItemClickListener(context, optionList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows hidden by the adapter keep their card GONE; only shown ones can be chosen.
                View card = view.findViewById(R.id.llCard);
                // Example: with three options and the second hidden, tapping position 1 returns
                // here, and tapping position 2 reports that option. A row with no llCard view
                // counts as shown.
                if (position < 0 || position >= PaymentTypeDialog.this.paymentOptions.size()
                        || (card != null && card.getVisibility() != View.VISIBLE)) {
                    return;
                }
                // PaymentTypeDialog.this is needed because inside this class the bare name would
                // resolve to the constructor parameter, which may be null.
                onPaymentTypeSelected(PaymentTypeDialog.this.paymentOptions.get(position).getPayment_type());
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Long presses choose nothing.
            }
        }));
        findViewById(R.id.ivPaymentTypeClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Sits at the bottom edge at full width, like a sheet.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
    }

    /**
     * Receives the option's payment_type, not the row position.
     */
    public abstract void onPaymentTypeSelected(int paymentType);
}
