/*
 * Shows the user's favourite drivers by polling a backend and rebuilding the list from each reply.
 * onCreate reads the coordinates, creates a Handler on the UI thread and starts a single-thread
 * scheduler. The scheduler only posts an empty message to that Handler. The Handler then sends
 * POST request 65, and its reply reaches onTaskCompleted and showProviders. The scheduled flag
 * pairs startPolling with stopPolling, and onBackPressed and onDestroy both stop the scheduler so
 * requests end with the screen.
 */
package com.elrotia.user;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import app.model.TripRequest;

import app.util.AppLogger;
import app.util.AppUtils;

import adapters.FavouriteDriverAdapter;

import network.ApiRequest;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists favourite drivers near the location passed in the extras and refreshes the list every five
 * seconds while open. A tap stores that driver's id and closes with result 1.
 */
public class FavouriteDriver extends BaseActivity {
    /**
     * Cleared and refilled in place on each reply, and handed to each new adapter, so a clicked
     * position indexes the same list the adapter shows.
     */
    private ArrayList<TripRequest> providers;
    private double latitude, longitude;
    private RecyclerView favouriteList;
    private FavouriteDriverAdapter providerAdapter;
    private MyFontTextView noFavouriteText;
    private int selectedIndex;
    private String serviceTypeId;
    private ScheduledExecutorService scheduler;
    private Handler updateHandler;
    /**
     * True from startPolling until stopPolling finishes. It keeps a second executor from starting,
     * and keeps shutdown from running on a scheduler that was never created.
     */
    public boolean scheduled;

    /**
     * Request id 65 is the one onTaskCompleted routes to showProviders, so the two must change
     * together.
     */
    private void requestFavourites(double lat, double lng) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", sessionManager.getUserId());

            jsonObject.accumulate("latitude", lat);
            jsonObject.accumulate("longitude", lng);
            new ApiRequest(this, "https://backend.example/get_favourite_provider", jsonObject, 65, this, "POST");
        } catch (JSONException e) {
            AppLogger.handleException("FavouriteDriver", e);
        }

    }

    private void showProviders(String response) {
        providers.clear();
        // The parser fills providers and reports failure with false. On failure the list is hidden
        // and the screen closes through onBackPressed, which also stops polling.
        if (responseParser.parseFavouriteProviders(response, providers)) {
            if (providers.size() > 0) {

                // A fresh adapter is built on every poll, so the list resets each time a reply
                // arrives.
                providerAdapter = new FavouriteDriverAdapter(FavouriteDriver.this, providers) {
                    @Override
                    public void onDriverClick(int position) {
                        selectedIndex = position;
                        String driverId = providers.get(position).getProviderId();
                        sessionManager.setFavouriteDriverId(driverId);
                        finishWithResult(1);

                    }
                };
                favouriteList.setAdapter(providerAdapter);
                showList(true);
            } else showList(false);


        } else {
            showList(false);
            onBackPressed();
        }
        // Runs after both branches, including after onBackPressed on the failure path.
        AppUtils.dismissProgressDialog();
    }

    private void finishWithResult(int result) {
        setResult(result);
        // Goes through onBackPressed rather than finish so that polling stops and the close
        // animation is applied.
        onBackPressed();
    }

    private void createUpdateHandler() {
        // The no-argument Handler binds to the Looper of the thread that creates it, which is the
        // UI thread in onCreate, so requestFavourites never runs on the scheduler thread.
        updateHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                AppLogger.log("MainDrawerActivity", "Check Trip Status");

                requestFavourites(latitude, longitude);

            }

        };
    }

    private void showList(boolean show) {
        if (show) {
            noFavouriteText.setVisibility(View.GONE);
            favouriteList.setVisibility(View.VISIBLE);
        } else {
            noFavouriteText.setVisibility(View.VISIBLE);
            favouriteList.setVisibility(View.GONE);
        }

    }

    public void startPolling() {
        if (!scheduled) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // With an initial delay of 0 the first request goes out at once. The 5 s delay is
            // counted from the end of run, which only posts a message, so network time does not
            // stretch the interval.
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    Message m = updateHandler.obtainMessage();
                    updateHandler.sendMessage(m);
                }
            }, 0, 5, TimeUnit.SECONDS);

            AppLogger.log("MainDrawerActivity", "Schedule Start");
            scheduled = true;
        }

    }


    public void stopPolling() {
        if (scheduled) {
            AppLogger.log("MainDrawerActivity", "Schedule Stop");

            // shutdown lets a running task finish and blocks new ones. Each awaitTermination
            // blocks the calling thread for up to 60 s, so stopping may wait up to two minutes in
            // the worst case.
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLogger.log("MainDrawerActivity", "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                AppLogger.handleException("MainDrawerActivity", ie);
                scheduler.shutdownNow();
                // Restores the interrupt flag that awaitTermination cleared when it threw.
                Thread.currentThread().interrupt();
            }
            // Reset so that a later startPolling can create a new executor.
            scheduled = false;
        }

    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) dismissInternetDialog();
        else showInternetDialog();
    }

    @Override
    public void onTaskCompleted(String result, int id) {
        // A null or empty reply is dropped without touching the list or the progress dialog, and
        // polling goes on.
        if (TextUtils.isEmpty(result)) return;
        switch (id) {
            case 65:
                AppLogger.log("GET_FAVOURITE_PROVIDER", result);
                showProviders(result);

                break;
        }
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();

    }

    @Override
    public void onLocationProvidersChanged(boolean isConnected) {
        if (isConnected) dismissConfirmDialog();
        else showConfirmDialog();
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the superclass has handled back, so the scheduler also stops when the screen
        // closes through finishWithResult.
        stopPolling();
        // API 34 and above use overrideActivityTransition. Older versions fall back to
        // overridePendingTransition with the same animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

    }

    @Override
    protected void onDestroy() {
        stopPolling();
        // Removes messages already queued, so a poll posted just before shutdown cannot send a
        // request after destroy.
        if (updateHandler != null) updateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_driver);


        initToolbar();

        favouriteList = (RecyclerView) findViewById(R.id.rvFavoriteList);
        favouriteList.setLayoutManager(new LinearLayoutManager(this));
        noFavouriteText = (MyFontTextView) findViewById(R.id.tvNoFavFound);
        providers = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getDouble returns 0.0 for a missing key, and without extras both coordinates keep
            // their default of 0.0.
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
            serviceTypeId = bundle.getString("service_type_id");
        }
        // The Handler must exist before startPolling, because the first task runs with no delay
        // and dereferences updateHandler.
        createUpdateHandler();
        startPolling();


    }


}
