/*
 * Abstract Dialog with no abstract methods, subclassed only so that callers can hook cancel(). The
 * constructor sets the message, routes OK to cancel(), and shows the window full width and centred
 * over a transparent background.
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
 * One-message notice ("check your inbox"). The OK button and back both go through cancel(),
 * which the callers override to dismiss and forget their copy.
 */
public abstract class CheckInboxDialog extends Dialog {

    public CheckInboxDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_check_inbox);

        MyFontTextView messageText = (MyFontTextView) findViewById(R.id.tvCheckInboxMessage);
        messageText.setText(message);
        MyFontButton okButton = (MyFontButton) findViewById(R.id.btnCheckInboxOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss() so that a subclass's cancel override runs
                // for OK as well as for Back.
                cancel();
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back is allowed and goes through the same cancel() path as OK.
        setCancelable(true);
    }
}
