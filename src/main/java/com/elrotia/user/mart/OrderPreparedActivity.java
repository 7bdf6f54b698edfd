/*
 * Shows the detail of one store order. onCreate binds the views and takes the order passed under
 * the "order" extra. fetchOrderDetail then posts the user id, server token and order id to the
 * order-detail endpoint behind a progress dialog. On a successful reply showOrder sets the toolbar
 * title to the store name, fills the status line and lists the ordered stores and products in a
 * RecyclerView. Losing the network or location providers shows the base class confirm dialog until
 * they come back.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Order;
import com.elrotia.user.mart.models.responsemodels.OrderResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DividerItemDecoration;

import network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.StoreProductsAdapter;

public class OrderPreparedActivity extends BaseMartActivity {

    private MyFontTextView orderNumberView;
    private MyAppTitleFontTextView orderStatusView;
    private RecyclerView productRecycler;



    /**
     * Does nothing when the activity was started without extras or without an "order" parcelable,
     * so the screen stays empty.
     */
    private void loadOrderFromIntent() {
        if (getIntent().getExtras() != null && getIntent().getExtras().getParcelable("order") != null) {
            fetchOrderDetail((Order) getIntent().getExtras().getParcelable("order"));
        }
    }

    private void fetchOrderDetail(Order requestOrder) {
        // Both onResponse and onFailure dismiss this dialog, so each outcome of the request closes
        // it.
        AppUtils.showProgressDialogDefault(this, false);
        JSONObject params = new JSONObject();
        // If putting a field fails, the error is only logged and the request still goes out with
        // the fields put so far.
        try {
            params.put("user_id", preferences.getUserId());
            params.put("server_token", preferences.getServerToken());
            params.put("order_id", requestOrder.getId());
        } catch (JSONException e) {
            AppLogger.logError("STORES_ACTIVITY", e);
        }
        // The request body carries the server token, so only the order id is logged
        AppLogger.logDebug("ORDER_detail_api", "order_id=" + requestOrder.getId());
        ApiClient.getClient()
                .create(ApiInterface.class)
                .getOrderDetail(preferences.getAuthToken(), ApiClient.toRequestBody(params))
                .enqueue(new Callback<OrderResponse>() {
                    @Override
                    public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                        AppUtils.dismissProgressDialog();
                        // Invalid responses are left to apiResponseHandler; only a valid body is
                        // checked for its success flag.
                        if (apiResponseHandler.isValid(response)) {
                            if (response.body().isSuccess()) {
                                Order order = response.body().getOrder();
                                // The store name comes from the order in the intent, not from the
                                // reply, and the currency is fixed to "$" before display.
                                order.setStoreName(requestOrder.getStoreName());
                                order.setCurrency("$");
                                showOrder(order);
                            } else {
                                // On a server-side failure, AppUtils turns the error code into a
                                // message on this screen.
                                AppUtils.showErrorByCode(response.body().getErrorCode(), OrderPreparedActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.logError("STORES_ACTIVITY", t);
                    }
                });


    }

    private void showOrder(Order order) {
        try {
            setTitleText(order.getStoreName());
            // The text is the label followed by " #" and the unique id, but the view is hidden
            // right after it is set.
            String orderNum = getResources().getString(R.string.text_order_number) + " #" + order.getUniqueId();
            orderNumberView.setText(orderNum);
            orderNumberView.setVisibility(View.GONE);
            showOrderStatus(order.getOrderStatus());

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            productRecycler.setLayoutManager(layoutManager);
            // The adapter gets the store list from the cart detail and the currency set in
            // onResponse; the final true is passed through unchanged.
            StoreProductsAdapter productAdapter = new StoreProductsAdapter(this, order.getCartDetail().getStores(), order.getCurrency(),true);
            productRecycler.setAdapter(productAdapter);
            AppLogger.logDebug("getCartDetail1", new Gson().toJson(order.getCartDetail().getStores()));
            AppLogger.logDebug("getCartDetail2", new Gson().toJson(order.getCurrency()));
            productRecycler.addItemDecoration(new DividerItemDecoration());


        } catch (Exception ignored) {
        }
    }

    /**
     * Maps four status codes to messages: 1 waiting for the store to accept, 3 accepted, 5
     * preparing, 7 ready. Any other code leaves the text as it was.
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

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // The base class calls this on network changes, and the confirm dialog stays up while
        // offline.
        if (connected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean locationEnabled) {
        if (locationEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the slide animation applies to this finishing activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_prepared_mart);
        // initToolbar must run first because the toolbar search and title views are hidden right
        // after it.
        initToolbar();
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
        bindViews();
        setupListeners();
        // Views are bound before the request starts so that the callback can fill them.
        loadOrderFromIntent();
    }

    protected void bindViews() {
        orderNumberView = findViewById(R.id.tvOrderNumber);
        orderStatusView = findViewById(R.id.tvOrderStatusName);
        productRecycler = findViewById(R.id.rcvOrderProductItem);
    }

    protected void setupListeners() {
    }

}
