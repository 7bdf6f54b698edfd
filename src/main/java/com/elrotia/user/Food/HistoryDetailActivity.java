/*
 * Shows the detail of one past order, whose id arrives in the launch intent under order_id. On
 * every start it posts that id with the session's user id and server token. On a successful reply
 * it keeps the response in orderDetail and puts the order's unique number in the toolbar title. A
 * progress dialog covers the request and is hidden on success, on an error reply and on a network
 * failure.
 */
package com.elrotia.user.Food;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.faras.R;
import com.google.android.material.tabs.TabLayout;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.Food.Interfaces.ApiInterface;

import app.mart.history.OrderHistoryFragment;

import network.ApiClient;

import com.elrotia.user.mart.models.responsemodels.OrderHistoryDetailResponse;

import app.util.AppLogger;
import utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryDetailActivity extends BaseActivity {

    private TabLayout historyTabs;
    private ViewPager historyViewPager;
    public int currentTab = 1;
    /**
     * Null until a successful detail reply assigns it.
     */
    public OrderHistoryDetailResponse orderDetail;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        initToolBar();
        initViews();
        setupPager();
    }


    @Override
    public void onApproved() {

    }

    @Override
    public void onBackNavigation() {
        // Sends the base class's back navigation through onBackPressed, so it gets the same slide
        // animation.
        onBackPressed();
    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching in onStart rather than onCreate reloads the order each time the activity
        // becomes visible again.
        loadOrderFromIntent();
    }

    private void loadOrderFromIntent() {
        // With no extras nothing is requested. With extras but no order_id, the key is left out of
        // the body, because org.json drops a null value on put.
        if (getIntent().getExtras() != null) {
            String orderId = getIntent().getExtras().getString("order_id");
            fetchOrderDetail(orderId);
        }
    }

    private void fetchOrderDetail(String orderId) {
        ViewUtils.showProgressDialog(HistoryDetailActivity.this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
        } catch (JSONException e) {
            AppLogger.logException(OrderHistoryFragment.class.getName(), e);
        }
        ApiClient.getClient().create(ApiInterface.class)
                .getOrderHistoryDetail(ApiClient.makeJsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<OrderHistoryDetailResponse>() {
                    @Override
                    public void onResponse(Call<OrderHistoryDetailResponse> call, Response<OrderHistoryDetailResponse> response) {
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                orderDetail = response.body();
                                // The title is the order-number string followed by " #" and the
                                // unique id, for example the label then " #1042".
                                setToolbarTitle(getResources().getString(R.string.text_order_number) + " #" + orderDetail.getOrder().getUniqueId());
                                ViewUtils.hideProgressDialog();
                            } else {
                                // An unsuccessful reply shows a toast chosen by the server's error
                                // code.
                                ViewUtils.showErrorToast(response.body().getErrorCode(), HistoryDetailActivity.this);
                                ViewUtils.hideProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderHistoryDetailResponse> call, Throwable t) {
                        ViewUtils.hideProgressDialog();
                        AppLogger.logThrowable(OrderHistoryFragment.class.getName(), t);
                    }
                });
    }

    protected void initViews() {
        historyTabs = findViewById(R.id.historyTabsLayout);
        historyViewPager = findViewById(R.id.historyViewpager);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lifts the toolbar above the tabs on API 21 and later, where setElevation is
            // available.
            toolbar.setElevation(getResources().getDimensionPixelSize(2131166143));
        }
    }

    protected void setupPager() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a reverse slide when leaving this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
