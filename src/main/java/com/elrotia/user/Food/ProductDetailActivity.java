/*
 * Shows one store's header and product list, loaded from the server after the activity starts.
 * onCreate parses the JSON in the "store_data" extra and picks one of two requests: a store-wide
 * item list for "store" or "Service", and a store-plus-product lookup for anything else. Each
 * response handler hides the shimmer, fills the header views, works out the straight-line distance
 * and an estimated travel time from the store to the user, and installs a StoreProductsAdapter.
 * The fields distance, distanceUnit, travelTime and storeTitle are written by these handlers and
 * read afterwards by the header text and the collapsing toolbar title.
 */
package com.elrotia.user.Food;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.Food.components.GrabTextView;
import com.elrotia.user.Food.components.GrabTitleTextView;

import adapters.StoreProductsAdapter;

import api.response.ApiResponseParser;

import app.model.LocationManager2;

import network.ApiClient;

import app.util.DividerItemDecoration;
import utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;

public class ProductDetailActivity extends com.elrotia.user.BaseActivity {
    /**
     * Parsed copy of the launch extra, holding "from", "store_id", "isStoreClosed" and, for
     * product lookups, "product_id".
     */
    JsonObject storeData;
    /**
     * Null until the first calculateDistance call; the response handlers read it only after making
     * that call.
     */
    Double distance;
    String storeTitle;
    String distanceUnit;
    /**
     * Estimated minutes to travel from the store, set by calculateDistance and added to the
     * store's delivery_time_max.
     */
    double travelTime;
    GrabTitleTextView storeName, tag, approxTime;

    GrabTextView storeDistance;
    GrabTextView productDesc;
    ImageView backButton, restaurantLogo;
    private RecyclerView productsRecycler;
    private DividerItemDecoration spacingDecoration;
    private StoreProductsAdapter adapter;
    private LocationManager2 locationManager;
    private ApiResponseParser currencyManager;
    private ShimmerFrameLayout shimmerLayout;

    private void setTravelTime(double travelTime) {
        this.travelTime = travelTime;
    }

    /**
     * Receives a value already converted by calculateDistance: metres when distanceUnit is "m",
     * kilometres when it is "km".
     */
    public void setDistance(double distance, String distanceUnit) {
        this.distance = distance;
        this.distanceUnit = distanceUnit;
    }

    /**
     * Computes the haversine great-circle distance between two points, then derives a travel time
     * at a fixed 25 km/h and picks a display unit. The store is passed as the start and the user
     * as the end, though the distance does not depend on that order. Float inputs limit precision
     * to about seven significant digits.
     */
    private void calculateDistance(float startlat, float startlng, float endlat, float endlng) {

        float earthRadius = 6371000; //meters
        double dLat = Math.toRadians(endlat - startlat);
        double dLng = Math.toRadians(endlng - startlng);
        // a is the haversine term, the square of half the chord length between the points on a
        // unit sphere, and c is the central angle in radians.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(startlat)) * Math.cos(Math.toRadians(endlat)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        float dist = (float) (earthRadius * c);
        // Converted to kilometres before the travel time is derived, so travelTime is always based
        // on km.
        dist = dist / 1000;
        double averageSpeed = 25;
        // Minutes at 25 km/h. Example: 3 km gives 3 / 25 * 60 = 7.2 minutes, and 0.5 km gives 1.2
        // minutes.
        travelTime = (dist / averageSpeed) * 60;
        String distanceUnit = "m";
        // Anything over 1 km stays in km, while 1 km or less is shown in metres, so 0.5 km becomes
        // 500 with unit "m". The local distanceUnit hides the field until setDistance copies it
        // over.
        if (dist > 1) {
            distanceUnit = "km";
        } else {
            dist = dist * 1000;
        }
        // travelTime was already assigned directly above, so this call only repeats the same
        // write.
        setTravelTime(travelTime);
        setDistance(dist, distanceUnit);
    }

    /**
     * Requests every item of one store for the session's city and fills the screen from the
     * "store" object of the reply. isStoreClosed comes only from the caller and drives the closed
     * tag and the adapter, and from is passed through to the adapter unchanged.
     */
    private void loadStoreItems(String store_id, String from, Boolean isStoreClosed) {

        JsonObject params = new JsonObject();
        params.addProperty("store_id", store_id);
        params.addProperty("city_id", sessionManager.getCityId());

        Call<JsonObject> call = apiInterface.get_items_by_store_id(ApiClient.makeRequestBody(params));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only an HTTP success swaps the shimmer for the list. On an error status or a
                // network failure, the shimmer keeps running and only a log line is written.
                if (response.isSuccessful()) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    productsRecycler.setVisibility(View.VISIBLE);
                    try {
                        // Any parse failure from here on is logged. Views already set before
                        // the failing line keep their new values, and the list is not shown.
                        JsonObject storesObject = response.body().get("store").getAsJsonObject();
                        JsonArray products = storesObject.getAsJsonArray("products");
                        // The store location is read as a two-element array, with latitude at
                        // index 0 and longitude at index 1.
                        JsonArray location = storesObject.getAsJsonArray("location");
                        float startLat = location.get(0).getAsFloat();
                        float startLng = location.get(1).getAsFloat();
                        calculateDistance(startLat, startLng, (float) locationManager.getLatLng().latitude, (float) locationManager.getLatLng().longitude);

                        storeName.setText(storesObject.get("name").getAsString());
                        if (isStoreClosed) {
                            tag.setVisibility(View.VISIBLE);
                        } else {
                            tag.setVisibility(View.GONE);
                        }
                        // The estimate shown is capped at 60 minutes. Example: delivery_time_max
                        // 40 plus 7.2 travel minutes gives 47.2, formatted by ViewUtils, while 55
                        // plus 7.2 gives 62.2, which shows as 60.
                        if (storesObject.get("delivery_time_max").getAsDouble() + travelTime >= 60) {
                            approxTime.setText(getResources().getString(R.string.text_within) + " 60 " + getResources().getString(R.string.unit_mins) + " " + getResources().getString(R.string.text_within2));

                        } else {
                            approxTime.setText(getResources().getString(R.string.text_within) + " " + ViewUtils.format("", (storesObject.get("delivery_time_max").getAsDouble() + travelTime)) + " " + getResources().getString(R.string.unit_mins) + " " + getResources().getString(R.string.text_within2));

                        }
                        // Kept for the collapsing toolbar, which shows it as the title once the
                        // app bar is fully collapsed.
                        storeTitle = storesObject.get("name").getAsString();
                        productDesc.setText(storesObject.get("slogan").getAsString());
                        // distance and distanceUnit were set by calculateDistance earlier in this
                        // same handler.
                        storeDistance.setText(String.format("%s %s", currencyManager.decimalFormat.format(distance), distanceUnit));
                        // The placeholder depends on the session's store type, not on the store in
                        // this reply: "Service" gets the mart icon and any other type gets the
                        // food icon.
                        if (sessionManager.getStoreType().equals("Service")) {
                            Glide.with(ProductDetailActivity.this).load(storesObject.get("image_url").getAsString()).placeholder(R.drawable.mart_icon).centerCrop().into(restaurantLogo);

                        } else {
                            Glide.with(ProductDetailActivity.this).load(storesObject.get("image_url").getAsString()).placeholder(R.drawable.food_icon).centerCrop().into(restaurantLogo);

                        }

                        // The adapter gets the raw products array plus currency and currency_rate
                        // from the same store object.
                        adapter = new StoreProductsAdapter(ProductDetailActivity.this, products, from, storesObject.get("currency").getAsString(), storesObject.get("currency_rate").getAsDouble(), isStoreClosed);
                        productsRecycler.setAdapter(adapter);
                        productsRecycler.setLayoutManager(new LinearLayoutManager(ProductDetailActivity.this));
                        productsRecycler.addItemDecoration(spacingDecoration);
                    } catch (Exception e) {
                        Log.e("load_more_restaurants", "Failed to parse store response", e);
                    }

                } else {
                    Log.d("load_more_restaurants", "else is working");

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("load_more_restaurants", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Follows the same flow as loadStoreItems, but for one product in one store and without
     * city_id. Unlike the store path, it never sets approxTime, so that view keeps whatever text
     * the layout gives it.
     */
    private void loadProductDetails(String store_id, String id, String from, boolean isStoreClosed) {

        JsonObject params = new JsonObject();
        params.addProperty("store_id", store_id);
        params.addProperty("product_id", id);

        Call<JsonObject> call = apiInterface.get_items_by_store_and_product_id(ApiClient.makeRequestBody(params));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    productsRecycler.setVisibility(View.VISIBLE);
                    try {
                        // If "store" is missing or not an object, this line fails and the catch
                        // below logs it.
                        JsonObject storesObject = response.body().getAsJsonObject("store");
                        JsonArray products = storesObject.getAsJsonArray("products");
                        JsonArray location = storesObject.getAsJsonArray("location");
                        float startLat = location.get(0).getAsFloat();
                        float startLng = location.get(1).getAsFloat();

                        calculateDistance(startLat, startLng, (float) locationManager.getLatLng().latitude, (float) locationManager.getLatLng().longitude);
                        storeName.setText(storesObject.get("name").getAsString());
                        if (isStoreClosed) {
                            tag.setVisibility(View.VISIBLE);
                        } else {
                            tag.setVisibility(View.GONE);
                        }
                        storeTitle = storesObject.get("name").getAsString();
                        productDesc.setText(storesObject.get("slogan").getAsString());
                        storeDistance.setText(String.format("%s %s", currencyManager.decimalFormat.format(distance), distanceUnit));
                        if (sessionManager.getStoreType().equals("Service")) {
                            Glide.with(ProductDetailActivity.this).load(storesObject.get("image_url").getAsString()).placeholder(R.drawable.mart_icon).centerCrop().into(restaurantLogo);

                        } else {
                            Glide.with(ProductDetailActivity.this).load(storesObject.get("image_url").getAsString()).placeholder(R.drawable.food_icon).centerCrop().into(restaurantLogo);

                        }

                        adapter = new StoreProductsAdapter(ProductDetailActivity.this, products, from, storesObject.get("currency").getAsString(), storesObject.get("currency_rate").getAsDouble(), isStoreClosed);
                        productsRecycler.setAdapter(adapter);
                        productsRecycler.setLayoutManager(new LinearLayoutManager(ProductDetailActivity.this));
                        productsRecycler.addItemDecoration(spacingDecoration);
                    } catch (Exception e) {
                        Log.e("load_more_restaurants", "Failed to parse product response", e);
                    }

                } else {
                    Log.d("load_more_restaurants", "else is working");

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("load_more_restaurants", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Routes back navigation through onBackPressed so the same slide animation runs.
     */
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

    /**
     * The slide animation is set after super so it replaces the default transition of the
     * finishing activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Only the back arrow, registered in onCreate, is handled; any other id falls through with no
     * effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivback:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Binds the views, reads the launch extra to start one request, and then sets up the toolbar
     * and the collapse listener. The request starts before the toolbar setup, but its callback
     * runs later, and every view it touches is bound above that point.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        shimmerLayout = findViewById(R.id.shimmer_stores);
        storeName = findViewById(R.id.tv_storename);
        tag = findViewById(R.id.tvTag);
        approxTime = findViewById(R.id.tvStoreApproxTime);
        productDesc = findViewById(R.id.product_list_desc);
        storeDistance = findViewById(R.id.tvstore_distance);
        GrabTextView start_time = findViewById(R.id.tv_storeaddress);
        restaurantLogo = findViewById(R.id.restaurant_logo);

        backButton = findViewById(R.id.ivback);
        backButton.setOnClickListener(this);
        spacingDecoration = new DividerItemDecoration();
        productsRecycler = findViewById(R.id.rcv_restproducts);
        LinearLayout mapLayout = findViewById(R.id.llstoreitems);

        // Initialised here, before any response handler reads its decimalFormat.
        currencyManager = ApiResponseParser.getInstance();
        currencyManager.init(this);
        locationManager = LocationManager2.getInstance();
        // If the "store_data" extra is missing, is bad JSON or lacks a key, the exception is
        // caught and printed. In that case no request is made and the shimmer keeps running.
        if (getIntent().getExtras() != null) {
            String storedata = getIntent().getStringExtra("store_data");
            JsonParser parser = new JsonParser();
            try {
                storeData = parser.parse(storedata).getAsJsonObject();
                // "store" and "Service" both load the whole store. Any other value needs
                // "product_id" as well.
                if (storeData.get("from").getAsString().equals("store")) {
                    loadStoreItems(storeData.get("store_id").getAsString(), storeData.get("from").getAsString(), storeData.get("isStoreClosed").getAsBoolean());
                } else if (storeData.get("from").getAsString().equals("Service")) {
                    loadStoreItems(storeData.get("store_id").getAsString(), storeData.get("from").getAsString(), storeData.get("isStoreClosed").getAsBoolean());

                } else {
                    loadProductDetails(storeData.get("store_id").getAsString(), storeData.get("product_id").getAsString(), storeData.get("from").getAsString(), storeData.get("isStoreClosed").getAsBoolean());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // From here on the toolbar is the support action bar, so the getSupportActionBar calls in
        // the listener act on it.
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // This flag is true after the bar has collapsed. The else branch
            // below runs once per collapse-to-expand change, not on every scroll frame. Starting
            // as true makes the first non-collapsed callback apply the expanded look.
            boolean collapsed = true;
            int mtScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The scroll range is read once, on the first callback, and then cached, so a
                // later change in the bar's height is not picked up.
                if (mtScrollRange == -1) {
                    mtScrollRange = appBarLayout.getTotalScrollRange();
                }

                // The offset runs from 0 when fully expanded down to minus the total range when
                // fully collapsed, so the sum is 0 only when fully collapsed. Example: with a
                // range of 400, offset -400 gives 0, while offset -390 gives 10 and takes the else
                // branch.
                if (mtScrollRange + verticalOffset == 0) {
                    // The color resource is read as text and parsed. storeTitle is still null if
                    // no reply has been handled yet.
                    collapsingToolbar.setContentScrimColor(Color.parseColor(getResources().getString(R.color.color_app_button)));
                    collapsingToolbar.setTitle(storeTitle);
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    collapsed = true;
                }
                // not collapsed

                else if (collapsed) {
                    collapsingToolbar.setContentScrimColor(Color.parseColor(getResources().getString(R.color.color_white)));
                    collapsingToolbar.setTitle(" ");
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    collapsed = false;
                }
            }
        });

    }

    /**
     * Stops the placeholder animation while the screen is hidden. onResume restarts it even after
     * a load, when the shimmer is already GONE.
     */
    @Override
    public void onPause() {
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
