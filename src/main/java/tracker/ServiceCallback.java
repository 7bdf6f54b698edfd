package tracker;

import com.elrotia.user.AdminApprovedReceiver;
import com.elrotia.user.ConnectivityReceiver;

/**
 * Start-up events for a screen registered with LocationTracker: the internet connection, the
 * location (GPS) switch and the admin's answer on the account. It also serves as the screen's
 * connectivity and admin listener, passing those events on under these names.
 */
public interface ServiceCallback extends ConnectivityReceiver.ConnectivityListener,
        AdminApprovedReceiver.ApprovalListener {

    void onInternetStateChanged(boolean isConnected);

    void onGpsStateChanged(boolean enabled);

    void onNetworkChanged(boolean isAvailable);

    /**
     * The account was declined.
     */
    void onAccountDeclined();

    /**
     * The account was approved.
     */
    void onAccountApproved();

    @Override
    default void onConnectivityChanged(boolean isConnected) {
        onNetworkChanged(isConnected);
        onInternetStateChanged(isConnected);
    }

    @Override
    default void onLocationProvidersChanged(boolean isEnabled) {
        onGpsStateChanged(isEnabled);
    }

    @Override
    default void onApproved() {
        onAccountApproved();
    }

    @Override
    default void onDeclined() {
        onAccountDeclined();
    }
}
