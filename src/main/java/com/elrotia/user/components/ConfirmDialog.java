package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;

/**
 * A yes/no question: a title, a message and two buttons labelled by the caller. Callers subclass
 * it anonymously and decide in onPositiveClick / onNegativeClick what each button does, including
 * whether the dialog is dismissed. It cannot be cancelled with Back or a touch outside, so one of
 * the buttons has to be chosen. With isLinkified the negative button is hidden and web addresses
 * in the message can be tapped, which makes it a single-button notice.
 */
public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    private MyAppTitleFontTextView titleLabel;
    private MyFontTextView message;
    private MyFontButton yesButton;
    private MyFontButton noButton;

    public ConfirmDialog(Context context, String title, String message, String positiveButton,
                         String negativeButton) {
        this(context, title, message, positiveButton, negativeButton, false);
    }

    public ConfirmDialog(Context context, String title, String message, String positiveButton,
                         String negativeButton, boolean isLinkified) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleLabel = (MyAppTitleFontTextView) findViewById(R.id.tvDialogLabel);
        this.message = (MyFontTextView) findViewById(R.id.tvDialogMessage);
        yesButton = (MyFontButton) findViewById(R.id.btnYes);
        noButton = (MyFontButton) findViewById(R.id.btnNo);
        yesButton.setText(positiveButton);
        noButton.setText(negativeButton);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        titleLabel.setText(title);
        // An empty title (e.g. a bare question) takes no room.
        titleLabel.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        this.message.setText(message);
        if (isLinkified) {
            noButton.setVisibility(View.GONE);
            this.message.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(this.message, Linkify.WEB_URLS);
        }
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(false);
    }

    /**
     * Replaces the message, e.g. with the seconds left of a countdown the dialog waits on.
     */
    public void setTimerText(String text) {
        message.setText(text);
    }

    public abstract void onPositiveClick();

    public abstract void onNegativeClick();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnYes) {
            onPositiveClick();
        } else if (id == R.id.btnNo) {
            onNegativeClick();
        }
    }
}
