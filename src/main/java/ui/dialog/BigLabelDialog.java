/*
 * Title, message and two-button dialog whose button labels come from the caller and whose clicks
 * go to abstract onYesClick and onNoClick. In linkified mode it becomes a one-button notice whose
 * web URLs can be tapped. The constructor builds and wires everything and then makes the dialog
 * non-cancelable. Because of that, the subclass callbacks are the only way it closes.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;

public abstract class BigLabelDialog extends Dialog implements View.OnClickListener {

    private MyFontTextView message;
    private MyFontButton yesButton;
    private MyFontButton noButton;
    private MyAppTitleFontTextView titleLabel;

    /**
     * isLinkified is a boxed Boolean that is unboxed at the if, so passing null throws
     * NullPointerException.
     */
    public BigLabelDialog(Context context, String title, String message, String positiveButton, String negativeButton, Boolean isLinkified) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_big_label);
        titleLabel = (MyAppTitleFontTextView) findViewById(R.id.tvDialogLabel);
        this.message = (MyFontTextView) findViewById(R.id.tvDialogMessage);
        yesButton = (MyFontButton) findViewById(R.id.btnYes);
        yesButton.setText(positiveButton);
        noButton = (MyFontButton) findViewById(R.id.btnNo);
        noButton.setText(negativeButton);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        titleLabel.setText(title);
        this.message.setText(message);
        // The message text is set before Linkify.addLinks, because addLinks scans the text already
        // in the view. LinkMovementMethod is what makes the resulting spans respond to taps;
        // without it the URLs would only be styled. Hiding the no button leaves onYesClick as the
        // only exit.
        if(isLinkified){
            noButton.setVisibility(View.GONE);
            this.message.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(this.message, Linkify.WEB_URLS);
        }
        // Full width plus a transparent window background lets the layout's own shape show instead
        // of the default dialog frame.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(false);
    }

    public abstract void onNoClick();

    public abstract void onYesClick();

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the two button ids reach a callback.
        switch (v.getId()) {
            case R.id.btnYes:
                onYesClick();
                break;
            case R.id.btnNo:
                onNoClick();
                break;
        }
    }
}
