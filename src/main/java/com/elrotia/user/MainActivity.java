/*
 * Runs the entry screen: it shows the current language, a fixed country flag and dial code, and
 * the app version, and sends taps either to the language dialog or to social or phone-number
 * registration. Location work follows the screen's lifecycle: onStart checks permission and
 * connects the LocationHelper, onStop disconnects it, and the permission result and settings
 * return paths come back through checkLocationPermission. Fixes from the helper pass through
 * updateLocation, which smooths them with LocationFilter into the static lastLocation. Callbacks
 * from the base class for connectivity, location providers and admin approval are answered by
 * showing or dismissing dialogs or by calling base-class helpers.
 */
package com.elrotia.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.LanguageDialog;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyFontTextViewMedium;

import app.model.Country;

import app.util.AppLogger;
import app.util.LocationFilter;
import app.util.LocationHelper;

public class MainActivity extends BaseActivity implements LocationHelper.LocationCallback{
    /**
     * Public and static, so it outlives this activity and can be read from any class. onConnected
     * replaces it with the helper's last known fix, and updateLocation then overwrites its
     * coordinates with filtered values.
     */
    public static Location lastLocation;

    // Views
    private MyFontTextView signInText, registerText, versionText,languageText;
    //Edit Text
    private MyFontTextView contactNumberEdit;

    private MyFontTextViewMedium countryCodeText;
    private MyFontTextView connectSocialText;
    private ImageView countryFlagImage,chooseFlagImage,languageIconImage;
    private LinearLayout contactNumberLayout,changeLanguageLayout;

    // instance state
    private String languageCode="";
    private LanguageDialog languageDialog;
    private LocationHelper locationHelper;
    private LocationFilter locationFilter;

    /**
     * The first non-null fix becomes lastLocation itself, so that same Location object is changed
     * in place afterwards. Every fix, the first included, goes through the filter, and only
     * latitude, longitude and accuracy are copied back; time and other fields of lastLocation keep
     * their values. A null fix is ignored.
     */
    private void updateLocation(Location location) {
        if (location == null) return;

        if (lastLocation == null) {
            lastLocation = location;
        }

        locationFilter.process(
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                location.getTime()
        );

        lastLocation.setLatitude(locationFilter.getLatitude());
        lastLocation.setLongitude(locationFilter.getLongitude());
        lastLocation.setAccuracy(locationFilter.getAccuracy());
    }

    private void showLanguageDialog(){
        // A new dialog is built only when there is none or it is hidden, so repeated taps while it
        // is open do not stack dialogs.
        if (languageDialog == null || !languageDialog.isShowing()){
            languageDialog = new LanguageDialog(this) {
                @Override
                public void onLanguageSelected(String language, String code) {
                    languageText.setText(getResources().getString(R.string.text_continue_or_cont) + " " + language);
                    // If the chosen code equals the stored one, only the label changes. A
                    // different code is saved, every activity in this task is finished and the
                    // splash screen is opened again.
                    if (!TextUtils.equals(sessionManager.getLanguageCode(), code)) {
                        AppLogger.log("MainActivity", code);
                        sessionManager.setLanguageCode(code);
                        finishAffinity();
                        openSplashScreen();
                    }
                    dismiss();
                }
            };
            languageDialog.show();
        }
    }
    private void showCurrentLanguage(){
        // The two arrays are read in parallel, so name i belongs to code i. The loop stops at the
        // first code equal to the stored one; if none matches, the label keeps its layout text.
        final TypedArray languageCode = getResources().obtainTypedArray(R.array.language_code);
        final TypedArray languageName = getResources().obtainTypedArray(R.array.language_name);
        int languageCodeLength = languageCode.length();

        for (int i = 0; i < languageCodeLength; i++) {
            if (TextUtils.equals(sessionManager.getLanguageCode(), languageCode.getString(i))){
                languageText.setText(getResources().getString(R.string.text_continue_or_cont) + " " + languageName.getString(i));

                Glide.with(getApplicationContext()).load(R.drawable.united_kingdom)
                        .dontAnimate()
                        .override(50,50)
                        .into(languageIconImage);
                break;
            }
        }
        // Both typed arrays are recycled however the loop ended, whether by break or by running
        // out of entries.
        languageCode.recycle();
        languageName.recycle();
    }

    private void checkLocationPermission() {
        // Permission is requested only when neither coarse nor fine location is granted; either
        // one alone connects straight away. onRequestPermissionsResult and onActivityResult both
        // match on request code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            return;
        }
        locationHelper.connect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
     * Google Play Service Availablity
     * */
    private boolean checkPlayServices() {
        final int res = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        // A resolvable error shows the platform dialog with request code 12; any other error
        // closes this screen.
        if (res != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(res)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, res, 12).show();
            } else {
                AppLogger.log("Google Paly Service", "This device is not supported.");
                finish();
            }
            return false;
        }

        return true;
    }

    @Override
    public void onClick(final View v) {

        // Sign-in and register text also send their clicks here but match no case, so nothing
        // happens for them.
        switch (v.getId()) {
            case R.id.ChangeLanguageRaw:
            case R.id.tvLanguage:
                showLanguageDialog();
                break;
            case R.id.tvConnectSocial:
                // The flag given to openSocialRegister separates the social route (true) from the
                // phone-number area below (false), where the four views all lead.
                openSocialRegister(true);
                break;


            case R.id.tvCountryCode:
            case R.id.ivCountryFlag:
            case R.id.ivChooseflag:
            case R.id.llContactNumber:
                openSocialRegister(false);
                break;

        }

    }

    private void loadCountry() {
        // A fixed ISO code picks the country; if the lookup returns null, the flag and dial code
        // stay as laid out.
        Country country = Country.getByIsoCode("SO");
        if(country != null) {
            countryFlagImage.setImageResource(country.getFlagResId());
            countryCodeText.setText(country.getDialCode());
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLogger.log("MainActivity", "GoogleApiClient is Connected Successfully");
        // Replaces whatever lastLocation held, filtered values included, with the helper's last
        // known fix.
        lastLocation = locationHelper.getLastLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.log("MainActivity", "GoogleApiClient is Connection Suspended ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.log("MainActivity", "GoogleApiClient is Failed to Connect ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty result array when the request is interrupted, and this returns
        // before any index is read.
        if (grantResults.length <= 0) {
            return;
        }

        if (requestCode == 2) {
            handlePermissionResult(grantResults);
        }
    }

    private void handlePermissionResult(int[] grantResults) {
        // The first result belongs to ACCESS_FINE_LOCATION and the second to ACCESS_COARSE_LOCATION,
        // matching the request array. Either one granted is enough to connect.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.connect();
        }
        else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

            // show alert dialog navigating to Settings
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog(MainActivity.this);
            } else {
                showNotificationPermissionDialog(2);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 2 is the same value used for the permission request and passed to
            // showNotificationPermissionDialog.
            case 2:
                // re-checking all the required permissions after settings
                checkLocationPermission();
                break;
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        locationHelper = new LocationHelper(this);
        // The callback is set here, before onStart can call connect, so the helper can report to
        // this activity from its first event.
        locationHelper.setLocationCallback(this);

        languageText = (MyFontTextView) findViewById(R.id.tvLanguage);
        languageText.setOnClickListener(this);

        changeLanguageLayout = (LinearLayout) findViewById(R.id.ChangeLanguageRaw);
        changeLanguageLayout.setOnClickListener(this);

        versionText = (MyFontTextView) findViewById(R.id.tvVersion);
        signInText = (MyFontTextView) findViewById(R.id.tvSingIn);
        registerText = (MyFontTextView) findViewById(R.id.tvRegister);
        contactNumberEdit = (MyFontTextView) findViewById(R.id.etContactNumber);
        countryCodeText = (MyFontTextViewMedium) findViewById(R.id.tvCountryCode);
        connectSocialText = (MyFontTextView) findViewById(R.id.tvConnectSocial);
        countryFlagImage = (ImageView) findViewById(R.id.ivCountryFlag);
        chooseFlagImage = (ImageView) findViewById(R.id.ivChooseflag);
        languageIconImage = (ImageView) findViewById(R.id.ivlanguageicon);
        contactNumberLayout = (LinearLayout) findViewById(R.id.llContactNumber);
        contactNumberLayout.setOnClickListener(this);
        connectSocialText.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        countryFlagImage.setOnClickListener(this);
        chooseFlagImage.setOnClickListener(this);
        registerText.setOnClickListener(this);
        signInText.setOnClickListener(this);
        // When Play services are missing and cannot be resolved, this calls finish, but the rest
        // of onCreate below still runs.
        checkPlayServices();
        versionText.setText(getResources().getString(R.string.text_version) + " " + getAppVersionName());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Built in onCreate, before onStart connects the helper, so the filter exists before any
        // fix can reach updateLocation.
        locationFilter = new LocationFilter(25.0f);

        loadCountry();
        showCurrentLanguage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkLocationPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart: the helper is disconnected whenever the screen stops and connected
        // again through checkLocationPermission when it starts.
        locationHelper.disconnect();
        AppLogger.log("RegisterActivity", "GoogleApiClient is Disconnected");
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are registered again on every resume, not only on the first.
        setAdminApprovedListener(this);
        setConnectivityListener(this);

    }

    @Override
    public void onConnectivityChanged(boolean status) {
        if (status){
            dismissSettingsDialog();
        }else{
            showSettingsDialog();
        }
    }

    @Override
    public void onDeclined() {
          resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean status) {
        if (status){
            dismissConfirmDialog();
        }else{
            showConfirmDialog();
        }
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

}
