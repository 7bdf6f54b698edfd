/*
 * Shows a full-width, non-cancellable message dialog with a single close button. The constructor
 * sets the message, and setMessage can replace it while the dialog is open. Every click on the
 * button goes to the abstract onClose, which decides whether to dismiss.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;

public abstract class NotificationDialog extends Dialog implements View.OnClickListener {
    private MyFontTextView messageText;
    private MyFontButton closeButton;

    public NotificationDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification_window);
        messageText = (MyFontTextView) findViewById(R.id.tvNotifyMessage);
        closeButton = (MyFontButton) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        messageText.setText(message);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wmlp);
        // With no dimming the screen behind stays at full brightness. The transparent background
        // means only the layout draws the dialog frame.
        getWindow().setDimAmount(0.0f);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public void setMessage(String message){
        messageText.setText(message);
    }

    public abstract void onClose();

    @Override
    public void onClick(View v) {
        onClose();
    }
}
