/*
 * Reacts to a change in the home/school radio group by asking the user to confirm in an
 * AlertDialog built on the map fragment's context. Yes hands control to ConfirmHomeListener or
 * ConfirmSchoolListener, which set the selected location and close both dialogs. No goes to
 * ResetHomeListener or ResetSchoolListener, which restore the views held here and uncheck the
 * button. The fields are state shared with those four listeners, so the constructor must receive
 * every view they touch.
 */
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

public class RadioConfirmListener implements RadioGroup.OnCheckedChangeListener {
    final MapFragment mapFragment;
    /**
     * The outer dialog holding the radio group; the Yes listeners dismiss it right after their
     * confirmation.
     */
    final Dialog dialog;
    final LinearLayout layout;
    final LinearLayout layoutOne;
    final LinearLayout layoutTwo;
    final TextView labelOne;
    final TextView labelTwo;
    final RadioButton radioHome;
    final RadioButton radioSchool;

    public RadioConfirmListener(MapFragment mapFragment, Dialog dialog, LinearLayout layout, LinearLayout layoutOne, LinearLayout layoutTwo, TextView labelOne, TextView labelTwo, RadioButton radioHome, RadioButton radioSchool) {
        this.mapFragment = mapFragment;
        this.dialog = dialog;
        this.layout = layout;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.radioHome = radioHome;
        this.radioSchool = radioSchool;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AlertDialog confirmDialog;
        DialogInterface.OnClickListener listener;
        // Only the two known radio ids open a confirmation; any other id returns without showing a
        // dialog.
        switch (checkedId) {
            case R.id.radio_From_School:
                // Each change builds a fresh confirmation, and its Yes listener gets this instance
                // to reach the fragment and the outer dialog.
                confirmDialog = new AlertDialog.Builder(this.mapFragment.context).create();
                confirmDialog.setTitle("Confirm!");
                confirmDialog.setMessage("Are you sure you selected. From School?");
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new ConfirmSchoolListener(this));
                listener = new ResetSchoolListener(this);
                break;
            case R.id.radio_From_home:
                confirmDialog = new AlertDialog.Builder(this.mapFragment.context).create();
                confirmDialog.setTitle("Confirm!");
                confirmDialog.setMessage("Are you sure you selected. From Home?");
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new ConfirmHomeListener(this));
                listener = new ResetHomeListener(this);
                break;
            default:
                return;
        }
        // The No button is attached after the switch, using the reset listener chosen in that
        // case, so both branches share this step.
        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", listener);
        confirmDialog.show();
    }
}
