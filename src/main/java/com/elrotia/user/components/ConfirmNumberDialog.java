/*
 * Builds an untitled, full-width confirmation dialog from a layout, fills in its title and
 * message, and sends clicks to abstract hooks. The constructor hides buttons based on the wallet
 * flag and on exact text matches against string resources. onClick picks a hook by the clicked
 * view's id.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.faras.R;

/**
 * Abstract confirmation dialog. Subclasses handle the yes button and the edit link; the no button
 * closes it.
 */
public abstract class ConfirmNumberDialog extends Dialog implements View.OnClickListener {

    private MyAppTitleFontTextView dialogLabel;
    private MyFontTextView dialogMessage;
    private MyFontButton yesButton;
    private MyFontButton noButton;
    private MyFontTextView editLink;
    private ImageView unlockImage;

    public ConfirmNumberDialog(Context context, String title, String message, String imageUrl, String negativeButtonText, boolean isWallet) {

        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_confirm_number);

        dialogLabel = (MyAppTitleFontTextView) findViewById(R.id.tvDialogLabel);
        dialogMessage = (MyFontTextView) findViewById(R.id.tvDialogMessage);
        editLink = findViewById(R.id.tvDialogEdit);
        unlockImage = findViewById(R.id.ivUnlockMiles);
        yesButton = (MyFontButton) findViewById(R.id.btnYes);
        noButton = (MyFontButton) findViewById(R.id.btnNo);

        // Hiding the no button leaves its text still set on the next line, so showing it later
        // would display negativeButtonText.
        if (isWallet){
            noButton.setVisibility(View.GONE);
        }

        noButton.setText(negativeButtonText);

        editLink.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        dialogLabel.setText(title);
        dialogMessage.setText(message);

        // The match is exact and case-sensitive, so the yes button disappears only when the
        // message equals the under-review resource string. TextUtils.equals also treats two nulls
        // as equal.
        if (TextUtils.equals(context.getResources().getString(R.string.msg_under_review), message)){
            yesButton.setVisibility(View.GONE);
        }

        // This check is independent of the wallet flag, so either condition alone hides the no
        // button.
        if (TextUtils.equals(title,context.getResources().getString(R.string.text_privacy_notice_title))){
            noButton.setVisibility(View.GONE);
        }


        // Width is widened only after setContentView, because the window attributes apply to the
        // dialog's window. The transparent background lets the layout's own shape show instead of
        // the default frame.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // When cancelable, the back key closes the dialog without calling either hook.
        setCancelable(true);
    }

    public abstract void onYesClicked();

    public abstract void onEditClicked();

    @Override
    public void onClick(View this_view) {

        // Clicks from any other view id fall through the switch and do nothing.
        switch (this_view.getId()) {
            case R.id.btnYes:
                onYesClicked();
                break;

            case R.id.tvDialogEdit:
                onEditClicked();
                break;

            case R.id.btnNo:
                dismiss();
                break;
        }
    }
}
