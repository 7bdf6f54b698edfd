/*
 * Ends an order flow by showing either an invoice or a feedback screen in a single frame, chosen
 * from the intent extras in onCreate. With GO_TO_INVOICE and an Order, it first fetches the active
 * order status, keeps the reply in activeOrder, and then picks the fragment from
 * order.isUserShowInvoice(). With an ActiveOrderResponse it shows the invoice at once. Without the
 * flag it reads the provider and store and shows feedback. Back opens the main drawer when
 * GO_TO_HOME is set, and finishes otherwise.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.faras.R;

import app.mart.history.FeedbackFragment;
import app.mart.history.InvoiceFragment;

import network.ApiClient;

import app.util.AppLogger;
import app.util.AppUtils;

import com.elrotia.user.mart.models.datamodels.Order;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.User;
import com.elrotia.user.mart.models.responsemodels.ActiveOrderResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderCompleteActivity extends BaseMartActivity {
    /**
     * These are filled from extras in handleIntentExtras, and activeOrder also from the status
     * reply. Each path sets only some of them.
     */
    public String orderId;
    public Store store;
    public ActiveOrderResponse activeOrder;
    public Order order;
    public User provider;
    /**
     * commitAllowingStateLoss, because the network callback can reach this after the activity's
     * state is saved, when commit() would throw. The four animations are enter, exit, pop-enter
     * and pop-exit.
     */
    private void showFragment(Fragment fragment, boolean addToBackstack, boolean shouldAnimate, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (shouldAnimate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }

        // Both callers pass false, so back never returns to an earlier fragment.
        if (addToBackstack)
            transaction.addToBackStack(tag);
        // replace removes whatever fragment is in the frame, so only one screen shows at a time.
        transaction.replace(R.id.order_contain_frame, fragment, tag);
        transaction.commitAllowingStateLoss();

    }
    private void handleIntentExtras() {
        // Without extras, nothing is placed in the frame.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("GO_TO_INVOICE")) {
                // The runtime type of the order parcel picks the path. A parcel of neither type,
                // with GO_TO_INVOICE set, shows nothing.
                if (getIntent().getExtras().getParcelable("order") instanceof Order) {
                    orderId = getIntent().getExtras().getString("order_id");
                    order = getIntent().getExtras().getParcelable("order");
                    fetchActiveOrderStatus(orderId);
                } else if (getIntent().getExtras().getParcelable("order") instanceof ActiveOrderResponse) {
                    orderId = getIntent().getExtras().getString("order_id");
                    activeOrder = getIntent().getExtras().getParcelable("order");
                    showInvoiceFragment();
                }
            } else {
                orderId = getIntent().getExtras().getString("order_id");
                provider = getIntent().getExtras().getParcelable("PROVIDER_DETAIL");
                store = getIntent().getExtras().getParcelable("STORE_DETAIL");
                showFeedbackFragment();
            }
        }
    }
    private void fetchActiveOrderStatus(String orderId) {
        AppUtils.showProgressDialogDefault(this, false);

        // A JSONException while filling the body is only logged, and the request is still sent
        // with the fields added so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", preferences.getServerToken());
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            AppLogger.logError("ORDER_TRACK_ACTIVITY", e);
        }

        ApiClient.getClient()
                .create(ApiInterface.class)
                .getActiveOrderStatus(preferences.getAuthToken(), ApiClient.toRequestBody(jsonObject))
                .enqueue(new Callback<ActiveOrderResponse>() {
                    @Override
                    public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
                        AppUtils.dismissProgressDialog();
                        // checkResponse must pass before the body is read. If isSuccess is false,
                        // the server's error code is shown instead.
                        if (apiResponseHandler.checkResponse(response)) {
                            if (response.body().isSuccess()) {
                                AppLogger.log("ORDER_STATUS", ApiClient.toJson(response.body()));
                                activeOrder = response.body();
                                // order was set in the same branch that started this call. True
                                // shows feedback and false shows the invoice.
                                if (order.isUserShowInvoice())
                                    showFeedbackFragment();
                                else
                                    showInvoiceFragment();

                            } else {
                                AppUtils.showErrorByCode(response.body().getErrorCode(), OrderCompleteActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ActiveOrderResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.logError("ORDER_TRACK_ACTIVITY", t);
                        // A failed call shows the timeout message and leaves the frame empty.
                        AppUtils.showToast(getString(R.string.http_error_408), OrderCompleteActivity.this);
                    }
                });
    }
    protected void setupViews() {

    }

    protected void setupListeners() {

    }

    private void showInvoiceFragment() {
        // The tag check keeps a fragment that was restored after recreation instead of replacing
        // it again.
        if (getSupportFragmentManager().findFragmentByTag("InvoiceFragment") == null) {
            showFragment(new InvoiceFragment(), false, false, "InvoiceFragment");
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Network loss reuses the confirm dialog, the same one the location provider callback
        // shows.
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        initToolbar();
        setupViews();
        setupListeners();
        // Runs after setContentView, so the frame exists before a fragment is placed in it.
        handleIntentExtras();
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }



    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }


    /**
     * Called once the invoice is confirmed for an order that had no delivery provider: there is
     * nobody to rate, so the flow ends here the same way back does.
     */
    public void showNoProviderMessage() {
        onBackPressed();
    }

    public void showFeedbackFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("FeedbackFragment") == null)
            showFragment(new FeedbackFragment(), false, false, "FeedbackFragment");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never pops fragments; it leaves this screen either way.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("GO_TO_HOME")) {
            openMainDrawer();
        }
        else
            finish();
    }

    @Override
    public void onClick(View v) {

    }
}
