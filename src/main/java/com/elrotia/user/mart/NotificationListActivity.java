/*
 * Fetches the signed-in user's notifications when the screen is created and shows them in a
 * vertical list. loadNotifications posts the user id and token, shows a progress dialog until a
 * reply or failure arrives, and refills notificationList. It then calls showNotifications, which
 * creates the adapter once around that same list. The connectivity, location, approval and click
 * callbacks have no body here.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.Notifications;
import com.elrotia.user.mart.models.datamodels.Notificatons;
import com.elrotia.user.mart.models.responsemodels.NotificationResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;

import app.adapters.NotificationAdapter;
import app.util.AppLogger;
import app.util.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListActivity extends BaseActivity {

    Notifications notificationsScreen;
    NotificationAdapter linearAdapter;

    RecyclerView rvNotifications;

    /**
     * The adapter keeps a reference to this list, so it must be changed in place rather than
     * replaced for notifyDataSetChanged to show new data.
     */
    private ArrayList<Notificatons> notificationList;


    private void loadNotifications() {
        // The dialog is hidden in both onResponse and onFailure, so it closes whether the request
        // succeeds or fails.
        AppUtils.showProgressDialog(this, false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", sessionManager.getUserId());
        jsonObject.addProperty("token", sessionManager.getToken());
        Log.d("kjllk00", "notifications request sent");
        ApiClient.getClient().create(ApiInterface.class).getNotifications(ApiClient.makeGSONRequestBody(jsonObject)).enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                AppUtils.hideProgressDialog();
                // The list is refreshed only when the parser accepts the response and the body
                // reports success; otherwise the displayed list is unchanged.
                if (responseParser.isResponseSuccessful(response) && response.body().isSuccess()) {
                    Log.d("cvxcc-", new Gson().toJson(response.body()));
                    // Clearing before addAll makes the list mirror the latest response instead of
                    // accumulating items across repeated loads.
                    notificationList.clear();
                    if (response.body().isSuccess()) {
                        notificationList.addAll(response.body().getNotificatonList());
                    }

                    showNotifications(notificationList);
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                AppUtils.hideProgressDialog();
                AppLogger.handleException("STORES_ACTIVITY", t);
            }
        });
    }

    private void showNotifications(ArrayList<Notificatons> notificationList) {
        // On later calls the existing adapter only needs a notify, because it already holds the
        // list that loadNotifications just refilled.
        if (linearAdapter != null) {
            linearAdapter.notifyDataSetChanged();
        } else {
            linearAdapter = new NotificationAdapter(this, notificationList);
            rvNotifications.setLayoutManager(new LinearLayoutManager(this));
            rvNotifications.setAdapter(linearAdapter);

        }
    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationProviderEnabled) {

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_notification_list);
        initToolbar();
        setToolbarTitle(getResources().getString(com.faras.R.string.text_notifications));
        setBackButtonVisible(true);
        notificationsScreen = new Notifications();
        rvNotifications = findViewById(com.faras.R.id.rvNotifications);
        // Must exist before loadNotifications runs, since the response callback clears and refills
        // it.
        notificationList = new ArrayList<>();
        loadNotifications();
    }
}
