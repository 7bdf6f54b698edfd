/*
 * Builds a title-less, full-width, centred dialog from the PIN layout and sends every tap to one
 * onClick, which picks the abstract callback by view id. The dialog itself never dismisses and
 * never reads the fields; subclasses get the two EditText views and decide what to check and when
 * to close. Since it cannot be cancelled, the three clickable views are the only way out.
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
import android.widget.EditText;

import com.faras.R;

/**
 * Confirms a payment with a PIN. The positive button hands both input fields (the optional first
 * one, shown when showFirstField is set, and the PIN field) to onPositiveClick, which validates and
 * dismisses. The negative button and the close icon have their own callbacks.
 */
public abstract class PinConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept after construction so onClick can pass it on; when showFirstField is false it is set to
     * GONE rather than removed, so it is never null here.
     */
    private final MyFontEdittextView firstField;
    private final MyFontEdittextView pinField;

    public PinConfirmDialog(Context context, String title, String positiveText, String negativeText, boolean showFirstField) {
        super(context);
        // Must run before setContentView, since Android refuses window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pin_confirm);

        MyFontTextView titleText = (MyFontTextView) findViewById(R.id.tvPinConfirmTitle);
        titleText.setText(title);
        firstField = (MyFontEdittextView) findViewById(R.id.etPinConfirmFirst);
        firstField.setVisibility(showFirstField ? View.VISIBLE : View.GONE);
        pinField = (MyFontEdittextView) findViewById(R.id.etPinConfirmPin);

        MyFontButton positiveButton = (MyFontButton) findViewById(R.id.btnPinConfirmPositive);
        MyFontButton negativeButton = (MyFontButton) findViewById(R.id.btnPinConfirmNegative);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        findViewById(R.id.ivPinConfirmClose).setOnClickListener(this);

        // The window is stretched to the screen width and its background made transparent, so only
        // the layout's own background shows.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public abstract void onNegativeClick();

    public abstract void onCloseClick();

    public abstract void onPositiveClick(EditText editText, EditText pinText);

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnPinConfirmPositive) {
            // The first field is passed whether or not it is visible.
            onPositiveClick(firstField, pinField);
        } else if (id == R.id.btnPinConfirmNegative) {
            onNegativeClick();
        } else if (id == R.id.ivPinConfirmClose) {
            onCloseClick();
        }
    }
}
