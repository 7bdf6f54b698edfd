package tracker;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.util.LocationHelper;
import connectivity.NetworkMonitor;

/**
 * Two uses share this class.
 * <p>
 * The shared instance (getInstance) keeps the screens registered with addServiceCallback told
 * of the internet connection and the location switch. Each registration reads both states and
 * tells the screen when they differ from what it was last told, so a screen that registers again
 * every few seconds is kept up to date without repeated calls. Changes reported by NetworkMonitor
 * reach every registered screen at once.
 * <p>
 * An instance made with a Listener follows the device during a trip: it reports every fix and,
 * after each one, the path travelled so far as polyline options. When the listener is a
 * fragment or activity, tracking runs while it is started and ends when it is destroyed.
 */
public class LocationTracker implements NetworkMonitor.ConnectionListener {

    /**
     * Receives the fixes and the travelled path of a tracker made with a Listener.
     */
    public interface Listener {
        void onLocationUpdate(Location location);

        void onPolylineReady(PolylineOptions polylineOptions);
    }

    private static LocationTracker instance;

    // Shared instance
    private final List<ServiceCallback> callbacks = new ArrayList<>();
    private final Map<ServiceCallback, Boolean> toldInternet = new WeakHashMap<>();
    private final Map<ServiceCallback, Boolean> toldGps = new WeakHashMap<>();
    private Context context;

    // Trip tracking
    private Listener listener;
    private LocationHelper locationHelper;
    private final List<LatLng> path = new ArrayList<>();

    private LocationTracker() {
    }

    public static synchronized LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Registers a screen (once) and tells it the current internet and location states where they
     * changed since it was last told.
     */
    public void addServiceCallback(ServiceCallback callback) {
        if (callback == null) {
            return;
        }
        if (context == null && callback instanceof Context) {
            context = ((Context) callback).getApplicationContext();
        }
        NetworkMonitor monitor = context != null ? NetworkMonitor.init(context) : NetworkMonitor.getInstance();
        if (monitor != null) {
            monitor.addListener(this);
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (monitor != null) {
            boolean connected = monitor.readConnected();
            if (!Boolean.valueOf(connected).equals(toldInternet.get(callback))) {
                toldInternet.put(callback, connected);
                callback.onNetworkChanged(connected);
                callback.onInternetStateChanged(connected);
            }
        }
        if (context != null) {
            boolean gps = isLocationEnabled(context);
            if (!Boolean.valueOf(gps).equals(toldGps.get(callback))) {
                toldGps.put(callback, gps);
                callback.onGpsStateChanged(gps);
            }
        }
    }

    public void removeServiceCallback(ServiceCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        for (ServiceCallback callback : new ArrayList<>(callbacks)) {
            toldInternet.put(callback, isConnected);
            callback.onNetworkChanged(isConnected);
            callback.onInternetStateChanged(isConnected);
        }
    }

    private static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Starts following the device for listener. See the class comment for when it runs.
     */
    public LocationTracker(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        locationHelper = new LocationHelper(context);
        locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationChanged(Location location) {
                onFix(location);
            }

            @Override
            public void onConnected(Bundle bundle) {
                Location last = locationHelper.getLastLocation();
                if (last != null && path.isEmpty()) {
                    onFix(last);
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }

            @Override
            public void onConnectionFailed(@NonNull ConnectionResult result) {
            }
        });
        Object owner = listener instanceof LifecycleOwner ? listener
                : context instanceof LifecycleOwner ? context : null;
        if (owner != null) {
            ((LifecycleOwner) owner).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onStart(@NonNull LifecycleOwner source) {
                    start();
                }

                @Override
                public void onStop(@NonNull LifecycleOwner source) {
                    stop();
                }

                @Override
                public void onDestroy(@NonNull LifecycleOwner source) {
                    stop();
                    LocationTracker.this.listener = null;
                }
            });
        } else {
            start();
        }
    }

    public void start() {
        if (locationHelper != null) {
            locationHelper.startLocationUpdates();
        }
    }

    public void stop() {
        if (locationHelper != null) {
            locationHelper.stopLocationUpdates();
        }
    }

    private void onFix(Location location) {
        if (listener == null || location == null) {
            return;
        }
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        if (path.isEmpty() || !path.get(path.size() - 1).equals(point)) {
            path.add(point);
        }
        listener.onLocationUpdate(location);
        PolylineOptions options = new PolylineOptions().width(7f).color(Color.BLUE).geodesic(true);
        for (LatLng p : path) {
            options.add(p);
        }
        listener.onPolylineReady(options);
    }
}
