/*
 * Fetches the user's spin-and-win history once in onCreate and shows it in a vertical list. The
 * reply arrives through onTaskCompleted as request 390 and is checked for its success flag with
 * org.json. Its lotteries array is then read with Gson and wrapped as the only element of a list
 * handed to ShakeHistoryAdapter. The adapter and layout manager are built on the first successful
 * reply.
 */
package com.elrotia.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import network.ApiRequest;

import java.util.ArrayList;

import adapters.ShakeHistoryAdapter;

import app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import fragments.MapFragment;

public class ActivityShakeHistory extends BaseActivity {


    private RecyclerView rvShakeHistory;
    private ShakeHistoryAdapter mAdapter;

    /**
     * Holds a single element, the whole lotteries array, rather than one entry per lottery.
     */
    private ArrayList<JsonArray> htList;

    @Override
    public void onConnectivityChanged(boolean connected) {

    }

    @Override
    public void onTaskCompleted(String response, int reqId) {
        // No progress dialog is opened for this request, so an empty reply is simply dropped.
        if (TextUtils.isEmpty(response))
            return;
        switch (reqId) {
            case 390:
                AppLogger.log("GET_SHAKE_HISTORY", response);
                handleHistoryResponse(response);
                break;
        }
    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean providersOpen) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_history);
        rvShakeHistory = findViewById(R.id.rvshakehistory);

        initToolBar();
        setBackButtonVisible(true);
        setToolbarTitle("Spin and win");

        requestShakeHistory();

    }

    private void handleHistoryResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JsonParser jsonParser = new JsonParser();
            JsonObject jo = jsonParser.parse(response).getAsJsonObject();
            // When success is false nothing is shown and the list stays empty.
            if (jsonObject.getBoolean("success")) {

                // Gson reads the lotteries field from its own parse tree; the org.json object
                // above is used only for the success flag.
                JsonArray jsonElement = jo.getAsJsonArray("lotteries");
                htList = new ArrayList<>();
                htList.add(jsonElement);
                showHistory(htList);
            }
        } catch (JSONException e) {

            AppLogger.logError("SignInActivity", e);
        }
    }

    private void showHistory(ArrayList<JsonArray> data) {
        if (mAdapter != null) {
            mAdapter.notify();

        } else {

            // On the first reply the adapter is built over data and attached with a vertical
            // LinearLayoutManager.
            mAdapter = new ShakeHistoryAdapter(this, data);
            rvShakeHistory.setLayoutManager(new LinearLayoutManager(this));
            rvShakeHistory.setAdapter(mAdapter);
        }
    }


    /**
     * Sends the session user id and token; the reply is routed back as request 390.
     */
    public void requestShakeHistory() {


        JSONObject map = new JSONObject();
        try {

            map.accumulate("user_id", UserSession.getUserId());
            map.accumulate("token", UserSession.getSessionToken());

            new ApiRequest(this, "https://api.example/get_shake_and_win_history", map, 390, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("RegisterActivity", e);
        }
    }
}
