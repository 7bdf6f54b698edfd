/*
 * Food home screen: it shows nearby stores, a category grid and an ad slider, plus a cart button
 * with its item count. onCreate wires the views, makes sure a cart token exists, loads the cart
 * and, when the session has no user id, fetches the user detail. Stores, categories and ads load
 * as a chain. The nearest-stores reply writes the city id to the session, and categories are
 * requested only when that reply returns stores. A handled categories reply then requests ads. The
 * session and AppState singletons hold the ids and tokens that are read and written across these
 * requests.
 */
package com.elrotia.user.Food;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.Food.Interfaces.ApiInterface;
import com.elrotia.user.Food.models.others.CartResponse;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import adapters.AdsAdapter;
import adapters.CategoryAdapter;
import adapters.StoreSearchAdapter;

import app.state.AppState;

import api.response.ApiResponseParser;
import app.util.AppUtils;

import app.model.LocationManager2;

import models.StoreDetail;

import network.ApiClient;

import responses.NearestStoresResponse;

import app.util.AppLogger;
import app.util.SessionManager;
import utils.ViewUtils;

import java.util.ArrayList;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A placeholder shown while stores load. It starts on resume, stops on pause, and is hidden
     * once the stores request settles with a reply.
     */
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView restaurantRecycler;
    private RecyclerView categoryRecycler;
    private SliderView imageSlider;
    /**
     * Backing list given to the store adapter; it is cleared and refilled on each successful
     * nearest-stores reply.
     */
    private ArrayList<StoreDetail> stores;
    private CategoryAdapter categoryAdapter;
    private AdsAdapter adsAdapter;
    TextView deliverToHomeText;
    LinearLayout searchLayout;
    FrameLayout cartButton;
    ImageView ordersIcon;
    ApiInterface api;
    /**
     * Supplies the user id, tokens and city id for every request. The stores reply writes city,
     * country and currency sign to it, and the user-detail reply writes user id and server token.
     */
    public SessionManager session;
    public LocationManager2 locationStore;
    StoreSearchAdapter storeAdapter;
    public AppState cartManager;
    /**
     * Its serverDateFormat is used to check the server time in loadNearbyStores; it is given this
     * activity in onCreate.
     */
    ApiResponseParser timeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_main);

        shimmerLayout = findViewById(R.id.shimmer_stores);
        stores = new ArrayList<>();
        locationStore = LocationManager2.getInstance();
        session = SessionManager.getInstance(this);
        // A single API proxy created here and shared by every request in this activity.
        api = ApiClient.getClient().create(ApiInterface.class);
        imageSlider = findViewById(R.id.imageSlider);
        ordersIcon = findViewById(R.id.ivOrders);
        cartButton = findViewById(R.id.show_cart_btn);
        searchLayout = findViewById(R.id.llSearchall);
        cartManager = AppState.getInstance();
        timeHelper = ApiResponseParser.getInstance();
        timeHelper.setActivity(FoodMainActivity.this);

        imageSlider.setIndicatorAnimation(IndicatorAnimationType.THIN_WORM);
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
        imageSlider.setIndicatorSelectedColor(Color.WHITE);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        imageSlider.setScrollTimeInSec(3);
        imageSlider.setAutoCycle(true);
        restaurantRecycler = findViewById(R.id.restaurantRcv);
        restaurantRecycler.setHasFixedSize(true);
        restaurantRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Four columns, so six categories fill one row of four and a second row of two.
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 4);
        categoryRecycler = findViewById(R.id.home_category_view);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(gridLayout);
        deliverToHomeText = findViewById(R.id.deliver_to_home_txt);
        // The address shown is from the same locationStore whose country and coordinates
        // loadNearbyStores sends.
        deliverToHomeText.setText(locationStore.getAddress());
        // Must run before refreshCart, which sends the cart token in its request body.
        ensureCartCartTokenPlaceholder();
        // refreshCart runs again in onResume, which follows onCreate, so on first launch the cart
        // is requested twice.
        refreshCart();

        searchLayout.setOnClickListener(v -> openSearch());
        ordersIcon.setOnClickListener(this);
        cartButton.setOnClickListener(this);
        // A missing user id is fetched quietly here. Tapping the cart button while it is still
        // missing fetches it again and then opens the cart.
        if (session.getUserId() == null) {
            loadUserDetail(false);
        }
        loadNearbyStores();
    }

    /**
     * Posts the city id and fills the grid from the products array, hiding the grid when that
     * array is empty. Either way it then requests ads with the session city id, the same value
     * loadNearbyStores passed in. A missing array or null body throws inside the try and is
     * swallowed, so ads are not requested. An HTTP error or a network failure only logs.
     */
    private void loadCategories(String cityId) {
        JsonObject params = new JsonObject();
        params.addProperty("city_id", cityId);

        api.get_catergory_types(ApiClient.makeRequestBody(params))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                JsonArray productArray = response.body().getAsJsonArray("products");
                                if (productArray.size() > 0) {
                                    categoryRecycler.setVisibility(View.VISIBLE);
                                    categoryAdapter = new CategoryAdapter(FoodMainActivity.this, productArray);
                                    categoryRecycler.setAdapter(categoryAdapter);
                                } else {
                                    categoryRecycler.setVisibility(View.GONE);
                                }
                                loadAds(session.getCityId());

                            } catch (Exception e) {
                            }
                        } else {
                            Log.d("circle_category", "else is working");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("Onfailure", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Posts the country and coordinates from locationStore. A successful body refreshes the city,
     * country and currency sign in the session before the stores are shown.
     */
    private void loadNearbyStores() {
        JsonObject params = new JsonObject();
        params.addProperty("country", locationStore.getCountry());
        params.addProperty("latitude", locationStore.getLatLng().latitude);
        params.addProperty("longitude", locationStore.getLatLng().longitude);

        AppLogger.debug("mmmmmmmmmmm", new Gson().toJson(params));
        api.get_stores_nearest_city(ApiClient.makeRequestBody(params))
                .enqueue(new Callback<NearestStoresResponse>() {
                    @Override
                    public void onResponse(Call<NearestStoresResponse> call, Response<NearestStoresResponse> response) {
                        try {
                            // A null body throws here and falls into the catch.
                            if (response.body().isSuccess()) {
                                stores.clear();
                                // The parsed date is discarded. Parsing runs before the session is
                                // written, so a server time that does not parse leaves city,
                                // country and currency unchanged.
                                timeHelper.serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                timeHelper.serverDateFormat.parse(response.body().getServerTime());
                                cartManager.setServerTime(response.body().getServerTime());
                                session.setCityId(response.body().getCityId());
                                session.setCountryId(response.body().getCountryId());
                                session.setCurrencySign(response.body().getCurrencySign());

                                // Only a non-empty store list shows the list and goes on to
                                // categories and ads. The return skips the hide call below.
                                if (response.body().getStores() != null && !response.body().getStores().isEmpty()) {
                                    for (StoreDetail store : response.body().getStores()) {
                                        stores.add(store);
                                    }
                                    setStoresVisible(true);
                                    storeAdapter = new StoreSearchAdapter(FoodMainActivity.this, stores, "", "store");
                                    restaurantRecycler.setAdapter(storeAdapter);

                                    loadCategories(session.getCityId());
                                    return;
                                }
                            }
                            // Reached when success is false or the store list is null or empty.
                            // The shimmer stops, the list is hidden, and categories and ads are
                            // never requested.
                            setStoresVisible(false);
                        } catch (Exception e) {
                            // A null body or unparsable server time ends here. The progress
                            // dialog and shimmer are hidden, and so is the list.
                            ViewUtils.hideProgressDialog();
                            setStoresVisible(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<NearestStoresResponse> call, Throwable t) {
                        // A network failure only logs, leaving the shimmer running and the list as
                        // it was.
                        Log.d("new_on_feres", String.valueOf(t.getMessage()));
                    }
                });

    }

    /**
     * Posts the city id. When the ads array has entries, it shows the slider and starts
     * auto-cycling; otherwise it hides the slider. A missing array or null body throws and is
     * swallowed, leaving the slider as laid out. An HTTP error or failure only logs.
     */
    private void loadAds(String cityId) {
        JsonObject params = new JsonObject();
        params.addProperty("city_id", cityId);

        api.get_city_ads(ApiClient.makeRequestBody(params))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                JsonArray adsArray = response.body().getAsJsonArray("ads");

                                if (adsArray.size() > 0) {
                                    imageSlider.setVisibility(View.VISIBLE);
                                    adsAdapter = new AdsAdapter(FoodMainActivity.this, adsArray);
                                    imageSlider.setSliderAdapter(adsAdapter);
                                    imageSlider.startAutoCycle();
                                } else {
                                    imageSlider.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            Log.d("sliding_category", "else is working");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("sliding_category", String.valueOf(t.getMessage()));
                    }
                });
    }


    /**
     * Replaces a null or empty stored cart token with a newly generated one and keeps any existing
     * token, so the cart request always has a token to send.
     */
    private void ensureCartCartTokenPlaceholder() {
        if (TextUtils.isEmpty(session.getCartUniqueToken())) {
            session.setCartUniqueToken(AppUtils.generateToken());
        }
    }

    /**
     * Both branches stop and hide the shimmer; only the list visibility differs.
     */
    private void setStoresVisible(boolean visible) {
        if (visible) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            restaurantRecycler.setVisibility(View.VISIBLE);
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            restaurantRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sends user id, server token and cart token. A successful body shows the button with its
     * count and stores the cart id in AppState. An unsuccessful one hides the button. A failure
     * or exception leaves it unchanged.
     */
    private void refreshCart() {
        // Looks up the same view onCreate already found, again on each call.
        cartButton = findViewById(R.id.show_cart_btn);
        JsonObject params = new JsonObject();
        // A null user id or token is added as a JSON null rather than being left out.
        params.addProperty("user_id", session.getUserId());
        params.addProperty("server_token", session.getServerToken());
        params.addProperty("cart_unique_token", session.getCartUniqueToken());
        api.get_cart(ApiClient.makeRawRequestBody(params))
                .enqueue(new Callback<CartResponse>() {
                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                        try {
                            if (response.body().isSuccess()) {
                                cartButton.setVisibility(View.VISIBLE);
                                TextView cartCount = findViewById(R.id.cart_item_count);
                                cartCount.setText(String.valueOf(response.body().getCart().getTotal_item_count()));
                                // The cart id goes into the AppState singleton, so it outlives
                                // this activity.
                                AppState.getInstance().setCartId(response.body().getCart().get_id());
                            } else {
                                cartButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Looks up the user by phone with the main server token. On a successful reply, both branches
     * store the user id and copy the main server token into the server token; with openCart true
     * it then opens CartActivity. A null body, a false success or a network failure does nothing,
     * so a cart tap without a user id then opens nothing.
     */
    private void loadUserDetail(boolean openCart) {
        JsonObject params = new JsonObject();
        params.addProperty("phone", session.getPhone());
        params.addProperty("server_token", session.getMainServerToken());
        api.get_user_detail(ApiClient.makeRawRequestBody(params))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() != null && response.body().get("success").getAsBoolean()) {
                            if (openCart) {
                                session.setUserId(response.body().get("user").getAsJsonObject().get("_id").getAsString());
                                session.setServerToken(session.getMainServerToken());
                                Intent in = new Intent(FoodMainActivity.this, CartActivity.class);
                                ActivityOptions activityOptions =
                                        ActivityOptions.makeCustomAnimation(
                                                FoodMainActivity.this,
                                                R.anim.slide_in_left,
                                                R.anim.slide_out_right);
                                startActivity(in, activityOptions.toBundle());
                            } else {
                                session.setUserId(response.body().get("user").getAsJsonObject().get("_id").getAsString());
                                session.setServerToken(session.getMainServerToken());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    public void openOrders() {
        Intent intent = new Intent(FoodMainActivity.this, OrdersActivity.class);
        // If OrdersActivity is already in the task, CLEAR_TOP brings that instance forward and
        // finishes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openSearch() {
        Intent intent = new Intent(FoodMainActivity.this, Searchctivity.class);
        // Same CLEAR_TOP handling as openOrders, applied to the search screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide direction used when screens are opened from here.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Handles only the cart button and the orders icon; the search layout uses its own lambda.
        switch (v.getId()) {
            case R.id.show_cart_btn:
                // With no user id, the cart opens only after loadUserDetail succeeds.
                if (session.getUserId() == null) {
                    loadUserDetail(true);
                } else {
                    Intent in = new Intent(FoodMainActivity.this, CartActivity.class);
                    ActivityOptions activityOptions =
                            ActivityOptions.makeCustomAnimation(
                                    FoodMainActivity.this,
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                    startActivity(in, activityOptions.toBundle());
                }
                break;

            case R.id.ivOrders:
                openOrders();
                break;
        }
    }

    @Override
    public void onPause() {
        // Stops the shimmer animation while the screen is not in the foreground.
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();
        // Reloads the cart each time the user returns here, so the count and button visibility
        // follow the server's cart.
        refreshCart();
    }
}
