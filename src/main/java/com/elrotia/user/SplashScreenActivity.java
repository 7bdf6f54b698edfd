/*
 * Runs the app's startup screen: it waits for a connection, starts location updates, then sends
 * the user to registration, a name-entry dialog or the main screen. onStart registers the
 * broadcast receiver, starts a three-second scheduler and adds this activity to LocationTracker,
 * and onStop undoes all three. When onInternetStateChanged reports a connection,
 * handleConnectionState shows the privacy notice, requests the settings, or navigates directly.
 * The settings reply goes through onTaskCompleted to parseSettings, which stores the values in
 * sessionManager and calls checkLoginAndNavigate. The name dialog's profile update returns through
 * the same onTaskCompleted with method 12.
 */
package com.elrotia.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.faras.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LocationFilter;
import app.util.LocationHelper;
import app.util.SessionManager;
import config.ConfigHelper;
import network.MultipartUploader;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.DetailsDialog;

import org.json.JSONException;
import org.json.JSONObject;

import tracker.LocationTracker;
import tracker.ServiceCallback;

/**
 * Startup screen: waits for connectivity and location, loads the settings
 * and routes to registration or the main screen.
 */
public class SplashScreenActivity extends BaseActivity implements ServiceCallback, LocationHelper.LocationCallback {

    // State
    public boolean locationEnabled;
    /**
     * Assigned only inside the connected branch of onInternetStateChanged, so once set it stays
     * true for the life of this instance.
     */
    public boolean internetConnected;

    // Location
    public LocationTracker locationTracker;
    public LocationHelper locationHelper;
    /**
     * Static, so every instance shares it. onConnected and onLocationChanged write it, and onStop
     * resets it to null.
     */
    public static Location currentLocation;
    private LocationFilter locationFilter;

    // Network helpers
    private ConfigHelper configHelper;
    public ConnectivityReceiver connectivityReceiver;

    // UI
    LinearLayout rootLayout;
    /**
     * Receives the scheduler's ticks. Because it is built in onCreate without an explicit Looper,
     * its messages run on the main thread.
     */
    Handler handler;
    /**
     * Stops repeated show(true) calls from stacking one indefinite snackbar on another.
     * showNoInternetSnackbar documents when it is cleared.
     */
    private boolean snackbarShown;
    private Snackbar noInternetSnackbar;
    private ImageView logoImage;

    // Scheduler
    private boolean internetCheckRunning;
    /**
     * Paired with internetCheckRunning. A new executor is made on each start, because a shut-down
     * executor cannot be scheduled again.
     */
    private ScheduledExecutorService internetCheckScheduler;

    // Settings & dialogs
    private boolean settingsLoaded = false;

    private DetailsDialog nameDialog;

    // ----------------------------------------
    // Lifecycle
    // ----------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        rootLayout = findViewById(R.id.llsplash);


        logoImage = findViewById(R.id.ivSplash);

        if (AppUtils.isDisabled()) {
            logoImage.setImageResource(R.drawable.logo_name_white_dhaweeye);
        }

        configHelper = new ConfigHelper(this);
        // Must run before onStart calls startInternetCheck, because the scheduler's task posts to
        // this handler.
        initHandler();

        locationTracker = LocationTracker.getInstance();
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationCallback(this);

        locationFilter = new LocationFilter(25.0F);

        connectivityReceiver = new ConnectivityReceiver();

        // rootLayout is also the anchor view for every snackbar this screen shows, so it must be
        // set before any connectivity callback arrives.
        if (isNetworkConnected()) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

        Log.d("cfm1", "" + !TextUtils.isEmpty(sessionManager.getToken()));

        if (AppUtils.isLocationEnabled(this)) {
            locationEnabled = true;
        }
        sessionManager.setServiceType("Taxi");
        sessionManager.setServiceType("SPLASH");



    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One receiver is registered under two filters, for connectivity changes and location
        // provider changes. The single unregisterReceiver call in onStop removes both
        // registrations.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(connectivityReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        startInternetCheck();
        locationTracker.addServiceCallback(this);
        // Starts updates only when permission is already held. Nothing is requested here, so the
        // permission result paths below only come into play when another screen asks.
        checkLocationPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart in reverse so that no broadcasts, scheduler ticks or tracker callbacks
        // reach a stopped activity.
        unregisterReceiver(connectivityReceiver);
        stopInternetCheck();
        locationTracker.removeServiceCallback(this);
        // release location updates
        locationHelper.stopLocationUpdates();
        SplashScreenActivity.currentLocation = null;


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationTracker.removeServiceCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one handlePermissionResult passes to
        // showNotificationPermissionDialog. Returning from that screen therefore re-checks the
        // permission and starts updates if it was granted there.
        if (requestCode == 2) {
            AppLogger.debug("checkPermission", "checkPermission3");
            checkLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled permission request delivers an empty results array, so the length check
        // keeps handlePermissionResult from indexing into it.
        if (grantResults.length > 0 && requestCode == 2) {
            AppLogger.debug("checkPermission", "checkPermission4");
            handlePermissionResult(grantResults);
        }
    }

    private void checkLocationPermission() {
        AppLogger.debug("checkPermission", "checkPermission");
        // Either coarse or fine permission is enough to start updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            AppLogger.debug("checkPermission", "checkPermission2");
            locationHelper.startLocationUpdates();
        }
    }

    private void handlePermissionResult(int[] grantResults) {
        // Index 0 is fine and index 1 coarse location, as requested; either one is enough.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startLocationUpdates();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // A rationale for both permissions means the user may still be asked again, so the
            // in-app explanation dialog is shown. Otherwise the dialog with request code 2 is
            // used.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog(this);
            } else {
                dismissPermissionDialog();
                showNotificationPermissionDialog(2);
            }
        }
    }

    // ----------------------------------------
    // Location callbacks
    // ----------------------------------------

    @Override
    public void onConnected(Bundle bundle) {
        locationHelper.startLocationUpdates();
        // Seeds currentLocation with the last known fix, so a value can exist before the first
        // onLocationChanged update arrives.
        currentLocation = locationHelper.getLastLocation();
        Log.d("checkIfGpsOrInternet2", currentLocation + " currentLocation");
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    // LocationHelper.LocationCallback
    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces the stored one as it is. locationFilter is not applied on this path.
        currentLocation = location;
    }

    @Override
    public void onGpsStateChanged(boolean enabled) {

    }

    @Override
    public void onInternetStateChanged(boolean isConnected) {
        // called when the internet connectivity state changes
        Boolean offline = false;

        // A true value for offline shows the no-internet snackbar, and false dismisses it. That happens
        // after the navigation attempt in handleConnectionState.
        if (isConnected) {
            // A disconnect never reaches this assignment, so internetConnected is not set back to
            // false.
            internetConnected = isConnected;
            dismissSettingsDialog();
            handleConnectionState(locationEnabled, internetConnected);
        } else offline = true;

        showNoInternetSnackbar(offline);
    }

    @Override
    public void onNetworkChanged(boolean isAvailable) {

    }

    @Override
    public void onAccountDeclined() {
        // Both account-status callbacks hand off to BaseActivity helpers and do not change the
        // splash flow.
        resetAndShowAdminAlert();
    }

    @Override
    public void onAccountApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onClick(View view) {
    }

    // ----------------------------------------
    // Logic: handle connectivity
    // ----------------------------------------
    private void handleConnectionState(boolean locationOn, boolean internetOn) {
        if (!internetOn) {
            showNoInternetSnackbar(true);
        } else {


            // Updates start and any open dialogs close before the routing below. That way a
            // privacy notice or name dialog opened by the routing is not dismissed right after it
            // appears.
            locationHelper.startLocationUpdates();
            dismissConfirmDialog();
            dismissSettingsDialog();
            showNoInternetSnackbar(false);

            // A user who is not logged in must accept the privacy notice first. Its positive button
            // loads the settings; they go on to registration when no token exists.
            if (!SessionManager.getInstance(this).isLoggedIn()){
                showPrivacyNotice();
            } else {
                // Example: a logged-in session whose token is empty goes to checkLoginAndNavigate,
                // which finishes this screen and opens registration.
                if (sessionManager.getToken() != null && !TextUtils.isEmpty(sessionManager.getToken())) {
                    // The settings response comes back through onTaskCompleted with method 40. It
                    // is parsed there, and navigation follows.
                    fetchSettingDetail();
                } else {
                    checkLoginAndNavigate();
                }
            }


        }
    }

    // ----------------------------------------
    // Handler & periodic internet check
    // ----------------------------------------
    public void initHandler() {
        // Handler() with no Looper argument binds to the thread that creates it. Here that is the
        // main thread, so the tracker calls below never run on the scheduler thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // each scheduler tick re-registers the connectivity listener
                refreshLocationListeners();
            }
        };
    }

    private void refreshLocationListeners() {
        locationTracker.removeServiceCallback(this);
        locationTracker.addServiceCallback(this);
    }

    public void startInternetCheck() {
        if (!internetCheckRunning) {
            // The internetCheckRunning guard means a second start without a stop does not create a
            // second executor.
            internetCheckScheduler = Executors.newSingleThreadScheduledExecutor();
            // No initial delay, then three seconds from the end of one run to the start of the
            // next. Each run only posts a message, so the ticks arrive about every three seconds.
            internetCheckScheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // just send the handler tick (Handler.handleMessage runs refresh)
                    Message message = handler.obtainMessage();
                    handler.sendMessage(message);
                }
            }, 0, 3, TimeUnit.SECONDS);
            AppLogger.debug("startInternetcheckScheduler", "yes");
            internetCheckRunning = true;
        }
    }

    public void stopInternetCheck() {
        if (internetCheckRunning) {
            AppLogger.debug("stopInternetcheckScheduler", "yes");
            // An orderly shutdown with up to 60 seconds to finish, then a forced shutdownNow with
            // another 60-second wait. The task only posts a message, so the first wait normally
            // ends as soon as any running post completes.
            internetCheckScheduler.shutdown();
            try {
                if (!internetCheckScheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    internetCheckScheduler.shutdownNow();
                    if (!internetCheckScheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                        AppLogger.debug("Internetcheckhandler", "Pool did not terminate");
                    }
                }
            } catch (InterruptedException ex) {
                AppLogger.error("Internetcheckhandler", ex);
                internetCheckScheduler.shutdownNow();
                // Restores the interrupt flag that awaitTermination cleared, so the calling code
                // can still see the interruption.
                Thread.currentThread().interrupt();
            }
            // Cleared so that the next onStart builds a fresh executor.
            internetCheckRunning = false;
        }
    }

    public void showPrivacyNotice() {
        // Returns early when a dialog is already in actionDialog and showing. Repeated connection
        // events therefore do not stack privacy notices.
        if (actionDialog != null && actionDialog.isShowing()) return;
        actionDialog = new ConfirmDialog(this, getString(R.string.text_privacy_notice_title), getString(R.string.text_privacy_notice_context), getString(R.string.text_ok), getString(R.string.text_no), false) {
            @Override
            public void onNegativeClick() {
                // Declining only closes the dialog. The user stays on this screen until a later
                // connected event calls handleConnectionState and shows the notice again.
                actionDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                actionDialog.dismiss();
                // Acceptance is recorded before the settings request, so it is stored even if that
                // request never returns.
                SessionManager.getInstance(SplashScreenActivity.this).setPrivacyAccepted(true);
                if (sessionManager.getToken() != null && !TextUtils.isEmpty(sessionManager.getToken())) {
                    fetchSettingDetail();
                } else {
                    fetchSettingDetail(); // loads the settings registration needs, then registration
                }
            }
        };
        // Showing a dialog on an activity that is finishing would fail, because its window is
        // being torn down.
        if (!isFinishing()) {
            actionDialog.show();
        }
    }

    @Override
    public void checkLoginAndNavigate() {
        // With an empty token this finishes the splash and opens registration. Otherwise the
        // stored name decides between the name dialog and the main drawer.
        if (TextUtils.isEmpty(sessionManager.getToken())) {
            finish();
            openRegister();
        }else {
            // Example: a first name equal to the feres_user string and an empty last name opens
            // the name dialog. With a non-empty last name, the joined "first last" must equal that
            // string instead.
            if ((sessionManager.getLastName().isEmpty() ? TextUtils.equals(sessionManager.getFirstName(), getString(R.string.feres_user)) : TextUtils.equals((sessionManager.getFirstName() + " " + sessionManager.getLastName()), (getString(R.string.feres_user))))) {
                showNameDialog();
            } else {
                finish();
                openMainDrawer();
            }
        }
    }

    private void showNameDialog() {

        // Validation stops at the first failure and shows only that toast. The checks run in this
        // order: empty name, name equal to the feres_user placeholder, then an email that is
        // filled in but invalid. Email is optional, so name "Ali" with an empty email passes.
        nameDialog = new DetailsDialog(this, getResources().getString(R.string.text_add_your_details), getResources().getString(R.string.text_add), getResources().getString(R.string.text_name)) {
            @Override
            public void onSubmit(EditText edFirstName, EditText edEmail) {
                String error = null;
                if (TextUtils.isEmpty(edFirstName.getText().toString())) {
                    error = getString(R.string.msg_enter_name);
                    Toast.makeText(SplashScreenActivity.this, error, Toast.LENGTH_SHORT).show();
                    edFirstName.requestFocus();
                } else if (TextUtils.equals(edFirstName.getText().toString(), getResources().getString(R.string.feres_user))) {
                    error = getString(R.string.msg_name_not_same_to_feres_user);
                    Toast.makeText(SplashScreenActivity.this, error, Toast.LENGTH_SHORT).show();
                    edFirstName.requestFocus();
                } else if (!edEmail.getText().toString().isEmpty() && !AppUtils.isValidEmail(edEmail.getText().toString())) {
                    error = getString(R.string.msg_enter_valid_email);
                    Toast.makeText(SplashScreenActivity.this, error, Toast.LENGTH_SHORT).show();
                    edEmail.requestFocus();
                }

                if (error == null) {
                    updateProfile(edFirstName.getText().toString(), edEmail.getText().toString());
                }
            }
        };
        if (!isFinishing()) {
            nameDialog.show();
        }
    }

    private void updateProfile(String firstName, String email) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("first_name", firstName);
            // The dialog collects one name field, so last_name is sent empty and pictureData
            // blank. The other identity fields come from the stored session.
            map.put("last_name", "");
            map.put("email", email);
            map.put("phone", sessionManager.getPhone());
            map.put("user_id", sessionManager.getUserId());
            map.put("pictureData", "");
            map.put("country_phone_code", sessionManager.getCountryPhoneCode());
            map.put("token", sessionManager.getToken());
            // Request code 12 routes the reply to the case 12 branch of onTaskCompleted.
            new MultipartUploader(this, "https://api.taxiapp.example/userupdate", map, 12, this, null);
            // This progress dialog is dismissed in handleUpdateProfileResponse whether the update
            // succeeds or not, and in onTaskCompleted when no reply comes.
            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_update_profile), false, null);
        } catch (Exception e) {
            // When the upload setup throws, the error is only logged. The progress dialog is
            // created after the uploader, so it never appears in that case.
            AppLogger.error("ProfileActivity", e);
        }
    }

    private void dismissNameDialog() {
        // The reference is cleared only when the dialog was showing.
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.dismiss();
            nameDialog = null;
        }
    }

    // ----------------------------------------
    // Network state
    // ----------------------------------------


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo net = cm.getActiveNetworkInfo();
            // Returns false when the service is missing, no network is active, or the active
            // network is not connected.
            return net != null && net.isConnected();
        }
        return false;
    }


    // ----------------------------------------
    // Snackbars to indicate status
    // ----------------------------------------
    public void showNoInternetSnackbar(Boolean show) {

        // A new snackbar is built on every call. snackbarShown stops repeat shows, and it is
        // cleared when a call with false dismisses the shown snackbar, or when the
        // "Connecting..." snackbar from Retry is dismissed.
        Snackbar snackbar = Snackbar
                .make(rootLayout, Html.fromHtml("<font color=\"#009f35\"><b>No internet connection</b></font>"), Snackbar.LENGTH_INDEFINITE)
                .setAction(Html.fromHtml("<font color=\"#09A34D\"><b>Retry</b></font>"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pressing Retry only shows a short "Connecting..." status. Snackbar
                        // actions dismiss their own snackbar, and this status's dismissal is what
                        // re-enables the no-internet snackbar.
                        Snackbar statusSnackBar = Snackbar.make(rootLayout, Html.fromHtml("<font color=\"#009f35\"><b>Connecting...</b></font>"), Snackbar.LENGTH_SHORT);
                        View snackBarView = statusSnackBar.getView();
                        TextView snackbarText = snackBarView.findViewById(R.id.snackbar_text);
                        snackbarText.setTextColor(ContextCompat.getColor(SplashScreenActivity.this, R.color.color_app_button));
                        snackBarView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        statusSnackBar.show();
                        statusSnackBar.addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                snackbarShown = false;
                            }
                        });
                    }
                });

        View snackBarView = snackbar.getView();
        TextView snackbarText = snackBarView.findViewById(R.id.snackbar_text);
        // The font is loaded from assets again on every call, together with the new snackbar.
        snackbarText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf"));
        snackBarView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        AppLogger.debug("isSnackbarShown", String.valueOf(snackbarShown));
        // Example: show(true) twice displays one snackbar, because the second call builds one but
        // does not show it. show(false) then dismisses the stored one and resets the flag.
        if (show) {
            if (!snackbarShown) {
                snackbar.show();
                noInternetSnackbar = snackbar;
                snackbarShown = true;
            }
        } else {
            if (noInternetSnackbar != null) noInternetSnackbar.dismiss();
            noInternetSnackbar = null;
            snackbarShown = false;
        }
    }

    @Override
    public void onTaskCompleted(String response, int method) {
        // Empty responses are ignored for every method; only the update-profile spinner is closed.
        if (TextUtils.isEmpty(response)) {
            if (method == 12) AppUtils.dismissProgressDialog();
            return;
        }

        // Method 40 is the settings reply and method 12 the profile update reply. Any other method
        // code is ignored.
        switch (method) {
            // settings detail
            case 40:
                AppLogger.debug("GET_SETTING_DETAIL", response);
                showNoInternetSnackbar(false);
                // The no-internet snackbar is cleared before the guard, so even a reply that is
                // not parsed removes it.
                if (!settingsLoaded) {
                    parseSettings(response);
                }
                break;
            // profile update
            case 12:
                AppLogger.debug("UP_DATE_PROFILE", response);
                handleUpdateProfileResponse(response, method);
                break;
        }
    }

    private void handleUpdateProfileResponse(String response, int method) {
        // The profile update reply is read with the login parser, and its boolean decides the
        // outcome. On failure the name dialog stays open, so the user can correct the input and
        // submit again.
        boolean profileUpdated = responseParser.parseLoginResponse(response, method);
        AppUtils.dismissProgressDialog();
        if (profileUpdated) {
            dismissNameDialog();
            finish();
            openMainDrawer();
        }
    }
    // ----------------------------------------
    // Settings parsing
    // ----------------------------------------

    public void parseSettings(String response) {
        try {
            // The flag is set before parsing, so a malformed or unsuccessful reply still blocks
            // any later parse on this instance.
            settingsLoaded = true;
            JSONObject jObject = new JSONObject(response);
            Log.d("ddd12", new Gson().toJson(jObject));
            // getBoolean and getInt throw JSONException when a key holds the wrong type. That
            // skips all later keys and the navigation, and the catch only logs. The optInt and
            // optBoolean reads fall back to 0 or false instead.
            if (jObject.getBoolean("success")) {
                if (jObject.has("userEmailVerification"))
                    sessionManager.setEmailVerification(jObject.getBoolean("userEmailVerification"));
                if (jObject.has("userSms"))
                    sessionManager.setSms(jObject.getBoolean("userSms"));
                if (jObject.has("contactUsEmail"))
                    sessionManager.setContactEmail(jObject.getString("contactUsEmail"));
                if (jObject.has("scheduledRequestPreStartMinute"))
                    sessionManager.setScheduledPreStartMinute(jObject.optInt("scheduledRequestPreStartMinute"));
                if (jObject.has("admin_phone"))
                    sessionManager.setAdminPhone(jObject.getString("admin_phone"));
                if (jObject.has("userPath"))
                    sessionManager.setUserPath(jObject.optBoolean("userPath"));
                if (jObject.has("android_user_app_google_key"))
                    sessionManager.setGoogleKey(jObject.getString("android_user_app_google_key"));
                if (jObject.has("user_miles_on_registration"))
                    sessionManager.setUserMilesOnRegistration(jObject.getInt("user_miles_on_registration"));
                if (jObject.has("trips_to_unlock_miles"))
                    sessionManager.setTripsToUnlockMiles(jObject.getInt("trips_to_unlock_miles"));
                if (jObject.has("is_user_miles_on_registration"))
                    sessionManager.setUserMilesEnabled(jObject.getBoolean("is_user_miles_on_registration"));
                if (jObject.has("maps_use_from"))
                    sessionManager.setMapsUseFrom(jObject.getInt("maps_use_from"));

                if (jObject.has("is_lottery"))
                    sessionManager.setLottery(jObject.optBoolean("is_lottery"));
                // point_value is read only when is_points is present.
                if (jObject.has("is_points")) {
                    sessionManager.setPoints(jObject.getBoolean("is_points"));
                    if (jObject.has("point_value"))
                        sessionManager.setPointValue(jObject.getInt("point_value"));
                }
                jObject.has("stop_other_services");
                if (jObject.has("is_emergency"))
                    sessionManager.setEmergency(jObject.getBoolean("is_emergency"));

                // The session token and photo are cleared before checkLoginAndNavigate runs, so
                // the routing sees the cleared session.
                if (isAppOutdated("71")) {
                    sessionManager.setSessionToken(null);
                    sessionManager.setUserPhoto(null);
                }

                checkLoginAndNavigate();
            } else {
                // When success is false, only an error toast is shown. There is no navigation, and
                // the user stays on the splash screen.
                AppUtils.showErrorToast(jObject.getString("error_code"), SplashScreenActivity.this);
            }

        } catch (JSONException e) {
            AppLogger.error(SplashScreenActivity.class.getName(), e);
        }
    }

}
