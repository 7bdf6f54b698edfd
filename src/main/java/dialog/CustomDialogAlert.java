/*
 * Builds a no-title dialog from one layout, fills in its title, message and both button labels,
 * and routes each button's click by view id to one of two abstract methods the subclass supplies.
 * requestWindowFeature comes before setContentView because Android needs window features set
 * before content is added. The window is widened to full width, centred, and given a transparent
 * background, so only the layout's own drawing shows. Since the dialog cannot be cancelled, it
 * stays open until a callback dismisses it.
 */
package dialog;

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
import com.elrotia.user.components.MyFontTextView;

/**
 * Title, message and two buttons whose labels come from the caller. Each button only calls its
 * callback; the caller dismisses.
 */
public abstract class CustomDialogAlert extends Dialog implements View.OnClickListener {

    public CustomDialogAlert(Context context, String title, String message, String leftButtonText, String rightButtonText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);

        ((MyFontTextView) findViewById(R.id.tvDialogAlertTitle)).setText(title);
        ((MyFontTextView) findViewById(R.id.tvDialogAlertMessage)).setText(message);
        // The layout is shared with ui.dialog.CustomAlertDialog, which reads these as MyFontTextView.
        MyFontTextView leftButton = (MyFontTextView) findViewById(R.id.btnDialogAlertLeft);
        MyFontTextView rightButton = (MyFontTextView) findViewById(R.id.btnDialogAlertRight);
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // The width is set after setContentView, on the window's current attributes, then written
        // back so it takes effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public abstract void onClickLeftButton();

    public abstract void onClickRightButton();

    @Override
    public void onClick(View view) {
        // Both buttons share this listener; any other id is ignored.
        int id = view.getId();
        if (id == R.id.btnDialogAlertLeft) {
            onClickLeftButton();
        } else if (id == R.id.btnDialogAlertRight) {
            onClickRightButton();
        }
    }
}
