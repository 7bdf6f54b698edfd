/*
 * Shows a non-cancellable dialog that collects a wallet amount and a PIN and hands both fields,
 * unread, to a subclass. The constructor finds the views, fills the title and button labels and
 * registers this object as the click and editor listener. onClick and onEditorAction then route
 * user actions to the abstract callbacks. Pressing Done on the PIN field takes the same path as
 * the yes button. The dialog never dismisses itself, so the subclass callbacks decide when it
 * closes.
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
import com.google.android.material.textfield.TextInputLayout;

public abstract class AddWalletDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private MyAppTitleFontTextView titleText;
    private MyFontButton noButton, yesButton;
    private EditText walletAmountInput;
    private EditText walletPinInput;
    private TextInputLayout amountLayout;

    /**
     * hideAmount is a boxed Boolean, so passing null throws when it is unboxed in the check below.
     */
    public AddWalletDialog(Context context, String message, String yesMessage, String noMessage, Boolean hideAmount) {
        super(context);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_wallet);
        amountLayout = (TextInputLayout) findViewById(R.id.tilAmount);
        walletAmountInput = (EditText) findViewById(R.id.etWamount);
        walletPinInput = (EditText) findViewById(R.id.etWPin);
        walletPinInput.setOnEditorActionListener(this);
        // With hideAmount true the amount field is hidden. It is still passed to onYesClicked, so its
        // text must then be ignored.
        if(hideAmount)
            amountLayout.setVisibility(View.GONE);
        noButton = (MyFontButton) findViewById(R.id.btnWNo);
        yesButton = (MyFontButton) findViewById(R.id.btnWYes);
        titleText = (MyAppTitleFontTextView) findViewById(R.id.tvDialogMessageEnable);
        titleText.setText(message);

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setText(noMessage);
        yesButton.setText(yesMessage);

        // Stretches the dialog to the full screen width and makes the window background
        // transparent, so only the layout's own drawing shows around the content.
        WindowManager.LayoutParams wmlps = getWindow().getAttributes();
        wmlps.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setAttributes(wmlps);
        // The back key and touches outside the dialog do not close it.
        setCancelable(false);
    }

    /**
     * Receives the live EditText views rather than their text, so the subclass reads, validates
     * and marks errors on them itself.
     */
    public abstract void onYesClicked(EditText amountInput, EditText pinInput);

    public abstract void onNoClicked();

    public abstract void onForgotPassword();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnWNo:
                onNoClicked();
                break;
            case R.id.btnWYes:
                onYesClicked(walletAmountInput, walletPinInput);
                break;
            case R.id.tvProfileForgotPassword:
                onForgotPassword();
                break;
        }
    }

    /**
     * Returns true only for Done on the PIN field, which consumes the action. Any other action or
     * field returns false, so the keyboard's default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (textView.getId() == R.id.etWPin && actionId == EditorInfo.IME_ACTION_DONE) {
            onYesClicked(walletAmountInput, walletPinInput);
            return true;
        }
        return false;
    }
}
