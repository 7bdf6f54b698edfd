/*
 * Modal dialog with one text field and yes/no buttons that hands the result to a subclass. The
 * constructor inflates the layout and sets the field up in one of two modes. If the message is
 * "0", the field is editable and shows a hint; any other message is shown locked. It then wires
 * both buttons to onClick, which sends yes to onPositiveClick with the field itself and no to
 * onNegativeClick. Back and outside touches are disabled and nothing here calls dismiss, so the
 * subclass callbacks must close the dialog.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.faras.R;
import com.elrotia.user.components.MyFontButton;

public abstract class AllowedBankDialog extends Dialog implements View.OnClickListener {

    private EditText message;
    private MyFontButton yesButton;
    private MyFontButton noButton;


    public AllowedBankDialog(Context context, String messag) {
        super(context);
        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_allowed_bank);

        this.message = (EditText) findViewById(R.id.tvDialogMessagee);
        Log.d("traceeeeeeeeee","2");
        // messag must be non-null because toString is called on it. "0" in any letter case selects
        // editable input mode; any other text is displayed and the field disabled.
        if(!messag.toString().equalsIgnoreCase("0")) {
            this.message.setText(messag);
            this.message.setEnabled(false);
        }else{
            this.message.requestFocus();
            this.message.setHint(R.string.bank_account_number);
            this.message.setEnabled(true);
        }
        yesButton = (MyFontButton) findViewById(R.id.btnYes);
        noButton = (MyFontButton) findViewById(R.id.btnNo);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        // Widening the window to full width and clearing its default background lets the inflated
        // layout's own drawing define what the user sees.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public abstract void onNegativeClick();

    public abstract void onPositiveClick(EditText message);

    @Override
    public void onClick(View v) {
        // Views are matched by id; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.btnYes:
                onPositiveClick(message);
                break;
            case R.id.btnNo:
                onNegativeClick();
                break;
        }
    }
}
