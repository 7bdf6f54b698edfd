/*
 * Shows one notification passed in through intent extras (title, body, optional image) with a
 * button that opens either an external app or the notification list. While the screen is visible
 * it also tracks the device location: onStart registers the connectivity receiver and starts
 * location updates, onStop undoes both, and each fix goes through a LocationFilter into the static
 * currentLocation. On creation with no stored pickup point, it seeds one from currentLocation and
 * reverse geocodes it. That lookup runs on the device through AddressLookupTask, or through the
 * web API whose reply returns in onTaskCompleted. Both paths can end in saveAddress, which writes
 * the address into locationManager.
 */
package com.elrotia.user.mart;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.ConnectivityReceiver;
import com.elrotia.user.MainDrawerActivity;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LocationFilter;
import app.util.LocationHelper;
import app.util.UserLocationDatabase;

import network.ApiRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Registered as the callback of its own LocationHelper in onCreate, so the helper's location
 * events arrive in this activity.
 */
public class NotificationViewActivity extends BaseActivity implements LocationHelper.LocationCallback
{
    TextView titleView, bodyView, proceedView;
    ImageView imageView;
    String notificationId;
    /**
     * These are empty defaults. onCreate overwrites them only when the intent has extras, and
     * getStringExtra can then set them to null if a key is missing.
     */
    String title = "", message = "", imageUrl = "";

    /**
     * A value of 1 makes the button open the external app and shows exploreLayout. Any other value
     * opens the notification list, including the default 0 used when the extra is absent.
     */
    int notificationType = 0;

    /** Common */

    LinearLayout exploreLayout;
    public ConnectivityReceiver connectivityReceiver;
    private String pendingPickupAddress = "";
    private String lastAddress = "";
    public UserLocationDatabase addressHelper;
    /**
     * Static, so one location object is shared by all instances and outlives the activity.
     * onCreate reads it to seed the pickup point, and updateLocation writes the filtered values
     * into it.
     */
    public static Location currentLocation;

    /** Location */
    private LocationFilter locationFilter;
    /**
     * Optional listener. onLocationChanged forwards each raw fix to it only when it is non-null.
     */
    private MainDrawerActivity.LocationCallback locationUpdateListener;

    /**
     * When non-empty, the geocode handlers save this text instead of the geocoded address;
     * handleGeocodeResponse also clears it afterwards.
     */
    private String pendingAddress = "";
    private String countryName;
    private String cityName;
    /**
     * Set in onCreate to the seeded point. saveAddress stores it as the pickup coordinates next to
     * every address it saves.
     */
    private LatLng lastLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notification);

        initToolbar();
        setToolbarTitle("Notification");
        titleView = findViewById(R.id.tvTitle);
        bodyView = findViewById(R.id.tvBody);
        setBackButtonVisible(true);

        proceedView = findViewById(R.id.tvProceed);
        imageView = findViewById(R.id.ivNotification);
        exploreLayout = findViewById(R.id.llexplore);

        /** ================= INITIALIZE ================= */
        locationHelper = new LocationHelper(this);
        locationHelper.setCallback(this);
        connectivityReceiver = new ConnectivityReceiver();
        locationFilter = new LocationFilter(25f);
        addressHelper = new UserLocationDatabase(this);

        // Prompts when location services are off. onLocationProvidersChanged later dismisses or
        // reshows the same dialog.
        if (!AppUtils.isLocationEnabled(this)) {
            showConfirmDialog();
        }

        // Runs only when no pickup point is stored yet. If currentLocation has not been set,
        // reading it throws, and the catch below skips the whole seeding, leaving the pickup point
        // unset.
        if (locationManager.getPickupLatLng() == null) {
            try {
                LatLng currentLatLng = new LatLng(
                        currentLocation.getLatitude(),
                        currentLocation.getLongitude()
                );
                // Replaces any stored locations, so the database holds just this one point, saved
                // as latitude and longitude strings.
                addressHelper.clearLocations();
                addressHelper.saveLocation(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));
                locationManager.setLatLng(currentLatLng);
                /** Reverse geocode on the device when a geocoder exists, otherwise through the web API */
                if (Geocoder.isPresent()) {
                    // Runs on a new single-thread executor rather than the shared AsyncTask pool;
                    // onPostExecute still comes back on the main thread.
                    AddressLookupTask pickupreverselatlng = new AddressLookupTask();
                    pickupreverselatlng.executeOnExecutor(
                            Executors.newSingleThreadExecutor(),
                            currentLatLng);
                } else {
                    reverseGeocodeViaApi(currentLatLng);
                }
                // These assignments happen before any AsyncTask result arrives, because
                // onPostExecute is posted to the main thread, which is still inside onCreate.
                // saveAddress then reads lastLatLng.
                this.lastLatLng = currentLatLng;
                locationManager.setPickupLatLng(currentLatLng);
            } catch (RuntimeException e) {
                Log.d("sdsds--", e.getMessage() + "---");
            }
        }

        // Without extras the views keep their layout defaults and notificationType stays 0.
        if (getIntent().getExtras() != null){
            title = getIntent().getStringExtra("title");
            message = getIntent().getStringExtra("message_content");
            notificationId = getIntent().getStringExtra("_id");
            notificationType = getIntent().getIntExtra("notification_type",0);

            if (notificationType == 1){
                exploreLayout.setVisibility(View.VISIBLE);
                proceedView.setText("Explore Waafi App");
            }else {
                proceedView.setText("Proceed");
            }

            imageUrl = getIntent().getStringExtra("image_url");

            titleView.setText(title);
            bodyView.setText(message);

           // imageUrl is a relative path joined to a fixed upload host. The placeholder shows
           // while loading and the launcher icon shows on error; a null or empty path hides the
           // image instead.
           if (imageUrl != null && !imageUrl.isEmpty()){
                Glide.with(this).load("https://uploads.example/" + imageUrl).placeholder(R.drawable.notfound_ads).error(R.mipmap.ic_launcher).into(imageView);
            }else {
                imageView.setVisibility(View.GONE);
            }
        }

        // notificationType is checked at click time, inside onProceedClick, not when the listener
        // is set.
        proceedView.setOnClickListener(this::onProceedClick);
    }

    @Override
    public void onClick(View view) {

    }

    private void onProceedClick(View view) {
        if (notificationType == 1) {
            openWaafiApp();
        } else {
            openNotificationList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flags argument of registerReceiver exists from API 33 (TIRAMISU). The same receiver
        // object gets all three filters, so it sees connectivity, location provider and product
        // notification broadcasts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(connectivityReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(connectivityReceiver, new IntentFilter("edelivery.PRODUCT_NOTIFICATIONS"),Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerReceiver(connectivityReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            registerReceiver(connectivityReceiver, new IntentFilter("edelivery.PRODUCT_NOTIFICATIONS"));
        }

        // Runs on every start, so updates resume after onStop stopped them. Without permission it
        // asks for it instead, and updates are not started here.
        requestLocationPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // One call removes all three registrations made in onStart.
        unregisterReceiver(connectivityReceiver);
        // Location updates stop too; the next onStart starts them again.
        locationHelper.stopLocationUpdates();
    }

    private void requestLocationPermission() {
        // Either coarse or fine permission is enough to start updates. Otherwise both are
        // requested, and the result comes back with request code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        }

    }
    /** ================= GOOGLE API METHODS ================= */

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        locationHelper.startLocationUpdates();
        Log.d("sdsds--", "x---");
        // Seeds currentLocation with whatever the helper returns as its last location, replacing
        // the static value.
        currentLocation = locationHelper.getLastLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("sdsds--", "---");
        // The fix is filtered first; the listener then gets the raw fix, not the filtered one.
        updateLocation(location);

        /** 🔥 SAFE CALL */
        if (locationUpdateListener != null) {
            locationUpdateListener.onLocationUpdate(location);
        }
    }

    /**
     * Null fixes are dropped. The first fix becomes currentLocation itself, and after each later
     * update that same object is overwritten with the filter's latitude, longitude and accuracy.
     * So the first Location passed in is changed in place, while its time and other fields stay as
     * they were.
     */
    private void updateLocation(Location location) {
        if (location == null) return;
        if (currentLocation == null) {
            currentLocation = location;
        }
        locationFilter.update(
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                location.getTime()
        );
        currentLocation.setLatitude(locationFilter.getLatitude());
        currentLocation.setLongitude(locationFilter.getLongitude());
        currentLocation.setAccuracy(locationFilter.getAccuracy());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        // Follows the provider broadcast: turning location on closes the prompt, and turning it
        // off shows it again.
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Network loss uses the settings dialog, which is separate from the location prompt.
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    public void openWaafiApp() {
        String packageName = "com.safarifone.waafi";
        boolean isInstalled = false;

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means the package is installed.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException ignored) { }

        if (isInstalled) {
            // use deep link when app installed and open app activity
            openDeepLinkOrFallback("waafi://waafi.com?screen=faras", packageName);
        } else {
            // use direct play store download link
            String playstoreUrl = rideState.getWaafiStoreUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (playstoreUrl != null && !playstoreUrl.isEmpty()){
                intent.setData(Uri.parse(playstoreUrl));
            }else {
                intent.setData(Uri.parse("market://details?id=" + packageName));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void openDeepLinkOrFallback(String deepLink, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));

        String currentPackage = getPackageName();
        // Limiting the intent to the target package means resolveActivity can only match that
        // package's handlers.
        intent.setPackage("com.safarifone.waafi");

        PackageManager pm = getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can launch.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo != null) {
            String resolvedPackage = resolveInfo.activityInfo.packageName;
            Log.d("IntentDebug", "Resolved activity: " + resolvedPackage);

            // Only open deep link if it's NOT resolving back to our app
            if (!currentPackage.equals(resolvedPackage)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }else {
                Log.d("IntentDebug3", packageName);
            }
        } else {
            Log.e("IntentDebug", "No activity found to handle: " + deepLink);
        }

        // Fallback: open app via package name
        openAppOrStore(packageName);
    }

    private void openAppOrStore(String packageName) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity; the store page opens in that case.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openNotificationList() {
        Intent intent = new Intent(this, NotificationListActivity.class);
        startActivity(intent);
        // On API 34 and up, the open transition is set through overrideActivityTransition.
        // overridePendingTransition below still runs on every version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            this.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        }
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide when this screen closes.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onTaskCompleted(String response, int action) {
        // Null or empty replies are dropped before any parsing.
        if (TextUtils.isEmpty(response)) return;
        /**  GEOCODE RESULT (PICKUP) ======== */
        if(action == 91){
            AppLogger.log("GEOCODE_APT_FOR_PICKUP_ADDRESS", response);
            handleGeocodeResponse(response);
        }
    }

    /** HANDLE GEOCODE RESPONSE Merchant/Pickup address ====== */
    private void handleGeocodeResponse(String response) {
        String formattedAddress;
        LatLng location;
        try {
            // The parsed map supplies formatted_address, lat and lng. If a key is missing, get
            // returns null and toString throws; the catch at the end logs it, and the pickup
            // address stays unchanged.
            HashMap<String, String> addressData = responseParser.parseReverseGeocode(response);

            if (addressData != null) {
                formattedAddress = addressData.get("formatted_address").toString();
                location = new LatLng(
                        Double.parseDouble(addressData.get("lat").toString()),
                        Double.parseDouble(addressData.get("lng").toString())
                );

                /** Save address */
                if (!formattedAddress.isEmpty()) {
                    saveAddress(formattedAddress);
                    
                    String translatedkey = String.valueOf(addressData.get("locality"));
                    String country = String.valueOf(addressData.get("country"));
                    String state = String.valueOf(addressData.get("administrative_area_level_1"));
                    cityName = String.valueOf(addressData.get("locality"));
                    if (TextUtils.isEmpty(state)) {
                        String county = String.valueOf(addressData.get("administrative_area_level_2"));
                    }
                    AppUtils.dismissProgressDialog();
                    if (!TextUtils.isEmpty(formattedAddress)) {
                        // A pending address, when set, is saved in place of the geocoded one and
                        // then cleared, so it applies only once.
                        if (!TextUtils.isEmpty(pendingAddress)) {
                            saveAddress(pendingAddress);
                            pendingAddress = "";
                        } else {
                            saveAddress(formattedAddress);
                        }
                    }
                } else {
                    AppUtils.showErrorMessage("Can't get location please give valid location.", NotificationViewActivity.this);
                }
            }

        } catch (RuntimeException e) {
            AppLogger.logException("MapFragment", e);
        }
    }

    /**
     * Get Address from Lat Lng
     */
    private class AddressLookupTask extends AsyncTask<LatLng, Integer, Address> {

        /**
         * Runs off the main thread because Geocoder.getFromLocation blocks. It asks for at most
         * one result in US English. An IOException or no match returns null, and onPostExecute
         * then does nothing.
         */
        @Override
        protected Address doInBackground(LatLng... latLngs) {
            LatLng latLng = latLngs[0];
            Address address = null;
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(NotificationViewActivity.this, new Locale("en", "US"));
            try {
                addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            } catch (IOException e) {
                Log.d("Exception_GetPickUp ", "1- " + e.getMessage());
            }
            return address;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            StringBuilder strAddress = new StringBuilder();
            String locality = "";
            if (address != null) {
                try {
                    // The city name falls back from locality to sub-admin area to admin area.
                    if (address.getLocality() != null) {
                        locality = address.getLocality();
                    } else if (address.getSubAdminArea() != null) {
                        locality = address.getSubAdminArea();
                    } else {
                        locality = address.getAdminArea();
                    }

                    cityName = locality;

                    AppUtils.dismissProgressDialog();
                    // Get just a formatted address from the Address object
                    String addr;
                    if (address.getMaxAddressLineIndex() > 0) {
                        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                            strAddress.append(address.getAddressLine(i)).append(",").append("\n");
                        }
                        addr = strAddress.append(address.getCountryName()).toString();
                    } else {
                        addr = strAddress.append(address.getAddressLine(0)).toString();
                    }
                    // Removes text produced by null parts, such as a null country name appended
                    // above, and removes the word Unnamed.
                    String fulladdress = addr.replace(",null", "").replace("null", "").replace("Unnamed", "");
                    if (!TextUtils.isEmpty(fulladdress)) {
                        // Both branches apply the Address itself, so city and country come from
                        // the geocoder even when the saved text is the pending address.
                        if (!TextUtils.isEmpty(pendingAddress)) {
                            saveAddress(pendingAddress);
                            applyAddress(address, true);
                        } else {
                            saveAddress(fulladdress);
                            applyAddress(address, true);
                        }
                    }
                } catch (RuntimeException e) {
                    Log.d("Exception GetPickUp 2", "2- " + e.getMessage());
                }
            }
        }
    }

    /**
     * Each save also stores lastLatLng as the pickup coordinates, plus a short form of the address
     * made by AppUtils.formatCommaList.
     */
    private void saveAddress(String fullAddress) {
        locationManager.setPickupLatLng(lastLatLng);
        locationManager.setPickupAddress(fullAddress);
        locationManager.setPickupShortAddress(AppUtils.formatCommaList(fullAddress));
        pendingPickupAddress = "";
    }

    /**
     * When isReverse is true, the city goes through a fallback chain ending at the country name,
     * and city and country are stored in locationManager only when both are non-null. When false,
     * country and sub-admin area are read into the fields only. The one caller here passes true.
     */
    private void applyAddress(Address address, boolean isReverse) {
        if (address == null) return;
        try {
            AppLogger.log("VALID_ADDRESS", address.toString());
            if (isReverse) {
                String subAdminArea = address.getSubAdminArea();
                if (address.getCountryName() != null) {
                    countryName = address.getCountryName();
                }
                // Get the name of the city from address
                if (address.getLocality() != null) {
                    cityName = address.getLocality();
                } else if (address.getSubAdminArea() != null) {
                    cityName = address.getSubAdminArea();
                } else {
                    if (address.getAdminArea() != null) {
                        cityName = address.getAdminArea();
                    } else {
                        cityName = countryName;
                    }
                }

                if (cityName != null && countryName != null) {
                    locationManager.setCityName(cityName);
                    locationManager.setCountryName(countryName);
                }

                // fall back to the administrative area when there is no sub-admin area
                if (subAdminArea == null) {
                    subAdminArea = address.getAdminArea();
                }
                AppLogger.log("MapFragment", "countryName= " + countryName);
                AppLogger.log("MapFragment", "cityName= " + cityName);
            } else {
                countryName = address.getCountryName();
                cityName = address.getSubAdminArea();
                AppLogger.log("MapFragment", "countryName= " + countryName);
                AppLogger.log("MapFragment", "cityName= " + cityName);

            }
        } catch (RuntimeException e) {
            AppLogger.log("MapFragment", e.getMessage());
        }
    }

    /**
     * The API key is appended after "&key=". Code 91 routes the response back through
     * onTaskCompleted. Any exception while building the request is swallowed, and no address is
     * fetched.
     */
    private void reverseGeocodeViaApi(LatLng latLng) {
        try {
            // Example: latitude 2.5 and longitude 45.3 give "2.5,45.3&key=", followed by the key
            // from sessionManager.
            String latlng = latLng.latitude + "," + latLng.longitude + "&key=";
            String url ="https://maps.googleapis.com/maps/api/geocode/json" + "?latlng=" + latlng + sessionManager.getGoogleApiKey();

            new ApiRequest(this, url, null, 91, this, "GET");

        } catch (Exception ignored) {
        }
    }
}
