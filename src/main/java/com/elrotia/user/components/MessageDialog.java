/*
 * Keeps the message view in a field so setMessage can replace the text after construction. The
 * close button only runs onClose. Because the dialog is not cancelable, back and outside taps do
 * nothing, so it stays open until the subclass or its owner dismisses it.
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

import com.faras.R;

/**
 * Shows one message with a close button that calls onClose. While shown, setMessage replaces the
 * text, so a caller can reuse the open dialog for a newer message.
 */
public abstract class MessageDialog extends Dialog {

    private final MyFontTextView messageText;

    public MessageDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);

        // Kept in a field so setMessage reaches this same view later.
        messageText = (MyFontTextView) findViewById(R.id.tvMessageDialogText);
        messageText.setText(message);
        MyFontButton closeButton = (MyFontButton) findViewById(R.id.btnMessageDialogClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public void setMessage(String message) {
        // Takes effect at once, whether or not the dialog is showing.
        messageText.setText(message);
    }

    public abstract void onClose();
}
