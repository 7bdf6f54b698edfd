/*
 * Lets the user pick a delivery point for the current cart, either by moving a map or by typing
 * into an address field with place suggestions, and then sends that point to the server. The map
 * starts at the cart's saved delivery point. Whenever the camera settles, its centre is reverse
 * geocoded and the field shows the result. Picking a suggestion geocodes the text and animates the
 * camera there, and isCameraIdleGeocodeEnabled stops the next settle from overwriting that text.
 * selectedLatLng and selectedAddress carry the choice to the Done button, and the target icon
 * passes a settings check (code 32) and a permission request (code 2) before centring on the
 * device.
 */
package com.elrotia.user.mart;

import android.Manifest;
import com.elrotia.user.UserSession;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.mart.component.CustomFontAutoCompleteView;
import com.elrotia.user.mart.models.datamodels.Addresses;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartUserDetail;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;

import ui.dialog.CustomAlertDialog;

import app.util.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import adapters.PlacesAutocompleteAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppLogger;
import app.util.AppUtils;

/**
 * Gets connection, location and provider callbacks through LocationHelper.LocationHelperListener
 * and the map through OnMapReadyCallback; clicks from the target, clear and Done views are routed
 * to onClick here because setupListeners registers this activity as their listener.
 */
public class CheckoutDeliveryLocationActivity extends BaseMartActivity implements LocationHelper.LocationHelperListener, OnMapReadyCallback {

    private LocationHelper locationHelper;
    private PlacesAutocompleteAdapter placesAdapter;

    private CustomEventMapView mapView;
    private CustomFontAutoCompleteView addressAutoComplete;
    private ImageView targetLocationIcon, clearAddressIcon;
    private MyFontButton doneButton;
    private FrameLayout mapFrameLayout;

    private GoogleMap googleMap;
    /**
     * Starts as the cart's delivery point in onCreate, then is replaced by the camera target on
     * each geocoding settle or by a forward geocode result; Done passes it to
     * changeDeliveryAddress.
     */
    private LatLng selectedLatLng;

    private CustomAlertDialog permissionDialog;

    /**
     * Written only by the two geocode callbacks, so it reflects the last successful geocode rather
     * than whatever is currently typed in the field.
     */
    private String selectedAddress;

    /**
     * One-shot skip flag: geocodeAddress clears it before animating, and the idle listener sets it
     * back to true after every settle, so exactly one settle is ignored per forward geocode.
     */
    private boolean isCameraIdleGeocodeEnabled = true;



    /**
     * Builds one destination Addresses entry from the point, the cart city and the session user's
     * contact details, then posts it with the cart id; a successful reply updates cartManager and
     * closes the screen with RESULT_OK.
     */
    private void changeDeliveryAddress(final LatLng latLng, final String address) {
        final Addresses addresses = new Addresses();
        // The blocking progress dialog is closed in both callbacks, so every path out of the
        // request ends with it dismissed.
        AppUtils.showProgressDialogDefault(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            addresses.setAddress(address);
            addresses.setCity(cartManager.getCity());
            addresses.setAddressType("destination");
            addresses.setNote("");
            addresses.setUserType(7);
            // The list order is latitude then longitude; the success callback reads it back by
            // index 0 and 1 to build the delivery location.
            ArrayList<Double> location = new ArrayList<>();
            location.add(latLng.latitude);
            location.add(latLng.longitude);
            addresses.setLocation(location);

            CartUserDetail cardUser = new CartUserDetail();
            cardUser.setEmail(UserSession.getEmail());
            cardUser.setCountryPhoneCode(UserSession.getCountryPhoneCode());
            // The display name joins first and last name with one space, e.g. "Ana" and "Lee" give
            // "Ana Lee".
            cardUser.setName(UserSession.getFirstName() + " " + UserSession.getLastName());
            cardUser.setPhone(UserSession.getPhone());
            addresses.setUserDetails(cardUser);
            List<Addresses> addressesList = new ArrayList<>();
            addressesList.add(addresses);

            jsonObject.put("destination_addresses", ApiClient.toJsonArray(addressesList));
            jsonObject.put("cart_id", cartManager.getCartId());
        } catch (JSONException e) {
            AppLogger.logThrowable("DELIVERY_LOCATION_ACTIVITY", e);
        }

        ApiClient
                .getClient().create(ApiInterface.class)
                .changeDeliveryAddress(UserSession.getAccessToken(), ApiClient.toRequestBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        // On a transport failure the dialog closes and the error is logged, and
                        // the activity stays open so Done can be pressed again.
                        AppUtils.dismissProgressDialog();
                        AppLogger.logThrowable("DELIVERY_LOCATION_ACTIVITY", t);

                    }

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        AppUtils.dismissProgressDialog();


                        // If apiResponseHandler rejects the response, nothing else happens here;
                        // the cart is touched only when the body also reports success.
                        if (apiResponseHandler.isResponseSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                cartManager.setDeliveryAddress(address);
                                cartManager.setDeliveryLatLng(latLng);
                                // Changing the delivery address empties the cart's product list
                                // before the new address model and location are stored.
                                cartManager.getProducts().clear();
                                cartManager.setDeliveryAddressModel(addresses);
                                BrafoLocation deliveryLatLng = new BrafoLocation();
                                deliveryLatLng.setLat(addresses.getLocation().get(0));
                                deliveryLatLng.setLng(addresses.getLocation().get(1));
                                cartManager.setDeliveryLocation(deliveryLatLng);


                                // RESULT_OK tells the caller the address changed; leaving through
                                // onBackPressed reports RESULT_CANCELED instead.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // A reply with success false is turned into a user-visible error
                                // by its error code.
                                AppUtils.showErrorByCode(response.body().getErrorCode(), CheckoutDeliveryLocationActivity.this);
                            }
                        }
                    }
                });
    }


    /**
     * Either coarse or fine permission is enough to move the camera; otherwise both are requested
     * under code 2, and the answer arrives later in onRequestPermissionsResult.
     */
    private void checkLocationPermission(boolean isAnimated, LatLng latLng) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            moveCameraToLocation(isAnimated, latLng);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        }
    }

    /**
     * The reference is cleared only when the dialog is showing, so a dialog that exists but is
     * hidden keeps its reference.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Sends the free-text address with the session API key to the geocoding endpoint. parseGeocode
     * returns lat and lng as strings, and the camera then animates to that point at zoom 17.
     */
    private void geocodeAddress(String address) {
        HashMap<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("key", UserSession.getApiKey());
        AppUtils.showProgressDialogDefault(this, false);
        new ApiClient()
                .baseUrl("https://maps.googleapis.com/maps/")
                .create(ApiInterface.class)
                .getGoogleGeocode(UserSession.getAccessToken(), params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.logThrowable("DELIVERY_LOCATION_ACTIVITY", t);

                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppUtils.dismissProgressDialog();


                        HashMap<String, String> giocedCodes = apiResponseHandler.parseGeocode(response);
                        if (giocedCodes != null) {
                            // The coordinates come back as strings and are parsed into doubles
                            // here.
                            selectedLatLng = new LatLng(Double.valueOf(giocedCodes.get("lat")), Double.valueOf(giocedCodes.get("lng")));

                            if (selectedLatLng != null) {
                                // Cleared before animating so the settle at the end of this
                                // animation does not reverse geocode and replace the suggestion
                                // text the user just picked.
                                isCameraIdleGeocodeEnabled = false;
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(selectedLatLng)
                                        .zoom(17)
                                        .build();
                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                // Releases the isRequesting guard that the target icon checks in
                                // onClick.
                                locationHelper.setRequesting(false);
                            }

                            // The address kept is the field text, i.e. the picked suggestion, not
                            // a formatted address from the geocode reply.
                            selectedAddress = addressAutoComplete.getText().toString();
                        }
                    }
                });
    }


    /**
     * Sends the point as a "lat,lng" string, e.g. 9.03 and 38.74 give "9.03,38.74", to the same
     * endpoint; the reply's formatted_address becomes both selectedAddress and the field text.
     */
    private void reverseGeocode(final LatLng latLng) {
        HashMap<String, String> params = new HashMap<>();
        params.put("latlng", latLng.latitude + "," + latLng.longitude);
        params.put("key", UserSession.getApiKey());
        AppUtils.showProgressDialogDefault(this, false);
        new ApiClient()
                .baseUrl("https://maps.googleapis.com/maps/")
                .create(ApiInterface.class)
                .getGoogleGeocode(UserSession.getAccessToken(), params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.logThrowable("DELIVERY_LOCATION_ACTIVITY", t);


                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppUtils.dismissProgressDialog();


                        HashMap<String, String> giocedCodes = apiResponseHandler.parseGeocode(response);
                        if (giocedCodes != null) {
                            // Uses the point captured when the request was made, not the camera's
                            // current target, so the stored point matches the returned address.
                            selectedLatLng = latLng;
                            selectedAddress = giocedCodes.get("formatted_address");
                            setAddressText(giocedCodes.get("formatted_address"));
                            // Re-biases suggestions to the device's last location, with the same
                            // locale argument onConnected uses.
                            biasPlacesToLastLocation("so");
                        }
                    }
                });
    }

    /**
     * Either result being granted is enough. Both request sites list FINE first, so index 0 is the
     * fine-location answer. The rationale dialog appears only when both permissions want a
     * rationale; otherwise any open dialog is simply closed.
     */
    private void handlePermissionResult(int[] grantResults) {
        // Reading index 0 cannot go out of range, because onRequestPermissionsResult only calls
        // this when grantResults is non-empty; index 1 is checked against the length first.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            // A null point means centre on the device's last known location, animated.
            moveCameraToLocation(true, null);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionRationale();
            } else {
                dismissPermissionDialog();
            }
        }
    }

    /**
     * Called from onConnected once the adapter exists. Choosing a suggestion forward geocodes the
     * field text, and the clear icon is shown only while the field has text.
     */
    private void setupAutoComplete() {
        addressAutoComplete.setAdapter(placesAdapter);
        addressAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By the time this listener runs, the field holds the chosen suggestion's text, so
                // that text is what gets geocoded.
                geocodeAddress(addressAutoComplete.getText().toString());
            }
        });
        addressAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text uses INVISIBLE, which keeps the icon's layout space, while
                // setupListeners starts it as GONE.
                clearAddressIcon.setVisibility(s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * No second dialog opens while one is showing. The left button only closes it; the right
     * button requests both permissions again under code 2 and then closes it.
     */
    private void showPermissionRationale() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
        } else {
            permissionDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_reason_for_permission_location), getString(R.string.text_i_am_sure),
                    getString(R.string.text_re_try),
                    false) {
                @Override
                public void onLeftClick() {
                    dismissPermissionDialog();
                }

                @Override
                public void onRightClick() {
                    ActivityCompat.requestPermissions(CheckoutDeliveryLocationActivity.this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                            2);

                    dismissPermissionDialog();
                }
            };
            permissionDialog.show();
        }
    }

    /**
     * Focus is switched off while the geocoded address is written and then restored, so writing
     * the text does not behave like the user typing into the field.
     */
    private void setAddressText(String address) {
        addressAutoComplete.setFocusable(false);
        addressAutoComplete.setFocusableInTouchMode(false);
        addressAutoComplete.setText(address, false);
        addressAutoComplete.setFocusable(true);
        addressAutoComplete.setFocusableInTouchMode(true);

    }

    /**
     * Asks for the last device location and sets a rectangle with both corners at that point, i.e.
     * a zero-size area at the device, as the adapter's bias together with the locale. Before
     * onConnected the adapter is null and nothing happens; any exception is swallowed.
     */
    private void biasPlacesToLastLocation(String language) {
        try {

            if (placesAdapter != null) {
                locationHelper.requestLastLocation(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                            RectangularBounds bounds = RectangularBounds.newInstance(center, center);
                            placesAdapter.setLocationBias2(bounds);
                            placesAdapter.setLocale(language);
                        }
                    }
                });
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Must run after onMapReady has assigned googleMap; it enables the my-location button, hides
     * the map toolbar and installs the marker and camera-idle listeners.
     */
    private void setupMap() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Returning true marks the click as consumed, so the map's default marker handling does
        // not run.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean enabled = true;
            @Override
            public boolean onMarkerClick(Marker marker) {
                return enabled;
            }
        });

        // Reverse geocode the map centre once the camera settles, unless the move came from a geocoded search
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (isCameraIdleGeocodeEnabled) {
                    // The settled camera centre becomes the selected point before its address is
                    // looked up.
                    selectedLatLng = googleMap.getCameraPosition().target;
                    reverseGeocode(selectedLatLng);
                }
                // Reset after every settle, whether or not it was skipped, so only one settle per
                // forward geocode is ignored.
                isCameraIdleGeocodeEnabled = true;
            }
        });
    }

    /**
     * Must run after setContentView and before setupListeners, which uses these views.
     */
    protected void findViews() {
        mapView = (CustomEventMapView) findViewById(R.id.mapView);
        addressAutoComplete = findViewById(R.id.acDeliveryAddress);
        targetLocationIcon = (ImageView) findViewById(R.id.ivTargetLocation);
        clearAddressIcon = (ImageView) findViewById(R.id.ivClearDeliveryAddressTextMap);
        doneButton = (MyFontButton) findViewById(R.id.btnDone);
        addressAutoComplete = (CustomFontAutoCompleteView) findViewById(R.id.acDeliveryAddress);
        mapFrameLayout = (FrameLayout) findViewById(R.id.mapFrameLayout);
    }

    /**
     * With a null point the camera goes to the last known device location, fetched asynchronously,
     * and a null Location leaves the camera where it is. Otherwise it goes straight to the given
     * point; both paths use zoom 17, and the settle that follows reverse geocodes the new centre.
     */
    public void moveCameraToLocation(final boolean isAnimated, LatLng _latLng) {
        if (_latLng == null) {
            locationHelper.requestLastLocation(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        LatLng latLng =
                                new LatLng(location.getLatitude(), location.getLongitude());
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(17)
                                .build();
                        if (isAnimated)
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        else
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        // Clears the guard set when the target icon was pressed, once the camera
                        // has been sent to the device location.
                        locationHelper.setRequesting(false);
                    }
                }
            });
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(_latLng)
                    .zoom(17)
                    .build();
            if (isAnimated)
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            else
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            locationHelper.setRequesting(false);

        }
    }

    /**
     * getMapAsync returns at once; the map arrives later in onMapReady, so googleMap stays null
     * until then.
     */
    protected void setupListeners() {
        mapView.getMapAsync(this);
        targetLocationIcon.setOnClickListener(this);
        clearAddressIcon.setOnClickListener(this);
        clearAddressIcon.setVisibility(View.GONE);
        doneButton.setOnClickListener(this);
    }

    /**
     * The listeners are installed before the first moveCamera, so settling on the cart's saved
     * point already triggers a reverse geocode and replaces the address text set in onCreate.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        setupMap();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(cartManager.getDeliveryLatLng())
                .zoom(17)
                .build()));
    }

    /**
     * Losing connectivity shows the confirm dialog, and regaining it dismisses that dialog.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Disabling the location providers shows the same confirm dialog; enabling them dismisses it.
     */
    @Override
    public void onLocationProvidersChanged(boolean providersEnabled) {
        if (providersEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 32 matches the resolveLocationSettings call in onClick. On OK the permission check
        // centres without animation; on cancel the requesting guard is released.
        if (requestCode == 32) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    checkLocationPermission(false, null);
                    break;
                case Activity.RESULT_CANCELED:
                    locationHelper.setRequesting(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so the caller sees RESULT_CANCELED when the activity
        // finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone:
                // Posts a change only when the field text differs from the cart's stored address,
                // e.g. an unchanged field just leaves with RESULT_CANCELED.
                if (!TextUtils.equals(cartManager.getDeliveryAddress(), addressAutoComplete.getText().toString())) {
                    changeDeliveryAddress(selectedLatLng,selectedAddress);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                // Only the field text is cleared; selectedLatLng and selectedAddress keep the last
                // geocoded choice.
                addressAutoComplete.getText().clear();

                break;

            case R.id.ivTargetLocation:
                // The guard stops overlapping requests; it is released by a camera move, by a
                // forward geocode or by a cancelled settings dialog.
                if (!locationHelper.isRequesting()) {
                    locationHelper.setRequesting(true);
                    // Both the success path and the retry path lead to the permission check with
                    // an animated move; the settings dialog result returns under code 32.
                    locationHelper.resolveLocationSettings(this, 32, new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object location) {
                            checkLocationPermission(true, null);
                        }
                    }, new LocationHelper.LocationRetryListener() {
                        @Override
                        public void onRetry() {
                            checkLocationPermission(true, null);
                        }
                    });

                }
                break;


        }
    }


    /**
     * The places adapter is created here, so suggestions and location bias only start after the
     * location connection is up.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationHelper.connect();
        placesAdapter = new PlacesAutocompleteAdapter(this);
        setupAutoComplete();
        biasPlacesToLastLocation("so");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_delivery_location);
        initToolbar();
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
        findViews();
        setupListeners();
        // The MapView needs its lifecycle forwarded; onCreate, onResume, onPause and onDestroy
        // each pass theirs on.
        mapView.onCreate(savedInstanceState);
        locationHelper = new LocationHelper(this);
        locationHelper.setCallbacks(this);
        // The field starts with the cart's stored address, and selectedLatLng starts with the
        // matching stored point.
        addressAutoComplete.setText(cartManager.getDeliveryAddress(), true);
        selectedLatLng = cartManager.getDeliveryLatLng();


    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

    }


    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored; only request code
        // 2 is handled.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 2:
                    handlePermissionResult(grantResults);
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper is connected on start and disconnected on stop, so location calls are meant
        // for the visible activity.
        locationHelper.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.disconnect();
    }



}
