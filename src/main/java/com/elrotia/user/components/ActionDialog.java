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
 * Tells the user that location is switched off. "Turn on" calls onTurnOnClicked; the cancel
 * button (and back) calls cancel(), which the callers override to dismiss their copy.
 */
public abstract class ActionDialog extends Dialog implements View.OnClickListener {

    public ActionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action);

        MyFontButton turnOnButton = (MyFontButton) findViewById(R.id.btnActionTurnOn);
        MyFontButton cancelButton = (MyFontButton) findViewById(R.id.btnActionCancel);
        turnOnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An outside tap does nothing; the user has to answer.
        setCanceledOnTouchOutside(false);
    }

    public abstract void onTurnOnClicked();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnActionTurnOn) {
            onTurnOnClicked();
        } else if (id == R.id.btnActionCancel) {
            cancel();
        }
    }
}
