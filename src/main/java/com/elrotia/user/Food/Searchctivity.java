/*
 * Searches by name as the user types and lists matching stores. Each non-empty change to the
 * search box sends the name and the session's city id and cancels any request still in flight. A
 * response is used only if its call is still the current searchCall. Only responses flagged as not
 * items are handled: their stores replace the contents of stores, and a new StoreSearchAdapter
 * shows them. Clearing the box hides the list and shows the empty view.
 */
package com.elrotia.user.Food;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.Food.Interfaces.ApiInterface;

import adapter.ItemSearchAdapter;
import adapters.StoreSearchAdapter;

import network.ApiClient;

import models.StoreDetail;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Searchctivity extends BaseActivity {
    private RecyclerView resultsList;
    private ItemSearchAdapter itemAdapter;
    private StoreSearchAdapter storeAdapter;
    JsonArray items;
    private LinearLayout noItemView;
    /**
     * The latest request. Callbacks compare against it so that a slower reply to an older query
     * cannot overwrite the results for newer text.
     */
    private Call<JsonObject> searchCall;

    /**
     * Builds the request body from query and the city id, cancels the previous call, then enqueues
     * the new one.
     */
    private void searchItems(String query) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", query.isEmpty() ? "" : query);
        jsonObject.addProperty("city_id", sessionManager.getCityId());

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCall = apiInterface.search_items_by_name(ApiClient.makeGsonRequestBody(jsonObject));
        searchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Replies to a call that has since been replaced are dropped.
                if (call != searchCall) {
                    return;
                }
                // A missing key, a null body or a parse error is swallowed here, which leaves the
                // previous results on screen.
                try {
                    if (response.isSuccessful()) {
                        // Only store results are handled; when is_item is true nothing changes.
                        // stores is cleared before parsing, and the server time is recorded only
                        // when the store array parses.
                        if (!response.body().get("is_item").getAsBoolean()) {
                            stores.clear();
                            ArrayList<StoreDetail> parsedStores = new Gson().fromJson(response.body().get("stores").getAsJsonArray(),
                                    new TypeToken<List<StoreDetail>>() {
                                    }.getType());
                            if (parsedStores != null) {
                                appState.setServerTime((response.body().get("server_time").getAsString()));
                                for (StoreDetail storeDetail : parsedStores) {
                                    stores.add(storeDetail);
                                }
                                // is_item is false in this branch, so the store adapter is chosen.
                                showResults(response.body().get("is_item").getAsBoolean());
                            }
                        }
                    }

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancelling a superseded call reports here as a failure, so stale and cancelled
                // calls are ignored. Only a real failure of the current call empties the list and
                // shows the empty view.
                if (call != searchCall || call.isCanceled()) {
                    return;
                }
                stores.clear();
                resultsList.setVisibility(View.GONE);
                noItemView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a fresh layout manager and adapter each time results arrive. true selects the item
     * adapter over items, and false selects the store adapter over stores.
     */
    private void showResults(boolean ifItems) {
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter adapter;
        if (ifItems) {
            itemAdapter = new ItemSearchAdapter(this, items);
            adapter = itemAdapter;
        } else {
            storeAdapter = new StoreSearchAdapter(this, stores, "", "store");
            adapter = storeAdapter;
        }
        resultsList.setAdapter(adapter);
    }

    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Created in onCreate and handed to each StoreSearchAdapter; searchItems clears and refills
     * this same list.
     */
    private ArrayList<StoreDetail> stores;

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard(this, searchView);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onApproved() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchctivity);
        initToolbar();
        stores = new ArrayList<>();
        resultsList = findViewById(R.id.rcvSearchItems);
        noItemView = findViewById(R.id.tvNoItem);
        setSearchHint(getResources().getString(R.string.home_txt_box));
        // Each non-empty change sends its own request, and the earlier request is cancelled.
        searchView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Empty text sends no request and shows the empty view.
                if (s.length() > 0) {
                    resultsList.setVisibility(View.VISIBLE);
                    searchItems(s.toString());
                    clearButton.setVisibility(View.VISIBLE);
                    noItemView.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    resultsList.setVisibility(View.GONE);
                    noItemView.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text runs the empty branch of onTextChanged, which hides the list
                // and the clear button.
                searchView.setText("");
                hideKeyboard(Searchctivity.this, searchView);
            }
        });

    }
}
