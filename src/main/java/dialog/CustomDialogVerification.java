/*
 * Builds a no-title dialog whose title, message, two input fields and two buttons are all set from
 * constructor arguments, and routes button clicks by view id to the subclass. The left callback
 * gets nothing. The right callback gets both field views, so it can read them, check them or show
 * errors on them itself. Because setCancelable(false) blocks the back key and outside touches, the
 * dialog stays open until a callback dismisses it.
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
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;

/**
 * Title, message and up to two input fields (e.g. an OTP, or a password). The first field shows
 * only when showEditText1 is set; each field takes its own hint and input type. The right button
 * hands both fields to onClickRightButton, which checks them and dismisses.
 */
public abstract class CustomDialogVerification extends Dialog implements View.OnClickListener {

    /**
     * Kept as fields so onClick can hand these same views to onClickRightButton.
     */
    private final MyFontEdittextView editText1;
    private final MyFontEdittextView editText2;

    public CustomDialogVerification(Context context, String title, String message, String leftButtonText,
                                    String rightButtonText, String editText1Hint, String editText2Hint,
                                    boolean showEditText1, int editText1InputType, int editText2InputType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_verification);

        ((MyFontTextView) findViewById(R.id.tvDialogVerificationTitle)).setText(title);
        ((MyFontTextView) findViewById(R.id.tvDialogVerificationMessage)).setText(message);

        editText1 = (MyFontEdittextView) findViewById(R.id.etDialogVerificationOne);
        editText2 = (MyFontEdittextView) findViewById(R.id.etDialogVerificationTwo);
        editText1.setHint(editText1Hint);
        // Input types are android.text.InputType values, e.g. a number or password type.
        editText1.setInputType(editText1InputType);
        // GONE takes the field out of the layout without leaving space. The field is still passed
        // to onClickRightButton, so that callback receives it even when hidden and should go by
        // showEditText1.
        editText1.setVisibility(showEditText1 ? View.VISIBLE : View.GONE);
        editText2.setHint(editText2Hint);
        editText2.setInputType(editText2InputType);

        MyFontButton leftButton = (MyFontButton) findViewById(R.id.btnDialogVerificationLeft);
        MyFontButton rightButton = (MyFontButton) findViewById(R.id.btnDialogVerificationRight);
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without this, the back key would close the dialog without calling either callback.
        setCancelable(false);
    }

    public abstract void onClickLeftButton();

    public abstract void onClickRightButton(MyFontEdittextView editText1, MyFontEdittextView editText2);

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnDialogVerificationLeft) {
            onClickLeftButton();
        } else if (id == R.id.btnDialogVerificationRight) {
            onClickRightButton(editText1, editText2);
        }
    }
}
