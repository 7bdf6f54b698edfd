/*
 * Runs the user's home screen: a navigation drawer and bottom navigation that open other screens,
 * plus a content frame that holds the map, trip or feedback fragment. Once location services
 * connect, a logged-in user triggers a trip-status request (code 17). A parsed trip leads to a
 * provider-info request (code 21), and only an accepted trip with parsed provider info opens
 * TripFragment; the other outcomes show the map. Two single-thread executors post to main-thread
 * Handlers, every 5 s to poll trip status and every 1 s to refresh the map's user position, and
 * onStop shuts both down. Each location fix is smoothed by a LocationFilter into the shared static
 * lastLocation, which currentLocation points to, and is passed on to one registered listener. A
 * cancel-reason dialog collects a reason and sends the cancel-trip request.
 */
package com.elrotia.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyFontTextViewMedium;
import com.elrotia.user.mart.NotificationListActivity;
import com.elrotia.user.mart.ProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import adapters.DrawerAdapter;
import adapters.PlacesAutocompleteAdapter;
import app.history.FeedbackFragment;
import app.model.RideState;
import com.elrotia.user.components.ResendReceiptDialog;
import fragments.MapFragment;
import app.history.TripFragment;
import callbacks.ApiCallback;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import network.ApiRequest;
import app.util.AppInitializer;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LocationFilter;
import app.util.LocationHelper;
import app.util.NavigationHelper;
import app.util.SessionManager;
import app.util.StorageHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.common.ConnectionResult;

/**
 * Gets fixes and provider on/off events through LocationHelper.LocationCallback. It also receives
 * API answers in onTaskCompleted and view clicks in onClick as overrides of its supertype, which
 * is why `this` can be handed to requestTripStatus and setOnClickListener.
 */
public class MainDrawerActivity extends BaseActivity implements
        LocationHelper.LocationCallback {

    /**
     * Static, so it outlives this instance and other screens can read it. onConnected seeds it
     * with the helper's last known location, or the first fix fills it. updateLocation then
     * overwrites its latitude, longitude and accuracy in place rather than replacing the object.
     */
    public static Location lastLocation;
    /**
     * The latest smoothed fix, for screens started from here (same object as lastLocation).
     */
    public static Location currentLocation;
    /**
     * The running trip as the trip-status and provider responses filled it.
     */
    public RideState currentTrip = RideState.getInstance();
    /**
     * Set by TripFragment while it is paused.
     */
    public boolean stopped;
    /**
     * Created in onCreate with this activity as its callback. Updates are started by onConnected
     * or checkLocationPermission and stopped in onStop.
     */
    public LocationHelper locationHelper;
    /**
     * Set from the trip-status answer (code 17) to whether a driver accepted the trip. The code 21
     * answer uses it to choose between the trip screen and the map. goToMapFragment and
     * onTripEnded clear it.
     */
    public boolean hasActiveTrip = false;
    public CircleImageView driverPhotoView;
    public MyFontTextView plateNoText;
    public MyFontTextView carInfoText;
    public MyFontTextViewMedium driverNameText;
    public RecyclerView completedRecyclerView;
    /**
     * tripInfoLayout is the driver bar that bindDriverInfo fills and shows. It is hidden when the
     * trip screen opens, on the way back to the map and when the trip ends. otherReasonLayout
     * belongs to the cancel dialog and is toggled by its Other button.
     */
    public LinearLayout tripInfoLayout, ticketInfoLayout, goTripInfoLayout, otherReasonLayout;
    public CircleImageView nextButton;
    /**
     * Rebuilt on every onConnected call, so a reconnect replaces the adapter.
     */
    public PlacesAutocompleteAdapter placesAdapter;
    public DrawerLayout drawerLayout;
    /**
     * Assigned only by openHome. Every other method finds the map fragment by its "MapFragment"
     * tag instead of using this field.
     */
    MapFragment mapFragment;
    /**
     * Set to true each time the drawer closes, even when no row was picked. This class never sets
     * it back to false.
     */
    public boolean drawerWasOpened = false;
    public BottomNavigationView bottomNavigation;
    /**
     * Both receivers are created once in onCreate, registered in onStart and unregistered in
     * onStop, so they are live only while the activity is started.
     */
    public ConnectivityReceiver connectivityReceiver;
    public AdminApprovedReceiver adminApprovedReceiver;
    public ImageView sheetImage, sheetIcon;
    public MyFontTextView titleText, descriptionText;
    public LinearLayout bottomSheetLayout, titleLayout, discountLayout;
    /**
     * Stays null unless the bottom sheet is enabled in onCreate. The sheet icon that toggles it
     * only gets a click listener in that same case.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    public MyFontTextView discountValueText;
    public boolean returnedFromLogin = false;
    /**
     * Decides which fragment receives each polled trip-status answer. It is cleared when the app
     * leaves the trip for the map or the feedback screen.
     */
    public boolean tripActive;
    /**
     * Guards startUserLocationSchedule and stopUserLocationSchedule, so repeated starts make no
     * second executor and a stop without a start does nothing.
     */
    public boolean locationScheduleActive;
    /**
     * The same guard for the trip-status executor.
     */
    public boolean tripScheduleActive;
    /**
     * Created with the no-argument Handler constructor on the main thread in onCreate, so it is
     * bound to the main looper. The executor thread only posts a message, and the fragment lookup
     * and request run on the UI thread.
     */
    private Handler tripStatusHandler;
    private Handler userLocationHandler;
    private ConfirmDialog tripCancelledDialog;
    /**
     * Holds a single listener; setLocationListener replaces any previous one. It can be null,
     * which onLocationChanged checks before calling it.
     */
    private LocationCallback locationListener;
    /**
     * Keeps its smoothing state across fixes for the life of the activity.
     */
    private LocationFilter locationFilter;
    private FrameLayout containFrame;
    /**
     * A new executor is made on each start, because a shut-down executor cannot be restarted.
     */
    private ScheduledExecutorService tripStatusExecutor;
    private ScheduledExecutorService userLocationExecutor;
    /**
     * The drawer row chosen last, read by onDrawerClosed. Opening the drawer resets it to 22.
     */
    private int selectedDrawerItem;
    private ActionBarDrawerToggle drawerToggle;
    private RecyclerView drawerRecyclerView;
    private DrawerAdapter drawerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private Dialog reasonDialog;
    private MyFontButton reasonOneButton, reasonTwoButton, reasonThreeButton, reasonFourButton,
            dontCancelButton, submitReasonButton, otherReasonButton;
    private MyFontEdittextView cancelReasonEdit;
    /**
     * The callback from the most recent showCancelReasonDialog call. onClick hands it to
     * cancelTrip, so the cancel-trip answer (code 15) goes there and not to onTaskCompleted.
     */
    private ApiCallback cancelCallback;
    /**
     * Builds the cancel body from the session's trip id, user id and token plus the reason text,
     * and posts it with request code 15. The progress dialog is shown only after the request
     * object exists, and the callback must close it. If building the JSON fails, nothing is sent
     * and no dialog appears.
     */
    public void cancelTrip(final ApiCallback callback, String selectedReason) {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("trip_id", sessionManager.getTripId());
            json.accumulate("user_id", sessionManager.getUserId());
            json.accumulate("token", sessionManager.getSessionToken());
            json.accumulate("cancel_reason", selectedReason);

            MapFragment mapFragment = (MapFragment) getSupportFragmentManager()
                    .findFragmentByTag("MapFragment");

            new ApiRequest(this, "https://tma.elrotia.com/canceltrip", json, 15, callback, "POST");

            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_cancel_trip), false, null);
        } catch (JSONException e) {
            AppLogger.logException("MapFragment", e);
        }
    }
    public void onCancelComplete() {
    }
    /**
     * Needs currentTrip to be filled. The response comes back as code 21 in onTaskCompleted.
     */
    public void requestProviderInfo(ApiCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("provider_id", currentTrip.getProviderId());
            json.accumulate("user_id", sessionManager.getUserId());
            json.accumulate("token", sessionManager.getSessionToken());
            new ApiRequest(this, "https://tma.elrotia.com/get_provider_info",
                    json, 21, callback, "POST");
        } catch (JSONException e) {
            AppLogger.logException("tripFragment", e);
        }
    }
    /**
     * The callback decides who handles the code 17 answer. onConnected passes this activity, while
     * the polling handler passes whichever fragment is found by tag.
     */
    public void requestTripStatus(ApiCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("user_id", sessionManager.getUserId());
            json.accumulate("token", sessionManager.getSessionToken());
            new ApiRequest(this, "https://tma.elrotia.com/usergettripstatus",
                    json, 17, callback, "POST");
        } catch (JSONException e) {
            AppLogger.logException("MainDrawerActivity", e);
        }
    }
    /**
     * Starts updates and seeds lastLocation before any fix arrives. For a logged-in session
     * (status 1), the screen to show is decided later by the code 17 and code 21 answers. In every
     * other case the map is shown at once.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationHelper.startLocationUpdates();
        // From here on, updateLocation writes smoothed values into this object, so it becomes the
        // shared instance behind lastLocation and currentLocation.
        lastLocation = locationHelper.getLastLocation();
        // A new adapter is made on every connect, replacing the one built before.
        placesAdapter = new PlacesAutocompleteAdapter(this);
        if (sessionManager.getLoginStatus() == 1) {
            AppLogger.log("Const.Tag.REGISTER_ACTIVITY", "LogIn Failed111");
            requestTripStatus(this);
        } else {
            AppLogger.log("Const.Tag.REGISTER_ACTIVITY", "LogIn Failed222");
            showMapFragmentIfAbsent();
        }
    }
    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.log("MainDrawerActivity", "Google Client Suspended");
    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        AppLogger.log("MainDrawerActivity", result.getErrorMessage());
    }
    /**
     * Any exception thrown while dispatching a touch is swallowed, and the event is then reported
     * as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Turning location on starts the 1 s map refresh and closes the location dialog. Turning it
     * off stops the refresh and shows that dialog again.
     */
    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        Log.e("TestingOnGpsChanged", "" + isEnabled);
        if (isEnabled) {
            Log.e("onGpsConnectionChanged", "yes");
            startUserLocationSchedule();
            dismissConfirmDialog();
        } else {
            Log.e("onGpsConnectionChanged", "no");
            stopUserLocationSchedule();
            showConfirmDialog();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case 2:
                checkLocationPermission();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar is set up before the drawer because the toggle binds to it. The drawer list
        // comes first because the toggle's open handler calls drawerAdapter. Both handlers exist
        // before anything can start a schedule.
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_main_drawer);
        initToolbar();
        setupDrawerList();
        setupDrawer();
        setupTripStatusHandler();
        setupUserLocationHandler();
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);

        // The inner check alone decides it: the status bar colour is only set on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(getResources().getColor(com.faras.R.color.color_app_green, null));
            }
        }
        // Only created and wired here; location updates start later, in onConnected or in
        // checkLocationPermission from onStart.
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationCallback(this);
        AppInitializer.init(this);
        StorageHelper.initStorage(this);
        containFrame = (FrameLayout) findViewById(R.id.contain_frame);
        // Built before onStart can start updates, so the first fix already has a filter.
        locationFilter = new LocationFilter(25f);
        adminApprovedReceiver = new AdminApprovedReceiver();
        connectivityReceiver = new ConnectivityReceiver();
        discountLayout = (LinearLayout) findViewById(R.id.llDiscount);
        discountValueText = (MyFontTextView) findViewById(R.id.tvDiscountValue);
        // The sheet views are bound only when the session enables the sheet, and the sheet fields
        // stay null otherwise.
        if (sessionManager.isBottomSheetEnabled()) {
            bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet);
            titleLayout = (LinearLayout) findViewById(R.id.llTitle);
            titleText = (MyFontTextView) findViewById(R.id.tvTitle);
            sheetImage = (ImageView) findViewById(R.id.ivImage);
            descriptionText = (MyFontTextView) findViewById(R.id.tvDescription);
            descriptionText.setMovementMethod(new ScrollingMovementMethod());
            sheetIcon = (ImageView) findViewById(R.id.ivIconSheet);
            // getString on a colour resource returns its "#AARRGGBB" text, which Color.parseColor
            // turns back into an int.
            titleLayout.setBackgroundColor(Color.parseColor(getResources().getString(R.color.color_app_button)));
            sheetIcon.setOnClickListener(this);
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        }
        tripInfoLayout = (LinearLayout) findViewById(R.id.llTtripInfo);
        ticketInfoLayout = (LinearLayout) findViewById(R.id.llTicktInfo);
        completedRecyclerView = (RecyclerView) findViewById(R.id.rcvCompleted);
        goTripInfoLayout = (LinearLayout) findViewById(R.id.llGoTripInfo);
        nextButton = (CircleImageView) findViewById(R.id.btnNext);
        // Vertical and not reversed, so the first item is at the top.
        completedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        plateNoText = (MyFontTextView) findViewById(R.id.tvPlateNo);
        carInfoText = (MyFontTextView) findViewById(R.id.tvCarInfo);
        driverNameText = (MyFontTextViewMedium) findViewById(R.id.tvDriverName);
        driverPhotoView = (CircleImageView) findViewById(R.id.ivDriverPhoto);
        // Covers the case where location is already off at launch, since no provider-change
        // broadcast would show the dialog.
        if (!AppUtils.isLocationEnabled(this)) {
            showConfirmDialog();
        }

        setupBottomNavigation();
        requestNotificationPermission();

        // Writes the session's phone, city, country code, device id, model and app version to the
        // app log.
        AppLogger.print("***");
        AppLogger.print("***----------------User_Detail----------------***");
        AppLogger.print("PHONE:-" + SessionManager.getInstance(this).getPhone());
        AppLogger.print("CITY:-" + SessionManager.getInstance(this).getCity() + " --- COUNTRY_CODE:-" + SessionManager.getInstance(this).getCountryCode());
        AppLogger.print("DEVICE_TYPE:-android" + " --- ANDROID_ID :-" + getAndroidId(this));
        AppLogger.print("ADROID_ID :-" + getAndroidId(this));
        AppLogger.print("DEVICE_MODEL :-" + getDeviceName());
        AppLogger.print("APP_VERSION:-" + getAppVersionName());
        AppLogger.print("***");
        AppLogger.print("***--------------------------------***");
    }
    /**
     * Maps each tab to its screen. The listener returns true for every item, so the tapped tab is
     * marked selected even when it opens another activity.
     */
    private void setupBottomNavigation() {
        sessionManager.putScreenType("OTHER");

        bottomNavigation = findViewById(R.id.bottom_navigation);

        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_home:
                                openHome();
                                break;
                            case R.id.action_proflie:
                                openProfile();
                                break;
                            case R.id.action_history:
                                openTripHistory();
                                break;
                            case R.id.action_help:
                                openContactUs();
                                break;
                        }
                        return true;
                    }
                });

        NavigationHelper.configure(bottomNavigation);
    }
    private void openTripHistory() {
        startActivity(new Intent(this, TripHistoryActivity.class));
        int sdkVersion = Build.VERSION.SDK_INT;
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }
    /**
     * On each tick it looks up both fragments by tag. While a trip is active the answer goes to
     * the trip screen, otherwise to the map, so the tags here must match the ones used when those
     * fragments are added.
     */
    private void setupTripStatusHandler() {
        tripStatusHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLogger.log("MainDrawerActivity", "Check Trip Status");
                FragmentManager fragmentManager = getSupportFragmentManager();
                MapFragment mapFragment = (MapFragment) fragmentManager.findFragmentByTag("MapFragment");
                TripFragment tripFragment = (TripFragment) fragmentManager.findFragmentByTag("tripFragment");
                if (tripActive) {
                    AppLogger.log("initiateUserlocationhandler_555555555", "bbbbbbbbbbbbbbbbbb");
                    requestTripStatus(tripFragment);
                } else {
                    requestTripStatus(mapFragment);
                }
            }
        };
    }
    /**
     * Called from onCreate and again each time a fragment layout is reset. The toggle's close
     * handler opens the screen for the row picked while the drawer was open.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);

        // setupDrawer runs again from resetLayoutForFragment and resetLayoutParams. The previous
        // toggle is handed to removeDrawerListener before a new one replaces it, so only one toggle
        // stays attached.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }

        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                0,
                0) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // 22 matches no case in onDrawerClosed, which therefore opens nothing unless
                // onItemClick has stored a real position after this point.
                selectedDrawerItem = 22;
                // Re-binds the drawer rows each time the drawer opens.
                drawerAdapter.notifyDataSetChanged();
            }

            // Opens the screen picked in the drawer list
            @Override
            public void onDrawerClosed(View drawerView) {
                // Positions come straight from onItemClick, so these numbers follow the drawer's
                // row order. With provider control enabled, 8 opens provider control, 9 is the
                // emergency map, and 7 and 10 both open the exit dialog. Without it, 8 is the
                // emergency map. Example: with control off, tapping row 8 stores service type
                // "Emergency" and then loads a new MapFragment.
                super.onDrawerClosed(drawerView);
                sessionManager.putScreenType("OTHER");
                drawerWasOpened = true;

                if (sessionManager.isProviderControlEnabled()) {

                    switch (selectedDrawerItem) {
                        case 0:
                            Log.d("dds23", "0");
                            openProfile();
                            break;
                        case 1:
                            Log.d("dds23", "1");
                            openPayment();
                            break;
                        case 2:
                            Log.d("dds23", "2");
                            openTripHistory();
                            break;
                        case 3:
                            Log.d("dds23", "3");
                            openPoints();
                            break;
                        case 4:
                            Log.d("dds23", "4");
                            openNotifications();
                            break;
                        case 5:
                            Log.d("dds23", "5");
                            openShakeHistory();
                            break;
                        case 6:
                            Log.d("dds23", "6");
                            openContactUs();
                            break;
                        case 7:
                            Log.d("dds23", "8");
                            showExitDialog(MainDrawerActivity.this);
                            break;
                        case 8:
                            Log.d("dds23", "8");
                            openProviderControl();
                            break;
                        case 9:
                            Log.d("dds23", "9");
                            // The service type is written to the session before the new
                            // MapFragment is created.
                            sessionManager.putServiceType("Emergency");
                            showMapFragment();
                            break;
                        case 10:
                            Log.d("dds23", "10");
                            showExitDialog(MainDrawerActivity.this);
                            break;
                        default:
                            break;
                    }
                } else {
                    Log.d("44444444", selectedDrawerItem + "");
                    switch (selectedDrawerItem) {
                        case 0:
                            openProfile();
                            break;
                        case 1:
                            openPayment();
                            break;
                        case 2:
                            openTripHistory();
                            break;
                        case 3:
                            openPoints();
                            break;
                        case 4:
                            openNotifications();
                            break;
                        case 5:
                            openShakeHistory();
                            break;
                        case 6:
                            openContactUs();
                            break;
                        case 7:
                            showExitDialog(MainDrawerActivity.this);
                            break;
                        case 8:
                            sessionManager.putServiceType("Emergency");
                            showMapFragment();
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // syncState after adding the listener makes the indicator match whether the drawer is open
        // or closed right now.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Set after syncState, so this drawable is the icon left on the toolbar.
        toolbar.setNavigationIcon(R.drawable.fav_driver);

    }
    /**
     * Builds the drawer list. A tap stores the row and closes the drawer; a long press does
     * nothing.
     */
    private void setupDrawerList() {
        drawerAdapter = new DrawerAdapter(this);
        drawerRecyclerView = (RecyclerView) findViewById(R.id.listViewDrawer);
        drawerRecyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        drawerRecyclerView.setAdapter(drawerAdapter);
        drawerRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                drawerRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                AppLogger.log("Call", "call");
                // The position is stored before closeDrawer is called, so onDrawerClosed reads
                // this value when it runs. START is the same edge onBackPressed tests.
                selectedDrawerItem = position;
                drawerLayout.closeDrawer(Gravity.START);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
    /**
     * Expects the two-entry array from the request made in checkLocationPermission; the caller
     * only checks that it is not empty. If both are refused and the system would still show a
     * rationale for each, the explanation dialog opens. Otherwise, as after a "don't ask again"
     * choice, the permission dialog is closed and the settings-style dialog is shown with code 2.
     */
    private void handleLocationPermissionResult(int[] grantResults) {
        // Index 0 is ACCESS_FINE_LOCATION and index 1 ACCESS_COARSE_LOCATION, the order
        // checkLocationPermission requests them in. Either one granted is enough.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startLocationUpdates();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Check if we should show the rationale (user denied once)
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog(this);
            } else {
                dismissPermissionDialog();
                showNotificationPermissionDialog(2);
            }
        }
    }
    /**
     * On API 34 and above the open transition is set through overrideActivityTransition; older
     * versions use overridePendingTransition.
     */
    public void openAddEmail() {
        startActivity(new Intent(this, AddEmailActivity.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    public void openProfile() {
        startActivity(new Intent(this, ProfileActivity.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Asks only when neither precision is granted, since either one is enough for updates. It runs
     * on every onStart, so a permission granted in system settings starts updates on return. Code
     * 2 ties the answer to onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        // Check if we have permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // Request both permissions
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    2);
        } else {
            locationHelper.startLocationUpdates();
        }
    }
    /**
     * Smoothing runs first, so currentLocation always points to the already-updated shared object.
     * The listener gets the fix object that was delivered here.
     */
    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);

        currentLocation = lastLocation;
        if (locationListener != null) {
            locationListener.onLocationUpdate(location);
        }
    }
    private void openPayment() {
        // The boolean extra is set to true on every call from this screen.
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("is_click_inside_drawer", true);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    private void openProviderControl() {
        startActivity(new Intent(this, ProviderControlActivity.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    private void openShakeHistory() {
        startActivity(new Intent(this, ActivityShakeHistory.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    private void openContactUs() {
        startActivity(new Intent(this, ContactUsActivity.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    public void openPoints() {
        startActivity(new Intent(this, PointsDisplayActivtiy.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Runs the raw fix through the filter and keeps the smoothed values
    private void updateLocation(Location location) {
        if (location == null) return;

        // The stored object is set only when none exists. In that case the incoming fix itself is
        // the object whose coordinates are overwritten below. Only latitude, longitude and
        // accuracy are copied, and the time and other fields stay those of the object first
        // stored.
        if (lastLocation == null) lastLocation = location;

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
    public void openNotifications() {
        startActivity(new Intent(this, NotificationListActivity.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Only API 33 and above has a runtime notification permission; below that, nothing is asked.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        22);
            }
        }
    }
    /**
     * Used before the trip or feedback fragment is added. It rebuilds the toolbar and a fresh
     * drawer toggle, then sets the toggle to its drawer-icon mode; setupToolbar needs that toggle,
     * so this order must hold. Finally it anchors the content below the toolbar.
     */
    private void resetLayoutForFragment() {
        initToolbar();
        setupDrawer();
        locationManager.reset();
        setupToolbar(false);
        // The container fills the space under appToolbar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.appToolbar);
        containFrame.setLayoutParams(layoutParams);
    }
    /**
     * An anchor of 0 means RelativeLayout applies no BELOW rule, so the content frame fills the
     * whole parent, toolbar area included.
     */
    public void resetLayoutParams() {
        setupDrawer();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        containFrame.setLayoutParams(layoutParams);
    }
    /**
     * Leaves the trip screen for the home map: the trip polling stops, the full-screen flag and
     * the bottom navigation come back and a new MapFragment replaces the content.
     */
    public void goToMapFragment() {
        tripActive = false;
        hasActiveTrip = false;
        // The polling stops before the fragment is swapped, so no later status answer is sent to a
        // trip screen that is being removed.
        stopTripStatusSchedule();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setToolbarAlpha(255);
        bottomNavigation.setVisibility(View.VISIBLE);
        tripInfoLayout.setVisibility(View.GONE);
        sessionManager.putScreenType("OTHER");
        showMapFragment();
    }

    /**
     * Asks for the finished trip's details (usertripdetail, code 19). The answer fills the invoice
     * and shows the receipt; closing it opens the feedback screen.
     */
    public void openInvoiceScreen() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("user_id", sessionManager.getUserId());
            json.accumulate("token", sessionManager.getSessionToken());
            json.accumulate("trip_id", sessionManager.getTripId());
            // The code 19 answer goes to invoiceCallback, which ignores the request code.
            new ApiRequest(this, "https://api.example/usertripdetail", json, 19, invoiceCallback, "POST");
            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLogger.logException("MainDrawerActivity", e);
        }
    }

    /**
     * Closes the progress dialog first. A parsed invoice opens the receipt dialog, where both of
     * its actions just dismiss it, and the dismiss listener then opens feedback. An empty or
     * unparsable answer opens feedback straight away. If the activity is finishing, the dialog is
     * never shown, so its dismiss never fires and no feedback screen follows.
     */
    private final ApiCallback invoiceCallback = new ApiCallback() {
        @Override
        public void onTaskCompleted(String response, int requestCode) {
            AppUtils.dismissProgressDialog();
            if (!TextUtils.isEmpty(response) && responseParser.parseInvoice(response)) {
                // A receipt already on screen is left alone, so feedback is opened once, by that
                // dialog's dismissal.
                if (invoiceDialog != null && invoiceDialog.isShowing()) {
                    return;
                }
                invoiceDialog = new ResendReceiptDialog(MainDrawerActivity.this, true) {
                    @Override
                    public void onMainLayoutClicked() {
                        dismiss();
                    }

                    @Override
                    public void onBackButtonClicked() {
                        dismiss();
                    }
                };
                invoiceDialog.setOnDismissListener(dialog -> openFeedbackScreen());
                if (!isFinishing()) {
                    invoiceDialog.show();
                }
            } else {
                openFeedbackScreen();
            }
        }
    };
    /**
     * Holds the current receipt dialog so that a repeated invoice answer can see it and not stack
     * a second one.
     */
    private ResendReceiptDialog invoiceDialog;

    /**
     * Shows the rating screen for the finished trip in place of the trip screen.
     */
    public void openFeedbackScreen() {
        stopTripStatusSchedule();
        tripActive = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // showFeedbackFragment adds only when no "FeedbackFragment" exists, so repeated calls do
        // not stack screens.
        showFeedbackFragment();
    }

    /**
     * The trip reached its end on the server: the trip no longer counts as running, and the
     * driver details bar stays hidden.
     */
    public void onTripEnded() {
        hasActiveTrip = false;
        sessionManager.setTripRunning(false);
        tripInfoLayout.setVisibility(View.GONE);
    }

    public void openAmbulance() {
        startActivity(new Intent(this, ActivityAmbulance.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Needs drawerToggle, so setupDrawer must have run first. True swaps the drawer icon for a
     * back arrow whose tap calls updateServiceLayout(false) on the tagged map fragment. False
     * removes that click listener and restores the drawer indicator.
     */
    public void setupToolbar(boolean showBackButton) {
        if (showBackButton) {
            // Show back button
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(com.faras.R.drawable.left_arrow);

            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapFragment mapFragment = (MapFragment) getSupportFragmentManager()
                            .findFragmentByTag("MapFragment");
                    mapFragment.updateServiceLayout(false);

                }
            });
        } else {
            // Show drawer toggle
            drawerToggle.setToolbarNavigationClickListener(null);
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.fav_driver);
        }


    }
    /**
     * Handles the answers sent to this activity. Only logout (8) and complaint (70) showed a
     * progress dialog here, so an empty answer removes it for those two codes and returns for
     * every code. Example: code 17 parses with is_provider_accepted 0, so hasActiveTrip is false
     * and code 21 is requested. When that parses, the map is shown if absent, not the trip screen.
     */
    @Override
    public void onTaskCompleted(String response, int request) {
        if (TextUtils.isEmpty(response)) {
            if (request == 8 || request == 70) AppUtils.removeProgressDialog();
            return;
        }
        switch (request) {
            case 8:
                AppLogger.log("LOG_OUT", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing, and the catch
                    // below takes it.
                    if (object.getBoolean("success") == true) {
                        AppUtils.removeProgressDialog();
                        AppUtils.showMessage(object
                                .getString("message"), this);
                        // The user id, token and user data are cleared before the register screen
                        // opens.
                        sessionManager.putUserId(null);
                        sessionManager.putSessionToken("");
                        sessionManager.putUserData(null);
                        openRegister();
                    } else {
                        AppUtils.removeProgressDialog();
                        AppUtils.showErrorToast(object.getString("error_code"), this);

                    }

                } catch (JSONException e) {
                    AppLogger.logException("MainDrawerActivity", e);
                }
                break;
            case 17:
                AppLogger.log("USER_GET_TRIP_STATUS", response);
                if (responseParser.parseCurrentTrip(response)) {
                    // The trip screen is for a trip a driver has accepted (is_provider_accepted).
                    hasActiveTrip = currentTrip.isProviderAccepted() == 1;
                    Log.d("lkjdjf", "najma1");
                    requestProviderInfo(this);
                } else {
                    // A failed parse shows the map, except when the session's map type is "FMAP".
                    if (!sessionManager.getMapType().equals("FMAP")) {
                        showMapFragmentIfAbsent();
                    }
                }
                break;
            case 21:
                AppLogger.log("GET_PROVIDER_INFO", response);
                if (responseParser.parseProviderInfo(response)) {
                    // The trip screen needs both a parsed provider answer and an accepted trip;
                    // every other outcome falls back to the map.
                    if (hasActiveTrip) {
                        tripInfoLayout.setVisibility(View.GONE);
                        showTripFragment();
                    } else {
                        showMapFragmentIfAbsent();
                    }
                } else {
                    showMapFragmentIfAbsent();
                }
                break;
            case 70:

                AppLogger.log("add_complaince", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success") == true) {
                        AppUtils.removeProgressDialog();
                        AppUtils.showToast(jsonObject.getString("message"), this);
                        openMainDrawer();
                    } else {
                        AppUtils.removeProgressDialog();
                    }


                } catch (JSONException e) {

                    AppLogger.logException("tripFragment", e);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when a "MapFragment" is already attached. A commit after the state is saved
     * throws IllegalStateException, which is logged here instead of crashing.
     */
    public void showMapFragmentIfAbsent() {
        if (getSupportFragmentManager().findFragmentByTag("MapFragment") == null) {
            MapFragment mapFragment = new MapFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in_out, R.anim.slide_out_left, R.anim.fade_in_out, R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.contain_frame, mapFragment,
                    "MapFragment");
            try {
                fragmentTransaction.commit();
            } catch (Exception e) {
                AppLogger.logException("MainDrawerActivity", e);
            }
        }
    }

    /**
     * Called by the admin approval listener that onResume registers; a decline goes to onDeclined.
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
     * Each 1 s tick asks the tagged map fragment to refresh the user's position and stops the
     * schedule once the fragment reports locationUpdated. If no map fragment exists, the resulting
     * exception is swallowed and the ticks go on.
     */
    public void setupUserLocationHandler() {
        userLocationHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLogger.log("initiateUserlocationhandler", String.valueOf(message));
                try {
                    MapFragment mapFragment = (MapFragment) getSupportFragmentManager()
                            .findFragmentByTag("MapFragment");
                    mapFragment.updateUserLocation(true);
                    if (mapFragment.locationUpdated) {
                        stopUserLocationSchedule();
                    }
                } catch (Exception e) {

                }
            }
        };
    }
    public void setDrawerArrowColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor exists from API 23; older versions use the Resources overload
            // without a theme.
            drawerToggle.getDrawerArrowDrawable().setColor(getColor(R.color.color_app_green));
        } else {
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.color_app_green));
        }
    }

    /**
     * A lost connection shows the settings dialog, and regaining it closes that dialog.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    /**
     * The tag check keeps repeated calls from adding a second feedback screen or resetting the
     * layout again.
     */
    public void showFeedbackFragment() {
        if (getSupportFragmentManager().findFragmentByTag("FeedbackFragment") == null) {
            resetLayoutForFragment();
            addFragment(new FeedbackFragment(), false, true,
                    "FeedbackFragment");
        }
    }
    /**
     * Reuses the tagged map fragment if one exists, so its state survives. Otherwise it makes a
     * new one, and either way the field is set.
     */
    public void openHome() {
        SessionManager sessionManager = SessionManager.getInstance(this);
        if (getSupportFragmentManager().findFragmentByTag("MapFragment") == null) {
            mapFragment = new MapFragment();
        } else {
            mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("MapFragment");
        }

        sessionManager.putScreenType("OTHER");
        replaceFragment(mapFragment, true, false, "MapFragment");
    }
    /**
     * Unlike showMapFragmentIfAbsent, this always replaces the content with a new MapFragment, so
     * any existing map state is dropped.
     */
    public void showMapFragment() {
        try {
            MapFragment mapFragment = new MapFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in_out, R.anim.slide_out_left, R.anim.fade_in_out, R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.contain_frame, mapFragment,
                    "MapFragment");

            fragmentTransaction.commit();
        } catch (Exception e) {
            AppLogger.logException("MainDrawerActivity", e);
        }
    }
    /**
     * The "tripFragment" tag is also the one the polling handler looks up, so the answers reach
     * this fragment.
     */
    public void showTripFragment() {
        if (getSupportFragmentManager().findFragmentByTag("tripFragment") == null) {
            resetLayoutForFragment();
            addFragment(new TripFragment(), false, true,
                    "tripFragment");
        }
    }
    /**
     * The initial delay of 0 sends the first request at once. With a fixed 5 s delay after each
     * run, and since a run only posts a message, messages go out at about 0, 5 and 10 s, however
     * long the network calls take.
     */
    public void startTripStatusSchedule() {
        if (!tripScheduleActive) {
            tripStatusExecutor = Executors.newSingleThreadScheduledExecutor();
            tripStatusExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    tripStatusHandler.sendMessage(tripStatusHandler.obtainMessage());
                }
            }, 0, 5, TimeUnit.SECONDS);
            AppLogger.log("MainDrawerActivity", "Schedule Start");
            tripScheduleActive = true;
        }
    }
    /**
     * Same scheme at a 1 s period. The handler stops it after the map reports its position
     * updated.
     */
    public void startUserLocationSchedule() {
        if (!locationScheduleActive) {
            userLocationExecutor = Executors.newSingleThreadScheduledExecutor();
            userLocationExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    userLocationHandler.sendMessage(userLocationHandler.obtainMessage());
                }
            }, 0, 1, TimeUnit.SECONDS);

            AppLogger.log("MainDrawerActivity", "startuserlocationScheduled");
            locationScheduleActive = true;
        }
    }
    /**
     * Blocks the calling thread, which is the main thread from onStop, for up to 60 s for a
     * graceful stop and up to 60 s more after shutdownNow. An interrupt forces shutdownNow and
     * restores the thread's interrupt flag. The flag is cleared in every path, so the next start
     * builds a new executor.
     */
    public void stopTripStatusSchedule() {
        if (tripScheduleActive) {
            AppLogger.log("MainDrawerActivity", "Schedule Stop");
            tripStatusExecutor.shutdown();
            try {
                if (!tripStatusExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                    tripStatusExecutor.shutdownNow();
                    if (!tripStatusExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                        AppLogger.log("MainDrawerActivity", "Pool did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                AppLogger.logException("MainDrawerActivity", ie);
                tripStatusExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            tripScheduleActive = false;
        }
    }
    /**
     * Same shutdown steps as the trip-status schedule, for the 1 s location executor.
     */
    public void stopUserLocationSchedule() {
        if (locationScheduleActive) {
            AppLogger.log("MainDrawerActivity", "stopUserlocationScheduled");
            userLocationExecutor.shutdown();
            try {
                if (!userLocationExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                    userLocationExecutor.shutdownNow();
                    if (!userLocationExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                        AppLogger.log("MainDrawerActivity", "Pool did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                AppLogger.logException("MainDrawerActivity", ie);
                userLocationExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            locationScheduleActive = false;
        }
    }
    /**
     * Pass null to detach; only one listener is kept.
     */
    public void setLocationListener(LocationCallback listener) {
        this.locationListener = listener;
    }
    /**
     * Registers both receivers for every started period, and onStop undoes this.
     * connectivityReceiver is registered under three filters, and one unregisterReceiver call
     * removes all of them. The permission check at the end starts location updates whenever
     * permission is already held.
     */
    @Override
    protected void onStart() {
        super.onStart();
        drawerAdapter.notifyDataSetChanged();
        // From API 33 the app-defined actions are registered with Context.RECEIVER_EXPORTED.
        // The two system actions are registered without a flag, which
        // the platform allows for system broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            registerReceiver(adminApprovedReceiver, new IntentFilter("eber.client.CLIENT_APPROVED"), Context.RECEIVER_EXPORTED);
            // The receiver also handles the admin's decline (push 216).
            registerReceiver(adminApprovedReceiver, new IntentFilter("eber.client.CLIENT_DECLINE"), Context.RECEIVER_EXPORTED);
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            registerReceiver(connectivityReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

            registerReceiver(connectivityReceiver, new IntentFilter("edelivery.PRODUCT_NOTIFICATIONS"), Context.RECEIVER_EXPORTED);
        } else {

            registerReceiver(adminApprovedReceiver, new IntentFilter("eber.client.CLIENT_APPROVED"));
            registerReceiver(adminApprovedReceiver, new IntentFilter("eber.client.CLIENT_DECLINE"));
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            registerReceiver(connectivityReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

            registerReceiver(connectivityReceiver,new IntentFilter("edelivery.PRODUCT_NOTIFICATIONS"));
        }
        checkLocationPermission();
    }
    /**
     * Undoes onStart: both schedules stop, both receivers are unregistered and updates stop, so
     * nothing polls while the activity is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTripStatusSchedule();
        stopUserLocationSchedule();
        unregisterReceiver(adminApprovedReceiver);
        unregisterReceiver(connectivityReceiver);
        locationHelper.stopLocationUpdates();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the target for admin approval and connectivity callbacks each time
        // it comes to the front.
        setAdminApprovedListener(this);

        setConnectivityListener(this);
        AppLogger.log(screenName, " onResume");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request returns an empty results array, so only a non-empty answer to the
        // code 2 location request is handled.
        if (grantResults.length > 0 && requestCode == 2) {
            handleLocationPermissionResult(grantResults);
        }
    }

    /**
     * Tries steps in order until one applies: close an open drawer, leave the app while the
     * session holds a trip id, use the default back when there is no map, go back in the map's web
     * view, then unwind the map's layers. Example: with the service layout visible, no request
     * started and the no-service layout hidden, back switches to the all-services list; a further
     * back then closes the app. Any exception is logged and that press does nothing.
     */
    @Override
    public void onBackPressed() {
        Log.d("onBackPressed", "Back button pressed.");

        // If drawer is open, close it.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            Log.d("onBackPressed", "Drawer is open. Closing drawer.");
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        try {
            // If trip is in progress, allow exit.
            String tripId = sessionManager.getTripId();
            Log.d("onBackPressed", "Trip ID: " + tripId);

            // finishAffinity closes every activity in this task, and the stored current screen is
            // then cleared.
            if (tripId != null) {
                Log.d("onBackPressed", "Finishing app because trip is in progress.");
                finishAffinity();
                sessionManager.putCurrentScreen("");
                return;
            }

            if (tripId != null) {
                Log.d("onBackPressed", "Finishing app because trip is in progress.");
                finishAffinity();
                sessionManager.putCurrentScreen("");
                return;
            }

            MapFragment mapFragment = (MapFragment) getSupportFragmentManager()
                    .findFragmentByTag("MapFragment");
            if (mapFragment == null) {
                Log.d("onBackPressed", "MapFragment not found. Executing default behavior.");
                super.onBackPressed();
                return;
            }

            // If WebView can go back, navigate back in WebView.
            if (mapFragment.canWebViewGoBack()) {
                Log.d("onBackPressed", "WebView can go back. Navigating back in WebView.");
                mapFragment.goBackInWebView();
                return;
            }

            Log.d("onBackPressed", "Checking UI states.");

            // serviceLayout, allServicesLayout and emergencyTypeLayout are static on MapFragment,
            // while the other views are read from the found instance.
            if (MapFragment.serviceLayout.getVisibility() == View.VISIBLE && !sessionManager.isRequestInitiated()) {
                if (mapFragment.noServiceLayout.getVisibility() == View.VISIBLE) {
                    Log.d("onBackPressed", "No service layout visible. Updating UI for no service.");
                    mapFragment.updateServiceLayout(false);
                } else {
                    Log.d("onBackPressed", "Switching to all services layout.");
                    MapFragment.serviceLayout.setVisibility(View.GONE);
                    mapFragment.serviceDetailsLayout.setVisibility(View.GONE);
                    MapFragment.allServicesLayout.setVisibility(View.VISIBLE);
                    bottomNavigation.setVisibility(View.VISIBLE);
                    mapFragment.setAllServicesVisible(true);
                    mapFragment.setWebViewVisible(false);
                }
            } else {
                if (MapFragment.emergencyTypeLayout.getVisibility() == View.VISIBLE) {
                    Log.d("onBackPressed", "Emergency type visible. Updating emergency UI.");
                    mapFragment.updateEmergencyLayout(false);
                } else {
                    if (MapFragment.allServicesLayout.getVisibility() == View.GONE) {
                        Log.d("onBackPressed", "from webview to the app.");
                        MapFragment.serviceLayout.setVisibility(View.GONE);
                        mapFragment.serviceDetailsLayout.setVisibility(View.GONE);
                        MapFragment.allServicesLayout.setVisibility(View.VISIBLE);
                        bottomNavigation.setVisibility(View.VISIBLE);
                        mapFragment.setAllServicesVisible(true);
                        mapFragment.setWebViewVisible(false);
                        // Unlocks the drawer again when returning from the web view to the
                        // services list.
                        drawerLayout.setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED);
                    } else {
                        Log.d("onBackPressed", "No specific conditions met. Closing app.");
                        finishAffinity();
                        sessionManager.putCurrentScreen("");
                    }
                }
            }

        } catch (NullPointerException e) {
            Log.e("onBackPressed", "Null pointer exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("onBackPressed", "Unexpected error: " + e.getMessage());
        }
    }
    /**
     * Makes the driver bar visible and fills it from currentTrip, so the provider answer must be
     * parsed first. The name is first plus last, with the middle name between them only when it is
     * not empty. Example: "First", "", "Last" gives "First Last"; "First", "Mid", "Last" gives
     * "First Mid Last".
     */
    public void bindDriverInfo() {
        tripInfoLayout.setVisibility(View.VISIBLE);
        String name = currentTrip.getProviderFirstName() + " " + (currentTrip.getProviderMiddleName().isEmpty() ? currentTrip.getProviderLastName() : currentTrip.getProviderMiddleName() + " " + currentTrip.getProviderLastName());
        driverNameText.setText(name);
        plateNoText.setText(currentTrip.getCarNumber());
        String carInfo = currentTrip.getCarModel() + " " + currentTrip.getCarType();
        carInfoText.setText(carInfo);

        try {
            String driverPhoto = currentTrip.getProviderImage();
            // Loaded at 200×200 px without animation. The placeholder shows while loading and the
            // fallback when the image URL is null. A runtime exception, such as Glide refusing a
            // load for a destroyed activity, leaves the photo view as it was.
            Glide.with(this).load(driverPhoto).override(200, 200).placeholder(R.drawable.ellipse).fallback(R.drawable.ellipse).dontAnimate().into(driverPhotoView);
        } catch (RuntimeException e) {

        }
    }
    /**
     * The reference is cleared only when the dialog was showing, so a later show can build a new
     * one.
     */
    private void dismissCancelDialog() {
        if (tripCancelledDialog != null && tripCancelledDialog.isShowing()) {
            tripCancelledDialog.dismiss();
            tripCancelledDialog = null;
        }
    }
    /**
     * Does nothing while the dialog is already up. Hiding btnYes leaves one button, and tapping it
     * runs onNegativeClick, which dismisses and clears the reference.
     */
    public void showTripCancelledDialog() {
        if (tripCancelledDialog != null && tripCancelledDialog.isShowing()) {
            return;
        }
        tripCancelledDialog = new ConfirmDialog(this,
                getResources().getString(R.string.text_trip_cancelled),
                getResources().getString(R.string.message_trip_cancel),
                getResources().getString(R.string.text_ok),
                getResources().getString(R.string.text_ok), false) {
            @Override
            public void onNegativeClick() {
                dismissCancelDialog();
            }

            @Override
            public void onPositiveClick() {
            }
        };
        View button = tripCancelledDialog.findViewById(R.id.btnYes);
        button.setVisibility(View.GONE);
        tripCancelledDialog.show();
    }
    /**
     * The callback is stored on every call, even when the dialog is already open, so the latest
     * caller gets the cancel answer. A new dialog is built only when none is showing, and all of
     * its buttons go to onClick.
     */
    public void showCancelReasonDialog(final ApiCallback callback) {
        cancelCallback = callback;
        if (reasonDialog == null || !reasonDialog.isShowing()) {
            reasonDialog = new Dialog(this);
            reasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reasonDialog
                    .setContentView(R.layout.dialog_cancle_trip_reason);
            reasonOneButton = (MyFontButton) reasonDialog
                    .findViewById(R.id.btnReasonOne);
            reasonTwoButton = (MyFontButton) reasonDialog
                    .findViewById(R.id.btnReasonTwo);
            reasonThreeButton = (MyFontButton) reasonDialog
                    .findViewById(R.id.btnReasonThree);
            reasonFourButton = (MyFontButton) reasonDialog
                    .findViewById(R.id.btnReasonFour);
            dontCancelButton = (MyFontButton) reasonDialog
                    .findViewById(R.id.btnDontcancel);
            submitReasonButton = (MyFontButton) reasonDialog
                    .findViewById(R.id.btnSubmitReason);
            otherReasonButton = (MyFontButton) reasonDialog
                    .findViewById(R.id.btnOther);

           MyFontTextViewMedium chargeText = (MyFontTextViewMedium) reasonDialog
                    .findViewById(R.id.tvCancelCharge);

            otherReasonLayout = (LinearLayout) reasonDialog
                    .findViewById(R.id.llOther);
            cancelReasonEdit = (MyFontEdittextView) reasonDialog
                    .findViewById(R.id.edCancelationReason);
            reasonOneButton.setOnClickListener(this);
            reasonTwoButton.setOnClickListener(this);
            reasonThreeButton.setOnClickListener(this);
            reasonFourButton.setOnClickListener(this);
            dontCancelButton.setOnClickListener(this);
            submitReasonButton.setOnClickListener(this);
            otherReasonButton.setOnClickListener(this);
            // Only for payment mode 4 is the charge line filled, as the currency directly followed
            // by the charge, with no space.
            if (currentTrip.getPaymentMode() == 4) {

                chargeText
                        .setText(currentTrip.getCurrency() + currentTrip.getCancellationCharge());
            }

            WindowManager.LayoutParams lp = reasonDialog.getWindow()
                    .getAttributes();
            // Full-width window with a transparent background, so only the layout's own shape
            // shows.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            reasonDialog.getWindow().setAttributes(lp);
            reasonDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Back and outside taps do not close it; only the dialog's own buttons do.
            reasonDialog.setCancelable(false);

            if (!isFinishing()) {
                reasonDialog.show();
            }

        }
    }
    /**
     * Each preset reason button sends its own label as the reason through the stored callback and
     * closes the dialog. Other shows or hides the free-text field, and Submit sends that text only
     * when it is not empty. The sheet icon expands a collapsed sheet and collapses it from any
     * other state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReasonOne:
                cancelTrip(cancelCallback, reasonOneButton.getText()
                        .toString());
                reasonDialog.dismiss();
                break;

            case R.id.btnReasonTwo:
                cancelTrip(cancelCallback, reasonTwoButton.getText()
                        .toString());
                reasonDialog.dismiss();
                break;
            case R.id.btnReasonThree:
                cancelTrip(cancelCallback,
                        reasonThreeButton.getText().toString());
                reasonDialog.dismiss();
                break;
            case R.id.btnReasonFour:
                reasonDialog.dismiss();
                cancelTrip(cancelCallback, reasonFourButton.getText()
                        .toString());
                break;
            case R.id.btnOther:
            {
                if (otherReasonLayout.getVisibility() == View.VISIBLE) {
                    otherReasonLayout.setVisibility(View.GONE);
                } else {
                    otherReasonLayout.setVisibility(View.VISIBLE);
                    cancelReasonEdit.requestFocus();
                }
            }
            break;
            case R.id.btnDontcancel:
                reasonDialog.dismiss();
                break;
            case R.id.btnSubmitReason:
                if (TextUtils.isEmpty(cancelReasonEdit.getText().toString())) {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_give_valid_reason), this);
                } else {
                    reasonDialog.dismiss();
                    cancelTrip(cancelCallback, cancelReasonEdit
                            .getText().toString());
                }
                break;
            case R.id.ivIconSheet: {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Receives the Location given to onLocationChanged. Its coordinates are the provider's own,
     * unless that object was the one stored as lastLocation, in which case they were already
     * replaced by smoothed values. This nested type is separate from
     * LocationHelper.LocationCallback, which the activity itself implements.
     */
    public interface LocationCallback {
        void onLocationUpdate(Location location);
    }
}
