/*
 * Builds a title-less, full-width, centred dialog with a message and two buttons, and routes each
 * button by view id to its abstract callback. The dialog never dismisses itself, so each callback
 * decides whether it closes.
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
 * Offers a newer app version. "Update" calls onUpdateClicked, "cancel" onCancelClicked; the
 * caller decides (a forced update exits on cancel). Back does nothing, so one of the two
 * buttons has to be chosen.
 */
public abstract class UpdateDialog extends Dialog implements View.OnClickListener {

    public UpdateDialog(Context context, String message, String url) {
        super(context);
        // Has to come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);

        MyFontTextView messageText = (MyFontTextView) findViewById(R.id.tvUpdateMessage);
        messageText.setText(message);
        MyFontButton updateButton = (MyFontButton) findViewById(R.id.btnUpdate);
        MyFontButton cancelButton = (MyFontButton) findViewById(R.id.btnUpdateCancel);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Stretches the window across the screen and clears its background so the layout's own
        // shape shows.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Also stops taps outside from closing it.
        setCancelable(false);
    }

    public abstract void onCancelClicked();

    public abstract void onUpdateClicked();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnUpdate) {
            onUpdateClicked();
        } else if (id == R.id.btnUpdateCancel) {
            onCancelClicked();
        }
    }
}
