/*
 * Shows one order's number, status message and product list. onCreate binds the views before
 * readExtraData, so the network callback can write into them. readExtraData takes the Order from
 * the intent, and fetchOrderDetail requests the full details from the server. On success,
 * bindOrderDetail fills the views and derives the currency symbol and decimals that the list
 * adapter uses to format prices.
 */
package com.elrotia.user.Food;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.Food.Interfaces.ApiInterface;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyTitleFontTextView;

import adapter.StoresAdapter;

import app.util.DividerItemDecoration;
import utils.ViewUtils;
import app.util.AppLogger;

import models.Order;

import responses.OrderDetailResponse;

import network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderPreparedActivity extends BaseActivity {

    private MyFontTextView orderNumberView;
    private MyTitleFontTextView orderStatusView;
    private RecyclerView productList;
    /**
     * This is null until bindOrderDetail sets it from the loaded order.
     */
    String currencySymbol;
    int decimalDigits = 1;


    /**
     * Without an "order" extra no request is made, and the views keep their layout defaults.
     */
    private void readExtraData() {
        if (getIntent().getExtras() != null && getIntent().getExtras().getParcelable("order") != null) {
            Order order = getIntent().getExtras().getParcelable("order");
            fetchOrderDetail(order);
        }

    }

    private void fetchOrderDetail(Order order) {
        ViewUtils.showLoader(OrderPreparedActivity.this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            // The request names the order by the intent Order's id, together with the session's
            // user id and token.
            jsonObject.put("order_id", order.getId());
        } catch (JSONException e) {
            AppLogger.logError("STORES_ACTIVITY", e);
        }
        AppLogger.logInfo("ORDER_detail_api", "order_id: " + order.getId());
        ApiClient.getClient().create(ApiInterface.class).getOrderDetail(ApiClient.toRequestBody(jsonObject)).enqueue(new Callback<OrderDetailResponse>() {
            @Override
            public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
                ViewUtils.hideLoader();
                if (parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        Order loadedOrder = response.body().getOrder();
                        // The loaded order takes the store id from the intent's Order, and
                        // bindOrderDetail logs it.
                        loadedOrder.setStoreId(order.getStoreId());
                        loadedOrder.setCurrencySymbol("$");
                        bindOrderDetail(loadedOrder);
                    } else {
                        ViewUtils.showErrorMessage(response.body().getMessage(), OrderPreparedActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
                ViewUtils.hideLoader();
                AppLogger.logError("STORES_ACTIVITY", t);
            }
        });
    }
    /**
     * Any exception thrown while binding, such as from a null currency or store response, is
     * caught and logged. Views set before it keep their new values, and later ones stay unchanged.
     */
    private void bindOrderDetail(Order order) {
        try {

            AppLogger.logMessage(order.getStoreId());
            String orderNumber = getResources().getString(R.string.text_order_number) + " " + "#" + order.getOrderNumber();
            AppLogger.logMessage(orderNumber);
            orderNumberView.setText(orderNumber);
            // The number text is still filled in, so showing it later needs only a change of
            // visibility.
            orderNumberView.setVisibility(View.GONE);
            currencySymbol = order.getCurrency().getSymbol().isEmpty() ? sessionManager.getDefaultCurrencySymbol() : order.getCurrency().getSymbol();
            // A currency reporting 2 decimals keeps 2, while 0 falls back to the session's default
            // digits.
            decimalDigits = order.getCurrency().getDecimals() == 0 ? sessionManager.getDefaultDecimalDigits() : order.getCurrency().getDecimals();
            showOrderStatus(order.getStatus());
            LinearLayoutManager layoutManager = new LinearLayoutManager(OrderPreparedActivity.this);
            productList.setLayoutManager(layoutManager);
            // The adapter gets the currency values computed just above, so the list formats prices
            // with the loaded order's currency.
            StoresAdapter productListAdapter = new StoresAdapter(OrderPreparedActivity.this, order.getStoreResponse().getStores(), currencySymbol, decimalDigits, true);
            productList.setAdapter(productListAdapter);
            // A decoration is added on each bind. Here that happens once per launch, because only
            // one request is made.
            productList.addItemDecoration(new DividerItemDecoration());
        } catch (Exception e) {
            AppLogger.logError("STORES_ACTIVITY", e);
        }

    }


    /**
     * Only status codes 1, 3, 5 and 7 set a message. Any other code leaves the view's earlier text
     * in place.
     */
    private void showOrderStatus(int status) {

        switch (status) {
            case 1:
                orderStatusView.setText(getResources().getString(R.string.msg_wait_for_accept_order_by_store));
                break;
            case 3:
                orderStatusView.setText(getResources().getString(R.string.msg_store_accepted));
                break;
            case 5:
                orderStatusView.setText(getResources().getString(R.string.msg_store_prepare_order));
                break;
            case 7:
                orderStatusView.setText(getResources().getString(R.string.msg_store_ready_order));
                break;
        }

    }

    protected void bindViews() {
        orderNumberView = (MyFontTextView) findViewById(R.id.tvOrderNumber);
        orderStatusView = (MyTitleFontTextView) findViewById(R.id.tvOrderStatusName);
        productList = (RecyclerView) findViewById(R.id.rcvOrderProductItem);

    }

    protected void initListeners() {

    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is applied to the transition that super.onBackPressed starts
        // when it closes the screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_prepared);
        setupToolbar();
        bindViews();
        initListeners();
        // This runs after bindViews, because bindOrderDetail writes into the views found there.
        readExtraData();
    }
}
