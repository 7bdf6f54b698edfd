/*
 * Relays approval and decline broadcasts to one static listener and ignores any other action.
 */
package com.elrotia.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdminApprovedReceiver extends BroadcastReceiver {

    public interface ApprovalListener {
        void onApproved();

        void onDeclined();
    }

    /**
     * Static, so it is shared by every receiver instance. It stays null until assigned elsewhere,
     * and both callbacks are skipped while it is null.
     */
    public static ApprovalListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case "eber.client.CLIENT_APPROVED":
                if (listener != null)
                    listener.onApproved();
                break;
            case "eber.client.CLIENT_DECLINE":
                if (listener != null)
                    listener.onDeclined();
                break;
        }

    }
}
