/*
 * Lists the user's scheduled future trips and, while a ride is under way, a card with its address
 * and status. onCreate sets up the views, requests the trips as request 32 and starts in the empty
 * state until handleFutureTrips attaches a new BookingAdapter over the parsed trips. Tapping a row
 * stores its position in tripIndex and opens the detail screen. A successful cancel reply, request
 * 38, then removes that row. onResume registers this activity again for admin approval and
 * connectivity callbacks.
 */
package com.elrotia.user;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyTitleFontTextView;

import app.model.TripSettings;

import network.ApiRequest;

import java.util.ArrayList;

import app.util.AppLogger;
import app.util.AppUtils;

import adapters.BookingAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

public class BookingActivity extends BaseActivity {

    private RecyclerView bookingList;
    private BookingAdapter bookingAdapter;
    private CardView ongoingTripCard;
    private MyFontTextView ongoingTripTitle, ongoingTripAddress, ongoingTripStatus;
    private MyTitleFontTextView noItemsText;
    private String selectedTripId = "";
    private ArrayList<TripSettings> trips;
    /**
     * Position of the last tapped row. handleCancelResponse removes this index, so it must still
     * point at the same trip when the cancel reply arrives.
     */
    private int tripIndex;

    private void setOngoingTripVisible(boolean show) {
        ongoingTripTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        ongoingTripCard.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void handleCancelResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                // Removing by the stored index and then notifying keeps the adapter in step with
                // trips. Once the last trip is gone, the no-items text replaces the list.
                trips.remove(tripIndex);
                bookingAdapter.notifyDataSetChanged();
                if (trips.isEmpty())
                    setEmptyState(false);
            } else {
                AppUtils.showErrorToast(jsonObject.getString("error_code"), this);
            }

        } catch (JSONException e) {
            AppLogger.logError("BookingActivity", e);
        }
    }

    private void requestFutureTrips() {
        JSONObject map = new JSONObject();
        try {

            map.accumulate("user_id", UserSession.getUserId());
            map.accumulate("token", UserSession.getSessionToken());

            new ApiRequest(this, "https://api.example/getfuturetrip", map, 32, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("BookingActivity", e);
        }
    }

    /**
     * parseScheduledTrips fills the trips list passed to it and reports success. Only then is a
     * fresh adapter built over that list; otherwise the no-items text is shown.
     */
    private void handleFutureTrips(String response) {
        boolean hasTrips = false;
        if (responseParser.parseScheduledTrips(response, trips)) {
            hasTrips = true;
            bookingAdapter = new BookingAdapter(trips);
            bookingList.setAdapter(bookingAdapter);
        }
        setEmptyState(hasTrips);
    }

    /**
     * Picks the driver-started, driver-arrived, trip-started or trip-completed string for codes 2,
     * 4, 6 and 9. Any other code leaves the status text unchanged.
     */
    private void setTripStatus(int status) {
        switch (status) {
            case 2:
                ongoingTripStatus.setText(getResources().getString(R.string.text_driver_started));
                break;
            case 4:
                ongoingTripStatus.setText(getResources().getString(R.string.text_driver_arrvied));
                break;
            case 6:
                ongoingTripStatus.setText(getResources().getString(R.string.text_trip_started));
                break;
            case 9:
                ongoingTripStatus.setText(getResources().getString(R.string.text_trip_completed));
                break;
        }
    }

    private void setEmptyState(boolean hasTrips) {
        if (hasTrips) {
            bookingList.setVisibility(View.VISIBLE);
            noItemsText.setVisibility(View.GONE);
        } else {
            bookingList.setVisibility(View.GONE);
            noItemsText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Losing the connection opens the settings dialog, and getting it back closes it.
        if (connected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onTaskCompleted(String response, int reqId) {
        if (TextUtils.isEmpty(response))
            return;
        switch (reqId) {
            case 32:
                AppLogger.log("GET_FUTURE_TRIP", response);
                handleFutureTrips(response);
                break;
            case 38:
                AppLogger.log("CANCEL_SCHEDULED_TRIP", response);
                handleCancelResponse(response);
                break;
        }
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean providersOpen) {
        // Closed location providers bring up the confirm dialog; reopening them dismisses it.
        if (providersOpen) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the ongoing-trip card only leaves this screen.
        if (v.getId() == R.id.cvOngoingTrip) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        initToolBar();
        bookingList = findViewById(R.id.rcvBooking);
        ongoingTripCard = findViewById(R.id.cvOngoingTrip);
        ongoingTripCard.setOnClickListener(this);
        ongoingTripTitle = findViewById(R.id.tvOngoingTrip);
        ongoingTripAddress = findViewById(R.id.tvOngoingTripAddress);
        ongoingTripStatus = findViewById(R.id.tvOngoingTripStatus);
        ongoingTripTitle = findViewById(R.id.tvOngoingTrip);
        noItemsText = findViewById(R.id.tvNoItemBooking);

        trips = new ArrayList<>();
        bookingList.setLayoutManager(new LinearLayoutManager(this));
        bookingList.addOnItemTouchListener(new RecyclerItemClickListener(this, bookingList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // the detail screen shows and cancels the trip the shared TripSettings holds
                tripIndex = position;
                TripSettings.getInstance().copyScheduledTrip(trips.get(position));
                openTripBookingDetail();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        requestFutureTrips();
        // The list starts hidden behind the no-items text until the trip reply shows there are
        // trips.
        setEmptyState(false);

        // A running state of 1 shows the card, filled from rideState. Any other value hides both
        // the title and the card.
        if (rideState.getTripRunningState() == 1) {
            setOngoingTripVisible(true);
            int statusCode = rideState.getTripStatus();
            ongoingTripAddress.setText(rideState.getTripAddress());
            setTripStatus(statusCode);
        } else {
            setOngoingTripVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume so both callbacks point back at this activity each time it
        // returns to the foreground.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }
}
