/*
 * Title, message and two-button alert whose button texts are all caller-supplied and whose taps go
 * to abstract onLeftClick and onRightClick. The view fields are public, so callers or subclasses
 * can restyle or change them after construction. Cancelability is the caller's choice.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

public abstract class CustomAlertDialog extends Dialog implements View.OnClickListener {

    public MyFontTextView title;
    public MyFontTextView message;
    public MyFontTextView leftButton;
    public MyFontTextView rightButton;
   

    /**
     * When cancelable is true, back or an outside touch closes the dialog without calling either
     * click callback. When it is false, a callback must dismiss it.
     */
    public CustomAlertDialog(Context context, String title, String message, String leftButton, String rightButton, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);

        this.message = (MyFontTextView) findViewById(R.id.tvDialogAlertMessage);
        this.title = (MyFontTextView) findViewById(R.id.tvDialogAlertTitle);
        this.leftButton = (MyFontTextView) findViewById(R.id.btnDialogAlertLeft);
        this.rightButton = (MyFontTextView) findViewById(R.id.btnDialogAlertRight);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.title.setText(title);
        this.message.setText(message);
        this.leftButton.setText(leftButton);
        this.rightButton.setText(rightButton);
        // The width is changed on the attribute object in place; the window background is left as
        // the default.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(cancelable);
    }

    public abstract void onLeftClick();

    public abstract void onRightClick();

    @Override
    public void onClick(View v) {
        // Views are routed by id; taps elsewhere are ignored.
        switch (v.getId()) {
            case R.id.btnDialogAlertLeft:
                onLeftClick();
                break;
            case R.id.btnDialogAlertRight:
                onRightClick();
                break;
        }
    }
}
