/*
 * Handles Yes in the school confirmation built by RadioConfirmListener. It passes 2 to the map
 * fragment's setSelectedLocation, then closes this confirmation and the outer dialog.
 */
package app.history;

import android.content.DialogInterface;

class ConfirmSchoolListener implements DialogInterface.OnClickListener {
    final RadioConfirmListener listener;

    ConfirmSchoolListener(RadioConfirmListener radioConfirmListener) {
        this.listener = radioConfirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.mapFragment.setSelectedLocation(2);
        dialog.dismiss();
        this.listener.dialog.dismiss();
    }
}
