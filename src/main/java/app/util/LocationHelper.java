package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import app.model.LocationManager2;
import listeners.ResponseListener;

/**
 * Gives a screen the device location: a connect step that reports onConnected, periodic updates
 * to its LocationCallback, the last known fix and a check of the system location settings.
 * <p>
 * Where Google Play services are installed the fused provider
 * (FusedLocationProviderClient) delivers the fixes and the settings check offers the Play
 * services resolution dialog. Elsewhere the platform LocationManager delivers them from its GPS
 * and network providers and the settings check opens the system location settings.
 * <p>
 * Every fix is also handed to LocationManager2 as the device location.
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";
    /**
     * Update interval asked from the provider, in milliseconds.
     */
    private static final long UPDATE_INTERVAL = 5000;
    private static final long FASTEST_INTERVAL = 2000;

    /**
     * Receives the connect result and the location fixes. The connection methods are those of
     * GoogleApiClient, so a screen can pass itself to both.
     */
    public interface LocationCallback extends GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        void onLocationChanged(Location location);
    }

    /**
     * Same callbacks as LocationCallback, under the name the delivery screens use.
     */
    public interface LocationHelperListener extends LocationCallback {
    }

    /**
     * Told when the location settings cannot be turned on from the app (no provider to enable).
     */
    public interface FailureCallback {
        void onFailure();
    }

    /**
     * Told when the settings check could not resolve; the caller retries locating.
     */
    public interface LocationRetryListener {
        void onRetry();
    }

    /**
     * Told when the settings check could not resolve.
     */
    public interface ApiCallback {
        void onComplete();
    }

    /**
     * Built with the location and Google Sign-In (profile and email) APIs for screens that hand it
     * to other Play services calls (RegisterActivity signs in and out with it). Connected with
     * connect() where Play services are installed.
     */
    public GoogleApiClient googleApiClient;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean playServices;
    private LocationCallback callback;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedClient;
    private com.google.android.gms.location.LocationCallback fusedCallback;
    private LocationManager platformManager;
    private LocationListener platformListener;
    private Location lastLocation;
    private boolean connected;
    private boolean updatesRequested;
    private boolean requesting;

    public LocationHelper(Context context) {
        this.context = context;
        this.playServices = isPlayServicesInstalled(context);
        try {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();
        } catch (RuntimeException | LinkageError e) {
            AppLogger.log(TAG, "GoogleApiClient not available: " + e);
        }
        initLocationRequest();
    }

    private static boolean isPlayServicesInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                    == ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setCallbacks(LocationCallback callback) {
        this.callback = callback;
    }

    public void setListener(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the request used for updates and for the settings check: high accuracy, one fix
     * every 5 s at most every 2 s.
     */
    public void initLocationRequest() {
        locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL)
                .setMinUpdateIntervalMillis(FASTEST_INTERVAL)
                .build();
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Connects once: reads the last known fix and then reports onConnected on the main thread.
     * Later calls while connected do nothing.
     */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        if (playServices && googleApiClient != null) {
            googleApiClient.connect();
        }
        if (playServices && hasPermission()) {
            try {
                getFusedClient().getLastLocation().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        deliverFix(task.getResult(), false);
                    }
                    notifyConnected();
                });
                return;
            } catch (SecurityException e) {
                AppLogger.logException(TAG, e);
            }
        }
        Location known = readLastKnownLocation();
        if (known != null) {
            deliverFix(known, false);
        }
        handler.post(this::notifyConnected);
    }

    private void notifyConnected() {
        if (connected && callback != null) {
            callback.onConnected(null);
        }
    }

    public void disconnect() {
        stopLocationUpdates();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        connected = false;
    }

    /**
     * Connects when needed and starts periodic updates. Without a location permission only the
     * connect step runs. Calling it again while updates run changes nothing.
     */
    public void startLocationUpdates() {
        if (!connected) {
            connect();
        }
        if (updatesRequested || !hasPermission()) {
            return;
        }
        try {
            if (playServices) {
                fusedCallback = new com.google.android.gms.location.LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult result) {
                        Location location = result.getLastLocation();
                        if (location != null) {
                            deliverFix(location, true);
                        }
                    }
                };
                getFusedClient().requestLocationUpdates(locationRequest, fusedCallback, Looper.getMainLooper());
            } else {
                LocationManager manager = getPlatformManager();
                if (manager == null) {
                    return;
                }
                platformListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(@NonNull Location location) {
                        deliverFix(location, true);
                    }

                    @Override
                    public void onProviderEnabled(@NonNull String provider) {
                    }

                    @Override
                    public void onProviderDisabled(@NonNull String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                };
                for (String provider : usableProviders(manager)) {
                    try {
                        manager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0f, platformListener,
                                Looper.getMainLooper());
                    } catch (SecurityException e) {
                        AppLogger.logException(TAG, e);
                    }
                }
            }
            updatesRequested = true;
        } catch (SecurityException | IllegalArgumentException e) {
            AppLogger.logException(TAG, e);
        }
    }

    public void startLocationUpdate() {
        startLocationUpdates();
    }

    public void stopLocationUpdates() {
        if (!updatesRequested) {
            return;
        }
        if (fusedCallback != null && fusedClient != null) {
            fusedClient.removeLocationUpdates(fusedCallback);
            fusedCallback = null;
        }
        if (platformListener != null && platformManager != null) {
            platformManager.removeUpdates(platformListener);
            platformListener = null;
        }
        updatesRequested = false;
    }

    public void stopLocationUpdate() {
        stopLocationUpdates();
    }

    /**
     * The newest fix this helper has seen, else the platform's last known fix, else null.
     */
    public Location getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        Location known = readLastKnownLocation();
        if (known != null) {
            lastLocation = known;
            LocationManager2.getInstance().updateDeviceLocation(context, known);
        }
        return known;
    }

    /**
     * Hands the last known fix (possibly null) to the listener; with Play services it comes from
     * the fused provider.
     */
    public void getLastLocation(Activity activity, final OnSuccessListener<Location> listener) {
        if (playServices && hasPermission()) {
            try {
                getFusedClient().getLastLocation().addOnSuccessListener(activity, location -> {
                    if (location != null) {
                        deliverFix(location, false);
                    }
                    listener.onSuccess(location != null ? location : lastLocation);
                }).addOnFailureListener(activity, e -> listener.onSuccess(getLastLocation()));
                return;
            } catch (SecurityException e) {
                AppLogger.logException(TAG, e);
            }
        }
        listener.onSuccess(getLastLocation());
    }

    public void requestLastLocation(Activity activity, OnSuccessListener<Location> listener) {
        getLastLocation(activity, listener);
    }

    /**
     * Called after the user came back from the settings: restarts updates when location is now
     * on.
     */
    public void checkLocationSettings() {
        if (isLocationEnabled()) {
            stopLocationUpdates();
            startLocationUpdates();
        }
    }

    /**
     * Checks that location is switched on. On success the listener runs; otherwise the user is
     * asked to switch it on (the Play services dialog, or the system location settings), and the
     * answer arrives in the activity's onActivityResult with requestCode. When nothing can be
     * switched on, failure runs.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void checkLocationSettings(final Activity activity, final int requestCode,
                                      final OnSuccessListener success, final FailureCallback failure) {
        resolveSettings(activity, requestCode, success, failure == null ? null : failure::onFailure);
    }

    @SuppressWarnings("rawtypes")
    public void requestLocationSettings(Activity activity, int requestCode,
                                        OnSuccessListener success, final LocationRetryListener retry) {
        setRequesting(true);
        resolveSettings(activity, requestCode, success, retry == null ? null : retry::onRetry);
    }

    @SuppressWarnings("rawtypes")
    public void resolveLocationSettings(Activity activity, int requestCode,
                                        OnSuccessListener success, final LocationRetryListener retry) {
        requestLocationSettings(activity, requestCode, success, retry);
    }

    /**
     * Same check as checkLocationSettings; the listener gets the settings answer (null without
     * Play services).
     */
    public void requestPermission(Activity activity, int requestCode,
                                  final ResponseListener success, final ApiCallback failure) {
        resolveSettings(activity, requestCode, success == null ? null : success::onResult,
                failure == null ? null : failure::onComplete);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void resolveSettings(final Activity activity, final int requestCode,
                                 final OnSuccessListener success, final Runnable failure) {
        if (playServices) {
            LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .setAlwaysShow(true)
                    .build();
            LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                    .addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse response) {
                            setRequesting(false);
                            if (success != null) success.onSuccess(response);
                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (e instanceof ResolvableApiException) {
                                try {
                                    ((ResolvableApiException) e).startResolutionForResult(activity, requestCode);
                                    return;
                                } catch (IntentSender.SendIntentException ex) {
                                    AppLogger.logException(TAG, ex);
                                }
                            }
                            setRequesting(false);
                            if (failure != null) failure.run();
                        }
                    });
            return;
        }
        if (isLocationEnabled()) {
            setRequesting(false);
            if (success != null) success.onSuccess(null);
            return;
        }
        LocationManager manager = getPlatformManager();
        boolean hasProvider = manager != null && !manager.getAllProviders().isEmpty();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (hasProvider && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            setRequesting(false);
            if (failure != null) failure.run();
        }
    }

    /**
     * True while a settings check started by requestLocationSettings is waiting for the user.
     */
    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public boolean isResolving() {
        return requesting;
    }

    public void setAutoLocate(boolean autoLocate) {
        this.requesting = autoLocate;
    }

    public boolean isLocationEnabled() {
        LocationManager manager = getPlatformManager();
        if (manager == null) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void deliverFix(Location location, boolean notify) {
        lastLocation = location;
        LocationManager2.getInstance().updateDeviceLocation(context, location);
        if (notify && callback != null) {
            callback.onLocationChanged(location);
        }
    }

    private FusedLocationProviderClient getFusedClient() {
        if (fusedClient == null) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
        }
        return fusedClient;
    }

    private LocationManager getPlatformManager() {
        if (platformManager == null) {
            platformManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return platformManager;
    }

    private List<String> usableProviders(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(name) && manager.isProviderEnabled(name)) {
                providers.add(name);
            }
        }
        return providers;
    }

    /**
     * The most recent of the providers' last known fixes, or null (also without permission).
     */
    private Location readLastKnownLocation() {
        if (!hasPermission()) {
            return null;
        }
        LocationManager manager = getPlatformManager();
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            AppLogger.logException(TAG, e);
        }
        return best;
    }
}
