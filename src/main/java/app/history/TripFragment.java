/*
 * Drives the screen for a ride in progress, pairing a MapView with driver, payment, destination,
 * tip and SOS controls. Requests go out through ApiRequest with an integer tag, and each reply
 * comes back through onTaskCompleted, which routes it by tag to a handle method. The trip status
 * reply (tag 17) is the hub: it fills drawerActivity.rideState, requests the driver position (tag
 * 25), updates markers, timers and payment options, and then advances the one-time actions in
 * handleStatusChange. Most pushes that StatusReceiver receives just request the status again. Map
 * work needs googleMap, which is set only in onMapReady; that callback also starts the activity's
 * status schedule.
 */
package app.history;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.elrotia.user.Destination_selectionTrip;
import com.elrotia.user.MainDrawerActivity;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyFontTextViewMedium;
import com.elrotia.user.components.NotificationDialog;
import com.elrotia.user.components.VerifyAccountDialog;

import app.model.CartItem;

import network.ApiRequest;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LatLngInterpolator;

import adapters.PaymentMethodAdapter;

import tracker.LocationTracker;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.GoogleMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.Marker;

/**
 * Shows a running trip: driver details, map markers, payment, promo, tip and SOS.
 */
public class TripFragment extends BaseDrawerFragment implements OnMapReadyCallback, MainDrawerActivity.LocationCallback, LocationTracker.Listener, callbacks.ApiCallback {

    /**
     * Static flag that is true while a finger moves over mapFrame. It is cleared on lift and after
     * every camera idle. onCameraIdle reverse-geocodes the camera target only while this flag is
     * false.
     */
    public static boolean mapMoving;

    private LinearLayout destinationLayout, totalTimeLayout, destinationAddressLayout, tripDestinationLayout;

    private ImageButton cardButton, cashButton;
    private MyFontTextViewMedium driverNameText, waitTimeLabelText;
    /**
     * These views are package-visible because the tick runnables in this package write to them
     * directly.
     */
    MyFontTextViewMedium totalTimeLabelText, tripTimeCountText;
    private MyFontTextView carNumberText, carModelText, carColorText, waitTimeValueText;
    MyFontTextView totalTimeText;
    private ImageView destinationLocationIcon, targetLocationButton;
    private MyFontTextView destinationTripText;
    private MyFontTextView destinationAddressText;
    private MyFontButton confirmDestinationButton;
    private MyFontTextView paymentText;
    private MyFontTextView tipTimerText;

    private ArrayList<CartItem> paymentOptions;
    /**
     * countdownStarted limits the pickup countdown to the first qualifying location reply.
     * elapsedStarted does the same for the trip timer, but stopElapsedTimer clears it, so a later
     * status reply starts the timer again from rideState.
     */
    private boolean countdownStarted = false, elapsedStarted = false;
    private float heading = 0.0F, providerBearing = 0.0F;
    /**
     * destinationLatLng comes from rideState. selectedLatLng is the camera target picked while the
     * confirm button is visible. providerLatLng is the newest driver position from a location
     * reply.
     */
    private LatLng destinationLatLng, selectedLatLng, pickupLatLng, providerLatLng;
    private ImageView clearDestinationButton, sosButton, driverCarIcon, arrowRightIcon, callDriverButton, cancelTripButton, selectDestinationButton, selectPaymentButton;
    private LinearLayout waitTimeLayout, carTimeDetailLayout, tripNumberLayout, tripTokenLayout, cancelLayout;
    private FrameLayout paymentLayout;
    private LocationTracker locationTracker;
    private LinearLayout cardOptionLayout, cashOptionLayout;
    private boolean paymentPanelShown;
    /**
     * These marker handles are reused across polls. clearMarkers sets them to null so that the
     * next replies add fresh markers instead of updating removed ones.
     */
    private Marker driverMarker, destinationMarker, userMarker;
    private Polyline routePolyline;
    Polyline pathPolyline;
    private PolylineOptions pathOptions;
    private GoogleMap googleMap;
    /**
     * The start methods and onResume swap in new Timer objects. waitTimerRunning and
     * elapsedTimerRunning record whether a task is scheduled on the current one.
     */
    Timer elapsedTimer, countdownTimer;
    /**
     * Holds the points the camera fits: driver, pickup and, in status 6 with a known destination,
     * the destination. showRouteMarkers rebuilds the list on every location reply.
     */
    private ArrayList<LatLng> routePoints;
    private String distanceUnit;
    private MyFontTextView starText, completedTripsText, tripNumberText, pickupAddressText;
    private ImageView starIcon, driverPhoto;
    private Dialog pendingDialog, tipDialog;
    private CustomEventMapView mapView;
    private ImageButton promoButton;
    private VerifyAccountDialog promoDialog;
    private ConfirmDialog sosDialog;
    /**
     * tripStatus is seeded once from the first server status of 1 or more. After that,
     * handleStatusChange moves it to 2, 4, 6 and 9 as each one-time action runs. It marks the next
     * action still due, not the server's value.
     */
    private int tripStatus, arrivedSoundId, bulletinSoundId;
    private NotificationDialog messageDialog;
    private String countryName, cityName;
    private boolean trackingEnabled = true;
    private boolean refreshPending = false;
    /**
     * stopped is set in onStop and cleared in onStart; while it is set, a location reply does not
     * start the countdown.
     */
    private boolean soundLoaded, stopped, destinationUpdated = true;
    /**
     * Both sounds share this flag. While it is true, neither play method starts a stream, and only
     * a reset method clears it.
     */
    private boolean soundPlaying;
    private int bulletinStreamId, arrivedStreamId;
    private SoundPool soundPool;
    /**
     * Guards the one-time seeding of tripStatus and the payment option list in
     * handleTripStatusResponse.
     */
    private boolean tripStatusLoaded = false;

    private String countryNameDefault = "";
    private String destinationAddress = "";
    private Spinner paymentSpinner;
    private FrameLayout mapFrame;
    private PaymentMethodAdapter paymentAdapter;
    private CameraPosition lastCameraPosition;
    private LocalBroadcastManager broadcastManager;
    private StatusReceiver statusReceiver;

    private static void setMapMoving(boolean moving) {

        mapMoving = moving;
    }

    View driverDetailView;
    private boolean cameraFollowEnabled = true;
    private boolean tripStarted = false;
    BottomSheetBehavior driverSheetBehavior;
    private boolean routeLoaded;
    /**
     * Set only by a user gesture on the map. While it is true, fitRouteBounds still applies
     * padding but leaves the camera where the user put it. The target button and several
     * broadcasts clear it.
     */
    private boolean cameraUserMoved;
    private ImageView backButton;

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Runs after onCreateView has bound every view field, so the listeners below have targets.
        super.onActivityCreated(bundle);
        drawerActivity.setToolbarAlpha(0);
        drawerActivity.resetLayoutParams();
        drawerActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        drawerActivity.bottomNavigation.setVisibility(View.GONE);
        drawerActivity.tripInfoLayout.setVisibility(View.GONE);
        // MapView needs its lifecycle calls forwarded, and onCreate must come before getMapAsync.
        // If either throws, the exception is swallowed and googleMap stays null.
        try {
            mapView.onCreate(bundle);
            mapView.getMapAsync(this);
        } catch (Exception ignored) {
        }
        // The status reply handler dismisses this dialog on both its success and failure branches.
        AppUtils.showProgressDialog(drawerActivity, drawerActivity.getResources().getString(R.string.msg_loading), false, null);
        paymentLayout.setVisibility(View.GONE);
        selectPaymentButton.setOnClickListener(this);
        drawerActivity.setLocationListener(this);
        callDriverButton.setOnClickListener(this);
        cancelTripButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        cardButton.setOnClickListener(this);
        tripTokenLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        sosButton.setOnClickListener(this);
        arrowRightIcon.setOnClickListener(this);
        confirmDestinationButton.setOnClickListener(this);
        selectDestinationButton.setOnClickListener(this);
        promoButton.setOnClickListener(this);
        targetLocationButton.setOnClickListener(this);
        clearDestinationButton.setOnClickListener(this);
        destinationLayout.setOnClickListener(this);
        destinationAddressLayout.setOnClickListener(this);
        destinationTripText.setOnClickListener(this);
        destinationAddressText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        routePoints = new ArrayList<>();
        statusReceiver = new StatusReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(drawerActivity);
        // Country and city for promo codes come from the last known location. The platform
        // Geocoder is used when present; otherwise the web geocoder is used, and its reply arrives
        // as tag 91. Without a last location, both stay null.
        if (MainDrawerActivity.lastLocation != null) {
            if (Geocoder.isPresent()) {
                new AddressLookupTask().execute();
            } else {
                reverseGeocode(new LatLng(MainDrawerActivity.lastLocation.getLatitude(), MainDrawerActivity.lastLocation.getLongitude()));
            }
        }
        // The tracker reports positions back to onLocationUpdate, which stores them in the shared
        // static lastLocation.
        locationTracker = new LocationTracker(drawerActivity, this);
        setupTouchListener();
        initSounds();
        setupPaymentSpinner();

        if (drawerActivity.sessionManager.isBottomSheetHidden()) {
            drawerActivity.bottomSheetLayout.setVisibility(View.GONE);
            drawerActivity.bottomSheetBehavior.setHideable(true);
            drawerActivity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        // The token row is shown only for trip type 0 with a non-zero token; the status reply
        // re-evaluates this on every poll.
        if (drawerActivity.rideState.getTripType() == 0 && drawerActivity.rideState.getTripToken() != 0) {
            tripTokenLayout.setVisibility(View.VISIBLE);
        }
        // A device with location off gets the activity's confirm dialog instead of silently
        // missing location updates.
        if (!AppUtils.isLocationEnabled(drawerActivity)) {
            drawerActivity.showConfirmDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used by openDestinationSelection. Only result code 1 sends the
        // new destination, which is read from locationManager.
        if (requestCode == 1002 && resultCode == 1) {
            updateDestination();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTripToken:
                showMessageDialog(drawerActivity.getResources().getString(R.string.text_driver_arrvied) + "\n\n" + drawerActivity.getResources().getString(R.string.text_trip_token) + ":" + drawerActivity.rideState.getTripToken());
                break;
            case R.id.btnCallDriver:
                // The stored driver phone number is dialled with a leading 0 added in front of it.
                drawerActivity.callPhone("0" + drawerActivity.rideState.getDriverPhone());
                break;
            case R.id.ivArrowRight:
            case R.id.tvDestAddress:
            case R.id.ivClearTextDestMap:
                openDestinationSelection();
                break;
            case R.id.btnCancelTrip:
            case R.id.llcancel:
                drawerActivity.showCancelReasonDialog(this);
                break;
            case R.id.ivTripSos:
                // When no SOS number is stored, a tap only hides the button, and onCreateView
                // already hides it in that case.
                if (drawerActivity.sessionManager.getSosNumber().isEmpty()) {
                    sosButton.setVisibility(View.GONE);
                } else {
                    sosButton.setVisibility(View.VISIBLE);
                    drawerActivity.callPhone(drawerActivity.sessionManager.getSosNumber());
                }
                break;
            case R.id.btnToolBar:
                // Starts the emergency flow: the contact list request (tag 45), then on success a
                // 10-second countdown dialog, then the SOS messages.
                requestEmergencyContacts();
                break;
            case R.id.ivTripTargetLocation:
                if (AppUtils.isLocationEnabled(drawerActivity)) {
                    // Clearing the gesture flag lets fitRouteBounds move the camera back over the
                    // current route points.
                    cameraUserMoved = false;
                    fitRouteBounds(routePoints);
                    destinationUpdated = true;
                } else {
                    drawerActivity.showConfirmDialog();
                }
                break;
            case R.id.ivBack:
                drawerActivity.goToMapFragment();
                break;

            case R.id.btnTripDestinationConfirm:
                // selectedLatLng is set only by onCameraIdle while the picker is open, so a
                // confirm before the camera has settled once does nothing.
                if (selectedLatLng != null) {
                    showDestinationMarker(selectedLatLng);
                    setDestinationVisible(false);
                }

                break;
            case R.id.ivSelectPayment:
                togglePaymentPanel();
                break;
            case R.id.ivBtnCash:
                // Acts only when card (payment type 0) is current. The UI switches to cash first,
                // then the server is sent type 1. If the server rejects it,
                // handlePaymentTypeResponse switches the UI back.
                if (drawerActivity.rideState.getPaymentType() == 0) {
                    updatePaymentMethod(false);
                    hideSlidePanel();
                    changePaymentType(1);
                } else
                    hideSlidePanel();
                break;
            case R.id.ivBtnCard:
                // The mirror of the cash branch: acts only when cash (type 1) is current, and
                // sends type 0.
                if (drawerActivity.rideState.getPaymentType() == 1) {
                    updatePaymentMethod(true);
                    hideSlidePanel();
                    changePaymentType(0);
                } else
                    hideSlidePanel();
                break;
            case R.id.ivBtnPromo:
                showPromoDialog();
                break;
            case R.id.ivSelectDestination:
                toggleDestinationSelect();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field. Later methods assume all of these lookups found their views in
        // fragment_trip.
        View view = inflater.inflate(R.layout.fragment_trip, container, false);
        destinationLayout = (LinearLayout) view.findViewById(R.id.llDestination);
        totalTimeLayout = (LinearLayout) view.findViewById(R.id.lltotaltime);
        driverNameText = view.findViewById(R.id.tvDriverName);
        totalTimeText = view.findViewById(R.id.tvtotalTime);
        carNumberText = view.findViewById(R.id.tvCarNumber);
        carModelText = view.findViewById(R.id.tvCarModal);
        carColorText = view.findViewById(R.id.tvCarcolor);
        callDriverButton = view.findViewById(R.id.btnCallDriver);
        driverPhoto = view.findViewById(R.id.ivDriverPhoto);
        cancelTripButton = view.findViewById(R.id.btnCancelTrip);
        starIcon = view.findViewById(R.id.ivStar);
        starText = view.findViewById(R.id.tvStar);
        completedTripsText = view.findViewById(R.id.tvCompletedTrips);
        mapView = view.findViewById(R.id.tripMapView);
        cardOptionLayout = view.findViewById(R.id.llMapCard);
        cashOptionLayout = view.findViewById(R.id.llMapCash);
        destinationAddressLayout = view.findViewById(R.id.llDestinationAddress);
        tripDestinationLayout = view.findViewById(R.id.llTripDestAddress);
        destinationTripText = view.findViewById(R.id.acDestinationTrip);
        destinationAddressText = view.findViewById(R.id.tvDestAddress);
        pickupAddressText = view.findViewById(R.id.tvMapPickupAddress);
        clearDestinationButton = view.findViewById(R.id.ivClearTextDestMap);
        destinationLocationIcon = view.findViewById(R.id.ivTripDestinationLocation);
        confirmDestinationButton = view.findViewById(R.id.btnTripDestinationConfirm);
        selectDestinationButton = view.findViewById(R.id.ivSelectDestination);
        cardButton = view.findViewById(R.id.ivBtnCard);
        cashButton = view.findViewById(R.id.ivBtnCash);
        selectPaymentButton = view.findViewById(R.id.ivSelectPayment);
        paymentText = view.findViewById(R.id.tvSelectPayment);
        paymentLayout = view.findViewById(R.id.llSelectPayment);
        promoButton = view.findViewById(R.id.ivBtnPromo);
        targetLocationButton = view.findViewById(R.id.ivTripTargetLocation);
        tripNumberText = view.findViewById(R.id.tvTripNumber);
        waitTimeLayout = view.findViewById(R.id.llWaitTime);
        carTimeDetailLayout = view.findViewById(R.id.llCarAndTimeDetail);
        tripNumberLayout = view.findViewById(R.id.llTripNo);
        tripTokenLayout = view.findViewById(R.id.llTripToken);
        cancelLayout = view.findViewById(R.id.llcancel);
        waitTimeLabelText = view.findViewById(R.id.tvWaitTimeLabel);
        totalTimeLabelText = view.findViewById(R.id.tvLabelTotalTime);
        tripTimeCountText = view.findViewById(R.id.tvTripTimeCount);
        waitTimeValueText = view.findViewById(R.id.tvWaitTimeValue);
        paymentSpinner = view.findViewById(R.id.tripPaymentSpinner);
        mapFrame = view.findViewById(R.id.mapTripFrameLayout);
        driverCarIcon = view.findViewById(R.id.ivDriverCar);
        sosButton = view.findViewById(R.id.ivTripSos);
        arrowRightIcon = view.findViewById(R.id.ivArrowRight);

        // Both timers are created here so that onResume and the start methods always have a Timer
        // to cancel.
        elapsedTimer = new Timer();
        countdownTimer = new Timer();
        driverDetailView = view.findViewById(R.id.llDriverDetail);
        driverSheetBehavior = BottomSheetBehavior.from(driverDetailView);
        backButton = view.findViewById(R.id.ivBack);

        drawerActivity.bottomNavigation.setVisibility(View.GONE);
        drawerActivity.tripInfoLayout.setVisibility(View.GONE);

        // The SOS button shows only when the session holds an SOS number to dial.
        if (drawerActivity.sessionManager.getSosNumber().isEmpty()) {
            sosButton.setVisibility(View.GONE);
        } else {
            sosButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the SoundPool's native resources before the MapView gets its onDestroy.
        if (soundPool != null) soundPool.release();
        try {
            mapView.onDestroy();
            super.onDestroy();
        } catch (Exception ignore) {
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        // Only the elapsed timer stops here; the pickup countdown Timer keeps its task.
        // drawerActivity.stopped is the activity's flag, separate from this fragment's own
        // stopped, which onStop sets.
        try {
            mapView.onPause();
            stopElapsedTimer();
            drawerActivity.stopped = true;
            super.onPause();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            mapView.onResume();
            drawerActivity.hideToolbar();
        } catch (Exception ignored) {
        }
        // java.util.Timer cannot schedule after cancel(), and onPause cancels the elapsed timer,
        // so idle timers are replaced on every resume; a running countdown is kept.
        if (!elapsedTimerRunning) {
            elapsedTimer.cancel();
            elapsedTimer = new Timer();
        }
        if (!waitTimerRunning) {
            countdownTimer.cancel();
            countdownTimer = new Timer();
        }
        drawerActivity.bottomNavigation.setVisibility(View.GONE);
        drawerActivity.tripInfoLayout.setVisibility(View.GONE);
        drawerActivity.setToolbarAlpha(0);
        drawerActivity.resetLayoutParams();
        // The root view must hold focus to receive key events for the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP handles one back press once. With the destination picker
                // open, back closes the picker and consumes the event; otherwise back keeps its
                // normal behaviour.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (confirmDestinationButton.getVisibility() == View.VISIBLE) {
                        toggleDestinationSelect();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        mapView.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            stopped = false;
        } catch (Exception ignored) {
        }
        drawerActivity.bottomNavigation.setVisibility(View.GONE);
        drawerActivity.tripInfoLayout.setVisibility(View.GONE);
        drawerActivity.hideToolbar();
        drawerActivity.setToolbarAlpha(0);
        drawerActivity.resetLayoutParams();
        // Each start requests the status again (tag 17) so the screen catches up with anything
        // that happened while it was stopped.
        fetchTripStatus();
        drawerActivity.tripActive = true;
        drawerActivity.sessionManager.setTripMonitoring(false);
        drawerActivity.onCancelComplete();
        // Registered here and unregistered in onStop, so pushes reach the fragment only while it
        // is started.
        registerStatusReceiver();
        // On the first start googleMap is still null, and onMapReady starts the schedule instead.
        // On a later start, the schedule restarts here.
        if (googleMap != null) {
            // In status 6 every marker is cleared, so the next replies redraw the map from
            // scratch.
            if (drawerActivity.rideState.getTripStatus() == 6)
                clearMarkers();
            drawerActivity.startTripStatusSchedule();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Exception ignored) {
        }
        stopped = true;
        stopElapsedTimer();
        // Must stay paired with registerStatusReceiver in onStart; the receiver is created once in
        // onActivityCreated.
        broadcastManager.unregisterReceiver(statusReceiver);
    }

    /**
     * Posts the tip with tag 50; a skipped or timed-out tip is sent as 0.0. On success,
     * handlePaymentResponse closes the tip dialog and finishes the trip.
     */
    private void submitTip(double amount) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jObject.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            jObject.accumulate("trip_id", drawerActivity.sessionManager.getTripId());
            jObject.accumulate("tip_amount", amount);
            new ApiRequest(drawerActivity, "https://api.backend.example/pay_payment", jObject, 50, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("MainDrawerActivity", e);
        }
    }

    /**
     * Sends type 1 for cash and 0 for card, the same values updatePaymentMethod stores in
     * rideState. The reply arrives as tag 34.
     */
    private void changePaymentType(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("trip_id", drawerActivity.sessionManager.getTripId());
            jsonObject.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jsonObject.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            jsonObject.accumulate("payment_type", type);
            new ApiRequest(drawerActivity, "https://api.backend.example/userchangepaymenttype", jsonObject, 34, this, "POST");
            AppUtils.showProgressDialog(drawerActivity, drawerActivity.getResources().getString(R.string.msg_loading), false, null);

        } catch (JSONException e) {
            AppLogger.logError("MapFragment", e);
        }

    }

    /**
     * Plays the slide animation on whichever option row is visible, then hides both rows 300 ms
     * later so the animation can run first.
     */
    private void hideSlidePanel() {
        Animation slideHide;
        if (cashOptionLayout.getVisibility() == View.VISIBLE) {
            slideHide = AnimationUtils.loadAnimation(drawerActivity,
                    R.anim.flot_slide_in_top);
            cashOptionLayout.startAnimation(slideHide);
        } else {
            slideHide = AnimationUtils.loadAnimation(drawerActivity,
                    R.anim.flot_slide_in_top);
            cardOptionLayout.startAnimation(slideHide);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cardOptionLayout.setVisibility(View.GONE);
                cashOptionLayout.setVisibility(View.GONE);
            }
        }, 300);
        // The flag is cleared right away, not when the rows are hidden after the delay.
        paymentPanelShown = false;
    }

    /**
     * Country and city come from the geocoding lookups and may still be null here. The reply
     * arrives as tag 27.
     */
    private void applyPromoCode(String promo_code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("promocode", promo_code);
            jsonObject.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jsonObject.accumulate("country", countryName);
            jsonObject.accumulate("city", cityName);
            jsonObject.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            jsonObject.accumulate("trip_id", drawerActivity.sessionManager.getTripId());
            new ApiRequest(drawerActivity, "https://api.backend.example/apply_promo_code", jsonObject, 27, this, "POST");
            AppUtils.showProgressDialog(drawerActivity, drawerActivity.getResources().getString(R.string.msg_waiting_for_apply_promo), false, null);
        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    /**
     * Returns when the fragment is detached, because the ticks read the activity's resources and
     * views.
     */
    private void startCountdown(int minutesRemain, int seconds) {
        if (!isAdded()) return;
        AppLogger.log("MINUTE", "" + minutesRemain);
        AppLogger.log("TripTimeCounter", "Start");
        // After stopCountdown, waitTimerRunning is false, so each call schedules a new task on a
        // new Timer. The first tick comes after 1 s, then one every 1 s.
        stopCountdown();
        countdownTimer.cancel();
        countdownTimer = new Timer();
        if (!waitTimerRunning) {
            waitTimerRunning = true;
            countdownTimer.schedule(new CountdownTimerTask(this, minutesRemain, seconds), 1000, 1000);
        }
    }

    /**
     * Handles the web geocoder reply (tag 91). Every non-empty result stores country and city. The
     * destination text changes only while the picker's confirm button is visible.
     */
    private void onAddressGeocoded(String response) {
        try {
            HashMap geocodedLocation = drawerActivity.responseParser.parseReverseGeocode(response);
            if (geocodedLocation != null) {
                // A result without formatted_address throws at toString; the RuntimeException
                // catch below logs it.
                String address = geocodedLocation.get("formatted_address").toString();
                if (!address.isEmpty()) {
                    countryName = String.valueOf(geocodedLocation.get("country"));
                    cityName = String.valueOf(geocodedLocation.get("locality"));
                    AppUtils.dismissProgressDialog();
                    if (confirmDestinationButton.getVisibility() != View.VISIBLE) {
                        // A current-location lookup only updates country and city.
                    } else if (!TextUtils.isEmpty(address)) {
                        showDestinationAddress(address);
                    } else {
                        destinationAddressText.setText("");
                        destinationAddressText.setTextColor(Color.BLACK);
                    }
                } else {
                    // An empty formatted address shows an error alert and leaves country and city
                    // unchanged.
                    AppUtils.showErrorAlert("Can't get location please give valid location.", drawerActivity);
                }
            }
        } catch (RuntimeException e) {
            AppLogger.logError("MapFragment", e);
        }


    }

    /**
     * Handles the driver location reply (tag 25). It stores the new driver position, places the
     * pickup marker if missing, estimates the remaining pickup time for statuses 1 and 2, and
     * positions the markers with a bearing from the previous position to the new one.
     */
    private void handleProviderLatLong(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A reply with success false changes nothing.
            if (!object.getBoolean("success")) return;
            double bearing = object.optDouble("bearing");
            providerBearing = (float) bearing;
            JSONArray newLocation = object.getJSONArray("providerLocation");
            JSONArray oldLocation = object.getJSONArray("providerPreviousLocation");
            Double startLat = oldLocation.getDouble(0);
            Double startLng = oldLocation.getDouble(1);
            Double endLat = newLocation.getDouble(0);
            Double endLng = newLocation.getDouble(1);
            providerLatLng = new LatLng(endLat, endLng);
            LatLng previousProviderLatLng = new LatLng(startLat, startLng);
            Double pickupLat = drawerActivity.rideState.getPickupLat();
            Double pickupLng = drawerActivity.rideState.getPickupLng();
            pickupLatLng = new LatLng(pickupLat, pickupLng);
            // Adding the pickup marker here uses googleMap, which the status reply has already
            // checked is set before it requests this location.
            if (userMarker == null) showUserMarker(pickupLatLng);
            AppLogger.log("currentTrip.getServerTime1", "" + drawerActivity.rideState.getTripStatus());
            if (drawerActivity.rideState.getTripStatus() == 1 || drawerActivity.rideState.getTripStatus() == 2) {
                // Rough arrival estimate in seconds from the straight-line distance between driver and pickup
                double etaSeconds = 90;
                double diffLat = Math.toRadians(endLat - pickupLat);
                double diffLng = Math.toRadians(endLng - pickupLng);
                double a = Math.sin(diffLat / 2) * Math.sin(diffLat / 2) + Math.cos(Math.toRadians(pickupLat)) * Math.cos(Math.toRadians(endLat)) *
                        Math.sin(diffLng / 2) * Math.sin(diffLng / 2);
                // Haversine between the pickup point and the driver's new position, with an earth
                // radius of 6371000 m. Dividing by 8 turns metres into seconds at 8 m/s.
                double driveSeconds = (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 6371000) / 8;
                // Below 90 s the 90 s floor stays; above it, 30% is added. A driver 1000 m away
                // gives 1000/8 = 125 s, and 125 * 1.3 = 162.5 s.
                if (driveSeconds > 90) {
                    etaSeconds = driveSeconds + (0.30 * driveSeconds);
                }
                // Both timestamps are parsed and reduced to a clock time, so only the time of day
                // counts. With the trip accepted at 10:00:00 and the server at 10:01:00, elapsed
                // is 60 and 162.5 s leaves (int) 102.5 = 102 s: 1 min 42 s.
                Date serverDate = drawerActivity.responseParser.isoDateFormat.parse(drawerActivity.rideState.getServerTime());
                String serverClock = drawerActivity.responseParser.timeFormat.format(serverDate);
                Date startDate = drawerActivity.responseParser.isoDateFormat.parse(drawerActivity.rideState.getAcceptedTime());
                String startClock = drawerActivity.responseParser.timeFormat.format(startDate);
                AppLogger.log("currentTrip.getServerTime", drawerActivity.rideState.getServerTime());
                String[] startParts = startClock.split(":");
                String[] parts = serverClock.split(":");
                int serverSecondOfDay = (Integer.parseInt(parts[0]) * 60 * 60 + Integer.parseInt(parts[1]) * 60 + (Integer.parseInt(parts[2])));
                int startSecondOfDay = (Integer.parseInt(startParts[0]) * 60 * 60 + Integer.parseInt(startParts[1]) * 60 + (Integer.parseInt(startParts[2])));
                long elapsedSeconds = serverSecondOfDay - startSecondOfDay;
                int remainingSeconds = (int) (etaSeconds - elapsedSeconds);
                int minutesRemain = remainingSeconds / 60;
                // countdownStarted limits this to the first reply in status 1 or 2. The start is
                // skipped while the fragment is stopped.
                if (!countdownStarted) {
                    countdownStarted = true;
                    if (!stopped)
                        startCountdown(minutesRemain, remainingSeconds % 60);
                }

            }
            // Every location reply in status 4 stops the countdown Timer and shows the arriving
            // message in place of the time.
            if (drawerActivity.rideState.getTripStatus() == 4) {
                countdownTimer.cancel();
                countdownTimer.purge();
                totalTimeText.setVisibility(View.GONE);
                totalTimeLabelText.setVisibility(View.VISIBLE);
                totalTimeLabelText.setText(drawerActivity.getResources().getString(R.string.msg_provider_arriving));

            }
            // rideState keeps the destination coordinates as strings, and the literal string
            // "null" marks a missing destination.
            if (!TextUtils.equals(drawerActivity.rideState.getDestinationLat(), "null") &&
                    !TextUtils.equals(drawerActivity.rideState.getDestinationLng(), "null")) {
                destinationLatLng = new LatLng(Double.valueOf(drawerActivity.rideState.getDestinationLat()), Double.valueOf(drawerActivity.rideState.getDestinationLng()));
            }
            // Bearing runs from the previous reported position to the new one, so the car icon
            // faces its direction of travel.
            showRouteMarkers(providerLatLng, pickupLatLng, computeBearing(previousProviderLatLng, providerLatLng));
        } catch (JSONException |
                ParseException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    /**
     * The location link stays empty while MainDrawerActivity.lastLocation is unset. Two requests
     * go out: the complaint first (tag 70), then the emergency SMS (tag 46), whose reply shows the
     * confirmation.
     */
    private void sendSosMessage() {
        StringBuilder map = new StringBuilder();
        if (MainDrawerActivity.lastLocation != null) {
            map.append("https://www.google.co.in/maps/place/").append(MainDrawerActivity.lastLocation.getLatitude()).append(",")
                    .append(MainDrawerActivity.lastLocation.getLongitude());
        }
        JSONObject jObject = new JSONObject();
        // The complaint request (tag 70) goes out before the SMS request. Tag 70 matches no case
        // in onTaskCompleted, so its reply is dropped.
        sendSosComplaint(map.toString());
        try {
            jObject.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jObject.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            jObject.accumulate("map", map.toString());
            jObject.accumulate("issue_text", "CUSTOMER SOS,\n a customer  whose Driver phone number is " + drawerActivity.rideState.getDriverPhone() + " and plate no is " + drawerActivity.rideState.getPlateNo() + " has requested help from this approximate location " + map.toString());
            new ApiRequest(drawerActivity, "https://api.backend.example/send_sms_to_emergency_contact", jObject, 46, this, "POST");
            AppUtils.showProgressDialog(drawerActivity, drawerActivity.getResources().getString(R.string.msg_loading), false, null);

        } catch (JSONException e) {
            AppLogger.logError("MainDrawerActivity", e);
        }
    }

    private void sendSosComplaint(String map) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jsonObject.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            jsonObject.accumulate("issue_title", "SOS");
            jsonObject.accumulate("issue_text", "CUSTOMER SOS,\n a customer  whose Driver phone number is " + drawerActivity.rideState.getDriverPhone() + " and plate no is " + drawerActivity.rideState.getPlateNo() + " has requested help from this approximate location " + map);
            AppUtils.showProgressDialog(drawerActivity, "", false, null);
            new ApiRequest(drawerActivity, "https://api.backend.example/add_complaince", jsonObject, 70, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("Contact us Activity", e);
        }
    }

    /**
     * The view is made non-focusable while its text changes, then focusable again.
     * destinationAddress keeps the raw text, while the view shows it after formatCommaList.
     */
    private void showDestinationAddress(String response) {

        destinationAddressText.setFocusable(false);
        destinationAddressText.setFocusableInTouchMode(false);
        destinationAddress = response;
        destinationAddressText.setText(AppUtils.formatCommaList(response));
        AppLogger.log("TRIM", AppUtils.formatCommaList(destinationAddress));
        destinationAddressText.setTextColor(Color.BLACK);
        destinationAddressText.setFocusable(true);
        destinationAddressText.setFocusableInTouchMode(true);
    }

    /**
     * Moves the marker from its current spot to toPosition over 5 s with linear timing, through
     * the given interpolator. Each frame also turns it to face from the start point to the target.
     */
    private void animateMarker(final Marker marker, final LatLng toPosition, final LatLngInterpolator latLngInterpolator, float bearing) {
        if (marker != null) {
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(toPosition.latitude, toPosition.longitude);
            marker.getRotation();
            LatLngInterpolator latLngInterpolator1 = new LatLngInterpolator.Spherical();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration((long) 5000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(newPosition);
                        marker.setAnchor(0.5f, 0.5f);
                        Float computeBearing = computeBearing(startPosition, new LatLng(toPosition.latitude, toPosition.longitude));
                        // Equal start and target positions give NaN from computeBearing, and in
                        // that case the rotation is left as it was.
                        if (!Float.isNaN(computeBearing)) {
                            marker.setRotation(computeBearing);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Bearing in degrees clockwise from north, chosen by the quadrant of the move. The north-east
     * quadrant uses atan(dLng/dLat) directly; the others add 90, 180 or 270. From (10,10) to
     * (11,11) gives 45; from (11,10) to (10,11) gives 90-45+90 = 135.
     */
    public static float computeBearing(LatLng oldPos, LatLng newPos) {
        // A null point, or a latitude of exactly 0.0, returns 0. Equal points reach atan(0/0) and
        // give NaN.
        if (oldPos != null && newPos != null && oldPos.latitude != 0.0d && newPos.latitude != 0.0d) {
            double lat = Math.abs(oldPos.latitude - newPos.latitude);
            double lng = Math.abs(oldPos.longitude - newPos.longitude);
            if (oldPos.latitude < newPos.latitude && oldPos.longitude < newPos.longitude) {
                return (float) (Math.toDegrees(Math.atan(lng / lat)));
            } else if (oldPos.latitude >= newPos.latitude && oldPos.longitude < newPos.longitude) {
                return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 90);
            } else if (oldPos.latitude >= newPos.latitude && oldPos.longitude >= newPos.longitude) {
                return (float) (Math.toDegrees(Math.atan(lng / lat)) + 180);
            } else if (oldPos.latitude < newPos.latitude && oldPos.longitude >= newPos.longitude) {
                return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);
            }
            return -1.0f;
        }
        return 0.0f;
    }

    /**
     * Replaces any existing destination marker, so at most one is on the map. Does nothing before
     * the map is ready.
     */
    private void showDestinationMarker(LatLng destinationLatLng) {
        if (googleMap != null) {
            BitmapDescriptor selectedLocationIcon = BitmapDescriptorFactory.fromBitmap(AppUtils.getDrawableBitmap(drawerActivity, R.drawable.destination_pin));
            if (destinationMarker != null) {
                destinationMarker.remove();
            }
            destinationMarker = googleMap.addMarker(new MarkerOptions().position(destinationLatLng).icon(selectedLocationIcon));
        }
    }

    /**
     * Called with the accepted flag on every successful status reply; only a value of 1 calls
     * onCancelComplete.
     */
    private void handleFlagChange(int flag) {
        if (flag == 1) {
            drawerActivity.onCancelComplete();
        }

    }

    /**
     * Needs googleMap to be set. The caller stores the returned marker as userMarker so later
     * replies only update its icon.
     */
    private void showUserMarker(LatLng latLng) {
        BitmapDescriptor selectedLocationIcon = BitmapDescriptorFactory.fromBitmap(AppUtils.getDrawableBitmap(drawerActivity, R.drawable.feres_user_pin));
        userMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(selectedLocationIcon));


    }

    private void clearMarkers() {
        if (googleMap != null) {
            // clear removes every marker and polyline from the map, so the handles are set to null
            // and routeLoaded is reset to match.
            googleMap.clear();
            routeLoaded = false;
            driverMarker = null;
            destinationMarker = null;
            userMarker = null;
        }
    }

    private void loadDriverInfo() {
        try {
            // Glide loads the driver photo at 200x200 and shows the ellipse drawable while loading
            // or when the URL is null. Any exception in this block is swallowed, leaving the
            // remaining fields unset.
            Glide.with(drawerActivity).load(drawerActivity.rideState.getDriverPhotoUrl()).override(200, 200).placeholder(R.drawable.ellipse).fallback(R.drawable.ellipse).dontAnimate().into(driverPhoto);
            carModelText.setText(drawerActivity.rideState.getCarModel());
            carColorText.setText(drawerActivity.rideState.getCarColor());
            carNumberText.setText(drawerActivity.rideState.getPlateNo());
            driverNameText.setText((drawerActivity.rideState.getProviderFirstName() + " " + drawerActivity.rideState.getMiddleName() + " " + drawerActivity.rideState.getProviderLastName()));
            // %.3s keeps the first three characters of the rating's string form, so 4.56789 shows
            // as 4.5.
            String provider_rating = String.format(Locale.US, "%.3s", drawerActivity.rideState.getRating());
            starText.setText(provider_rating);
        } catch (Exception ignored) {
        }
    }

    private void showRouteMarkers(LatLng provider, LatLng pickup, float bearing) {

        // Skipped while the destination picker is open, so markers don't move under a point being
        // chosen.
        if (provider != null && confirmDestinationButton.getVisibility() == View.GONE) {

            // The list is rebuilt from scratch on every reply: driver, then pickup, then the
            // destination during status 6.
            routePoints.clear();
            // The first reply adds the car marker at the bearing it was given. Later replies
            // refresh its icon from driverCarIcon, which Glide may have replaced since, and
            // animate it to the new position.
            if (driverMarker == null) {
                Bitmap bitmap = AppUtils.drawableToBitmap(driverCarIcon.getDrawable());
                BitmapDescriptor providerMarkerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                driverMarker = googleMap.addMarker(new MarkerOptions().position(provider).icon(providerMarkerIcon).rotation(bearing));
                driverMarker.setAnchor(0.5f, 0.5f);
            } else {
                Bitmap bitmap = AppUtils.drawableToBitmap(driverCarIcon.getDrawable());
                BitmapDescriptor providerMarkerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                driverMarker.setIcon(providerMarkerIcon);
                animateMarker(driverMarker, provider, new LatLngInterpolator.Linear(), bearing);
            }
            routePoints.add(provider);
            if (userMarker == null) {
                showUserMarker(pickup);
                // Centres the pin on the pickup point, the same anchor the car marker uses.
                userMarker.setAnchor(0.5f, 0.5f);

            } else {
                BitmapDescriptor userMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.feres_user_pin);
                userMarker.setIcon(userMarkerIcon);
            }
            routePoints.add(pickup);
            if (drawerActivity.rideState.getTripStatus() == 6 && destinationLatLng != null)
                routePoints.add(destinationLatLng);
            try {
                // Exceptions from fitting the camera are logged, so markers stay placed even if
                // the camera cannot move.
                fitRouteBounds(routePoints);
            } catch (Exception e) {
                AppLogger.logError("tripFragment", e);
            }

        }
    }

    /**
     * Runs once for each status reply. Each one-time action runs only when the server status
     * equals the field tripStatus, and the action then moves the field on. For example, status 2
     * with the field at 2 runs onTripStarted, which sets 4, so later polls at status 2 do nothing.
     * Status 1 only primes the field to 2.
     */
    private void handleStatusChange(int tripStatus) {
        switch (tripStatus) {
            case 1:
                this.tripStatus = 2;

                break;
            case 2:
                if (this.tripStatus == tripStatus) {
                    onTripStarted();
                }
                break;
            case 4:
                if (this.tripStatus == tripStatus) {
                    onDriverArrived();
                }
                // Runs on every status-4 reply, not only the first one.
                drawerActivity.rideState.resetTripState();
                break;
            case 6:
                if (this.tripStatus == tripStatus) {
                    onTripCompleted();
                }
                // Runs on every status-6 reply, so a pending dialog never stays open in that
                // status.
                dismissPendingDialog();
                break;
            case 9:
                // In status 9, a tip dialog appears while a tip is available and not yet handled
                // (tip state 0). Tip state 1 finishes the trip.
                if (drawerActivity.rideState.isTipAvailable() &&
                        drawerActivity.rideState.getTipState() == 0) {
                    showTipDialog();
                } else if (drawerActivity.rideState.getTipState() == 1) {
                    finishTrip();
                }
                break;
        }
    }

    private void toggleDestinationSelect() {

        // The confirm button's visibility doubles as the picker-open state.
        if (confirmDestinationButton.getVisibility() == View.GONE) {
            if (destinationMarker != null) {
                // Opening the picker zooms to the current destination at zoom 16 and removes its
                // marker, so the centre pin marks the point being chosen.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(destinationMarker.getPosition()).zoom(16.0F).build()));
                destinationMarker.remove();
            }
            setDestinationVisible(true);
        } else {
            // Closing without confirming puts the marker back at destinationLatLng and drops any
            // unconfirmed pick.
            setDestinationVisible(false);
            if (destinationLatLng != null) {
                showDestinationMarker(destinationLatLng);
            }
        }

    }

    private void setupMapListeners() {


        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Acts only when the camera settles after the finger is lifted, and only while the
                // picker is open. It stores the target, then reverse-geocodes it: with the
                // platform Geocoder on a new single-thread executor when one is present, or else
                // through the web API (tag 91).
                if (!TripFragment.mapMoving && confirmDestinationButton.getVisibility() == View.VISIBLE) {
                    selectedLatLng = googleMap.getCameraPosition().target;
                    if (Geocoder.isPresent()) {
                        (new TripFragment.ReverseGeocodeTask()).executeOnExecutor(Executors.newSingleThreadExecutor(), googleMap.getCameraPosition().target);
                    } else {
                        reverseGeocode(googleMap.getCameraPosition().target);
                    }
                }

                // Cleared after every idle, so a stale true from an interrupted drag cannot block
                // the next lookup.
                TripFragment.setMapMoving(false);
            }
        });
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only user gestures count; the camera moves made by this code leave
                // cameraUserMoved unchanged.
                if (reason == REASON_GESTURE) {
                    cameraUserMoved = true;
                }
            }
        });
    }

    private void togglePaymentPanel() {
        if (!paymentPanelShown) {
            Animation slideShow;
            // Shows the option opposite to the current one: while card is shown the cash row
            // slides in, and otherwise the card row does.
            if (paymentText.getText().toString().equals(drawerActivity.getResources().getString(R.string.text_card))) {
                cashOptionLayout.setVisibility(View.VISIBLE);
                slideShow = AnimationUtils.loadAnimation(drawerActivity,
                        R.anim.flot_slide_out_top);
                cashOptionLayout.startAnimation(slideShow);
            } else {
                cardOptionLayout.setVisibility(View.VISIBLE);
                slideShow = AnimationUtils.loadAnimation(drawerActivity,
                        R.anim.flot_slide_out_top);
                cardOptionLayout.startAnimation(slideShow);
            }
            paymentPanelShown = true;
        } else {
            hideSlidePanel();
        }
    }

    private void startElapsedTimer(int elapsedMinutes, int elapsedSeconds) {
        // Returns when the fragment is detached, because the ticks write to views and read
        // resources.
        if (!isAdded()) return;

        AppLogger.log("MINUTE", "" + elapsedMinutes);
        AppLogger.log("TripTimeCounter", "Start");
        // After stopElapsedTimer, elapsedTimerRunning is false, so a new task always starts on a
        // new Timer. It starts from the given minutes and seconds, with the first tick after 1 s.
        stopElapsedTimer();
        elapsedTimer.cancel();
        elapsedTimer = new Timer();
        if (!elapsedTimerRunning) {
            elapsedTimerRunning = true;
            elapsedTimer.schedule(new ElapsedTimerTask(this, elapsedMinutes, elapsedSeconds), 1000, 1000);
        }

    }

    private void dismissTipDialog() {
        // Setting the field to null lets showTipDialog build a fresh dialog next time.
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    private void dismissPendingDialog() {
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    private void stopCountdown() {
        // Acts only while a task is scheduled; purge drops the cancelled task from the Timer's
        // queue.
        if (waitTimerRunning) {
            AppLogger.log("TripTimeCounter", "Stop");
            waitTimerRunning = false;
            countdownTimer.cancel();
            countdownTimer.purge();
        }
    }

    private void dismissMessageDialog() {
        // Acts only on a dialog that is still showing. Closing it also stops a playing bulletin
        // sound and reloads it.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
            resetBulletinSound();
        }

    }

    private void drawPath() {
        // Draws rideState's route coordinates as a 7-px geodesic polyline in the app's green,
        // replacing the previous line. With no coordinates, only the old line is removed.
        if (drawerActivity.rideState.getRouteCoords().size() > 0) {
            PolylineOptions path = new PolylineOptions().width(7.0F).color(drawerActivity.getResources().getColor(R.color.color_app_green)).geodesic(true);
            for (int z = 0; z < drawerActivity.rideState.getRouteCoords().size(); z++) {
                // Element 0 of each pair is the latitude and element 1 the longitude.
                double[] coords = drawerActivity.rideState.getRouteCoords().get(z);
                double lat = coords[0];
                double lng = coords[1];
                LatLng position = new LatLng(lat, lng);
                path.add(position);
            }
            if (pathPolyline != null) {
                pathPolyline.remove();
            }
            pathPolyline = googleMap.addPolyline(path);
            // Fits the camera to routePoints, the driver and pickup points, not to the full drawn
            // path.
            fitRouteBounds(routePoints);
        } else {
            if (pathPolyline != null) {
                pathPolyline.remove();
            }
        }
    }

    private void stopElapsedTimer() {
        // Also clears elapsedStarted so the next status-6 reply starts the timer again from
        // rideState's elapsed time.
        if (elapsedTimerRunning) {
            AppLogger.log("TripTimeCounter", "Stop");
            elapsedTimerRunning = false;
            elapsedStarted = false;
            elapsedTimer.cancel();
            elapsedTimer.purge();
        }
    }

    /**
     * Stops the stored bulletin stream, then unloads the sample and loads it again. soundPlaying
     * is cleared whichever sound set it. Each status reply calls this first, so a bulletin sound
     * lasts at most until the next poll.
     */
    public void resetBulletinSound() {
        if (soundPlaying) {
            soundPool.stop(bulletinStreamId);
            soundPool.unload(bulletinSoundId);
            bulletinSoundId = soundPool.load(drawerActivity, R.raw.bullitin, 1);
            soundPlaying = false;
        }
    }

    /**
     * True from scheduling a countdown task until stopCountdown. onResume keeps the countdown
     * Timer while it is set.
     */
    private boolean waitTimerRunning;

    /**
     * An allowed flag of 0 hides the promo button.
     */
    private void updatePaymentMethod(boolean card) {
        if (card) { //card payment
            selectPaymentButton.setImageDrawable(ResourcesCompat.getDrawable(drawerActivity.getResources(), R.drawable.card_icon, null));
            paymentText.setText(drawerActivity.getResources().getString(R.string.text_card));
            // Payment type 0 is card and 1 is cash throughout this class.
            drawerActivity.rideState.setPaymentType(0);
            // The promo button follows the session's per-method promo flag each time the method
            // changes.
            if (drawerActivity.sessionManager.getCardPromoAllowed() == 0) {
                setPromoButtonHidden(true);
            } else {
                setPromoButtonHidden(false);
            }

        } else { //Cash payment
            selectPaymentButton.setImageDrawable(ResourcesCompat.getDrawable(drawerActivity.getResources(), R.drawable.cash_icon, null));
            paymentText.setText(drawerActivity.getResources().getString(R.string.text_cash));
            drawerActivity.rideState.setPaymentType(1);
            if (drawerActivity.sessionManager.getCashPromoAllowed() == 0) {
                setPromoButtonHidden(true);
            } else {
                setPromoButtonHidden(false);
            }
        }
    }

    /**
     * True from scheduling an elapsed task until stopElapsedTimer. onResume keeps the elapsed
     * Timer while it is set.
     */
    private boolean elapsedTimerRunning;


    /**
     * Handles the cancel reply (tag 15). On success it stops the countdown and the status
     * schedule, clears the session's current trip and trip-running flag, resets the trip type to
     * TRIP, and returns to the map fragment. On failure it shows the server's error code.
     */
    private void handleCancelResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                stopCountdown();
                drawerActivity.sessionManager.setTripRunning(false);
                drawerActivity.stopTripStatusSchedule();
                drawerActivity.onCancelComplete();
                dismissMessageDialog();
                drawerActivity.rideState.setTripStatus(2);
                AppUtils.dismissProgressDialog();
                drawerActivity.sessionManager.setCurrentTrip(null);
                drawerActivity.hideToolbar();
                drawerActivity.sessionManager.setTripType("TRIP");
                drawerActivity.goToMapFragment();
                drawerActivity.tripInfoLayout.setVisibility(View.GONE);
            } else {
                AppUtils.showErrorToast(object.getString("error_code"), drawerActivity);
            }
        } catch (JSONException e) {
            AppUtils.dismissProgressDialog();
            AppLogger.logError("tripFragment", e);
        }

    }

    /**
     * The destination comes from locationManager, where the destination selection screen leaves it.
     */
    private void updateDestination() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("trip_id", drawerActivity.sessionManager.getTripId());
            jsonObject.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jsonObject.accumulate("d_latitude", drawerActivity.locationManager.getDestinationLatLng().latitude);
            jsonObject.accumulate("d_longitude", drawerActivity.locationManager.getDestinationLatLng().longitude);
            jsonObject.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            jsonObject.accumulate("destination_address", drawerActivity.locationManager.getDestinationAddress());
            // The reply arrives as tag 33. On success, handleDestinationResponse shows the address
            // that locationManager still holds.
            new ApiRequest(drawerActivity, "https://api.backend.example/usersetdestination", jsonObject, 33, this, "POST");
            AppUtils.showProgressDialog(drawerActivity, drawerActivity.getString(R.string.msg_waiting_for_update_destination), false, null);

        } catch (JSONException e) {
            AppLogger.logError("MapFragment", e);
        }
    }

    private void handleDistanceResponse(String response) {
        AppUtils.dismissProgressDialog();
        // Dismisses the progress dialog before parsing, so a reply that cannot be parsed still
        // clears it.
        HashMap<String, String> map = drawerActivity.responseParser.parseDistanceMatrix(response);
        if (map != null) {
            String distance_text = drawerActivity.getResources().getString(R.string.text_i_will_reach) + " " + map.get("destination_addresses") + " " + drawerActivity.getResources().getString(R.string.text_with) + " " + drawerActivity.rideState.getProviderFirstName() + " " + drawerActivity.rideState.getProviderLastName() + " " + drawerActivity.getResources().getString(R.string.text_in) + " ";
            String estimateUnit = map.get("text");
            Double distance = Double.valueOf((map.get("distance")));
            Double duration = Double.valueOf((map.get("duration")));
            distanceUnit.equals(drawerActivity.getResources().getString(R.string.unit_code_0));
        }
    }

    /**
     * Swaps in the checked icon and disables taps, so a promo is applied at most once from this
     * screen.
     */
    private void showPromoApplied() {
        promoButton.setImageDrawable(ResourcesCompat.getDrawable(drawerActivity.getResources(), R.drawable.check_promo, null));
        promoButton.setClickable(false);
    }

    /**
     * Handles the emergency SMS reply (tag 46). On success it shows the confirmation message;
     * otherwise it shows the server's error code.
     */
    private void handleSosResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                AppUtils.dismissProgressDialog();
                showMessageDialog(drawerActivity.getResources().getString(R.string.push_message_72));

            } else {
                AppUtils.showErrorToast(object.getString("error_code"), drawerActivity);
                AppUtils.dismissProgressDialog();
            }
        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    /**
     * The confirm button's visibility is read throughout the class as the picker-open state: by
     * camera idle, showRouteMarkers, the back key and the address handlers.
     */
    private void setDestinationVisible(boolean visible) {
        if (visible) {
            destinationLocationIcon.setVisibility(View.VISIBLE);
            confirmDestinationButton.setVisibility(View.VISIBLE);
        } else {
            destinationLocationIcon.setVisibility(View.GONE);
            confirmDestinationButton.setVisibility(View.GONE);

        }

    }

    /**
     * Handles the forward geocoder reply (tag 54). It moves the existing destination marker, or
     * adds one, to the result and closes the picker if it is open.
     */
    private void handleDestinationGeocode(String response) {

        HashMap geocodedLocation = drawerActivity.responseParser.parseGeocode(response);
        if (geocodedLocation != null) {
            double lat = Double.parseDouble(geocodedLocation.get("lat").toString());
            double lng = Double.parseDouble(geocodedLocation.get("lng").toString());
            LatLng latLng = new LatLng(lat, lng);
            AppLogger.log("AUTO_DESTINATION", "" + latLng);
            if (destinationMarker != null) {
                destinationMarker.setPosition(latLng);
            } else {
                showDestinationMarker(latLng);
            }
            if (confirmDestinationButton.getVisibility() == View.VISIBLE) {
                setDestinationVisible(false);
            }

        }
    }


    /**
     * Plays once at full volume with no loop and normal rate. It plays only after a load has
     * completed, while nothing is playing, and when the user's setting allows it.
     */
    public void playArrivedSound() {
        if (soundLoaded && !soundPlaying && drawerActivity.sessionManager.isArrivedSoundEnabled()) {
            arrivedStreamId = soundPool.play(arrivedSoundId, 1, 1, 1, 0, 1);
            soundPlaying = true;
        }
    }

    /**
     * Same rules as playArrivedSound, gated by the push sound setting instead.
     */
    public void playBulletinSound() {
        if (soundLoaded && !soundPlaying && drawerActivity.sessionManager.isPushSoundEnabled()) {
            bulletinStreamId = soundPool.play(bulletinSoundId, 1, 1, 1, 0, 1);
            soundPlaying = true;
        }
    }

    /**
     * Handles the route reply (tag 47). It appends each coordinate pair, latitude then longitude,
     * to pathOptions. routeLoaded is set even when success is false.
     */
    private void handleRouteResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                JSONObject triploc = object.getJSONObject("triplocation");
                String pickupGetDropoff = triploc.getString("googlePickUpLocationToDestinationLocation");
                JSONArray coordlist = triploc.getJSONArray("startTripToEndTripLocations");
                int listLength = coordlist.length();
                for (int i = 0; i < listLength; i++) {
                    JSONArray pair = coordlist.getJSONArray(i);
                    LatLng position = new LatLng(pair.getDouble(0), pair.getDouble(1));
                    pathOptions.add(position);
                }
            }
            routeLoaded = true;

        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    private void showMessageDialog(String message) {
        // A dialog that is already showing gets the new message instead of a second dialog being
        // stacked on it.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.setMessage(message);
        } else {

            messageDialog = new NotificationDialog(drawerActivity, message) {
                @Override
                public void onClose() {
                    dismissMessageDialog();
                }
            };
            // The new dialog is kept but not shown while the activity is finishing.
            if (!drawerActivity.isFinishing()) {
                messageDialog.show();
            }

        }
    }

    /**
     * Like resetBulletinSound, for the arrived sample. onTripCompleted calls this so the arrived
     * sound stops before the bulletin plays.
     */
    public void resetArrivedSound() {
        if (soundPlaying) {
            soundPool.stop(arrivedStreamId);
            soundPool.unload(arrivedSoundId);
            arrivedSoundId = soundPool.load(drawerActivity, R.raw.driver_arrived_at_pickup, 1);
            soundPlaying = false;
        }
    }

    private void requestEmergencyContacts() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jObject.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            // The reply arrives as tag 45 and decides whether the SOS countdown opens.
            new ApiRequest(drawerActivity, "https://api.backend.example/get_emergency_contact_list", jObject, 45, this, "POST");
            AppUtils.showProgressDialog(drawerActivity, getResources().getString(R.string.msg_loading), false, null);

        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    private void handleEmergencyContacts(String response) {

        AppUtils.dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                // A successful contact list opens the SOS countdown at 10 seconds. A failure means
                // there are no contacts, and an alert is shown instead.
                showSosCountdown(10);
            } else {
                AppUtils.showErrorAlert(drawerActivity.getResources().getString(R.string.text_no_emergency_contact), drawerActivity);
            }
        } catch (Exception e) {
            AppLogger.logError("tripFragment", e);
        }

    }

    private void handlePaymentResponse(String response) {

        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {

                // On success the tip dialog closes and the trip moves on to the invoice or the
                // feedback screen.
                if (tipDialog != null && tipDialog.isShowing())
                    tipDialog.dismiss();

                finishTrip();
            } else {
                AppUtils.showErrorToast(object.getString("error_code"), drawerActivity);
            }
        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }

    }

    /**
     * Handles the promo reply (tag 27). On success it closes the promo dialog, shows the server
     * message and locks the promo button. The progress dialog is dismissed either way.
     */
    private void handlePromoResponse(String response) {

        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                if (promoDialog != null && promoDialog.isShowing())
                    promoDialog.dismiss();
                AppUtils.showMessageToast(object.getString("message"), drawerActivity);
                showPromoApplied();
            } else {
                AppUtils.showErrorToast(object.getString("error_code"), drawerActivity);
            }
            AppUtils.dismissProgressDialog();
        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    /**
     * Handles the driver info reply (tag 21). The parser stores the driver into rideState, and
     * loadDriverInfo reads it from there.
     */
    private void handleProviderInfo(String response) {
        boolean success = drawerActivity.responseParser.parseProviderInfo(response);
        if (success) {
            loadDriverInfo();
        }
    }

    /**
     * Called on every successful status reply, so the driver position refreshes at the status
     * polling rate. The reply arrives as tag 25.
     */
    private void requestProviderLocation() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.accumulate("provider_id", drawerActivity.rideState.getProviderId());
            jObject.accumulate("trip_id", drawerActivity.sessionManager.getTripId());
            jObject.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jObject.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            new ApiRequest(drawerActivity, "https://api.backend.example/getproviderlatlong", jObject, 25, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    /**
     * Builds a Geocoding API GET for the point, with the session's Google API key as the key
     * parameter. The reply arrives as tag 91 and is handled by onAddressGeocoded.
     */
    private void reverseGeocode(LatLng latLng) {
        try {
            String API_KEY = drawerActivity.sessionManager.getGoogleApiKey();
            StringBuilder stringBuilder = new StringBuilder();
            String result;
            stringBuilder.append("https://maps.googleapis.com/maps/api/geocode/json?latlng=");
            stringBuilder.append(latLng.latitude + "," + latLng.longitude + "&key=");
            stringBuilder.append(API_KEY);
            result = stringBuilder.toString();
            new ApiRequest(drawerActivity, result, null, 91, this, "GET");

        } catch (Exception e) {
            Log.d("DESTINATIONNOTSET", "" + e.getMessage());
        }
    }

    /**
     * parseTripStatus fills rideState first, and everything below reads the values it stored. This
     * runs on every poll, so the one-time steps are guarded. A failed parse, or no map yet, sends
     * the user back to the map fragment.
     */
    private void handleTripStatusResponse(String response) {

        // Stops a bulletin sound left over from the previous poll before this reply may start a
        // new one.
        resetBulletinSound();
        boolean success = drawerActivity.responseParser.parseCurrentTrip(response);
        if (success && googleMap != null) {
            // The car image is loaded at the map car size into driverCarIcon. showRouteMarkers
            // later turns that drawable into the car marker bitmap.
            Glide.with(drawerActivity.getApplicationContext())
                    .load(drawerActivity.rideState.getCarImageUrl())
                    .override(drawerActivity.getResources().getInteger(R.integer.map_car_width), drawerActivity.getResources().getInteger(R.integer.map_car_height))
                    .placeholder(R.drawable.driver_car).fallback(R.drawable.driver_car)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(driverCarIcon);
            requestProviderLocation();
            // Driver info is requested only while the name view is still empty, so once
            // handleProviderInfo fills it, later polls skip the request.
            if (TextUtils.isEmpty(driverNameText.getText().toString())) {
                Log.d("lkjdjf", "step4");
                drawerActivity.requestProviderInfo(this);
            }
            distanceUnit = AppUtils.getUnitName(drawerActivity, drawerActivity.rideState.getDistanceUnitCode());

            tripNumberText.setText(drawerActivity.rideState.getTripNumber());
            pickupAddressText.setText(AppUtils.formatCommaList(drawerActivity.rideState.getPickupAddress()));
            // Copies the ride's pickup into locationManager so screens opened from here start from
            // the same point.
            drawerActivity.locationManager.setLatLng(new LatLng(drawerActivity.rideState.getPickupLat(), drawerActivity.rideState.getPickupLng()));
            drawerActivity.locationManager.setAddress(drawerActivity.rideState.getPickupAddress());
            drawerActivity.locationManager.setFormattedAddress(AppUtils.formatCommaList(drawerActivity.rideState.getPickupAddress()));
            // The destination screen opened from here confirms against the ride's pickup.
            drawerActivity.locationManager.setPickupLatLng(new LatLng(drawerActivity.rideState.getPickupLat(), drawerActivity.rideState.getPickupLng()));
            drawerActivity.locationManager.setPickupAddress(drawerActivity.rideState.getPickupAddress());

            if (drawerActivity.rideState.getPromoApplied() == 1)
                showPromoApplied();

            // An empty destination address shows the error string in the destination field.
            if (!TextUtils.isEmpty(drawerActivity.rideState.getDestinationAddress())) {
                destinationAddressText.setText(AppUtils.formatCommaList(drawerActivity.rideState.getDestinationAddress()));
            } else {
                destinationAddressText.setText(drawerActivity.getResources().getString(R.string.error_code_445));
            }


            handleFlagChange(drawerActivity.rideState.isProviderAccepted());

            // In status 6, a known destination gets its marker and the recorded route path is
            // drawn. Other statuses only refit the camera to routePoints.
            if (drawerActivity.rideState.getTripStatus() == 6) {
                tripStarted = true;
                if (!TextUtils.equals(drawerActivity.rideState.getDestinationLat(), "null") &&
                        !TextUtils.equals(drawerActivity.rideState.getDestinationLng(), "null")) {
                    destinationLatLng = new LatLng(Double.valueOf(drawerActivity.rideState.getDestinationLat()), Double.valueOf(drawerActivity.rideState.getDestinationLng()));
                    showDestinationMarker(destinationLatLng);
                }
                drawPath();
            } else {
                fitRouteBounds(routePoints);
            }

            // Runs once, on the first reply with status 1 or more. It seeds tripStatus and builds
            // the payment options from this reply. The adapter shares the paymentOptions list, so
            // notifyDataSetChanged shows the additions.
            if (!tripStatusLoaded && drawerActivity.rideState.getTripStatus() >= 1) {
                tripStatus = drawerActivity.rideState.getTripStatus();
                drawerActivity.responseParser.parsePaymentGateways(response, paymentOptions);
                populatePaymentOptions(paymentOptions);
                paymentAdapter.notifyDataSetChanged();
                tripStatusLoaded = true;
            }

            /* Set trip status*/
            handleStatusChange(drawerActivity.rideState.getTripStatus());
            AppUtils.dismissProgressDialog();
            // The token row shows for trip type 0 with a non-zero token, and hides again once the
            // status reaches 6.
            if (drawerActivity.rideState.getTripType() == 0 && drawerActivity.rideState.getTripToken() != 0 && drawerActivity.rideState.getTripStatus() != 6) {
                tripTokenLayout.setVisibility(View.VISIBLE);
            } else {
                tripTokenLayout.setVisibility(View.GONE);
            }
            if (drawerActivity.rideState.getTripStatus() == 6) {
                totalTimeText.setVisibility(View.GONE);
                cancelTripButton.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                totalTimeLabelText.setVisibility(View.GONE);
                // Starts the trip timer once from the server's elapsed minutes and seconds;
                // stopElapsedTimer clears elapsedStarted so a later poll starts it again.
                if (!elapsedStarted) {
                    elapsedStarted = true;
                    startElapsedTimer(drawerActivity.rideState.getElapsedMinutes(), drawerActivity.rideState.getElapsedSeconds());
                }
                AppLogger.log("PROVIDER_STATUS_TRIP_STARTED", "PROVIDER_STATUS_TRIP_STARTED");
                tripTimeCountText.setVisibility(View.VISIBLE);

            }
            mapView.setVisibility(View.VISIBLE);
            // Replaces the destination entry row with the trip's destination address row.
            destinationLayout.setVisibility(View.GONE);
            tripDestinationLayout.setVisibility(View.VISIBLE);
        } else {
            AppUtils.dismissProgressDialog();
            drawerActivity.goToMapFragment();
        }

    }

    private void handlePaymentTypeResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // On success the UI already shows the new method, so only the server message is
            // displayed.
            if (object.getBoolean("success")) {
                AppUtils.showMessageToast(object.getString("message"), drawerActivity);
            } else {
                // On rejection the UI returns to the option shown before the request.
                updatePaymentMethod(paymentText.getText().toString().equals(drawerActivity.getResources().getString(R.string.text_cash)));
                AppUtils.showErrorToast(object.getString("error_code"), drawerActivity);
            }
            AppUtils.dismissProgressDialog();
        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    /**
     * Handles the set-destination reply (tag 33). On success it shows the address from
     * locationManager; otherwise it shows the server's error code.
     */
    private void handleDestinationResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                AppUtils.showMessageToast(object.getString("message"), drawerActivity);
                destinationUpdated = true;
                AppUtils.dismissProgressDialog();
                showDestinationAddress(drawerActivity.locationManager.getDestinationAddress());
            } else {
                AppUtils.showErrorToast(object.getString("error_code"), drawerActivity);
                AppUtils.dismissProgressDialog();
            }
        } catch (JSONException e) {
            AppLogger.logError("tripFragment", e);
        }
    }

    private void openDestinationSelection() {
        // Request code 1002 is matched in onActivityResult. On API 34 and above the transition
        // goes through overrideActivityTransition; earlier versions use overridePendingTransition.
        startActivityForResult(new Intent(drawerActivity, Destination_selectionTrip.class), 1002);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            drawerActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            drawerActivity.overridePendingTransition(R.anim.fade_in_activity, R.anim.slide_up);

        }
    }

    /**
     * Reached from status 2. It sets the field to 4 so that the status-4 action can run next, and
     * plays the bulletin sound.
     */
    private void onTripStarted() {
        tripStatus = 4;
        playBulletinSound();
        dismissPendingDialog();
    }

    /**
     * Reached from status 4. It sets the field to 6 so that the status-6 action can run next, and
     * plays the arrived sound.
     */
    private void onDriverArrived() {
        tripStatus = 6;
        playArrivedSound();
        dismissPendingDialog();
    }

    /**
     * Cancel type 1 opens the invoice. Any other value stops the status schedule, closes the tip
     * dialog and opens the feedback screen.
     */
    private void finishTrip() {
        int action = drawerActivity.rideState.getCancelType();
        dismissMessageDialog();
        if (action == 1) {
            drawerActivity.openInvoiceScreen();
        } else {
            drawerActivity.stopTripStatusSchedule();
            dismissTipDialog();
            drawerActivity.openFeedbackScreen();
        }
    }

    /**
     * Reached from status 6. It hides the cancel and token controls, stops the arrived sound, and
     * sets the field to 9 so the tip step in case 9 takes over.
     */
    private void onTripCompleted() {
        cancelTripButton.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        tripTokenLayout.setVisibility(View.GONE);
        resetArrivedSound();
        tripStatus = 9;
        drawerActivity.onTripEnded();
        playBulletinSound();
        dismissPendingDialog();
    }

    private void setupPaymentSpinner() {
        paymentOptions = new ArrayList<>();
        // The adapter holds the same list object that populatePaymentOptions fills later.
        paymentAdapter = new PaymentMethodAdapter(drawerActivity, paymentOptions);
        paymentSpinner.setAdapter(paymentAdapter);
    }

    /**
     * Registers the seven push actions with the local broadcast manager, so only broadcasts from
     * inside the app reach StatusReceiver.
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("eber.client.TRIP_START");
        filter.addAction("eber.client.TRIP_END");
        filter.addAction("eber.client.PROVIDER_STARTED");
        filter.addAction("eber.client.PROVIDER_ARRIVED");
        filter.addAction("eber.client.WAITING_FOR_TIP");
        filter.addAction("eber.client.PROVIDER_FORWARDED");
        filter.addAction("eber.client.TRIP_CANCEL_BY_PROVIDER");
        broadcastManager.registerReceiver(statusReceiver, filter);
    }

    private void initSounds() {
        // soundLoaded turns true on the first completed load of either sample; the load status is
        // not checked.
        SoundPool.OnLoadCompleteListener loadListener = new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                soundLoaded = true;
            }
        };
        // From API 21 the pool is built with notification-ringtone attributes; older versions use
        // the stream-type constructor. Both allow one stream at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        }
        soundPool.setOnLoadCompleteListener(loadListener);
        bulletinSoundId = soundPool.load(drawerActivity, R.raw.bullitin, 1);
        arrivedSoundId = soundPool.load(drawerActivity, R.raw.driver_arrived_at_pickup, 1);
    }

    private void showPromoDialog() {
        promoDialog = new VerifyAccountDialog(drawerActivity,
                drawerActivity.getResources().getString(R.string.text_promo_apply),
                drawerActivity.getResources().getString(R.string.text_apply),
                drawerActivity.getResources().getString(R.string.text_cancel),
                drawerActivity.getResources().getString(R.string.text_enter_promo_hint), false) {
            @Override
            public void onForgotPassword() {
            }

            @Override
            public void onDisableClicked() {
                dismiss();
            }

            @Override
            public void onEnableClicked(EditText editText) {
                String promoCode = editText.getText().toString();
                // An empty code shows an alert and leaves the dialog open. handlePromoResponse
                // closes the dialog only on success.
                if (!promoCode.isEmpty()) {
                    applyPromoCode(promoCode);
                } else {
                    AppUtils.showErrorAlert(drawerActivity.getResources().getString(R.string.text_enter_promo_code), drawerActivity);
                }
            }
        };
        // Promo codes are typed with the keyboard in capitals mode.
        promoDialog.setPasswordInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        promoDialog.show();
    }

    private void showSosCountdown(int seconds) {
        // Counts down for the given number of seconds and updates the dialog's timer text once per
        // second. When the countdown finishes, the SOS messages are sent as if Send had been
        // pressed.
        final CountDownTimer sosTimer = new CountDownTimer(1000L * seconds, 1000) {
            @Override
            public void onFinish() {
                sosDialog.dismiss();
                sendSosMessage();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                sosDialog.setTimerText(String.valueOf(secondsLeft));
            }
        };
        sosDialog = new ConfirmDialog(drawerActivity,
                drawerActivity.getResources().getString(R.string.text_sos), "",
                drawerActivity.getResources().getString(R.string.text_send),
                drawerActivity.getResources().getString(R.string.text_cancel), false) {
            @Override
            public void onNegativeClick() {
                // Cancel stops the countdown so its onFinish cannot send the SOS after the dialog
                // closes.
                sosTimer.cancel();
                dismiss();
            }

            @Override
            public void onPositiveClick() {
                // Send stops the countdown first so the messages go out only once.
                sosTimer.cancel();
                dismiss();
                sendSosMessage();
            }
        };
        ((MyFontTextView) sosDialog.findViewById(R.id.tvDialogMessage))
                .setTextSize(drawerActivity.getResources().getDimension(R.dimen.size_general));
        sosDialog.show();
        sosTimer.start();
    }

    private void showTipDialog() {
        // Repeated status-9 polls reach this method, and returning while a tip dialog is showing
        // keeps dialogs from stacking.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        // If the user does nothing for 30 s, a zero tip is submitted, which moves the trip on once
        // the server accepts it.
        final CountDownTimer tipTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onFinish() {
                submitTip(0.0);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String remaining = millisUntilFinished / 1000 + "s";
                if (tipDialog != null) {
                    tipTimerText.setText(remaining);
                }
            }
        };
        tipDialog = new Dialog(drawerActivity);
        tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tipDialog.setContentView(R.layout.dialog_give_a_tip);
        TextView totalText = (MyFontTextView) tipDialog.findViewById(R.id.tvDialogTipTotal);
        TextView promoBonusText = (MyFontTextView) tipDialog.findViewById(R.id.tvDialogTipPromoBonusValue);
        TextView referralBonusText = (MyFontTextView) tipDialog.findViewById(R.id.tvDialogTipReferralBonusValue);
        TextView paymentsText = (MyFontTextView) tipDialog.findViewById(R.id.tvDialogTipPayments);
        tipTimerText = (MyFontTextView) tipDialog.findViewById(R.id.tvTipTimer);
        final MyFontEdittextView tipAmountText = (MyFontEdittextView) tipDialog.findViewById(R.id.etTipAmount);
        paymentsText.setText(String.valueOf(drawerActivity.rideState.getPaymentAmount()));
        promoBonusText.setText(String.valueOf(drawerActivity.rideState.getPromoBonus()));
        referralBonusText.setText(String.valueOf(drawerActivity.rideState.getReferralBonus()));
        double total;
        // Trip types 11 to 13 show the fixed total; every other type shows the regular total.
        switch (drawerActivity.rideState.getTripType()) {
            case 11:
            case 12:
            case 13:
                total = drawerActivity.rideState.getFixedTotal();
                break;
            default:
                total = drawerActivity.rideState.getTotal();
                break;
        }
        totalText.setText(String.valueOf(total));
        tipDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping the tip stops the timer and submits a zero tip.
                tipTimer.cancel();
                submitTip(0.0);
            }
        });
        tipDialog.findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipTimer.cancel();
                String amount = tipAmountText.getText().toString();
                // Only text that parses as a double is submitted; anything else falls through to
                // the alert.
                if (!TextUtils.isEmpty(amount)) {
                    try {
                        submitTip(Double.valueOf(amount));
                        return;
                    } catch (NumberFormatException ignored) {
                    }
                }
                AppUtils.showErrorAlert(drawerActivity.getResources().getString(R.string.text_plz_enter_amount), drawerActivity);
            }
        });
        WindowManager.LayoutParams params = tipDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        tipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipDialog.getWindow().setAttributes(params);
        // Not cancelable, so back or an outside tap cannot close the dialog without a tip
        // decision.
        tipDialog.setCancelable(false);
        tipDialog.show();
        tipTimer.start();
    }

    /**
     * True hides the button.
     */
    void setPromoButtonHidden(boolean hidden) {
        if (hidden) {
            promoButton.setVisibility(View.GONE);
        } else {
            promoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status handling needs googleMap, so the activity's status schedule starts only after the map
     * is stored here. The camera jumps to the last known location without animation.
     */
    @Override
    public void onMapReady(GoogleMap controller) {
        try {
            AppLogger.log("tripFragment", "GoogleMapReady");
            googleMap = controller;
            setupMapListeners();
        } catch (Exception ignored) {
        }
        moveCameraToCurrent(false);
        drawerActivity.startTripStatusSchedule();
    }

    /**
     * Padding is applied on every call. The camera moves only while the user has not dragged the
     * map. newLatLngBounds with a 100-px margin throws if the map has no size yet, and the catch
     * drops that.
     */
    public void fitRouteBounds(List<LatLng> points) {
        try {
            if (googleMap == null || points == null || points.isEmpty()) return;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) builder.include(point);
            LatLngBounds bounds = builder.build();

            // getDimension returns pixels, which is the unit setPadding expects.
            int topPadding = (int)
                    (drawerActivity.getResources().getDimension(R.dimen.top_padding));
            int bottomPadding = (int)
                    (drawerActivity.getResources().getDimension(R.dimen.bottom_padding));
            googleMap.setPadding(50, topPadding, 50, bottomPadding);

            if (!cameraUserMoved) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onTaskCompleted(String string, int tag) {
        // An empty reply dismisses the progress dialog only for the tags whose requests showed
        // one. All other tags simply return.
        if (TextUtils.isEmpty(string)) {
            if (tag == 15 || tag == 27 || tag == 33 || tag == 34 || tag == 45 || tag == 46) AppUtils.dismissProgressDialog();
            return;
        }

        // Each case logs the raw reply and passes it to its handle method. Tag 70, the SOS
        // complaint, has no case.
        switch (tag) {
            case 15:
                AppLogger.log("CANCEL_TRIP", string);
                handleCancelResponse(string);
                break;
            case 21:
                AppLogger.log("GET_PROVIDER_INFO", string);
                handleProviderInfo(string);
                break;
            case 17:
                drawerActivity.bottomNavigation.setVisibility(View.GONE);
                drawerActivity.tripInfoLayout.setVisibility(View.GONE);
                AppLogger.log("USER_GET_TRIP_STATUS_TRIP", string);
                handleTripStatusResponse(string);
                break;
            case 47:
                AppLogger.log("GET_GOOGLE_MAP_PATH", string);
                handleRouteResponse(string);
                break;
            case 54:
                AppLogger.log("GEO_CODER", string);
                handleDestinationGeocode(string);
                break;
            case 34:
                AppLogger.log("USER_CHANGE_PAYMENT_TYPE", string);
                handlePaymentTypeResponse(string);
                break;
            case 25:
                AppLogger.log("GET_PROVIDER_LAT_LONG", string);
                handleProviderLatLong(string);
                break;
            case 23:
                AppLogger.log("DISTANCE_MATRIX", string);
                handleDistanceResponse(string);
                break;
            case 33:
                AppLogger.log("USER_SET_DESTINATION", string);
                handleDestinationResponse(string);
                break;
            case 27:
                AppLogger.log("APPLY_PROMO_CODE", string);
                handlePromoResponse(string);
                break;
            case 50:
                AppLogger.log(" PAY_PAYMENT", string);
                handlePaymentResponse(string);
                break;
            case 45:
                AppLogger.log("GET_EMERGENCY_CONTACT_LIST", string);
                handleEmergencyContacts(string);
                break;
            case 46:
                AppLogger.log("SEND_SMS_TO_EMERGENCY_CONTACT", string);
                handleSosResponse(string);
                break;
            case 91:
                AppLogger.log("GEOCODE_APT_FOR_PICKUP_ADDRESS", string);
                onAddressGeocoded(string);
                break;
        }
    }


    @Override
    public void onLocationUpdate(Location location) {
        // Stores the position in the static that the SOS link, the address lookup and the camera
        // moves read.
        MainDrawerActivity.lastLocation = location;
    }


    @Override
    public void onPolylineReady(PolylineOptions polylineOptions) {
        // The previous routePolyline is removed before the new one replaces it.
        if (polylineOptions != null) {
            if (routePolyline != null)
                routePolyline.remove();

            // Needs googleMap to be set before a polyline arrives.
            routePolyline = googleMap.addPolyline(polylineOptions);

        }
    }

    public void setupTouchListener() {
        // A move over the frame marks the map as moving, and lifting the finger clears the flag.
        // onCameraIdle reads this flag to decide whether to reverse-geocode.
        mapFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        setMapMoving(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        setMapMoving(false);

                        break;
                }

                return true;
            }
        });
    }

    /**
     * The reply arrives as tag 17. This runs on each start and on most pushes.
     */
    public void fetchTripStatus() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            jobj.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            new ApiRequest(drawerActivity, "https://api.backend.example/usergettripstatus", jobj, 17, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("MainDrawerActivity", e);
        }
    }

    /**
     * Reverse-geocodes the picked point with the platform Geocoder off the UI thread, then shows
     * the first result in the destination field.
     */
    private class ReverseGeocodeTask extends AsyncTask<LatLng, Integer, Address> {
        @Override
        protected Address doInBackground(LatLng... params) {
            Address returnAddress = null;
            if (Geocoder.isPresent()) {
                Geocoder gc = new Geocoder(drawerActivity, new Locale("en_US"));
                LatLng inputLocation = params[0];
                try {
                    List<Address> list =
                            gc.getFromLocation(inputLocation.latitude, inputLocation.longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        returnAddress = list.get(0);
                    }
                } catch (IOException e) {
                    AppLogger.logError("MapFragment", e);
                }
            }
            return returnAddress;
        }

        @Override
        protected void onPostExecute(Address returnAddress) {
            super.onPostExecute(returnAddress);
            String extractAddress = "";
            if (returnAddress != null) {
                AppLogger.log("ADDRESS", returnAddress.toString());
                int maxAddressLineIndex = returnAddress.getMaxAddressLineIndex();
                if (maxAddressLineIndex > 0) {
                    StringBuilder addressText = new StringBuilder();
                    for (int i = 0; i < returnAddress.getMaxAddressLineIndex(); i++) {
                        addressText.append(returnAddress.getAddressLine(i)).append(",").append("\n");
                    }
                    extractAddress = addressText.append(returnAddress.getCountryName()).toString();
                } else {
                    extractAddress = String.valueOf(returnAddress.getAddressLine(0));
                }
                // Removes ",null", then any other "null", then "Unnamed", so missing parts don't
                // show as text. If nothing is left, the field is blanked.
                String formattedAddress = extractAddress.replace(",null", "").replace("null", "").replace("Unnamed", "");
                if (!TextUtils.isEmpty(formattedAddress)) {
                    showDestinationAddress(formattedAddress);
                } else {
                    destinationAddressText.setText("");
                    destinationAddressText.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Reverse-geocodes the static last location off the UI thread. On the UI thread, it stores the
     * country and a city that falls back from locality to admin area to sub-admin area.
     */
    private class AddressLookupTask extends AsyncTask<String, Address, Address> {

        @Override
        protected Address doInBackground(String... params) {
            // The caller starts this only when lastLocation is set and the platform Geocoder is
            // present.
            Geocoder gc = new Geocoder(drawerActivity, new Locale("en_US"));
            try {
                List<Address> addresses =
                        gc.getFromLocation(MainDrawerActivity.lastLocation.getLatitude(), MainDrawerActivity.lastLocation.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address tempAddress = addresses.get(0);
                    AppLogger.log("tripFragment", "Address=" + tempAddress);
                    return tempAddress;
                }
            } catch (IOException e) {
                AppLogger.logError("MapFragment", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address searchResult) {
            if (searchResult != null) {
                countryName = searchResult.getCountryName();
                if (searchResult.getLocality() != null)
                    cityName = searchResult.getLocality();
                else if (searchResult.getAdminArea() != null)
                    cityName = searchResult.getAdminArea();
                else
                    cityName = searchResult.getSubAdminArea();
                if (cityName != null && countryName != null) {
                    AppLogger.log("tripFragment", "countryName= " + countryName);
                    AppLogger.log("tripFragment", "cityName= " + cityName);
                }
            }
        }
    }

    /**
     * Maps each push action to a UI reset and, for most actions, a new status request. The status
     * reply then does the actual state change.
     */
    public class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "eber.client.PROVIDER_FORWARDED":
                    // The driver changed, so the countdown stops and the screen returns to the map
                    // fragment after requesting the status again.
                    fetchTripStatus();
                    cameraUserMoved = false;
                    stopCountdown();
                    drawerActivity.goToMapFragment();
                    break;
                case "eber.client.PROVIDER_ARRIVED":
                    cameraUserMoved = false;
                    // Shows the arriving message at once, without waiting for the status reply,
                    // and stops the countdown.
                    totalTimeText.setVisibility(View.GONE);
                    totalTimeLabelText.setVisibility(View.VISIBLE);
                    totalTimeLabelText.setText(drawerActivity.getResources().getString(R.string.msg_provider_arriving));
                    stopCountdown();
                    fetchTripStatus();
                    break;
                case "eber.client.TRIP_START":
                    cameraUserMoved = false;
                    totalTimeText.setVisibility(View.GONE);
                    // Re-centres the camera on the last known location before the status reply
                    // redraws the route.
                    moveCameraToCurrent(false);
                    fetchTripStatus();
                    break;
                case "eber.client.TRIP_END":

                // TRIP_END has no body and falls through to this case, so both actions only
                // request the status again.
                case "eber.client.WAITING_FOR_TIP":
                    fetchTripStatus();
                    break;
                case "eber.client.PROVIDER_STARTED":
                    cameraUserMoved = false;
                    fetchTripStatus();
                    break;
                case "eber.client.TRIP_CANCEL_BY_PROVIDER":
                    // Cancellation by the driver stops the countdown, shows the cancel dialog,
                    // restores the bottom navigation and returns to the map fragment.
                    drawerActivity.tripInfoLayout.setVisibility(View.GONE);
                    cameraUserMoved = false;
                    stopCountdown();
                    drawerActivity.showTripCancelledDialog();
                    drawerActivity.bottomNavigation.setVisibility(View.VISIBLE);
                    drawerActivity.goToMapFragment();
                    break;

            }
        }
    }

    /**
     * Centres at zoom 18 on the last known location, animated only when isMoving is true, and
     * stores the position in lastCameraPosition. Exceptions are ignored, including a call made
     * before googleMap is set.
     */
    public void moveCameraToCurrent(boolean isMoving) {
        try {
            if (MainDrawerActivity.lastLocation != null) {
                LatLng current =
                        new LatLng(
                                MainDrawerActivity.lastLocation.getLatitude(),
                                MainDrawerActivity.lastLocation.getLongitude());
                CameraPosition cameraPosition =
                        new CameraPosition.Builder()
                                .target(current)
                                .zoom(18.0F)
                                .build();

                lastCameraPosition = cameraPosition;

                if (isMoving) {
                    googleMap.animateCamera(
                            CameraUpdateFactory.newCameraPosition(cameraPosition));
                } else {
                    googleMap.moveCamera(
                            CameraUpdateFactory.newCameraPosition(cameraPosition));

                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Card unavailable: the list is reset to one cash item and selection is locked. Only cash
     * unavailable: selection is locked and the list is left as is. Both available: one cash item
     * is appended. The button then shows the method stored in rideState's payment type.
     */
    private void populatePaymentOptions(ArrayList<CartItem> paymentOptions) {
        if (drawerActivity.sessionManager.getCardPaymentAvailable() == 0) {
            cardOptionLayout.setVisibility(View.GONE);
            selectPaymentButton.setClickable(false);
            paymentOptions.clear();
            CartItem item = new CartItem();
            item.setQuantity(1);
            item.setLabel(drawerActivity.getResources().getString(R.string.text_cash));
            paymentOptions.add(item);
        } else if (drawerActivity.sessionManager.getCashPaymentAvailable() == 0) {
            cashOptionLayout.setVisibility(View.GONE);
            selectPaymentButton.setClickable(false);
        } else {
            CartItem item = new CartItem();
            item.setQuantity(1);
            item.setLabel(drawerActivity.getResources().getString(R.string.text_cash));

            paymentOptions.add(item);
        }
        boolean isPaymentMethodPayU = drawerActivity.rideState.getPaymentType() == 0;
        updatePaymentMethod(isPaymentMethodPayU);
    }

}
