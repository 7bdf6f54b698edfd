/*
 * Alert-style dialog with up to two text inputs, used to collect values before a confirming
 * action. The constructor sets texts, hints and input types, reveals the first input only on
 * request, and makes the dialog non-cancelable. The right-hand action can be reached in two ways:
 * the right button, or the keyboard's Done action on the second input. Both paths call
 * onRightClick with the two input views, so the subclass reads and checks the values in one place.
 * The left button goes to onLeftClick.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.faras.R;
import com.google.android.material.textfield.TextInputLayout;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;

public abstract class CustomVerificationDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private MyFontTextView title;
    private MyFontTextView message;
    private MyFontTextView leftButton;
    private MyFontTextView rightButton;
    private MyFontEdittextView inputOne;
    private MyFontEdittextView inputTwo;
    private TextInputLayout inputLayoutOne;
    private TextInputLayout inputLayoutTwo;

    /**
     * inputOneType and inputTwoType are passed unchanged to setInputType, so they must be
     * android.text.InputType flag combinations. The hints go on the TextInputLayout wrappers, not
     * on the edit texts.
     */
    public CustomVerificationDialog(Context context, String title, String message, String leftButton, String rightButton, String editTextHintOne, String editTextHintTwo, boolean showInputOne, int inputOneType, int inputTwoType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_verification);

        this.message = (MyFontTextView) findViewById(R.id.tvDialogAlertMessage);
        this.title = (MyFontTextView) findViewById(R.id.tvDialogAlertTitle);
        this.leftButton = (MyFontTextView) findViewById(R.id.btnDialogAlertLeft);
        this.rightButton = (MyFontTextView) findViewById(R.id.btnDialogAlertRight);
        this.inputOne = (MyFontEdittextView) findViewById(R.id.etDialogEditTextOne);
        this.inputTwo = (MyFontEdittextView) findViewById(R.id.etDialogEditTextTwo);
        this.inputLayoutOne = (TextInputLayout) findViewById(R.id.dialogItlOne);
        this.inputLayoutTwo = (TextInputLayout) findViewById(R.id.dialogItlTwo);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.title.setText(title);
        this.message.setText(message);
        this.leftButton.setText(leftButton);
        this.rightButton.setText(rightButton);
        this.inputTwo.setInputType(inputTwoType);
        this.inputOne.setInputType(inputOneType);
        // Only the second input listens for editor actions, so Done on the first input triggers no
        // callback here.
        this.inputTwo.setOnEditorActionListener(this);
        this.inputLayoutOne.setHint(editTextHintOne);
        this.inputLayoutTwo.setHint(editTextHintTwo);
        // When showInputOne is false, the first input keeps whatever visibility the layout
        // declares; it is only made visible here, never hidden.
        if (showInputOne) {
            this.inputOne.setVisibility(View.VISIBLE);
            this.inputLayoutOne.setVisibility(View.VISIBLE);
        }
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(false);
    }

    public abstract void onLeftClick();

    /**
     * The views are passed rather than their strings, so the subclass can read the text and also
     * flag errors on the fields.
     */
    public abstract void onRightClick(MyFontEdittextView inputOne, MyFontEdittextView inputTwo);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogAlertLeft:
                onLeftClick();
                break;
            case R.id.btnDialogAlertRight:
                onRightClick(inputOne, inputTwo);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.etDialogEditTextTwo:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onRightClick(inputOne, inputTwo);
                    return true;
                }
                break;

        }
        return false;
    }
}
