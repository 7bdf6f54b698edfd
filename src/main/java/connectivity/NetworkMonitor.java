package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's internet connection for the whole app. The application starts it with
 * init; listeners are told on the main thread whenever the connection comes or goes. release
 * stops watching (the application calls it when memory runs low).
 */
public class NetworkMonitor {

    /**
     * Told when the internet connection changes.
     */
    public interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    private static NetworkMonitor instance;

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectionListener> listeners = new ArrayList<>();
    private ConnectivityManager.NetworkCallback networkCallback;
    private boolean connected;

    private NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = readConnected();
        register();
    }

    /**
     * Starts the monitor once; later calls keep the running one.
     */
    public static synchronized NetworkMonitor init(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    /**
     * The monitor started by init, or null before init.
     */
    public static synchronized NetworkMonitor getInstance() {
        return instance;
    }

    public void addListener(ConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Stops watching and drops the listeners; a later init starts a new monitor.
     */
    public void release() {
        if (networkCallback != null && connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException ignored) {
            }
            networkCallback = null;
        }
        listeners.clear();
        synchronized (NetworkMonitor.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void register() {
        if (connectivityManager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                update();
            }

            @Override
            public void onLost(Network network) {
                update();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                update();
            }
        };
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (RuntimeException e) {
            networkCallback = null;
        }
    }

    private void update() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean now = readConnected();
                if (now != connected) {
                    connected = now;
                    for (ConnectionListener listener : new ArrayList<>(listeners)) {
                        listener.onConnectionChanged(now);
                    }
                }
            }
        });
    }

    /**
     * Reads the connection state now.
     */
    @SuppressWarnings("deprecation")
    public boolean readConnected() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
