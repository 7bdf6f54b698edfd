/*
 * Shows a full-width message dialog with two buttons whose labels the caller supplies, and passes
 * each press to one of two abstract hooks. Neither button dismisses the dialog itself, and the
 * back key is disabled, so closing it is left to the subclass hooks or the caller.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;

public abstract class EnableDisableDialog extends Dialog implements View.OnClickListener {

    private MyFontTextView messageText;
    private MyFontButton disableButton;
    private MyFontButton enableButton;

    public EnableDisableDialog(Context context,String message, String cancel, String next) {

        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_custom_enable);

        messageText = (MyFontTextView) findViewById(R.id.tvDialogMessageEnable);
        disableButton = (MyFontButton) findViewById(R.id.btnDisable);
        // The cancel text goes on the disable button and the next text on the enable button,
        // whatever those words are.
        disableButton.setText(cancel);
        enableButton = findViewById(R.id.btnEnable);
        enableButton.setText(next);

        messageText.setText(message);

        disableButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(params);

        // With cancel turned off, the back key does nothing, so a subclass that never dismisses in
        // its hooks leaves the dialog open.
        setCancelable(false);
    }

    public abstract void onDisableClicked();

    public abstract void onEnableClicked();

    @Override
    public void onClick(View this_view) {

        switch (this_view.getId()) {
            case R.id.btnDisable:
                onDisableClicked();
                break;

            case R.id.btnEnable:
                onEnableClicked();
                break;
        }
    }
}
