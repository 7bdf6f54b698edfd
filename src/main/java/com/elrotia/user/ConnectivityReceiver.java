package com.elrotia.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import app.util.AppUtils;

/**
 * Listens for changes in network connectivity and location provider status.
 * Sends updates to the registered listener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Only one listener is held at a time. While it is null, broadcasts are received and ignored.
     */
    public static ConnectivityListener listener;

    /**
     * Called when a network or location provider change is detected.
     * @param context The receiving context.
     * @param intent  The intent containing the broadcast action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Switching on a String requires a non-null action; a null action throws
        // NullPointerException.
        switch (intent.getAction()) {
            case LocationManager.PROVIDERS_CHANGED_ACTION:
                if (listener != null) {
                    listener.onLocationProvidersChanged(AppUtils.isLocationEnabled(context));
                }
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                if (listener != null) {
                    listener.onConnectivityChanged(AppUtils.isNetworkAvailable(context));
                }
            // CONNECTIVITY_ACTION falls through into default, which only breaks, so it has no
            // further effect.
            default:
                break;
        }

    }

    /**
     * Interface for receiving network connectivity and location provider change events.
     */
    public interface ConnectivityListener {
        /**
         * Triggered when network connectivity status changes.
         *
         * @param isConnected Whether the device is connected.
         */
        void onConnectivityChanged(boolean isConnected);

        /**
         * Triggered when the status of location providers changes.
         *
         * @param isEnabled Whether location is enabled.
         */
        void onLocationProvidersChanged(boolean isEnabled);
    }
}
