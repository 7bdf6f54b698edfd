/*
 * Shows a full-width, non-cancellable message dialog with one button whose label the caller can
 * replace. Every click on that button calls the abstract onClose, and setMessage can change the
 * text later. It uses the same layout and window setup as NotificationDialog.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;

public abstract class ButtonNotificationDialog extends Dialog implements View.OnClickListener {
    private MyFontTextView messageText;
    private MyFontButton closeButton;

    public ButtonNotificationDialog(Context context, String message, String button) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification_window);
        messageText = (MyFontTextView) findViewById(R.id.tvNotifyMessage);
        closeButton = (MyFontButton) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        // A null or empty label leaves the button text from the layout in place.
        if(!TextUtils.isEmpty(button))
            closeButton.setText(button);
        messageText.setText(message);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wmlp);
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        getWindow().setDimAmount(0.0f);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public void setMessage(String message){
        messageText.setText(message);
    }

    public abstract void onClose();

    /**
     * Only the close button has this listener, so every click reaches onClose. The dialog does not
     * dismiss itself.
     */
    @Override
    public void onClick(View v) {
        onClose();
    }
}
