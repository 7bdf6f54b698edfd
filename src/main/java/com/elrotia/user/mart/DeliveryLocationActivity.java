/*
 * Lets the user pick a delivery point on a map or through a place search, turns it into an address
 * with the Google Geocoding web service, and asks the backend whether any store delivers there. A
 * chosen suggestion is forward geocoded and the camera is moved with reverseGeocodeOnIdle cleared,
 * while any other camera stop is reverse geocoded. Both paths end in fetchDeliveryStores, which
 * records the address in AppState and shows or hides the delivery options and Done button.
 * Permission, location settings and last-known location go through LocationHelper with request
 * codes 2 and 32. The aspsCheckBox and scheduleCheckBox pair sets or clears a schedule on
 * cartManager.
 */
package com.elrotia.user.mart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.faras.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.component.CustomFontAutoCompleteView;
import com.elrotia.user.Food.components.CustomFontCheckBox;
import com.elrotia.user.mart.models.responsemodels.DeliveryStoreResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import adapters.PlacesAutocompleteAdapter;
import network.ApiClient;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.HeightAnimation;

import config.AppSettings;
import app.util.LocationHelper;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.dialog.CustomAlertDialog;

/**
 * Receives connectivity, provider and Places connection events as the LocationHelper listener, and
 * the map instance through getMapAsync. Click handling for every bound control is routed to the
 * single onClick below.
 */
public class DeliveryLocationActivity extends BaseMartActivity implements LocationHelper.LocationHelperListener, OnMapReadyCallback {

    /**
     * Shown in place of the delivery options when the store lookup reports no success for the
     * picked place.
     */
    private MyFontTextView noDeliveryText;
    private MyFontButton doneButton;
    /**
     * scheduleDateContainer's visibility doubles as the scheduling state checked by the Done
     * button.
     */
    private LinearLayout aspsContainer, scheduleOrderContainer, deliveryOrderContainer, scheduleDateContainer;
    private CustomFontCheckBox aspsCheckBox, scheduleCheckBox;
    private MyAppTitleFontTextView scheduleDateText, scheduleTimeText;
    private ImageView targetLocationButton, clearAddressButton, fullScreenButton;
    private FrameLayout mapFrame;
    private LocationHelper locationHelper;
    private CustomEventMapView mapView;
    private GoogleMap mapController;
    private CustomAlertDialog exitDialog, permissionDialog;
    private PlacesAutocompleteAdapter placesAdapter;
    private CustomFontAutoCompleteView addressAutoComplete;
    /**
     * Read and reset by the camera idle listener: false skips reverse geocoding for exactly one
     * idle event, after which it is set back to true.
     */
    private boolean reverseGeocodeOnIdle = true;
    /**
     * Camera target of the last idle event that was reverse geocoded.
     */
    private LatLng selectedLatLng;
    private String locality;
    /**
     * Both flags start true and are updated independently; the connection dialog is dismissed only
     * when both are true.
     */
    private boolean networkConnected = true;
    private boolean providersEnabled = true;
    /**
     * A last-known position that arrived before onMapReady; onMapReady applies it once without
     * animation and clears it.
     */
    private LatLng pendingLatLng;

    /**
     * Binding comes before listener setup because setupViewListeners uses the bound fields. The
     * schedule widgets are initialised from whatever schedule cartManager already holds, so
     * returning to this screen keeps an earlier choice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_location);

        initToolbar();
        toggleTitleVisibility(true);

        bindViews();
        setupViewListeners();

        // Forwards the saved state to the embedded map view, as MapView requires its host to relay
        // lifecycle calls; onResume, onPause and onDestroy below do the same.
        mapView.onCreate(savedInstanceState);

        // The helper is created here, so onStart, which starts its updates, always finds it set.
        locationHelper = new LocationHelper(this);
        locationHelper.setListener(this);

        setupAddressSearch();
        updateScheduleMode(cartManager.isScheduled());
    }

    /**
     * Looks up every widget from activity_delivery_location; must run before any method that
     * touches these fields.
     */
    protected void bindViews() {
        mapView = findViewById(R.id.mapView);
        addressAutoComplete = findViewById(R.id.acDeliveryAddress);
        aspsContainer = findViewById(R.id.llAsps);
        scheduleOrderContainer = findViewById(R.id.llScheduleOrder);
        scheduleDateContainer = findViewById(R.id.llScheduleDate);
        scheduleCheckBox = findViewById(R.id.cbScheduleOrder);
        aspsCheckBox = findViewById(R.id.cbAsps);
        scheduleDateText = findViewById(R.id.tvScheduleDate);
        scheduleTimeText = findViewById(R.id.tvScheduleTime);
        targetLocationButton = findViewById(R.id.ivTargetLocation);
        clearAddressButton = findViewById(R.id.ivClearDeliveryAddressTextMap);
        mapFrame = findViewById(R.id.mapFrameLayout);
        deliveryOrderContainer = findViewById(R.id.llDeliveryOrder);
        fullScreenButton = findViewById(R.id.ivFullScreen);
        doneButton = findViewById(R.id.btnDone);
        noDeliveryText = findViewById(R.id.tvNoDeliveryFound);

    }

    /**
     * getMapAsync leads to onMapReady once the map is ready; until then mapController is null. The
     * clear button starts hidden and the text watcher keeps it visible only while the address
     * field holds at least one character.
     */
    protected void setupViewListeners() {
        mapView.getMapAsync(this);
        aspsCheckBox.setOnClickListener(this);
        scheduleCheckBox.setOnClickListener(this);
        scheduleDateText.setOnClickListener(this);
        scheduleTimeText.setOnClickListener(this);
        targetLocationButton.setOnClickListener(this);
        clearAddressButton.setOnClickListener(this);
        clearAddressButton.setVisibility(View.GONE);
        fullScreenButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        addressAutoComplete.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearAddressButton.setVisibility(View.VISIBLE);
                } else {
                    clearAddressButton.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Stores the network state and re-evaluates the dialog together with the provider state.
     * Example: network returns while providers are still off, so the dialog stays shown.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        networkConnected = isConnected;
        if (isConnected && providersEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Mirror of onConnectivityChanged for location providers; either flag being false keeps the
     * dialog up.
     */
    @Override
    public void onLocationProvidersChanged(boolean areProvidersEnabled) {
        providersEnabled = areProvidersEnabled;
        if (areProvidersEnabled && networkConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Nothing here
    }

    /**
     * The Places adapter only exists after this connection callback, which is why
     * updatePlacesBounds checks it for null. It then centres the map on the last known location
     * without animation, or asks for permission first.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        placesAdapter = new PlacesAutocompleteAdapter(this);
        addressAutoComplete.setAdapter(placesAdapter);
        checkLocationPermissionAndLocate(false, null);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Nothing here
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Nothing here
    }

    /**
     * Applies a position stored by moveMapToLocation while the map was not ready, so an early
     * location fix is not lost.
     */
    @Override
    public void onMapReady(GoogleMap mapController) {
        this.mapController = mapController;
        setupMapListeners();
        if (pendingLatLng != null) {
            moveMapToLocation(false, pendingLatLng);
            pendingLatLng = null;
        }
    }

    /**
     * Dispatches on the clicked view's id; each case handles one of the controls registered in
     * setupViewListeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTargetLocation:
                // Skips the request while the helper is already resolving settings, so repeated
                // taps do not stack settings prompts. Success and retry both end in an animated
                // move to the last known location.
                if (!locationHelper.isResolving()) {
                    locationHelper.setAutoLocate(true);
                    // 32 is the request code that onActivityResult matches when the settings
                    // prompt returns.
                    locationHelper.requestLocationSettings(this, 32, new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object response) {
                            checkLocationPermissionAndLocate(true, null);
                        }
                    }, new LocationHelper.LocationRetryListener() {
                        @Override
                        public void onRetry() {
                            checkLocationPermissionAndLocate(true, null);
                        }
                    });
                }
                break;
            case R.id.cbScheduleOrder:
                // Installs a fresh schedule object in the activity's time zone, then redraws the
                // schedule widgets from the cart's state.
                cartManager.setSchedule(new AppSettings(AppState.getInstance().getTimeZoneId()));
                updateScheduleMode(cartManager.isScheduled());
                break;
            case R.id.cbAsps:
                // Switching to aspsCheckBox unchecks scheduling and removes the schedule from the
                // cart.
                updateScheduleMode(false);
                break;
            case R.id.tvScheduleDate:
                openScheduleDatePicker();
                break;
            case R.id.tvScheduleTime:
                openScheduleTimePicker();
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                addressAutoComplete.getText().clear();
                break;
            case R.id.ivFullScreen:
                toggleFullScreenMap();
                break;
            // Done needs at least one stored delivery. When scheduling is visible it also needs a
            // schedule with both date and time set; otherwise a toast asks for the date first.
            case R.id.btnDone:
                if (!AppState.getInstance().getDeliveries().isEmpty()) {
                    if (scheduleDateContainer.getVisibility() == View.VISIBLE && (!cartManager.isScheduled() || TextUtils.isEmpty(cartManager.getSchedule().getScheduledDate()) || TextUtils.isEmpty(cartManager.getSchedule().getScheduledTime()))) {
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_select_schedule_date_first), this);
                    } else {
                        openMainDrawer();
                    }
                } else {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid_place_address), this);
                }
                break;
        }
    }

    /**
     * Animates the map frame between the small dimension and the distance from the map's top to
     * the Done button's top on screen. Example: map top at y 300 and button top at y 1500 give a
     * height of 1200 pixels. The current layout height decides which of the two sizes the
     * HeightAnimation is given first, so each tap flips the map between the sizes over 300 ms.
     */
    private void toggleFullScreenMap() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] mapLocation = new int[2];
        int[] buttonLocation = new int[2];
        doneButton.getLocationOnScreen(buttonLocation);
        mapView.getLocationOnScreen(mapLocation);

        int buttonY = buttonLocation[1];
        int mapY = mapLocation[1];

        int height = buttonY - mapY;

        Animation a;
        if (mapFrame.getLayoutParams().height == getResources().getDimensionPixelSize(R.dimen.dimen_map_size_small)) {
            a = new HeightAnimation(mapFrame, height, getResources().getDimensionPixelSize(R.dimen.dimen_map_size_small));
            a.setInterpolator(new LinearInterpolator());
        } else {
            a = new HeightAnimation(mapFrame, getResources().getDimensionPixelSize(R.dimen.dimen_map_size_small), height);
            a.setInterpolator(new LinearInterpolator());
        }
        a.setDuration(300);
        mapFrame.startAnimation(a);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array arrives when the request is interrupted, so there is nothing to
        // evaluate.
        if (grantResults.length <= 0) {
            return;
        }

        // Code 2 is the one used by both location permission requests in this activity.
        if (requestCode == 2) {
            handleLocationPermissionResult(grantResults);

        }
    }

    /**
     * The item click geocodes the field's text, which AutoCompleteTextView has already replaced
     * with the chosen suggestion before calling the listener.
     */
    private void setupAddressSearch() {
        if (placesAdapter == null) {
        addressAutoComplete = findViewById(R.id.acDeliveryAddress);
        addressAutoComplete.setAdapter(placesAdapter);
        addressAutoComplete.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                        geocodeAddress(addressAutoComplete.getText().toString());
                    }
                });
    }
    }

    /**
     * A granted permission animates to the last known location. A denial shows the explanation
     * dialog only if the system would still show the rationale for both permissions; otherwise any
     * open explanation dialog is closed.
     */
    private void handleLocationPermissionResult(int[] grantResults) {
        // The first result belongs to ACCESS_FINE_LOCATION because that permission is listed first
        // in both requests. Either result being granted is enough.
        int firstResult = grantResults[0];

        if (firstResult == PackageManager.PERMISSION_GRANTED
                || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            moveMapToLocation(true, null);
        } else if (firstResult == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                showLocationPermissionDialog();
            } else {
                // Permission denied with checking "Do not ask again"
                dismissPermissionDialog();
            }
        }
    }

    /**
     * Returns early while a dialog is showing, so repeated denials do not open duplicates.
     */
    private void showLocationPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new CustomAlertDialog(
                this,
                getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_reason_for_permission_location),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try),
                false) {

            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
            }

            @Override
            public void onRightClick() {
                // Requests both permissions again with code 2, so the answer comes back through
                // onRequestPermissionsResult and handleLocationPermissionResult.
                ActivityCompat.requestPermissions(
                        DeliveryLocationActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        2);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    /**
     * Clears the field only after dismissing a visible dialog, so a dialog that is not showing
     * stays referenced.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Opens the picker only while a schedule exists. The label is refreshed from the schedule's
     * stored date string, not from the Calendar passed to the callback.
     */
    private void openScheduleDatePicker() {
        if (cartManager.isScheduled()) {
            cartManager.getSchedule().showDatePicker(this, new AppSettings.DateSelectionListener() {
                @Override
                public void onDateSelected(Calendar selectedDate) {
                    scheduleDateText.setText(cartManager.getSchedule().getScheduledDate());
                }
            });
        }
    }

    /**
     * Same pattern as the date picker, for the time label.
     */
    private void openScheduleTimePicker() {
        if (cartManager.isScheduled()) {
            cartManager.getSchedule().showTimePicker(this, new AppSettings.TimeSelectionListener() {
                @Override
                public void onTimeSelected(Calendar selectedTime) {
                    scheduleTimeText.setText(cartManager.getSchedule().getScheduledTime());
                }
            });
        }
    }

    /**
     * Shared by the permission, target button and map-ready paths. Every camera move uses zoom 17
     * and then turns off auto-locate in the helper.
     */
    public void moveMapToLocation(boolean animate, LatLng location) {
        // A null location means the device's last known location. If none is cached, the camera
        // and the auto-locate flag stay unchanged. This path leaves reverseGeocodeOnIdle alone, so the
        // resulting idle event reverse geocodes the new position.
        if (location == null) {
            locationHelper.getLastLocation(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location response) {
                    if (response != null) {
                        LatLng latLng = new LatLng(response.getLatitude(), response.getLongitude());
                        // The last-location callback can arrive before onMapReady; the position is
                        // parked in pendingLatLng and auto-locate is left on until onMapReady
                        // applies it.
                        if (mapController == null) {
                            pendingLatLng = latLng;
                            return;
                        }

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)      // Sets the center of the map to location user
                                .zoom(17.0F)
                                .build();

                        if (animate) {
                            mapController.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else {
                            mapController.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                        locationHelper.setAutoLocate(false);
                    }

                }
            });

        } else {
            // This branch uses mapController directly, so callers passing a location rely on
            // onMapReady having run.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(location)      // Sets the center of the map to location user
                    .zoom(17.0F)
                    .build();

            if (animate) {
                mapController.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                mapController.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            locationHelper.setAutoLocate(false);
        }
    }

    /**
     * Ignores the call while an exit dialog is already showing.
     */
    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        exitDialog = new CustomAlertDialog(
                this,
                getResources().getString(R.string.text_exit),
                getResources().getString(R.string.msg_are_you_sure),
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok),
                false
        ) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                // Confirming exit clears the stored city id and closes every activity in the
                // task.
                dismiss();
                AppState.getInstance().setCityId("");
                finishAffinity();
            }
        };
        exitDialog.show();
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    /**
     * The exit dialog appears only when neither location permission is granted and no delivery is
     * stored; in every other case the user is taken to the main drawer.
     */
    @Override
    public void onBackPressed() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && AppState.getInstance().getDeliveries().isEmpty()) {
            showExitDialog();
        } else {
            openMainDrawer();
        }
    }

    /**
     * Location updates run only between onStart and onStop, so the helper stops reporting while
     * the screen is not visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationHelper.startLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Keeps the two checkboxes mutually exclusive. Enabling fills the date and time labels from
     * the schedule, or with prompts when either string is empty; disabling hides the date row and
     * removes the schedule from the cart, so a later Done no longer requires a date.
     */
    private void updateScheduleMode(boolean enableSchedule) {
        if (enableSchedule) {
            scheduleCheckBox.setChecked(true);
            scheduleDateContainer.setVisibility(View.VISIBLE);
            aspsCheckBox.setChecked(false);

            if (!TextUtils.isEmpty(cartManager.getSchedule().getScheduledDate())) {
                scheduleDateText.setText(cartManager.getSchedule().getScheduledDate());
            } else {
                scheduleDateText.setText(getResources().getString(R.string.text_schedule_a_date));
            }

            if (!TextUtils.isEmpty(cartManager.getSchedule().getScheduledTime())) {
                scheduleTimeText.setText(cartManager.getSchedule().getScheduledTime());
            } else {
                scheduleTimeText.setText(getResources().getString(R.string.text_set_time));
            }
        } else {
            aspsCheckBox.setChecked(true);
            scheduleCheckBox.setChecked(false);
            scheduleDateContainer.setVisibility(View.GONE);
            cartManager.setSchedule(null);
        }
    }

    /**
     * Permission is requested only when both coarse and fine are denied; holding either one is
     * enough to move the map straight away.
     */
    private void checkLocationPermissionAndLocate(boolean animate, LatLng location) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            moveMapToLocation(animate, location);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 32 matches the settings request from the target button. After the user accepts, updates
        // are stopped and restarted 1000 ms later on the main thread; a cancel turns auto-locate
        // off instead.
        if (requestCode == 32) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    locationHelper.stopLocationUpdates();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locationHelper.startLocationUpdates();
                        }
                    }, 1000);
                    break;

                case Activity.RESULT_CANCELED:
                    locationHelper.setAutoLocate(false);
                    break;
            }
        }
    }

    /**
     * Enables the built-in my-location button, hides the map toolbar, and wires the idle listener
     * that drives reverse geocoding.
     */
    private void setupMapListeners() {
        mapController.getUiSettings().setMyLocationButtonEnabled(true);
        mapController.getUiSettings().setMapToolbarEnabled(false);
        mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true from onMarkerClick consumes the event, so the map's default marker
        // behaviour of opening the info window and centering the camera does not run.
        mapController.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean clickable = true;
            @Override
            public boolean onMarkerClick(Marker marker) {
                return clickable;
            }

        });
        // Runs after every camera stop, including user drags and the moves made by this activity.
        mapController.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                AppLogger.logDebug("IS_MAP_TOUCHED", String.valueOf(reverseGeocodeOnIdle));
                // Camera moves started from code clear the flag so they are not geocoded again
                if (reverseGeocodeOnIdle) {
                    AppLogger.logDebug("CAMERA_CHANGE", "called");
                    selectedLatLng = mapController.getCameraPosition().target;
                    reverseGeocodeLatLng(selectedLatLng);
                }
                reverseGeocodeOnIdle = true;
            }
        });
    }

    /**
     * Forward geocodes the typed text with the address and API key as query parameters. The
     * progress dialog opened here is closed either on failure or by fetchDeliveryStores.
     */
    private void geocodeAddress(String address) {
        HashMap<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("key", preferences.getGoogleApiKey());
        AppUtils.showProgressDialogDefault(this, false);
        new ApiClient()
                .baseUrl("https://maps.googleapis.com/maps/")
                .create(ApiInterface.class)
                .getGoogleGeocode(preferences.getAccessToken(), params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        HashMap<String, String> result = apiResponseHandler.parseGeocodeResponse(response);
                        if (result != null) {
                            double latitude = Double.valueOf(result.get("lat"));
                            double longitude = Double.valueOf(result.get("lng"));
                            LatLng latLng = new LatLng(latitude, longitude);
                            // Cleared before the animation so the idle event it triggers does not
                            // reverse geocode the point and overwrite the typed address with the
                            // service's formatted one.
                            reverseGeocodeOnIdle = false;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(latLng)      // Sets the center of the map to given latLng
                                    .zoom(17.0F)
                                    .build();
                            mapController.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            locationHelper.setAutoLocate(false);
                            locality = result.get("locality");
                            // The typed text, not a formatted address from the result, is passed
                            // on and stored as the AppState title.
                            fetchDeliveryStores(result.get("country"), result.get("country_code"), result.get("locality"), result.get("administrative_area_level_2"), result.get("administrative_area_level_1"), latLng, addressAutoComplete.getText().toString(), result.get("city_code"));
                        } else {
                            // A null parse result means no usable location, so the dialog is
                            // closed and the user is asked for a valid address.
                            AppUtils.dismissProgressDialog();
                            AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid_place_address), DeliveryLocationActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppLogger.logException("DELIVERY_LOCATION_ACTIVITY", t);
                        AppUtils.dismissProgressDialog();
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid_place_address), DeliveryLocationActivity.this);
                    }
                });
    }

    /**
     * Reverse geocodes a camera position. The latlng parameter is latitude and longitude joined by
     * a comma, for example 12.5 and 77.25 become "12.5,77.25".
     */
    private void reverseGeocodeLatLng(LatLng latLng) {
        HashMap<String, String> params = new HashMap<>();
        params.put("latlng", latLng.latitude + "," + latLng.longitude);
        params.put("key", preferences.getGoogleApiKey());
        AppUtils.showProgressDialogDefault(this, false);
        new ApiClient()
                .baseUrl("https://maps.googleapis.com/maps/")
                .create(ApiInterface.class)
                .getGoogleGeocode(preferences.getAccessToken(), params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        HashMap<String, String> result = apiResponseHandler.parseGeocodeResponse(response);
                        if (result != null) {
                            locality = result.get("locality");
                            // Puts the formatted address in the field without opening suggestions,
                            // then looks up stores and biases future suggestions to the detected
                            // country.
                            setAddressText(result.get("formatted_address"));
                            fetchDeliveryStores(result.get("country"), result.get("country_code"), result.get("locality"), result.get("administrative_area_level_2"), result.get("administrative_area_level_1"), latLng, result.get("formatted_address"), result.get("city_code"));
                            updatePlacesBounds(result.get("country_code"));
                        } else {
                            // Without a result no store lookup follows, so the dialog has to be
                            // closed here.
                            AppUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppLogger.logException("DELIVERY_LOCATION_ACTIVITY", t);
                        AppUtils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Focusability is switched off while the text is set, and setText is called with filtering
     * off, so the programmatic update does not pop up the suggestion list. Focus is restored
     * afterwards so the user can still type.
     */
    private void setAddressText(String address) {
        addressAutoComplete.setFocusable(false);
        addressAutoComplete.setFocusableInTouchMode(false);
        addressAutoComplete.setText(address, false);
        addressAutoComplete.setFocusable(true);
        addressAutoComplete.setFocusableInTouchMode(true);
    }

    /**
     * Runs only once the Places adapter exists. The bias is a zero-size rectangle whose two
     * corners are the device's last known location, and the suggestion locale is the country code
     * from the geocode result. Any exception is swallowed so a failed bias update never interrupts
     * the address flow.
     */
    private void updatePlacesBounds(String code) {
        try {
            if (placesAdapter != null) {
                locationHelper.getLastLocation(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                            RectangularBounds bounds = RectangularBounds.newInstance(current, current);
                            placesAdapter.setLocationBias2(bounds);
                            placesAdapter.setLocale(code);
                        }
                    }
                });
            }
        } catch (Exception ignore) {
            // Do nothing
        }
    }

    /**
     * Stores the address as the AppState title and the point as the origin on every call, even
     * when the store lookup is skipped.
     */
    private void fetchDeliveryStores(String country, String countryCode, String city1, String city2, String city3, LatLng location, String address, String cityCode) {
        AppState state = AppState.getInstance();
        state.setTitle(address);
        state.setOriginLatLng(location);
        // Skips the store request when city1 equals the value stored by an earlier call and a city
        // id is set. The progress dialog opened by the geocode call is dismissed here because no
        // request follows.
        if (TextUtils.equals(state.getCity(), city1) && !TextUtils.isEmpty(AppState.getInstance().getCityId())) {
            AppUtils.dismissProgressDialog();
            AppLogger.logDebug("HOME_FRAGMENT", "CurrentCity and selectedCity are same");
        } else {
            // Stored before the request is sent, so a later pick in the same locality takes the
            // skip branch above. A failed request clears it again.
            state.setCityName(city1);
            // Counts how many of the three city levels were found. Example: city1 "A", city2
            // empty, city3 "B" gives 2. Missing levels are sent as empty strings rather than left
            // out.
            int resolvedCityCount = 0;
            AppUtils.showProgressDialogDefault(this, false);
            JSONObject params = new JSONObject();
            try {
                params.put("user_id", preferences.getUserId());
                params.put("cart_unique_token", preferences.getCartUniqueToken());
                params.put("server_token", preferences.getServerToken());
                params.put("country", country);
                params.put("country_code_2", countryCode);
                // The same two-letter code is sent under both country_code_2 and country_code.
                params.put("country_code", countryCode);
                params.put("latitude", location.latitude);
                params.put("longitude", location.longitude);
                params.put("city_code", cityCode);


                if (TextUtils.isEmpty(city1)) {
                    params.put("city1", "");
                } else {
                    params.put("city1", city1);
                    resolvedCityCount++;
                }
                if (TextUtils.isEmpty(city2)) {
                    params.put("city2", "");
                } else {
                    params.put("city2", city2);
                    resolvedCityCount++;
                }
                if (TextUtils.isEmpty(city3)) {
                    params.put("city3", "");
                } else {
                    params.put("city3", city3);
                    resolvedCityCount++;
                }

                // With no city level at all the user is warned, but the request is still sent with
                // the coordinates and city_code.
                if (resolvedCityCount==0) {
                    AppUtils.showToast(getResources().getString(R.string.msg_not_get_proper_address), this);
                }

            } catch (JSONException e) {
                AppLogger.logException("DELIVERY_LOCATION_ACTIVITY", e);
            }

            AppLogger.logInfo("getDeliveryStoreList:-Call ");
            ApiClient.getClient()
                    .create(ApiInterface.class)
                    .getDeliveryStoreList(preferences.getAccessToken(), ApiClient.encodeRequest(params))
                    .enqueue(new Callback<DeliveryStoreResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<DeliveryStoreResponse> call, @NonNull Response<DeliveryStoreResponse> response) {

                            AppUtils.dismissProgressDialog();

                            AppLogger.logDebug("DELIVERY_CITY", ApiClient.toJson(response.body()));

                            // A success shows the delivery options and Done; any other answer
                            // hides both and shows the no-delivery text, which also blocks
                            // openMainDrawer through the Done button.
                            if (apiResponseHandler.isSuccess(response)) {

                                // Delivery store found in picked address
                                deliveryOrderContainer.setVisibility(View.VISIBLE);
                                noDeliveryText.setVisibility(View.GONE);
                                doneButton.setVisibility(View.VISIBLE);



                            } else {
                                deliveryOrderContainer.setVisibility(View.GONE);
                                noDeliveryText.setVisibility(View.VISIBLE);
                                doneButton.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onFailure(@NonNull Call<DeliveryStoreResponse> call, @NonNull Throwable t) {
                            AppUtils.dismissProgressDialog();
                            AppLogger.logError("Error - getDeliveryStoreList:-onFailure " + t.getMessage());
                            AppLogger.logException("DELIVERY_LOCATION_ACTIVITY", t);
                            // The new location is unchecked: Done is hidden and the next pick
                            // asks again.
                            state.setCityName(null);
                            doneButton.setVisibility(View.GONE);
                        }
                    });
        }

    }
}
