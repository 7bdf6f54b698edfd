/*
 * Shows the end-of-order screen, which holds either an invoice fragment or a feedback fragment
 * chosen from the launching intent's extras. readExtraData runs last in onCreate and takes one of
 * three paths. With GO_TO_INVOICE and an Order, it asks the server for the order's status and
 * picks the fragment from the Order's feedback flag. With GO_TO_INVOICE and an
 * ActiveOrderResponse, it shows the invoice at once. Without the flag, it stores the provider and
 * store details and shows feedback. Each path fills the public currency fields from the order or
 * from session defaults, and other code can read those fields.
 */
package com.elrotia.user.Food;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.faras.R;
import com.elrotia.user.BaseActivity;

import fragments.InvoiceFragment;
import fragments.FeedbackFragment;

import models.Order;
import models.StoreDetail;
import models.ProviderDetail;

import com.elrotia.user.mart.models.responsemodels.ActiveOrderResponse;

import network.ApiClient;
import app.util.AppLogger;
import utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderCompleteActivity extends BaseActivity {

    public ActiveOrderResponse activeOrder;
    public ProviderDetail providerDetail;
    public Order order;
    public StoreDetail storeDetail;
    /**
     * These defaults stay in place until readExtraData or the status response overwrites them.
     */
    public String currencySymbol = "$";
    public int decimalDigits = 1;
    public String orderId;

    /**
     * If the intent has no extras, no fragment is added and the container stays empty.
     */
    private void readExtraData() {
        if (getIntent().getExtras() != null) {
            if( getIntent().getExtras().getBoolean("GO_TO_INVOICE")) {
                // The runtime type of the "order" parcelable picks the path, and a parcelable of
                // any other type shows nothing.
                if (getIntent().getExtras().getParcelable("order") instanceof Order) {
                    Log.d("getExtraData", "1");
                    orderId = getIntent().getExtras().getString("order_id");
                    this.order = getIntent().getExtras().getParcelable("order");
                    // An empty symbol falls back to the session default, so a symbol of "" shows
                    // the default while "$" is kept as it is.
                    currencySymbol = this.order.getCurrency().getSymbol().isEmpty() ? sessionManager.getDefaultCurrencySymbol() : this.order.getCurrency().getSymbol();
                    // A decimal count of 0 counts as unset, so an order whose currency reports 0
                    // decimals still uses the session's default digits.
                    decimalDigits = this.order.getCurrency().getDecimals() == 0 ? sessionManager.getDefaultDecimalDigits() : this.order.getCurrency().getDecimals();
                    // Which fragment appears waits on this response, and only the loader shows
                    // until it arrives.
                    fetchOrderStatus(orderId);
                } else if (getIntent().getExtras().getParcelable("order") instanceof ActiveOrderResponse) {
                    Log.d("getExtraData", "2");
                    orderId = getIntent().getExtras().getString("order_id");
                    this.activeOrder = getIntent().getExtras().getParcelable("order");
                    currencySymbol = this.activeOrder.getCurrencySymbol().isEmpty() ? sessionManager.getDefaultCurrencySymbol() : this.activeOrder.getCurrencySymbol();
                    decimalDigits = this.activeOrder.getDecimalDigits() == 0 ? sessionManager.getDefaultDecimalDigits() : this.activeOrder.getDecimalDigits();
                    // The passed response already holds the status and currency, so no request is
                    // made.
                    showInvoiceFragment();
                }
            }else {
                Log.d("getExtraData", "3");
                orderId = getIntent().getExtras().getString("order_id");
                // Either extra can be absent, and then its field is null when the feedback
                // fragment starts.
                providerDetail = getIntent().getExtras().getParcelable("PROVIDER_DETAIL");
                storeDetail = getIntent().getExtras().getParcelable("STORE_DETAIL");
                showFeedbackFragment();
            }
        }
    }


    /**
     * The request carries the user id, server token and order id. On success, activeOrder and both
     * currency fields are replaced from the response, so they override the values read from the
     * intent's Order.
     */
    private void fetchOrderStatus(String orderId) {
        ViewUtils.showLoader(OrderCompleteActivity.this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            AppLogger.logError("ORDER_TRACK_ACTIVITY", e);
        }



    apiInterface.getActiveOrderStatus(ApiClient.toRequestBody(jsonObject)).enqueue(new Callback<ActiveOrderResponse>() {
        @Override
        public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
            ViewUtils.hideLoader();
            // When parseContent rejects the response, this callback only hides the loader and adds
            // no fragment.
            if (parseContent.isSuccessful(response)) {
                if (response.body().isSuccess()) {
                    activeOrder = response.body();
                    currencySymbol = activeOrder.getCurrencySymbol().isEmpty() ? sessionManager.getDefaultCurrencySymbol() : activeOrder.getCurrencySymbol();
                    decimalDigits = activeOrder.getDecimalDigits() == 0 ? sessionManager.getDefaultDecimalDigits() : activeOrder.getDecimalDigits();
                    // The choice reads the intent's Order, not the response. That Order is set
                    // before fetchOrderStatus is called.
                    if (order.isFeedbackRequired()) {
                        showFeedbackFragment();
                    }else
                        showInvoiceFragment();
                } else {
                    ViewUtils.showErrorMessage(response.body().getMessage(), OrderCompleteActivity.this);
                }
            }
        }

        @Override
        public void onFailure(Call<ActiveOrderResponse> call, Throwable t) {
            ViewUtils.hideLoader();
            AppLogger.logError("ORDER_TRACK_ACTIVITY", t);
            // On a network failure the user sees a toast and no fragment is added.
            ViewUtils.showToast(getString(R.string.http_error_408), OrderCompleteActivity.this);
        }
    });

    }

    private void showInvoiceFragment() {
        String tag = "InvoiceFragment";
        // The tag lookup stops a second invoice being added if one is already attached, for
        // example one restored after recreation.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            addFragment(new InvoiceFragment(), false, false, tag);
        }
    }

    public void showFeedbackFragment() {
        String tag = "FeedbackFragment";
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            addFragment(new FeedbackFragment(), false, false, tag);
        }
    }


    protected void initViews() {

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
        // With GO_TO_HOME, only the Service role is sent home; any other role leaves the screen.
        if (getIntent().getExtras().getBoolean("GO_TO_HOME")) {
          if(sessionManager.getUserRole().equals("Service")){
              openMainDrawer();
          } else {
              finish();
          }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        setupToolbar();
        initViews();
        initListeners();
        // This runs after setContentView, so order_contain_frame exists when a fragment is added.
        readExtraData();
    }

    /**
     * replace removes whatever the container holds. commitAllowingStateLoss lets a commit from a
     * late network callback go through after the state is saved, but that transaction can be lost
     * on restore.
     */
    @Override
    public void addFragment(Fragment fragment, boolean addToBackStack,
                            boolean animation, String fragmentTag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (animation)
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left,
                    R.anim.slide_out_right);
        // A back stack entry, named by the tag, is created only when the caller asks for one. Both
        // show methods pass false, so back goes to onBackPressed.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(fragmentTag);
        fragmentTransaction.replace(R.id.order_contain_frame, fragment, fragmentTag)
                .commitAllowingStateLoss();
    }
}
