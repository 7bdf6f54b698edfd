/*
 * Shows a non-cancellable dialog with a number field, an amount field and two buttons, and passes
 * the live fields to a subclass. The first button calls onFirstButtonClicked. The second calls
 * onSecondButtonClicked with both fields, and pressing Done in either field does the same. Nothing
 * here dismisses the dialog, so the callbacks must.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.faras.R;

public abstract class TransferPointsDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private MyFontButton firstButton, secondButton;
    private EditText numberInput, amountInput;
    private MyAppTitleFontTextView titleText;

    public TransferPointsDialog(Context context, String message, String yesMessage, String noMessage, String numHint, String hint, boolean verify) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_transfer_points);
        numberInput = (EditText) findViewById(R.id.etNumber);
        amountInput = (EditText) findViewById(R.id.etAmount);
        firstButton = (MyFontButton) findViewById(R.id.btnDisablePassword);
        secondButton = (MyFontButton) findViewById(R.id.btnEnablePassword);
        titleText = (MyAppTitleFontTextView) findViewById(R.id.tvDialogMessageEnable);
        titleText.setText(message);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        // firstButton takes noMessage and secondButton takes yesMessage, so the second button is
        // the confirming one.
        firstButton.setText(noMessage);
        secondButton.setText(yesMessage);
        numberInput.setHint(numHint);
        amountInput.setHint(hint);
        numberInput.setOnEditorActionListener(this);
        amountInput.setOnEditorActionListener(this);
        // With verify true the amount field is hidden but still passed to onSecondButtonClicked,
        // so its text must then be ignored.
        if (verify)
            amountInput.setVisibility(View.GONE);
        WindowManager.LayoutParams wmlps = getWindow().getAttributes();
        wmlps.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setAttributes(wmlps);
        setCancelable(false);
    }

    public abstract void onFirstButtonClicked();

    /**
     * Gets the EditText views themselves, so the subclass reads and validates their text.
     */
    public abstract void onSecondButtonClicked(EditText mobileNumberEditText, EditText amountEditText);

    public abstract void onForgotPassword();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDisablePassword:
                onFirstButtonClicked();
                break;
            case R.id.btnEnablePassword:
                onSecondButtonClicked(numberInput, amountInput);
                break;
            case R.id.tvProfileForgotPassword:
                onForgotPassword();
                break;
        }
    }

    /**
     * Both fields share this listener. Done in either field consumes the action and returns true,
     * and anything else returns false for the keyboard's default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if ((textView.getId() == R.id.etNumber || textView.getId() == R.id.etAmount) && actionId == EditorInfo.IME_ACTION_DONE) {
            onSecondButtonClicked(numberInput, amountInput);
            return true;
        }
        return false;
    }
}
