/*
 * Shows the delivery stores near the user's location and a shortcut to the cart. onCreate sets up
 * the toolbar and RecyclerView, then posts the country and coordinates to the store-list endpoint.
 * A successful reply swaps the shimmer placeholder for the list, saves city id, currency and
 * exchange rate in the session, and passes the server time to AppState. The cart count is
 * requested in onCreate and again on every resume. The cart button opens CartActivity, but if no
 * cart user id is stored it first fetches the user detail to get one.
 */
package com.elrotia.user.Delivery;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.Food.CartActivity;
import com.elrotia.user.Food.Interfaces.ApiInterface;
import com.elrotia.user.Food.models.others.CartResponse;

import adapters.DeliveryStoreAdapter;
import app.util.AppUtils;
import network.ApiClient;
import app.state.AppState;
import app.util.AppLogger;
import utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveriesActivity extends BaseActivity {

    private RecyclerView deliveriesRecyclerView;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Assigned both in onCreate and in loadCartCount, and left package-private.
     */
    FrameLayout showCartButton;

    private DeliveryStoreAdapter deliveriesAdapter;
    /**
     * Holds the AppState singleton; it is assigned in onCreate and read inside the store-list
     * callback.
     */
    public AppState timeSync;


    /**
     * Sends the session's cart user id, cart token and cart unique token as a Gson body. If the
     * reply reports success, the button is shown with the total item count; otherwise it is
     * hidden. Any exception, such as a null body, is swallowed and leaves the button unchanged,
     * and a network failure does nothing.
     */
    private void loadCartCount() {
        // Looks the button up again here, so this method does not depend on the field assigned in
        // onCreate.
        showCartButton = findViewById(R.id.show_cart_btn);

        JsonObject value = new JsonObject();

        value.addProperty("user_id", sessionManager.getCartUserId());
        value.addProperty("server_token", sessionManager.getCartUserToken());
        value.addProperty("cart_unique_token", sessionManager.getCartUniqueToken());

        Call<CartResponse> call = apiInterface.get_cart(ApiClient.makeGsonRequestBody(value));
        call.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                try {
                    if (response.body().isSuccess()) {
                        showCartButton.setVisibility(View.VISIBLE);
                        TextView cartItemCount = findViewById(R.id.cart_item_count);
                        // For example, a cart with a total item count of 3 sets the badge text to
                        // "3".
                        cartItemCount.setText(String.valueOf(response.body().getCart().getTotal_item_count()));

                    } else {
                        showCartButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
            }
        });
    }

    private void loadDeliveryStores() {
        JSONObject postParams = new JSONObject();
        try {
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were put before it.
            postParams.put("country", locationManager.getCountry());
            postParams.put("latitude", locationManager.getCurrentLocation().latitude);
            postParams.put("longitude", locationManager.getCurrentLocation().longitude);
        } catch (JSONException e) {
            AppLogger.logError("HOME_FRAGMENT", e);
        }
        // Builds a fresh ApiInterface from ApiClient.getClient() instead of using the inherited
        // apiInterface.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonObject> call = apiService.getDeliveryStoreList(ApiClient.makeJSONRequestBody(postParams));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only a 2xx reply reaches this branch. Otherwise the shimmer keeps running
                    // and the list stays hidden.
                    if (response.isSuccessful()) {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        deliveriesRecyclerView.setVisibility(View.VISIBLE);
                        // The city values are overwritten on every load. The exchange rate must be
                        // numeric for getAsDouble to succeed.
                        sessionManager.setCityId(response.body().get("city_id").getAsString());
                        sessionManager.setCityCurrency(response.body().get("city_currency").getAsString());
                        sessionManager.setCityExchangeRate(response.body().get("city_exchange_rate").getAsDouble());
                        JsonArray deliveries = response.body().getAsJsonArray("deliveries");
                        ViewUtils.hideCustomProgressDialog();
                        Log.d("getDeliverySt", response.body().get("server_time").getAsString());
                        // Both the log above and this call read the same server_time string; it
                        // goes to the shared AppState instance.
                        timeSync.setServerTime(response.body().get("server_time").getAsString());
                        // A new adapter is created for each reply, with this activity passed
                        // alongside the stores array.
                        deliveriesAdapter = new DeliveryStoreAdapter(deliveries, DeliveriesActivity.this);
                        deliveriesRecyclerView.setAdapter(deliveriesAdapter);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only the error is logged, so the shimmer placeholder stays on screen.
                AppLogger.logError("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Posts the phone number and session token. On a reply with success true, it stores user._id
     * as the cart user id and the session token as the cart token. When open_cart is true it also
     * opens CartActivity. A null body or success false does nothing.
     */
    private void fetchUserDetail(boolean open_cart) {
        JsonObject params = new JsonObject();

        params.addProperty("phone", sessionManager.getPhoneNumber());
        params.addProperty("server_token", sessionManager.getSessionToken());

        Call<JsonObject> call = apiInterface.get_user_detail(ApiClient.makeGsonRequestBody(params));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null && response.body().get("success").getAsBoolean()) {
                    if (open_cart) {
                        sessionManager.setCartUserId(response.body().get("user").getAsJsonObject().get("_id").getAsString());
                        sessionManager.setCartUserToken(sessionManager.getSessionToken());
                        Intent mainIntent = new Intent(DeliveriesActivity.this, CartActivity.class);
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(DeliveriesActivity.this, R.anim.slide_in_left, R.anim.slide_out_right);
                        startActivity(mainIntent, options.toBundle());
                    } else {
                        sessionManager.setCartUserId(response.body().get("user").getAsJsonObject().get("_id").getAsString());
                        sessionManager.setCartUserToken(sessionManager.getSessionToken());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }


    // Creates a cart token when none is stored yet
    private void ensureCartToken() {
        // TextUtils.isEmpty is true for both null and "", so a token is generated once and then
        // reused from the session.
        if (TextUtils.isEmpty(sessionManager.getCartUniqueToken())) {
            sessionManager.setCartUniqueToken(AppUtils.generateToken());
        }

    }
    protected void initRecyclerView() {
        deliveriesRecyclerView = findViewById(R.id.rcvDeliveries);
        // Fixed size tells the RecyclerView that changes in adapter contents do not change its own
        // dimensions.
        deliveriesRecyclerView.setHasFixedSize(true);
        deliveriesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide animation pair that is used when the cart is opened.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveries);

        initToolbar();

        setToolbarTitle(getResources().getString(R.string.text_service_service));
        // The RecyclerView must exist before the request is enqueued. shimmerLayout and timeSync
        // are assigned a few lines later, which works because Retrofit on Android delivers
        // callbacks on the main thread after onCreate returns.
        initRecyclerView();
        loadDeliveryStores();
        timeSync = AppState.getInstance();
        shimmerLayout = findViewById(R.id.shimmer_deliveries);
        showCartButton = findViewById(R.id.show_cart_btn);

        showCartButton.setOnClickListener(this);
        setToolbarIcon(new BitmapDrawable(getResources(), ViewUtils.getBitmapFromVectorDrawable(this, R.drawable.gray_zigzag)), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToOrders();
            }
        });

        loadCartCount();
        ensureCartToken();
        showCartButton.setOnClickListener(this);

        // Only a null cart user id triggers the fetch here. With false, the id is stored without
        // opening the cart.
        if (sessionManager.getCartUserId() == null) {
            fetchUserDetail(false);
        }
    }

    /**
     * Only the cart button id is handled, and clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.show_cart_btn) {
            if (sessionManager.getCartUserId() == null) {
                // The cart then opens from the user-detail callback, and only if that request
                // succeeds.
                fetchUserDetail(true);
            } else {
                Intent mainIntent = new Intent(this, CartActivity.class);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_right);
                startActivity(mainIntent, options.toBundle());
            }
        }
    }


    @Override
    public void onPause() {
        // stopShimmer here in onPause and startShimmer in onResume are called as a pair on the
        // same shimmer view.
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    /**
     * Left empty, so approval, decline, location-provider and connectivity changes cause no
     * reaction in this screen.
     */
    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean enable) {

    }

    @Override
    public void onConnectivityChanged(boolean enable) {

    }

    @Override
    public void onApproved() {

    }
    @Override
    protected void onStart() {
        // Only delegates to the superclass.
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns, for example after leaving
        // CartActivity. On first launch this is a second request after the one made in onCreate.
        loadCartCount();
        // Restarts the shimmer animation on every resume, including after the list has loaded and
        // the shimmer was hidden.
        shimmerLayout.startShimmer();
    }


}
