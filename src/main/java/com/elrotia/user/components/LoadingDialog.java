package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;

/**
 * Full-screen wait with a spinner and a countdown number that the owner updates through
 * setCountdownText while its timer runs. It cannot be cancelled; the owner dismisses it when the
 * timer ends.
 */
public abstract class LoadingDialog extends Dialog {

    private final MyFontTextView countdownText;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        countdownText = (MyFontTextView) findViewById(R.id.tvLoadingCountdown);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public void setCountdownText(String text) {
        countdownText.setText(text);
    }
}
