/*
 * Shared base for the app's screens, holding the setup, navigation, toolbar and dialog code they
 * all use. onCreate fills the public fields with the session, parsers, ride and app state,
 * location helpers, the Food API client and the cart. attachBaseContext runs before onCreate and
 * applies the stored language. initToolbar must run after the layout is set, because the toolbar,
 * title, search and back-button helpers use the views it looks up. Each dialog lives in a field: a
 * show method returns early while that dialog is already up, and a dismiss method closes it and
 * clears the field. Logout sends a request under callback code 8, and onTaskCompleted handles that
 * reply by clearing the session and opening registration.
 */
package com.elrotia.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.faras.R;
import com.elrotia.user.components.ActionDialog;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.EnableDisableDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.ResendReceiptDialog;
import com.elrotia.user.components.SettingsDialog;
import com.elrotia.user.components.UpdateDialog;
import ui.dialog.ShakeDialog;
import com.elrotia.user.mart.StoresActivity;

import callbacks.ApiCallback;

import app.model.LocationManager2;
import app.model.RideState;

import app.state.AppState;
import app.state.FoodCart;

import network.ApiRequest;
import network.ResponseParser;
import api.response.ApiResponseParser;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.GlobalFlags;
import app.util.LocaleWrapper;
import app.util.LocationHelper;
import app.util.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Its own onClick, onTaskCompleted, connectivity and approval callbacks let it pass itself as the
 * listener for requests, receivers and views. It gives onApproved and onDeclined a default
 * behaviour, and ConnectivityListener's methods are left for each subclass to supply.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ApiCallback,
        ConnectivityReceiver.ConnectivityListener, AdminApprovedReceiver.ApprovalListener {
    private EnableDisableDialog alertDialog;
    private ActionDialog confirmDialog;
    private SettingsDialog settingsDialog;
    /**
     * Null until onCreate has run, like the other shared fields below.
     */
    public LocationHelper locationHelper;
    /**
     * Read-and-write session store. It backs the login check, logout, approval state and the
     * return-to-main flag.
     */
    public SessionManager sessionManager;
    public LocationManager2 locationManager;
    public RideState rideState;
    public AppState appState;
    /**
     * Handed this activity through init every time onCreate runs.
     */
    public ResponseParser responseParser;
    /** The parser of the mart and food (Retrofit) responses, as BaseMartActivity's apiResponseHandler. */
    public ApiResponseParser parseContent;
    /**
     * Set when the object is built, so it already holds the subclass's simple name when
     * attachBaseContext logs with it.
     */
    public String screenName = getClass().getSimpleName();
    /**
     * Public so a dialog callback can dismiss it through this field.
     */
    public ConfirmDialog exitDialog;
    /**
     * Held only while shown. dismissInternetDialog clears it, and showInternetDialog checks it so
     * no second copy is stacked.
     */
    private EnableDisableDialog internetDialog;
    private EnableDisableDialog permissionDialog;
    private ResendReceiptDialog receiptDialog;
    /**
     * Set by showAdminAlertDialog and cleared by dismissAdminDialog, which also runs after
     * approval and on logout from the dialog.
     */
    public ConfirmDialog adminDialog;
    public ConfirmDialog actionDialog;
    /**
     * Set by initToolbar from the support action bar; may stay null if no action bar is attached.
     */
    protected ActionBar actionBar;
    /**
     * Toolbar view references are filled only by initToolbar. Calling a toolbar helper before it
     * throws NullPointerException.
     */
    public MyFontTextView toolbarTitle;
    public Toolbar toolbar;

    public MyFontButton toolbarButton;
    /**
     * The back button is looked up in the whole layout, not inside the toolbar.
     */
    public ImageView toolbarIcon, backButton;
    /**
     * Holds the search field and its clear button. setSearchHint shows this layout in place of the
     * title.
     */
    public LinearLayout searchLayout;
    public MyFontEdittextView searchView;
    public ImageView clearButton;
    /** The Food and Delivery backend calls (they carry the tokens in the body). */
    public com.elrotia.user.Food.Interfaces.ApiInterface apiInterface;
    /** The Food cart last answered by the server. */
    public FoodCart currentCart;
    /** Passes order status pushes to the screen's Listener while it holds one (setListener). */
    private BroadcastReceiver orderStatusReceiver;

    /**
     * Reads the platform's per-device identifier from secure settings through the given context's
     * resolver. Being static, it can be used without an activity instance.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }

    /**
     * Colours the status bar on API 21 and above, and does nothing on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag is cleared and the system-bar-background flag added because
            // setStatusBarColor has no visible effect without both.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Upper-cases only the first character, leaving the rest as it is. null or "" gives "", and
     * "abc" gives "Abc".
     */
    private String capitalizeFirst(String s) {
        if (s == null || s.length() == 0) return "";
        char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * These dismiss helpers close a dialog only while it is showing, and only then clear its
     * field. A dialog that exists but is hidden keeps its reference.
     */
    protected void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    protected void dismissInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            internetDialog = null;
        }
    }

    /**
     * Public so screens can close the permission dialog, for example once the permission is
     * granted. hidePermissionDialog does the same thing.
     */
    public void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Also called from approveAndOpenMain and from the admin dialog's logout button.
     */
    public void dismissAdminDialog() {
        if (adminDialog != null && adminDialog.isShowing()) {
            adminDialog.dismiss();
            adminDialog = null;
        }
    }

    /**
     * Opens a mail draft to the admin address held in the session. It shows a toast instead when
     * no activity answers the intent.
     */
    public void sendEmailToAdmin() {
        String YOUR_EMAIL_NAME = sessionManager.getAdminEmail();
        // Subject and body are fixed and sit in the mailto query. The address comes straight from
        // the session and is not checked.
        Uri uri = Uri.parse("mailto:" + YOUR_EMAIL_NAME + "?subject=Request to Admin &body=Hello sir");
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to a single package means resolveActivity succeeds only when that
        // app is installed, and otherwise the toast is shown.
        emailIntent.setPackage("com.google.android.gm");
        if (emailIntent.resolveActivity(getPackageManager()) != null)
            startActivity(emailIntent);
        else {
            AppUtils.showToast(getResources().getString(R.string.msg_google_mail_app_not_installed), this);
        }
    }

    /**
     * Returns the versionName from the package manager. It returns null if the package lookup
     * fails, and the exception is only logged.
     */
    protected String getAppVersionName() {
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            AppLogger.handleException(BaseActivity.class.getName(), ex);
        }
        return version;
    }

    /**
     * Sets a click listener on the given view that closes this screen. It replaces any listener
     * the view already had.
     */
    public void Go_last_page(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish is called first, so the transition override that follows applies to this
                // screen's closing animation.
                finish();

                // On API 34 and above the close transition goes through
                // overrideActivityTransition, and below that through overridePendingTransition
                // with the same slide animations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else {
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }

            }
        });
    }

    /**
     * Builds a display name from the build manufacturer and model, keeping the manufacturer only
     * when the model does not already start with it.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Compared case-insensitively. For example, manufacturer "maker" and model "Maker X1" give
        // "Maker X1", while model "X1" gives "Maker X1" as well.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    /**
     * Intent for this app's details page in system settings, identified by a package: URI built
     * from its own package name.
     */
    protected Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }

    /**
     * Posts the app type, version name, user id and token to fetch the settings details, with this
     * activity as the callback.
     */
    public void fetchSettingDetail() {
        JSONObject object = new JSONObject();
        try {
            // accumulate on a fresh JSONObject simply sets each key. A null version name or user
            // id leaves that key out of the body.
            object.accumulate("type", 1);
            object.accumulate("app_version", getAppVersionName());
            object.accumulate("user_id", sessionManager.getUserId());
            object.accumulate("token", sessionManager.getSessionToken());
            // Callback code 40 marks the reply. This class's onTaskCompleted acts only on code 8,
            // so a subclass that calls this needs its own override to handle 40.
            new ApiRequest(this, "https://api.example/getsettingdetail", object, 40, this, "POST");
            AppLogger.log("GET_SETTING_DETAIL", getAppVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status bar height in pixels from the framework's dimension resource. It returns 0 when the
     * resource cannot be found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The navigation helpers below start a screen and then apply the slide-in animation. They use
     * overrideActivityTransition on API 34 and above, and overridePendingTransition below that.
     */
    public void openTripBookingDetail() {
        Intent intent = new Intent(this, TripBookingDetailActivity.class);
        // CLEAR_TOP with NEW_TASK: if the target is already in the task, the screens above it are
        // finished; with the default launch mode the target itself is also recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    /**
     * Opens the stores list, passing the calling screen's identifier under the "from" extra.
     */
    public void openStores(String screen) {

        Intent intent = new Intent(this, StoresActivity.class);
        intent.putExtra("from", screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    /**
     * Main drawer entry point, used by the login check, approval, and the toolbar back button when
     * the return-to-main flag is set.
     */
    protected void openMainDrawer() {
        Intent intent = new Intent(this, MainDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    /**
     * Three outcomes: a session token with a non-empty user name opens the main drawer, and no
     * token closes this screen and opens registration.
     */
    public void checkLoginAndNavigate() {
        if (!TextUtils.isEmpty(sessionManager.getSessionToken())) {
            // When there is a token but the user name is empty, nothing happens and the current
            // screen stays up.
            if (!sessionManager.getUserName().isEmpty()) {
                openMainDrawer();
            }
        } else {
            // finish runs before openRegister, and openRegister then also finishes the whole
            // affinity group.
            finish();
            openRegister();
        }
    }

    /**
     * Opens the home of the Food and Delivery service (its delivery categories and cart) on top of
     * the screens below it, as the "Service" app type's way back.
     */
    public void goToServiceHome() {
        Intent intent = new Intent(this, com.elrotia.user.Delivery.DeliveriesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Unlike most helpers here, it slides in from the left, which reads as going back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Opens the user's Food orders (current and past), reusing an orders screen already in the
     * task.
     */
    public void goToOrders() {
        Intent intent = new Intent(this, com.elrotia.user.Food.OrdersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // CLEAR_TOP means an orders screen already in the task is brought forward, and anything
        // above it is closed.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opens the referral entry screen as a fresh top of the task with the usual slide transition.
     */
    protected void openReferralEnter() {
        Intent intent = new Intent(this, ReferralEnterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    /**
     * Registration replaces the whole stack. It is used after logout and when no session token
     * exists.
     */
    public void openRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finishAffinity closes this activity and every activity below it with the same affinity,
        // so back does not return into the logged-in screens.
        finishAffinity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }


    }

    /**
     * Opens registration on top of the current screen, with no clearing flags, so back returns
     * here.
     */
    protected void openSocialRegister(boolean isSocial) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Despite the key's name, the value stored is the boolean flag isSocial.
        intent.putExtra("social_unique_id", isSocial);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    /**
     * Records approval in the session as 1 and removes the under-review dialog before moving to
     * the main screen.
     */
    public void approveAndOpenMain() {
        sessionManager.setApproved(1);
        dismissAdminDialog();
        openMainDrawer();
    }

    /**
     * Stores 0 as the approval state, then shows the admin alert dialog. The dialog's own guard
     * stops it from stacking if it is already up.
     */
    public void resetAndShowAdminAlert() {
        sessionManager.setApproved(0);
        showAdminAlertDialog();
    }

    /**
     * What a screen does when the admin approves or declines the account, unless it overrides
     * these: approval opens the main screen, a decline blocks the screen with the admin alert.
     */
    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    /**
     * Extras travel under the key strings shown, and the receiving screen reads them by those keys.
     * This method uses overridePendingTransition on every API level.
     */
    public void openDegdegDelivery(String amount, String sourceAddress, String destinationAddress, String cityId,
                                   String fromDistrictId, String toDistrictId,
                                   int chargePrice, int canChangePickupLocation, int isExpress) {
        Intent intent = new Intent(this, DegdegActivity.class);
        // The receiving screen takes the amounts and flags as ints and the addresses and ids as
        // strings, under the keys below.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("amount", amount);
        intent.putExtra("charge_price", chargePrice);
        intent.putExtra("can_change_pickup_location", canChangePickupLocation);
        intent.putExtra("is_express", isExpress);
        intent.putExtra("destination_address", destinationAddress);
        intent.putExtra("source_address", sourceAddress);
        intent.putExtra("city_id", cityId);
        intent.putExtra("from_district_id", fromDistrictId);
        intent.putExtra("to_district_id", toDistrictId);
        Log.d("DegdegDelivery", "Charge Price: " + chargePrice);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opens destination selection, bringing an existing instance forward with CLEAR_TOP.
     */
    public void openDestinationSelection() {
        startActivity(new Intent(this, DestinationSelectionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    /**
     * Opens the driver-report screen for a trip, with details packed into one Bundle.
     */
    public void openDriverRudelScreen(final String type, String tripId, String driverName, String driverPhone, String picture) {
        Intent i = new Intent(this, MyDriverWasRudelActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("trip_id", tripId);
        // The driver's name travels under the key "provider", and the phone and picture under
        // "phone" and "picture".
        bundle.putString("provider", driverName);
        bundle.putString("phone", driverPhone);
        bundle.putString("picture", picture);
        i.putExtras(bundle);
        startActivity(i);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }


    }

    /**
     * Toggles the soft keyboard: it shows it when hidden and hides it when shown, without needing
     * a focused view.
     */
    public void toggleKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Looks the toolbar up again, so it works even if initToolbar was never called. The layout
     * still needs R.id.appToolbar.
     */
    public void hideToolbar() {
        toolbar = findViewById(R.id.appToolbar);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * These hide helpers need initToolbar to have set the views first.
     */
    public void hideToolbarButton() {
        toolbarButton.setVisibility(View.GONE);
    }

    public void hideToolbarIcon() {
        toolbarIcon.setVisibility(View.GONE);
    }

    /**
     * Runs before onCreate, so sessionManager is not yet assigned and the store is fetched
     * directly from the incoming context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SessionManager prefs = SessionManager.getInstance(newBase);

        String lang = prefs.getLanguage();
        AppLogger.log(screenName, lang);

        // Every resource lookup in this activity uses the language stored in the session, because
        // the wrapped context becomes the base.
        Context context = LocaleWrapper.wrap(newBase, lang);
        super.attachBaseContext(context);
    }

    /**
     * Must run after setContentView, since the layout has to contain appToolbar with its title,
     * icon, button and search views, plus ivToolbarBack.
     */
    protected void initToolbar() {
        toolbar = findViewById(R.id.appToolbar);
        toolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarIcon = toolbar.findViewById(R.id.ivToolbarIcon);
        toolbarButton = toolbar.findViewById(R.id.btnToolBar);
        backButton = findViewById(R.id.ivToolbarBack);
        // The toolbar's background is forced to the app green, whatever colour the layout sets.
        int color = getResources().getColor(R.color.color_app_green);
        toolbar.setBackgroundColor(color);
        // Making the toolbar the support action bar lets actionBar be read just below.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The platform home/up arrow is turned off; backButton is the toolbar's back control
            // instead.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return-to-main flag works once: it is cleared before the main drawer opens,
                // so the next back press falls through to onBackNavigation.
                if (sessionManager.isReturnToMain()) {
                    sessionManager.setReturnToMain(false);
                    openMainDrawer();
                } else {
                    onBackNavigation();
                }
            }
        });
        // The search views are looked up but stay as the layout sets them until setSearchHint
        // shows them.
        searchLayout = toolbar.findViewById(R.id.llSearch);
        searchView = toolbar.findViewById(R.id.searchView);
        clearButton = toolbar.findViewById(R.id.ivClear);
    }

    /**
     * What the toolbar's back arrow does (unless it returns to the main drawer); screens override
     * it to tidy up first.
     */
    protected void onBackNavigation() {
        onBackPressed();
    }

    /**
     * Shows the toolbar's search field in place of the title, with the hint given. Requires
     * initToolbar to have run.
     */
    public void setSearchHint(String hint) {
        searchLayout.setVisibility(View.VISIBLE);
        toolbarTitle.setVisibility(View.GONE);
        searchView.setHint(hint);
    }

    /** Same as initToolbar. */
    protected void initToolBar() {
        initToolbar();
    }

    /** Same as initToolbar. */
    protected void setupToolbar() {
        initToolbar();
    }

    /** Shows or hides the toolbar's back arrow. */
    protected void setHomeButtonEnabled(boolean enabled) {
        setBackButtonVisible(enabled);
    }

    /** Shows the no-internet dialog (at most one at a time). */
    protected void showConnectionDialog() {
        showInternetDialog();
    }

    /** Closes the no-internet dialog if it is up. */
    protected void hideConnectionDialog() {
        dismissInternetDialog();
    }

    /**
     * Same as showConnectionDialog.
     */
    protected void showNetworkError() {
        showConnectionDialog();
    }

    /**
     * Same as hideConnectionDialog.
     */
    protected void hideNetworkError() {
        hideConnectionDialog();
    }

    /**
     * Shows the user's shake pattern image in the shake dialog; its close button dismisses it.
     */
    public void showPatternDialog(Context context, String title, String patternImageUrl) {
        // The dialog is not kept in a field, so each call makes a new one and nothing prevents two
        // from stacking.
        ShakeDialog patternDialog = new ShakeDialog(context, title, patternImageUrl) {
            @Override
            public void onShakeDismissed(String message) {
                dismiss();
            }
        };
        // Dialogs are not shown while the activity is finishing, because a window attached to a
        // dying activity can fail to show.
        if (!isFinishing()) {
            patternDialog.show();
        }
    }

    /**
     * The default reply handler reacts only to callback code 8, the logout request. Replies for
     * other codes are ignored here unless a subclass overrides this method.
     */
    @Override
    public void onTaskCompleted(String response, int callbackCode) {
        // An empty logout reply still closes the progress dialog opened by logout, so the screen
        // is not left blocked.
        if (TextUtils.isEmpty(response)) {
            if (callbackCode == 8) AppUtils.dismissProgressDialog();
            return;
        }

        String message, errorCode;

        if (callbackCode == 8) {
            AppLogger.log("LOG_OUT", response);
            try {
                JSONObject jsonResponseObject = new JSONObject(response);
                // success true closes the progress dialog, shows the server message and clears the
                // session. success false shows a toast for the server's error code.
                if (jsonResponseObject.getBoolean("success")) {
                    AppUtils.dismissProgressDialog();
                    message = jsonResponseObject.getString("message");
                    AppUtils.showMessageToast(message, this);
                    // The user id and user data are cleared and the token set to "". The empty
                    // token is what checkLoginAndNavigate later treats as logged out.
                    sessionManager.setUserId(null);
                    sessionManager.setSessionToken("");
                    sessionManager.setUserData(null);
                    openRegister();
                } else {
                    AppUtils.dismissProgressDialog();
                    errorCode = jsonResponseObject.getString("error_code");
                    AppUtils.showErrorToast(errorCode, this);
                }
            } catch (JSONException e) {
                // A malformed reply still closes the progress dialog, and the session is left
                // unchanged.
                AppUtils.dismissProgressDialog();
                AppLogger.handleException(MainDrawerActivity.class.getSimpleName(), e);
            }
        }
    }

    /**
     * Sends user id and token to the logout endpoint under code 8. The given callback's
     * onTaskCompleted receives the reply, and this class's own handler clears the session.
     */
    public void logout(ApiCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getSessionToken());
        } catch (JSONException e) {
            AppLogger.handleException(MainDrawerActivity.class.getSimpleName(), e);
        }
        // If building the body failed, the request is still sent with whatever keys were added.
        new ApiRequest(this, "https://api.example/logout", jsonObject,
                8, callback, "POST");
        // The progress dialog is not cancellable. The code-8 branch of onTaskCompleted closes it,
        // so a callback that does not handle code 8 leaves it up.
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_log_out), false, null);
    }

    /**
     * Location-off prompt. Turn on starts the location settings check with request code 32, and
     * cancel closes the prompt.
     */
    public void showConfirmDialog() {
        AppLogger.log("Dialog", "Open");
        // Returns early while the prompt is up, so repeated calls do not stack dialogs.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ActionDialog(this) {
            @Override
            public void onTurnOnClicked() {
                // Both callbacks are empty, so this dialog takes no further step after starting
                // the check.
                locationHelper.checkLocationSettings(BaseActivity.this,
                        32, new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {

                            }
                        }, new LocationHelper.FailureCallback() {
                            @Override
                            public void onFailure() {

                            }
                        });
            }

            @Override
            public void cancel() {
                dismissConfirmDialog();
            }
        };
        if (!isFinishing())
            confirmDialog.show();
    }

    /**
     * Prompt pointing to system settings. Cancelling closes the whole app rather than just the
     * prompt.
     */
    public void showSettingsDialog() {
        AppLogger.log("Dialog", "Open");
        if (settingsDialog != null && settingsDialog.isShowing()) {
            return;
        }
        settingsDialog = new SettingsDialog(this) {
            @Override
            public void onSettingsClicked() {
                Intent intentOpenLocationSettings = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intentOpenLocationSettings);
            }

            @Override
            public void cancel() {
                // The affinity group is finished first and the dialog dismissed after, so the
                // dialog's field is cleared while the activity is going away.
                finishAffinity();
                dismissSettingsDialog();
            }
        };
        if (!isFinishing())
            settingsDialog.show();
    }

    /**
     * Confirming sends the logout request with this activity as callback, so onTaskCompleted
     * handles the reply.
     */
    protected void showExitDialog(final Activity context) {
        exitDialog = new ConfirmDialog(this, getString(R.string.text_exit_caps),
                getString(R.string.msg_are_you_sure), getString(R.string.text_yes),
                getString(R.string.text_no), false) {
            @Override
            public void onNegativeClick() {
                // Cancelling only closes the dialog; the session is untouched.
                exitDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                // Passing this activity as the callback sends the reply to onTaskCompleted's
                // code-8 branch.
                logout(BaseActivity.this);
                exitDialog.dismiss();
            }
        };
        if (!isFinishing())
            exitDialog.show();
    }

    /**
     * No-internet prompt. No closes the app, and yes opens system settings while the dialog stays
     * up until hideConnectionDialog is called.
     */
    protected void showInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            return;
        }
        internetDialog = new EnableDisableDialog(BaseActivity.this,
                getString(R.string.msg_internet_enable),
                getString(R.string.text_no), getString(R.string.text_yes)) {
            @Override
            public void onDisableClicked() {
                // The dialog is dismissed before finishAffinity, so its field is cleared and no
                // window stays attached to the finishing activity.
                dismissInternetDialog();
                finishAffinity();
            }

            @Override
            public void onEnableClicked() {
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from settings.
                Intent intentOpenLocationSettings = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intentOpenLocationSettings);
            }
        };
        if (!isFinishing()) {
            internetDialog.show();
        }
    }

    /**
     * Shows the receipt dialog on the given context. Each call makes a new dialog and overwrites
     * the field, with no guard against stacking.
     */
    public void showReceiptDialog(Context context, boolean isCompany) {
        receiptDialog = new ResendReceiptDialog(context, isCompany) {
            @Override
            public void onMainLayoutClicked() {
                dismiss();
            }

            @Override
            public void onBackButtonClicked() {
                dismiss();
            }
        };
        receiptDialog.show();
    }

    /**
     * Explains why location is needed. Retry asks for the permission again, and the other button
     * closes the app.
     */
    public void showLocationPermissionDialog(Context context) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new EnableDisableDialog(this,
                getResources().getString(R.string.msg_reason_for_permission_location),
                getResources().getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try)) {
            @Override
            public void onDisableClicked() {
                dismissPermissionDialog();
                finishAffinity();
            }

            @Override
            public void onEnableClicked() {
                // The context must be an Activity, or this cast throws. Request code 2 is what
                // onRequestPermissionsResult receives for this request.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                dismissPermissionDialog();
            }
        };
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    /**
     * Notification permission prompt that shares the permissionDialog field with the location
     * prompt, so only one of the two can be up at a time.
     */
    public void showNotificationPermissionDialog(final int askNotification) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new EnableDisableDialog(this,
                getResources().getString(R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps),
                getResources().getString(R.string.text_settings)) {
            @Override
            public void onDisableClicked() {
                dismissPermissionDialog();
                finishAffinity();
            }

            @Override
            public void onEnableClicked() {
                dismissPermissionDialog();
                // askNotification is used as the request code, so onActivityResult sees that value
                // when the user comes back from the app settings page.
                startActivityForResult(createAppSettingsIntent(), askNotification);
            }
        };
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    /**
     * Blocks the screen while the account is under review: email writes to the admin, and logout
     * ends the session.
     */
    public void showAdminAlertDialog() {
        if (adminDialog != null && adminDialog.isShowing()) {
            return;
        }
        adminDialog = new ConfirmDialog(BaseActivity.this, getString(R.string.text_admin_alert),
                getString(R.string.msg_under_review), getString(R.string.text_email),
                getString(R.string.text_logout), false) {
            @Override
            public void onNegativeClick() {
                // Dismissed before logout starts, so the logout progress dialog is not drawn
                // beneath it.
                dismissAdminDialog();
                logout(BaseActivity.this);

            }

            @Override
            public void onPositiveClick() {
                // The dialog stays up after the email intent, so returning to the app still shows
                // the review notice.
                sendEmailToAdmin();
            }
        };
        adminDialog.show();
    }

    /**
     * Asks the user to update to the given version. isForceUpdate decides whether cancelling
     * closes the app or continues to the login check.
     */
    public void showUpdateDialog(boolean isForceUpdate, final String version, String url) {
        UpdateDialog updateDialog = new UpdateDialog(BaseActivity.this, getResources().getString(R.string.text_update_desc) + " v" + version + " ?", url) {
            @Override
            public void onCancelClicked() {
                dismiss();
                // A forced update leaves no way into the app except updating, and cancelling
                // closes every screen in the affinity group.
                if (isForceUpdate) {
                    finishAffinity();
                } else {
                    checkLoginAndNavigate();
                }
            }

            @Override
            public void onUpdateClicked() {
                String appPackageName = getPackageName();
                try {
                    // Tries the store app's market: link first. If no activity handles it,
                    // ActivityNotFoundException falls back to the store's web page below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dismiss();
                // After the store opens, the app closes itself whichever store link was used.
                finishAffinity();
            }
        };
        if (!isFinishing()) {
            updateDialog.show();
            // The pending-update flag is cleared only when the dialog is actually shown. If the
            // activity was finishing, the flag stays set.
            GlobalFlags.updatePending = false;
        }
    }

    /**
     * Starts the splash screen on top of this one with no flags, so this screen stays in the back
     * stack.
     */
    public void openSplashScreen() {
        startActivity(new Intent(this, SplashScreenActivity.class));
    }

    /**
     * Needs initToolbar to have set backButton first.
     */
    public void setBackButtonVisible(boolean isVisible) {
        backButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes a static field on the receiver, so only one approval listener exists in the whole
     * process and the last screen to call this receives the events.
     */
    public void setAdminApprovedListener(AdminApprovedReceiver.ApprovalListener listener) {
        AdminApprovedReceiver.listener = listener;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. dialPhone does the same.
     */
    public void callPhone(String phNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phNo));
        startActivity(intent);
    }

    /**
     * Like the approval listener, this is one static slot shared by every screen, and each call
     * replaces the previous listener.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.listener = listener;
    }

    /**
     * A screen that follows an order: told each time a status push for an order arrives
     * (FcmMessagingService's local broadcast "edelivery.ACTION_ORDER_STATUS").
     */
    public interface Listener {
        void onOrderStatusChanged();
    }

    /**
     * Starts passing order status pushes to the listener, or stops with null. One listener at a
     * time; a new one replaces the last.
     */
    public void setListener(final Listener listener) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        // The old receiver is unregistered before it is replaced, so at most one order-status
        // receiver per activity stays registered.
        if (orderStatusReceiver != null) {
            broadcasts.unregisterReceiver(orderStatusReceiver);
            orderStatusReceiver = null;
        }
        if (listener != null) {
            orderStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    listener.onOrderStatusChanged();
                }
            };
            // Nothing else in this class unregisters the receiver, so a screen has to call
            // setListener(null) itself to stop delivery.
            broadcasts.registerReceiver(orderStatusReceiver, new IntentFilter("edelivery.ACTION_ORDER_STATUS"));
        }
    }

    /**
     * The address of a point from the platform geocoder: its street name when part is "street
     * name" (its first address line when it has no street), otherwise its first address line.
     * "" when the geocoder knows no address there or cannot be reached.
     */
    public String getAddressFromLocation(double latitude, double longitude, String part) {
        try {
            // A blocking lookup on the calling thread that asks for at most one result. It throws
            // IOException when the service cannot be reached and IllegalArgumentException for
            // out-of-range coordinates.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            // For any other part value the street is skipped and value starts as null, so the
            // first address line is used.
            String value = "street name".equals(part) ? address.getThoroughfare() : null;
            if (TextUtils.isEmpty(value)) {
                value = address.getAddressLine(0);
            }
            return value == null ? "" : value;
        } catch (IOException | IllegalArgumentException e) {
            // Both failure kinds are logged under this screen's name and reduced to "".
            AppLogger.handleException(screenName, e);
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below is set only after super.onCreate, so a subclass must call
        // super.onCreate before it touches sessionManager, locationHelper or the other shared fields.
        super.onCreate(savedInstanceState);
        // The status bar colour is set right after super.onCreate, before any subclass layout is
        // inflated.
        applyStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.color_app_status_bar_green, null));
        locationHelper = new LocationHelper(this);
        responseParser = ResponseParser.getInstance();
        // The parser singletons are re-initialised with each new activity, so the most recently
        // created screen is the one handed to them.
        responseParser.init(this);
        parseContent = ApiResponseParser.getInstance();
        parseContent.init(this);
        rideState = RideState.getInstance();
        appState = AppState.getInstance();
        locationManager = LocationManager2.getInstance();
        sessionManager = SessionManager.getInstance(this);
        // Retrofit service for the Food and Delivery endpoints, built from the shared client on
        // every onCreate.
        apiInterface = network.ApiClient.getClient().create(com.elrotia.user.Food.Interfaces.ApiInterface.class);
        currentCart = FoodCart.getInstance();
        Configuration config = getResources().getConfiguration();
        // Applies the font scale cap to the current configuration before the subclass inflates its
        // views.
        adjustFontScale(config);
    }

    /**
     * Adds nothing beyond the framework's onResume. Subclasses can override it freely.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * Opens the points screen, flagged as opened from the drawer.
     */
    protected void openPointsDisplay() {
        Intent intent = new Intent(this, PointsDisplayActivtiy.class);
        // Tells the points screen it was opened from the drawer menu.
        intent.putExtra("is_click_inside_drawer", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    /**
     * Makes the status bar transparent and lays content out beneath it. It needs initToolbar to
     * have run, because it pads the toolbar.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The toolbar is padded by the status bar height so its contents are not covered once
            // the layout extends under the bar.
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the window draw behind the status bar
            // without resizing when the bar changes.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Despite its name, this replaces whatever fragment is in contain_frame rather than adding one
     * on top.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, boolean animated, String tag) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        if (animated) {
            // The four animations are enter, exit, pop-enter and pop-exit, so going back slides
            // the opposite way.
            fm.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (addToBackStack) {
            // The back-stack entry is named by the tag, the same tag the fragment is found by.
            fm.addToBackStack(tag);
        }
        fm.replace(R.id.contain_frame, fragment, tag);
        // commit throws IllegalStateException once the activity has saved its state. The exception
        // is caught and logged, and the fragment is not shown.
        try {
            fm.commit();
        } catch (Exception ex) {
            AppLogger.handleException("addFragmetnt", ex);
        }
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
        toolbarButton.setVisibility(View.GONE);
        toolbarIcon.setVisibility(View.GONE);
    }

    /**
     * Same transaction as addFragment, but it commits even after state was saved.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animated, String tag) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        if (animated) {
            fm.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (addToBackStack) {
            fm.addToBackStack(tag);
        }
        fm.replace(R.id.contain_frame, fragment, tag);
        // Because of commitAllowingStateLoss, this change can be lost if the activity is restored
        // from saved state.
        fm.commitAllowingStateLoss();
    }

    /**
     * alpha runs from 0 (transparent) to 255 (opaque) and changes the toolbar's background
     * drawable directly.
     */
    public void setToolbarAlpha(int alpha) {
        toolbar.getBackground().setAlpha(alpha);
    }

    /**
     * Shows the keyboard for the view only if it can take focus. Otherwise nothing happens.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Caps the system font scale at 1.0 so enlarged system fonts do not break layouts
    public void adjustFontScale(Configuration config) {
        // A scale of 1.0 or less is left alone. For example, 1.3 becomes 1.0, so with density 2.0
        // scaledDensity becomes 2.0 rather than 2.6.
        if (config.fontScale > 1.0f) {
            config.fontScale = 1.0f;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // sp values scale by scaledDensity, so setting it to density makes 1sp equal 1dp.
            metrics.scaledDensity = config.fontScale * metrics.density;
            // The capped configuration is written into the base context's resources, which this
            // activity's later inflation reads.
            getBaseContext().getResources().updateConfiguration(config, metrics);
        }
    }

    /**
     * Shows a text button in the toolbar and hides the icon, since the two share the toolbar's
     * action spot.
     */
    public void setToolbarButton(String title, View.OnClickListener listener) {
        toolbarIcon.setVisibility(View.GONE);
        toolbarButton.setVisibility(View.VISIBLE);
        toolbarButton.setOnClickListener(listener);
        toolbarButton.setText(title);
        toolbarButton.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.selector_rect_shape_no_discount, null));
    }

    /**
     * The reverse of setToolbarButton: it shows the icon with its click listener and hides the
     * text button.
     */
    public void setToolbarIcon(Drawable icon, View.OnClickListener listener) {
        toolbarButton.setVisibility(View.GONE);
        toolbarIcon.setVisibility(View.VISIBLE);
        toolbarIcon.setImageDrawable(icon);
        toolbarIcon.setOnClickListener(listener);
    }

    /**
     * Compares the installed versionCode with the server's code. For example, local 41 and server
     * "42" give true. A server value that is not a whole number throws NumberFormatException.
     */
    protected boolean isAppOutdated(String serverVersionCode) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int localAppVersionCode = pInfo.versionCode;
            // The int unboxes for the comparison, so only the numeric value counts: "042" is
            // treated as 42.
            return localAppVersionCode < Integer.valueOf(serverVersionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            AppLogger.handleException(SplashScreenActivity.class.getName(), ex);
        }
        return false;
    }

    /**
     * Compares dotted version names part by part against the installed versionName. For example,
     * "1.10" against a local "1.9" gives true, because 10 > 9 numerically.
     */
    public boolean isNewerVersion(String latestVersion) {
        // Split the version strings into their component parts
        String[] latestVersionParts = latestVersion.split("\\.");
        // getAppVersionName's value is used directly, so the installed version name must be
        // present for the split.
        String[] localVersionParts = getAppVersionName().split("\\.");

        // Compare each part of the version strings
        if (latestVersionParts.length == localVersionParts.length) {
            // The first part that differs decides the result. Equal parts move on, and when all
            // parts are equal the result is false.
            for (int i = 0; i < latestVersionParts.length; i++) {
                if (Double.valueOf(latestVersionParts[i]) > Double.valueOf(localVersionParts[i])) {
                    return true;
                } else if (Integer.valueOf(latestVersionParts[i]) < Integer.valueOf(localVersionParts[i])) {
                    return false;
                }
            }
        } else {
            // Any difference in the number of parts gives true without comparing values. For
            // example, "2.0" against a local "2.0.1" returns true.
            return true;
        }
        return false;
    }

    /**
     * Does the same as dismissPermissionDialog.
     */
    public void hidePermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

    }

    /**
     * Called by the location prompt's cancel button. It clears the field so the next
     * showConfirmDialog builds a fresh dialog.
     */
    protected void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Called from the settings dialog's cancel after finishAffinity, which clears the field while
     * the activity finishes.
     */
    protected void dismissSettingsDialog() {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
    }
}
