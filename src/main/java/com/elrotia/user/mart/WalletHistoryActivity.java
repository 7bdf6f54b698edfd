/*
 * Loads the current user's wallet history from the server and lists it in a RecyclerView, and
 * tapping a row opens WalletDetailActivity for that entry. onCreate must call setupRecyclerView
 * before fetchWalletHistory, because the response callback clears and refills walletHistoryList.
 * That is the same list the adapter was built with, so the callback only needs to notify the
 * adapter. The request runs asynchronously through Retrofit's enqueue. A progress dialog is shown
 * before the request and dismissed in both the failure and response callbacks. On success the
 * entries are sorted by descending formatted creation time.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Intent;
import com.elrotia.user.UserSession;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.mart.models.datamodels.WalletHistory;
import com.elrotia.user.mart.models.responsemodels.WalletHistoryResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import network.ApiClient;
import app.adapters.WalletHistoryAdapter;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletHistoryActivity extends BaseMartActivity {
    public final static String TAG = WalletHistoryActivity.class.getName();

    private ArrayList<WalletHistory> walletHistoryList;
    private WalletHistoryAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onLocationProvidersChanged(boolean isLocationProviderEnabled) {
        if (isLocationProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        initToolbar();
        toggleTitleVisibility(true);
        setToolbarSearchVisible(false);
        bindViews();
        setupListeners();
        setupRecyclerView();
        fetchWalletHistory();
    }

    protected void bindViews() {
        recyclerView = findViewById(R.id.rcvWalletData);
    }

    protected void setupListeners() {
    }

    /**
     * Compares date2's formatted string against date1's, with the arguments deliberately swapped,
     * so the sort puts later-ordered strings first. For example, compareDates(a, b) with b sorting
     * after a yields a positive value, so a lands after b. Both values are reformatted with
     * dateTimeFormat and compared as text, so the result follows that format's string order. If
     * either value fails to parse, it returns 0 and the pair is treated as equal.
     */
    private int compareDates(String date1, String date2) {
        int dateCompare = 0;
        try {
            DateFormat isoUtcFormat = apiResponseHandler.isoUtcFormat;
            DateFormat dateFormat = apiResponseHandler.dateTimeFormat;

            String compareDate1 = dateFormat.format(isoUtcFormat.parse(date2));
            String compareDate2 = dateFormat.format(isoUtcFormat.parse(date1));

            dateCompare = compareDate1.compareTo(compareDate2);

        } catch (ParseException e) {
            AppLogger.logException(WalletHistoryResponse.class.getName(), e);
        }
        return dateCompare;
    }
    private void fetchWalletHistory() {
        // Shown here and dismissed in both onFailure and onResponse, so every completed call
        // closes it.
        AppUtils.showProgressDialogDefault(this, false);

        final JSONObject params = new JSONObject();
        try {
            params.put("server_token", UserSession.getServerToken());
            params.put("_id", UserSession.getUserId());
            params.put("type", 7);

        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
        final Call<WalletHistoryResponse> call = ApiClient.getClient().create(ApiInterface.class).getWalletHistory(UserSession.getAccessToken(), ApiClient.toRequestBody(params));
        call.enqueue(new Callback<WalletHistoryResponse>() {
            @Override
            public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                AppLogger.logError(WalletHistoryActivity.TAG, t);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
                // Logs the body before any checks, and on an unsuccessful HTTP response the body
                // may be null.
                AppLogger.logDebug("WALLET_HISTORY", ApiClient.toJson(response.body()));
                // The dialog is dismissed before the success checks, so it closes even when the
                // server reports an error.
                AppUtils.dismissProgressDialog();
                if (apiResponseHandler.isResponseSuccessful(response)) {
                    if (response.body().isSuccess()) {

                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter holds this same list reference from setupRecyclerView.
                        walletHistoryList.clear();
                        walletHistoryList.addAll(response.body().getWalletHistory());
                        Collections.sort(walletHistoryList, new Comparator<WalletHistory>() {
                            @Override
                            public int compare(WalletHistory lhs, WalletHistory rhs) {
                                return compareDates(lhs.getCreatedAt(), rhs.getCreatedAt());
                            }
                        });

                        // Called after the sort so the rows redraw in sorted order.
                        adapter.notifyDataSetChanged();

                    } else {
                        // A server-side failure shows the mapped error and leaves the list as it
                        // was.
                        AppUtils.showErrorByCode(response.body().getErrorCode(), WalletHistoryActivity.this);
                    }
                }
            }
        });
    }

    private void openWalletDetail(WalletHistory walletHistory) {
        Intent intent = new Intent(WalletHistoryActivity.this, WalletDetailActivity.class);
        // Sent under "bundle", the key WalletDetailActivity reads back with
        // getExtras().getParcelable.
        intent.putExtra("bundle", walletHistory);
        startActivity(intent);
        // API 34 and later use overrideActivityTransition. Older versions fall back to
        // overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    private void setupRecyclerView() {
        // The list is created here and handed to the adapter, and it must exist before
        // fetchWalletHistory's callback clears it.
        walletHistoryList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WalletHistoryAdapter(this, walletHistoryList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes walletHistoryList directly, which matches the rows
                        // because the adapter displays this same list.
                        openWalletDetail(walletHistoryList.get(position));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );
    }
}
