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
 * Tells the user the app cannot go on without a setting (e.g. network) and offers the system
 * settings. "Settings" calls onSettingsClicked and leaves the dialog up; the cancel button and
 * back call cancel(), which the caller overrides.
 */
public abstract class SettingsDialog extends Dialog implements View.OnClickListener {

    public SettingsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);

        MyFontButton settingsButton = (MyFontButton) findViewById(R.id.btnSettingsOpen);
        MyFontButton cancelButton = (MyFontButton) findViewById(R.id.btnSettingsCancel);
        settingsButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public abstract void onSettingsClicked();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSettingsOpen) {
            onSettingsClicked();
        } else if (id == R.id.btnSettingsCancel) {
            cancel();
        }
    }
}
