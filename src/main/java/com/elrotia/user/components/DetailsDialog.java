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
 * Asks a new user for a name (required) and an e-mail (optional). The button hands both fields
 * to onSubmit, which validates them and dismisses the dialog when it accepts them. It cannot be
 * cancelled: the details are needed before the home screen opens.
 */
public abstract class DetailsDialog extends Dialog {

    private final MyFontEdittextView nameField;
    private final MyFontEdittextView emailField;

    /**
     * title heads the dialog, buttonText labels the submit button, nameHint is the hint of the
     * name field.
     */
    public DetailsDialog(Context context, String title, String buttonText, String nameHint) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_details);

        MyFontTextView titleText = (MyFontTextView) findViewById(R.id.tvDetailsTitle);
        titleText.setText(title);
        nameField = (MyFontEdittextView) findViewById(R.id.etDetailsName);
        nameField.setHint(nameHint);
        emailField = (MyFontEdittextView) findViewById(R.id.etDetailsEmail);
        MyFontButton submitButton = (MyFontButton) findViewById(R.id.btnDetailsSubmit);
        submitButton.setText(buttonText);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(nameField, emailField);
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public abstract void onSubmit(EditText nameField, EditText emailField);
}
