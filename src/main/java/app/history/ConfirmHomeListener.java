/*
 * Handles Yes in the home confirmation built by RadioConfirmListener. It passes 1 to the map
 * fragment's setSelectedLocation, then closes this confirmation and the outer dialog.
 */
package app.history;

import android.content.DialogInterface;

class ConfirmHomeListener implements DialogInterface.OnClickListener {
    final RadioConfirmListener listener;

    ConfirmHomeListener(RadioConfirmListener radioConfirmListener) {
        this.listener = radioConfirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.mapFragment.setSelectedLocation(1);
        dialog.dismiss();
        this.listener.dialog.dismiss();
    }
}
