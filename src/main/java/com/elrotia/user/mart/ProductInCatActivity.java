/*
 * Lists the stores that match a product name from the launching intent and opens the one the user
 * picks. onCreate reads the name and id and calls fetchStoresByName. Its Retrofit callback fills
 * the shared stores list with closed state, distance and tag text, then updateStoreListVisibility
 * hides the list or rebuilds the adapter through setupStoreList. A row tap goes to
 * openStoreScreen, which passes the store and a JSON summary to StoreProductActivity. Lost
 * connectivity or location opens the connection dialog, and restoring it closes the dialog.
 */
package com.elrotia.user.mart;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.StoreAdapter;

import app.state.AppState;

import com.faras.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.StoreClosedResult;
import com.elrotia.user.mart.models.responsemodels.StoreResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;

import app.model.LocationManager2;

import androidx.core.app.ActivityCompat;

import network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.util.Pair;

import utils.ViewUtils;
import androidx.core.app.ActivityOptionsCompat;

public class ProductInCatActivity extends BaseMartActivity implements TextWatcher {
    /**
     * Both come from the intent extras "_id" and "name"; they stay null when the activity starts
     * without extras.
     */
    String productId;
    String productName;
    private StoreAdapter storeAdapter;
    private ArrayList<Store> stores;
    private RecyclerView storeRecyclerView;

    /**
     * Returns 0.0 if either point is null. Example: two points 2500 m apart give 2.5 with
     * useMetric, or about 1.553 (2500 × 6.21371E-4) otherwise.
     */
    private double distanceInUnits(LatLng start, LatLng finish, boolean useMetric) {
        if (start == null | finish == null) {
            return 0.0d;
        }
        Location startPoint = new Location("");
        startPoint.setLatitude(start.latitude);
        startPoint.setLongitude(start.longitude);
        Location destPoint = new Location("");
        destPoint.setLatitude(finish.latitude);
        destPoint.setLongitude(finish.longitude);
        double meters = (double) startPoint.distanceTo(destPoint);
        // kilometres when metric, otherwise miles
        return meters * (useMetric ? 0.001d : 6.21371E-4d);
    }

    /**
     * Sends the store under the "selected_store" extra and a JSON string under "store_data" with
     * its id, closed flag, product name and product id. Below Lollipop, or when isRecentStore is
     * false, it does a plain start with a slide animation. Otherwise a scene transition shares the
     * card and image views, so view must contain llStoreCard and ivStoreImage.
     */
    private void openStoreScreen(Store store, View view, String query, boolean isRecentStore) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        intent.putExtra("selected_store", store);

        JsonObject storeData = new JsonObject();
        storeData.addProperty("store_id", store.getId());
        storeData.addProperty("isStoreClosed", store.isStoreClosed());
        storeData.addProperty("product_name", productName);
        storeData.addProperty("product_id", productId);
        storeData.addProperty("from", "catagory");

        intent.putExtra("store_data", storeData.toString());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !isRecentStore) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return;
        }
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(view.findViewById(R.id.llStoreCard), getResources().getString(R.string.transition_string_store_card)), Pair.create(view.findViewById(R.id.ivStoreImage), getResources().getString(R.string.transition_string_store_image))).toBundle());
    }

    /**
     * Each call builds a new adapter over stores, so running it after every fetch shows the latest
     * contents.
     */
    private void setupStoreList() {
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        storeAdapter = new StoreAdapter(this, stores) {

            @Override
            public void onStoreClick(View view, int position) {
                // The store is taken from the adapter's list by position, and its closed state is
                // recorded in cartManager before the store screen opens.
                Store store = storeAdapter.getStores().get(position);
                cartManager.setStoreClosed(store.isStoreClosed());
                // The query is the search text only when the adapter's search type equals the
                // text_item string and the box is non-empty; otherwise it is null.
                openStoreScreen(store, view, (TextUtils.equals(storeAdapter.getSearchType(), getResources().getString(R.string.text_item)) && !TextUtils.isEmpty(toolbarSearchInput.getText().toString())) ? toolbarSearchInput.getText().toString() : null, false);

            }
        };
        storeRecyclerView.setAdapter(storeAdapter);
    }

    /**
     * Posts name, city id and city with the session token and returns at once, since results
     * arrive on the Retrofit callback. A failed call or a non-successful response leaves stores
     * and the view untouched.
     */
    private void fetchStoresByName(String name) {
        JsonObject request = new JsonObject();
        request.addProperty("name", name);
        request.addProperty("city_id", cartManager.getCityId());
        request.addProperty("city", LocationManager2.getInstance().getCity());
        ApiClient.getClient().create(ApiInterface.class).get_stores_items_by_product_name(preferences.getSessionToken(), ApiClient.makeRequestBody(request)).enqueue(new Callback<StoreResponse>() {

            @Override
            public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
                if (response.isSuccessful()) {
                    // The list is cleared before the body is checked, so a successful reply with
                    // no stores empties it without refreshing the view.
                    ProductInCatActivity.this.stores.clear();
                    StoreResponse storeResponse = response.body();
                    try {
                        if (storeResponse.getStores() != null) {
                            for (Store store : response.body().getStores()) {
                                // Closed state is judged against the server's time and the app's
                                // time zone, not the device clock.
                                StoreClosedResult storeClosedResult = ViewUtils.checkStoreClosed(ProductInCatActivity.this, store.getStoreTime(), response.body().getServerTime(), AppState.getInstance().getTimeZoneId(), false, null);
                                store.setStoreClosed(storeClosedResult.isStoreClosed());
                                store.setReOpenTime(storeClosedResult.getReOpenAt());
                                if (cartManager.getDeliveryLatLng() != null) {
                                    // Location element 0 is latitude and element 1 is longitude.
                                    // The distance is always in kilometres here.
                                    store.setDistance(distanceInUnits(cartManager.getDeliveryLatLng(), new LatLng(store.getLocation().get(0).doubleValue(), store.getLocation().get(1).doubleValue()), true));
                                }
                                store.setCurrency("$");
                                store.setPriceRattingAndTag(ViewUtils.buildPriceRatingAndTag(store.getFamousProductsTags(), store.getPriceRating(), store.getCurrency()));
                                // scheduled orders only list stores that accept them
                                if (cartManager.isScheduleOrder()) {
                                    if (!store.isTakingScheduleOrder()) {
                                        continue;
                                    }
                                    ProductInCatActivity.this.stores.add(store);
                                } else {
                                    ProductInCatActivity.this.stores.add(store);
                                }
                            }
                            // Runs only after the loop finishes. An exception partway through,
                            // such as a location list shorter than two elements, is caught below
                            // and skips this refresh.
                            ProductInCatActivity.this.updateStoreListVisibility();
                        }
                    } catch (Exception ignored) {
                    }

                }
            }

            @Override
            public void onFailure(Call<StoreResponse> call, Throwable t) {
            }
        });
    }

    private void updateStoreListVisibility() {
        if (stores.isEmpty()) {
            storeRecyclerView.setVisibility(View.GONE);
        } else {
            storeRecyclerView.setVisibility(View.VISIBLE);
            setupStoreList();
        }
    }


    /**
     * Shows the connection dialog while location providers are off and closes it when they come
     * back.
     */
    @Override
    public void onLocationProvidersChanged(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onConnectivityChanged(boolean connectionEstablished) {
        if (connectionEstablished) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }


    protected void setupViews() {
    }

    /**
     * The animation is set after super so it applies to this finishing transition, mirroring the
     * slide openStoreScreen uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivClearSearchText && !toolbarSearchInput.getText().equals("")) {
            throw null;
        }
    }

    /**
     * setContentView must run before findViewById and initToolbar. The stores list must exist
     * before the fetch so its callback has a list to clear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_in_cat_mart);
        setupViews();
        initToolbar();
        setBackIconVisible(true);
        searchLayout.setVisibility(View.GONE);
        stores = new ArrayList<>();
        toolbarSearchInput.addTextChangedListener(this);
        clearSearchIcon.setOnClickListener(this);
        storeRecyclerView = (RecyclerView) findViewById(R.id.product_category_view);
        storeRecyclerView.setHasFixedSize(true);
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without extras nothing is fetched, and the list stays empty.
        if (getIntent().getExtras() != null) {
            productId = getIntent().getStringExtra("_id");
            productName = getIntent().getStringExtra("name");
            // The catch only covers errors thrown while building or enqueueing the call; response
            // problems are handled in the callback.
            try{
                fetchStoresByName(productName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
