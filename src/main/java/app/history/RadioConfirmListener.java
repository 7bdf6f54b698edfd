package app.history;

import fragments.MapFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.faras.R;

/**
 * Asks for confirmation each time the From School or From Home radio button is checked. Yes stores
 * the choice and closes both dialogs; No resets the option styling and unchecks the button.
 */
public class RadioConfirmListener implements RadioGroup.OnCheckedChangeListener {
    final MapFragment appConfig;
    final Dialog dialog;
    final LinearLayout layout;
    final LinearLayout layoutOne;
    final LinearLayout layoutTwo;
    final TextView labelOne;
    final TextView labelTwo;
    final RadioButton radioHome;
    final RadioButton radioSchool;

    public RadioConfirmListener(MapFragment appConfig2, Dialog dialog2, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView, TextView textView2, RadioButton radioButton, RadioButton radioButton2) {
        this.appConfig = appConfig2;
        this.dialog = dialog2;
        this.layout = linearLayout;
        this.layoutOne = linearLayout2;
        this.layoutTwo = linearLayout3;
        this.labelOne = textView;
        this.labelTwo = textView2;
        this.radioHome = radioButton;
        this.radioSchool = radioButton2;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AlertDialog dialog2;
        DialogInterface.OnClickListener listener;
        // Any other id, including -1 when the group is cleared, shows no dialog.
        switch (checkedId) {
            case R.id.radio_From_School:
                dialog2 = new AlertDialog.Builder(this.appConfig.context).create();
                dialog2.setTitle("Confirm!");
                dialog2.setMessage("Are you sure you selected. From School?");
                // -1 is DialogInterface.BUTTON_POSITIVE; the -2 below is BUTTON_NEGATIVE.
                dialog2.setButton(-1, "Yes", new ConfirmSchoolListener(this));
                listener = new ResetSchoolListener(this);
                break;
            case R.id.radio_From_home:
                dialog2 = new AlertDialog.Builder(this.appConfig.context).create();
                dialog2.setTitle("Confirm!");
                dialog2.setMessage("Are you sure you selected. From Home?");
                dialog2.setButton(-1, "Yes", new ConfirmHomeListener(this));
                listener = new ResetHomeListener(this);
                break;
            default:
                return;
        }
        // Only the No handler differs per case, so it is attached once after the switch.
        dialog2.setButton(-2, "No", listener);
        dialog2.show();
    }
}
