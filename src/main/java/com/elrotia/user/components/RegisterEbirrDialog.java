/*
 * Collects a first, middle and last name in a full-width dialog that cannot be cancelled with the
 * back key. Its title and yes/no labels come from the caller. Yes, or the done action in the
 * editor handler, passes all three EditText views to onSubmitNames. No calls onNoClicked. Closing
 * the dialog is left to the subclass hooks.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.faras.R;

public abstract class RegisterEbirrDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText firstNameInput,middleNameInput,lastNameInput;
    private MyFontButton noButton, yesButton;
    private MyAppTitleFontTextView titleLabel;

    public RegisterEbirrDialog(Context context, String title, String yesText, String noText) {

        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_register_ebirr);

        firstNameInput = (EditText) findViewById(R.id.etFirstName);
        middleNameInput = (EditText) findViewById(R.id.etMiddleName);
        lastNameInput = (EditText) findViewById(R.id.etLastName);
        noButton = findViewById(R.id.btnWNo);
        yesButton = findViewById(R.id.btnWYes);
        // The caller's title goes into the view whose id is tvDialogMessageEnable.
        titleLabel = (MyAppTitleFontTextView) findViewById(R.id.tvDialogMessageEnable);

        titleLabel.setText(title);

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        noButton.setText(noText);
        yesButton.setText(yesText);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(params);

        setCancelable(false);
    }

    public abstract void onForgotPasswordClicked();

    public abstract void onNoClicked();

    /**
     * The hook receives the three EditText views rather than strings, so the subclass reads, trims
     * or checks the names itself.
     */
    public abstract void onSubmitNames(EditText etFirstName, EditText etMiddleName, EditText etLastName);



    @Override
    public void onClick(View view) {
        // Clicks from an unmatched view id are ignored.
        switch (view.getId()) {

            case R.id.btnWNo:
                onNoClicked();
                break;

            case R.id.btnWYes:
                onSubmitNames(firstNameInput,middleNameInput,lastNameInput);
                break;

            case R.id.tvProfileForgotPassword:
                onForgotPasswordClicked();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isOk = false;

        switch (v.getId()){
            case R.id.etCurrentPassword:
                if (EditorInfo.IME_ACTION_DONE == actionId){
                    onSubmitNames(firstNameInput,middleNameInput,lastNameInput);
                    isOk = true;
                }
                break;
        }
        return isOk;
    }


}
