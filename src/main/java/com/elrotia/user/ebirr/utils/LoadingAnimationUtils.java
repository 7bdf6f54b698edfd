/*
 * A cancelable dialog with a transparent window background that shows the ebirr_loader layout; the
 * constructor keeps a message, onCreate binds textView and shows that message, and setLoadingText
 * replaces it afterwards.
 */
package com.elrotia.user.ebirr.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.faras.R;

public class LoadingAnimationUtils extends Dialog {



    @BindView(R.id.textView)
    TextView textView;

    private final String message;

    public LoadingAnimationUtils(Context context, String message) {
        super(context);

        this.message = message;
    }
    /**
     * Until onCreate has bound textView it is null, so an earlier call is skipped and onCreate
     * still shows the constructor's message.
     */
    public void setLoadingText(String message) {
        try {
            if ( textView != null) {
                textView.setText(message);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ebirr_loader);
        ButterKnife.bind(this);

        setCancelable(true);


        try {
            if ( textView != null) {
                textView.setText(this.message);
            }
        } catch (Exception ex) {
        }

    }
}
