/*
 * Displays one scheduled trip read from the shared TripSettings instance. Its text fields are
 * filled once the map is ready, and origin and destination markers are drawn and framed after the
 * map finishes loading. A toolbar Cancel button opens a reason dialog, and the chosen reason is
 * posted as a cancel request. The reply comes back through onTaskCompleted, and on success the app
 * moves to BookingActivity. Taps on the company name, icon or row open the phone dialer. Each
 * activity lifecycle call is forwarded to the MapView, and drawRoute and zoomToRoute share
 * routePoints.
 */
package com.elrotia.user;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faras.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyFontButton;

import app.model.TripSettings;

import network.ApiRequest;

import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.MarkerOptions;

import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;

/**
 * Shows the trip held by TripSettings.getInstance() with its route on a map. It lets the user call
 * the company and cancel the trip with a chosen reason. It is handed to getMapAsync, so onMapReady(...) is
 * called back with the map.
 */
public class TripBookingDetailActivity extends BaseActivity implements OnMapReadyCallback {

    private TextView tvCompanyName;
    private CustomEventMapView mapView;
    private GoogleMap googleMap;
    /**
     * Holds every point drawn so far. It is created in onCreate before getMapAsync and is only
     * ever added to, never cleared.
     */
    private ArrayList<LatLng> routePoints;

    /**
     * These are reassigned from the dialog's views each time showCancelReasonDialog runs, so they
     * point at the most recently opened dialog.
     */
    private MyFontButton btnReasonOne, btnReasonTwo, btnReasonThree, btnReasonFour, btnDontCancel;
    private LinearLayout llCallCompany;
    private ImageView ivCallCompany;
    private TextView tvFareSrc, tvFareDest, tvHistoryDetailDate;
    private TextView tvHistoryTripCreateTime, tvServiceType;
    TripSettings tripData;

    public TripBookingDetailActivity() {
        new TripSettings();
        // tripData is the shared instance from getInstance(), so later reads see whatever that
        // instance holds when fillTripDetails, drawRoute or the Cancel button runs.
        tripData = TripSettings.getInstance();
    }

    /**
     * The result arrives in onTaskCompleted under request code 38, so the code here and the check
     * there must stay equal. If the JSON can't be built, no request is sent and the error is only
     * logged.
     */
    private void cancelScheduledTrip(String tripId, String reason) {
        // Each key is added once to an empty object, so accumulate stores a plain value rather
        // than an array.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.accumulate("user_id", UserSession.getUserId());
            jsonParams.accumulate("scheduledtrip_id", tripId);
            jsonParams.accumulate("cancel_reason", reason);
            jsonParams.accumulate("token", UserSession.getToken());

            // request code 38: cancel scheduled trip
            new ApiRequest(this, "https://api.example/cancelscheduledtrip", jsonParams,
                    38, this, "POST");
        } catch (JSONException e) {
            AppLogger.error("BookingActivity", e);
        }
    }

    /**
     * Called only from setupMap, so the text views stay blank until the map is ready. Any
     * exception skips the remaining assignments. For example, if getDestinationAddress() returns
     * null, trim() throws after the service type is set, so the source and time are never shown
     * and the error is only logged. The time field joins the date and the time as "date, time".
     */
    private void fillTripDetails() {
        try {
            tvServiceType.setText(tripData.getServiceTypeName());
            tvFareDest.setText(tripData.getDestinationAddress().trim());
            tvFareSrc.setText(tripData.getSourceAddress().trim());
            tvHistoryTripCreateTime.setText(String.format("%s, %s", tripData.getScheduledDate(), tripData.getScheduledTime()));

        } catch (Exception e) {
            AppLogger.error("HistoryDetailActivity", e);
        }
    }

    /**
     * Handles the reply to request code 38. A true success value moves to BookingActivity, and
     * false shows a toast built from error_code. A reply that isn't JSON or lacks the needed keys
     * is only logged, and the screen stays as it is.
     */
    private void handleCancelResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getBoolean("success")) {
                openBookingActivity();
            } else {
                AppUtils.showErrorToast(jsonResponse.getString("error_code"), this);
            }
        } catch (JSONException e) {
            AppLogger.error("BookingActivity", e);
        }
    }

    /**
     * Runs from the callback registered in onMapReady(...), after setupMap. Each run appends both points to
     * routePoints, which lives as long as the activity. Repeated points don't change the bounds
     * built in zoomToRoute.
     */
    private void drawRoute() {
        // The clear() in onMapReady has already run by the time the load callback calls this
        // method, so these markers stay on the map.
        googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.source_dot_new))
                .position(tripData.getOriginLatLng()));

        googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dest_dot_new))
                .position(tripData.getDestinationLatLng()));

        routePoints.add(tripData.getOriginLatLng());
        routePoints.add(tripData.getDestinationLatLng());

        zoomToRoute(routePoints);
    }

    /**
     * Builds a fresh Dialog on each call. Reasons one and three are hidden right after lookup, so
     * only reasons two and four can be tapped. Each reason button sends its own label text as the
     * cancel reason and then dismisses the dialog.
     */
    private void showCancelReasonDialog(final String tripId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancle_trip_reason);

        btnReasonOne = dialog.findViewById(R.id.btnReasonOne);
        btnReasonTwo = dialog.findViewById(R.id.btnReasonTwo);
        btnReasonThree = dialog.findViewById(R.id.btnReasonThree);
        btnReasonFour = dialog.findViewById(R.id.btnReasonFour);
        btnDontCancel = dialog.findViewById(R.id.btnDontcancel);

        btnReasonOne.setVisibility(View.GONE);
        btnReasonThree.setVisibility(View.GONE);

        btnReasonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelScheduledTrip(tripId, btnReasonOne.getText().toString());
                dialog.dismiss();
            }
        });
        btnReasonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelScheduledTrip(tripId, btnReasonTwo.getText().toString());
                dialog.dismiss();
            }
        });
        btnReasonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelScheduledTrip(tripId, btnReasonThree.getText().toString());
                dialog.dismiss();
            }
        });
        btnReasonFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelScheduledTrip(tripId, btnReasonFour.getText().toString());
                dialog.dismiss();
            }
        });
        btnDontCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The width is widened after setContentView so the dialog spans the screen. Because of
        // setCancelable(false), back presses and outside taps don't close it; only a reason or the
        // don't-cancel button does.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Runs from onMapReady, so googleMap is non-null here. With zoom gestures off, pinching can't
     * change the zoom set by zoomToRoute.
     */
    private void setupMap() {
        // map UI settings and map type
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        fillTripDetails();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing BookingActivity in
     * the task, this one included. Android 14 and later use overrideActivityTransition, and older
     * versions fall back to overridePendingTransition with the same slide animations.
     */
    public void openBookingActivity() {
        Intent bookingIntent = new Intent(this, BookingActivity.class);
        bookingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bookingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(bookingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Returns without moving the camera if the map isn't ready or the list is null or empty. The
     * bounds are the smallest box holding every point, so two points become its opposite corners.
     * The 60 is edge padding in pixels. Any exception is swallowed and leaves the camera
     * unchanged.
     */
    public void zoomToRoute(List<LatLng> latLngList) {
        try {
            if (googleMap == null || latLngList == null || latLngList.isEmpty()) return;

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
                boundsBuilder.include(latLng);
            }
            LatLngBounds bounds = boundsBuilder.build();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is stored before setupMap runs, because setupMap uses googleMap.
        googleMap = map;
        AppLogger.debug("MapFragment", "GoogleMapReady");
        setupMap();
        // drawRoute waits for the load callback, so the clear() below runs first and doesn't
        // remove the route markers.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                drawRoute();
            }
        });
        googleMap.clear();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Shows the settings dialog when the connection drops and dismisses it when the connection
        // returns.
        if (isConnected) dismissSettingsDialog();
        else showSettingsDialog();
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Null or empty replies are dropped before the request code is checked. Only code 38, sent
        // by cancelScheduledTrip, is handled.
        if (TextUtils.isEmpty(response)) return;
        if (requestCode == 38) {
            AppLogger.debug("CANCEL_SCHEDULED_TRIP", response);
            handleCancelResponse(response);
        }
    }

    @Override
    public void onDeclined() {
        // The admin decision callbacks hand off straight to BaseActivity helpers.
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) dismissConfirmDialog();
        else showConfirmDialog();
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the close animation is chosen by platform level, as in
        // openBookingActivity.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three call views share this handler. ACTION_DIAL only opens the dialer with the
        // number from the string resource filled in; the user still places the call.
        if (id == R.id.ivCallCompany || id == R.id.llCallCompany
                || id == R.id.tvCompanyName) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + getResources().getString(R.string.feres_contact_no)));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_booking_detail);

        // Created before getMapAsync so drawRoute always finds a list.
        routePoints = new ArrayList<>();

        mapView = findViewById(R.id.ceHistory_mapview);
        // The MapView receives the saved state before getMapAsync. onMapReady runs later, not
        // during onCreate.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        initToolbar();


        tvFareDest = findViewById(R.id.tvFareDest);
        tvHistoryTripCreateTime = findViewById(R.id.tvHistoryTripCreateTime);
        tvFareSrc = findViewById(R.id.tvFareSrc);
        tvHistoryDetailDate = findViewById(R.id.tvHistoryDetailDate);
        // The trip id is read when the button is tapped, not when the listener is registered.
        setToolbarButton(getResources().getString(R.string.text_cancel), new View.OnClickListener() {
            public void onClick(View v) {
                showCancelReasonDialog(tripData.getTripId());
            }
        });
        tvServiceType = findViewById(R.id.tvServiceType);

        llCallCompany = findViewById(R.id.llCallCompany);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        ivCallCompany = findViewById(R.id.ivCallCompany);

        // The activity's onClick routes these three views to the dialer.
        llCallCompany.setOnClickListener(this);
        tvCompanyName.setOnClickListener(this);
        ivCallCompany.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        // mapView is torn down before the activity's own destroy, matching the other lifecycle
        // forwards.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Registers this activity for connectivity callbacks on every resume.
        setConnectivityListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Map state goes into the same bundle that onCreate later hands to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
