/*
 * Shows a non-cancellable dialog with one text field whose hint comes from the caller, two buttons
 * and a forgot-password link. The constructor registers all three clickables and the field's
 * editor action with this object. onClick and onEditorAction route them to three abstract
 * callbacks. Pressing Done in the field acts like the enable button and passes the live EditText.
 * setPasswordInputType can change the field's input type after construction.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.faras.R;
import com.google.android.material.textfield.TextInputLayout;

public abstract class VerifyAccountDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private MyFontButton disableButton, enableButton;
    private EditText passwordInput;
    private MyAppTitleFontTextView titleText;
    private MyFontTextView forgotPasswordText;
    private TextInputLayout passwordLayout;

    public VerifyAccountDialog(Context context, String message, String yesMessage, String noMessage, String hint, boolean verify) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_account);
        passwordInput = (EditText) findViewById(R.id.etCurrentPassword);
        disableButton = (MyFontButton) findViewById(R.id.btnDisablePassword);
        enableButton = (MyFontButton) findViewById(R.id.btnEnablePassword);
        titleText = (MyAppTitleFontTextView) findViewById(R.id.tvDialogMessageEnable);
        titleText.setText(message);

        disableButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        disableButton.setText(noMessage);
        enableButton.setText(yesMessage);
        passwordInput = (EditText) findViewById(R.id.etCurrentPassword);
        passwordInput.setOnEditorActionListener(this);
        passwordLayout = findViewById(R.id.tilCurrentPassword);
        // The hint goes on the TextInputLayout rather than on the EditText, so it shows as the
        // layout's floating label.
        passwordLayout.setHint(hint);

        forgotPasswordText = (MyFontTextView) findViewById(R.id.tvProfileForgotPassword);
        forgotPasswordText.setOnClickListener(this);
        // With verify true the field switches to text with the email-address variation, replacing
        // the input type the layout gave it.
        if (verify)
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        WindowManager.LayoutParams wmlps = getWindow().getAttributes();
        wmlps.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setAttributes(wmlps);
        setCancelable(false);
    }

    /**
     * Overwrites the input type, including the one that verify set, so it takes effect only when
     * called after construction.
     */
    public void setPasswordInputType(int type){
        passwordInput.setInputType(type);
    }

    public abstract void onDisableClicked();

    public abstract void onEnableClicked(EditText passwordInput);

    public abstract void onForgotPassword();

    /**
     * All three clickables registered in the constructor land here, and none of the branches
     * dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDisablePassword:
                onDisableClicked();
                break;
            case R.id.btnEnablePassword:
                onEnableClicked(passwordInput);
                break;
            case R.id.tvProfileForgotPassword:
                onForgotPassword();
                break;
        }
    }

    /**
     * Consumes only Done from the password field and returns true. Other actions return false and
     * get the keyboard's default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (textView.getId() == R.id.etCurrentPassword && actionId == EditorInfo.IME_ACTION_DONE) {
            onEnableClicked(passwordInput);
            return true;
        }
        return false;
    }
}
