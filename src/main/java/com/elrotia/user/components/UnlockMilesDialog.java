/*
 * Shows a non-cancellable yes/no dialog with a title, a message and an image from the layout, and
 * forwards each button press to an abstract callback. The constructor sets the texts and
 * listeners, and onClick picks the callback by the clicked view's id. No dismiss follows either
 * callback here, so the subclass must close the dialog.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.faras.R;

public abstract class UnlockMilesDialog extends Dialog implements View.OnClickListener{
    private MyAppTitleFontTextView titleText;
    private MyFontTextView messageText;
    private ImageView unlockImage;
    private MyFontButton yesButton, noButton;

    public UnlockMilesDialog(Context context, String title, String message, String yesText,  String noText){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock_miles);
        titleText = (MyAppTitleFontTextView) findViewById(R.id.tvDialogLabel);
        messageText = (MyFontTextView) findViewById(R.id.tvDialogMessage);
        unlockImage = (ImageView) findViewById(R.id.ivUnlockMiles);
        yesButton = (MyFontButton) findViewById(R.id.btnYes);
        yesButton.setText(yesText);
        noButton = (MyFontButton) findViewById(R.id.btnNo);
        noButton.setText(noText);

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        titleText.setText(title);
        messageText.setText(message);

        // Stretches the dialog to the full screen width with a transparent window background. The
        // back key and outside touches do not close it.
        WindowManager.LayoutParams wamlp = getWindow().getAttributes();
        wamlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wamlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public abstract void onYesClicked();

    public abstract void onNoClicked();

    /**
     * Only the two buttons register this listener, so the switch has a case for every view that
     * can reach it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNo:
                onNoClicked();
                break;
            case R.id.btnYes:
                onYesClicked();
                break;
        }
    }


}
