/*
 * Lists stores for a category or for a product name and lets the user filter them with the search
 * box. onCreate reads "_id", "name" and "from" from the intent: "food" searches by name, and
 * anything else loads stores by id. Both requests clear and refill items, store the reply's data
 * in appState and install a StoreSearchAdapter, and every failure path ends in showResults(false).
 * Typing sends the text to the adapter's filter once an adapter exists.
 */
package com.elrotia.user.Food;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.JsonObject;

import adapters.StoreSearchAdapter;

import models.StoreDetail;

import network.ApiClient;

import responses.StoreListResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductInCatActivity extends com.elrotia.user.BaseActivity implements TextWatcher {
    private RecyclerView categoryList;
    String id, name, from;
    private StoreSearchAdapter adapter;
    LinearLayout noItemLayout;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * items is refilled by each reply and handed to the adapter; filteredItems is created empty in
     * onCreate.
     */
    private ArrayList<StoreDetail> items, filteredItems;

    @Override
    public void afterTextChanged(Editable s) {
    }


    /**
     * Loads the stores for a delivery id, sending the session's city and the current position.
     * cart_unique_token is sent as the literal text "null", not as a JSON null.
     */
    private void loadSelectedStores(String id, String from) {
        JsonObject params = new JsonObject();
        params.addProperty("city_id", sessionManager.getCityId());
        params.addProperty("store_delivery_id", id);
        params.addProperty("cart_unique_token", "null");
        // These coordinates come from locationManager (LocationManager2).
        params.addProperty("latitude", locationManager.getCurrentLatLng().latitude);
        params.addProperty("longitude", locationManager.getCurrentLatLng().longitude);

        Call<StoreListResponse> call = apiInterface.getSelectedStoreList(ApiClient.makeRequestBody(params));
        call.enqueue(new Callback<StoreListResponse>() {
            @Override
            public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                try {
                    // A missing body throws here and is handled by the catch, which shows the
                    // empty state.
                    if (response.body().isSuccess()) {
                        // Cleared even when the reply then has no stores, so an empty success ends
                        // with an empty list and the empty state.
                        items.clear();

                        if (response.body().getStores() != null && !response.body().getStores().isEmpty()) {
                            // appState receives the reply's data only when stores came back.
                            appState.setData(response.body().getData());
                            for (StoreDetail storeDetail : response.body().getStores()) {
                                items.add(storeDetail);
                            }
                            showResults(true);
                            adapter = new StoreSearchAdapter(ProductInCatActivity.this, items, id, from);
                            categoryList.setAdapter(adapter);
                            // Returning skips the showResults(false) call below, which every other
                            // path through the try reaches.
                            return;
                        }
                    }
                    showResults(false);

                } catch (Exception e) {
                    showResults(false);
                }
            }

            @Override
            public void onFailure(Call<StoreListResponse> call, Throwable t) {
                showResults(false);
            }
        });
    }

    /**
     * Searches stores by product name, which is sent as "name".
     */
    private void loadProductsByName(String productName, String from) {
        // Unlike loadSelectedStores, this sends no coordinates and no delivery id, only the name
        // and city_id.
        JsonObject params = new JsonObject();
        params.addProperty("name", productName);
        params.addProperty("city_id", sessionManager.getCityId());
        Call<StoreListResponse> call = apiInterface.get_stores_items_by_product_name(ApiClient.makeRequestBody(params));
        call.enqueue(new Callback<StoreListResponse>() {
            @Override
            public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                try {
                    if (response.body().isSuccess()) {
                        items.clear();

                        if (response.body().getStores() != null && !response.body().getStores().isEmpty()) {
                            appState.setData(response.body().getData());
                            for (StoreDetail storeDetail : response.body().getStores()) {
                                items.add(storeDetail);
                            }
                            showResults(true);
                            // The adapter gets the activity's id field, not the product name.
                            adapter = new StoreSearchAdapter(ProductInCatActivity.this, items, id, from);
                            categoryList.setAdapter(adapter);
                            return;
                        }
                    }
                    showResults(false);

                } catch (Exception e) {
                    showResults(false);
                }
            }

            @Override
            public void onFailure(Call<StoreListResponse> call, Throwable t) {
                showResults(false);
            }
        });
    }

    /**
     * Both branches stop and hide the shimmer, so any reply ends the loading state; the flag only
     * chooses between the list and the empty-state layout.
     */
    private void showResults(boolean itemsavailable) {
        if (itemsavailable) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
            noItemLayout.setVisibility(View.GONE);
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            categoryList.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);

        }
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
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Only the clear button is handled. Clearing the text also fires onTextChanged, which filters
     * with an empty string and hides the button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClear:
                if (!searchView.getText().equals("")) {
                    adapter.setItems(filteredItems);
                    adapter.notifyDataSetChanged();
                    searchView.setText("");
                    searchView.requestFocus();
                    clearButton.setVisibility(View.GONE);
                }
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_in_cat);
        initToolbar();
        searchView.addTextChangedListener(this);
        clearButton.setOnClickListener(this);

        noItemLayout = findViewById(R.id.llNoItem);
        categoryList = findViewById(R.id.product_category_view);
        // Tells RecyclerView that the list's size does not change with its content, so some
        // relayouts can be skipped.
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();

        // A missing "from" throws on equals; the catch prints it, nothing is loaded, and the
        // shimmer keeps running.
        if (getIntent().getExtras() != null) {
            id = getIntent().getStringExtra("_id");
            name = getIntent().getStringExtra("name");
            from = getIntent().getStringExtra("from");
            try {
                setSearchHint(getResources().getString(R.string.text_search_hint) + " " + name);
                // Only "food" searches by the name extra; every other value loads by the "_id"
                // extra.
                if (from.equals("food")) {
                    loadProductsByName(name, from);
                } else {
                    loadSelectedStores(id, from);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Looked up after the requests start. Retrofit delivers their callbacks on the main thread
        // after onCreate returns, so shimmerLayout is set by the time showResults uses it.
        shimmerLayout = findViewById(R.id.shimmer_stores);

    }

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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Until the first successful reply there is no adapter, so typing is ignored and the clear
     * button is left as it is.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (adapter != null) {
            adapter.getFilter().filter(s.toString());
            clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
