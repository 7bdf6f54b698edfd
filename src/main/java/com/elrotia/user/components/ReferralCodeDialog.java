/*
 * Shows a full-width dialog with a referral code field and submit and cancel buttons, and cannot
 * be cancelled with the back key. Submit passes the input view and the referralCode field to an
 * abstract hook. Cancel calls an abstract cancel() that replaces Dialog.cancel. onEditorAction is
 * left to subclasses.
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
import android.widget.TextView;

import com.faras.R;

public abstract class ReferralCodeDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private MyFontButton submitButton, cancelButton;
    private MyFontEdittextView referralCodeInput;
    /**
     * Nothing in this class reassigns this field, so onSubmitReferralCode receives "" here. The
     * entered code has to be read from the input view passed alongside it.
     */
    private String referralCode = "";

    public ReferralCodeDialog(Context context) {

        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.referal_code_dialog);

        referralCodeInput = (MyFontEdittextView) findViewById(R.id.edreferral_code);
        submitButton = (MyFontButton) findViewById(R.id.btnSubmit);
        cancelButton = (MyFontButton) findViewById(R.id.btnCancel);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(params);

        setCancelable(false);
    }


    public abstract void onSubmitReferralCode(MyFontEdittextView referralCodeInput,String referralCode);

    @Override
    public abstract void cancel();

    @Override
    public void onClick(View this_view) {

        switch (this_view.getId()) {
            case R.id.btnSubmit:
                onSubmitReferralCode(referralCodeInput, referralCode);
                break;

            case R.id.btnCancel:
                // This is the last case, so no break is needed for the switch to end here.
                cancel();
        }
    }
}
