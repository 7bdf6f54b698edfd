/*
 * Screen listing stores from the last-ordered-stores endpoint in a two-column grid, with a text
 * box that filters the list and a cart icon in the toolbar. On create it requests the cart to
 * refresh the cart count and requests the store list. Each store gets a closed flag and reopen
 * time, computed against the server time, before the grid adapter is built. Typing filters through
 * the adapter's Filter, while clearing the text requests the list from the server again. Tapping a
 * food store opens its product screen, provided location is enabled and an address is selected.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.StoreClosedResult;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.StoreTypesResponseLiked;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;

import network.ApiClient;
import app.adapters.StoreAdapter2;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.model.LocationManager2;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoresYouLikedActivity extends BaseMartActivity {

    private RecyclerView likedStoresView;
    MyFontEdittextView storeSearchEditText;

    protected void initExtras() {


    }

    /**
     * Rebuilt from each server response. The grid's click listener reads this field at tap time,
     * so it indexes whatever list was shown last.
     */
    private ArrayList<Store> stores;
    /**
     * Null until the first non-empty response. showStores checks that null to decide whether the
     * touch listener still needs adding.
     */
    private StoreAdapter2 storesAdapter;

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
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
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide pair used when openStoreProduct starts a store screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Text typed before the first list arrives is ignored, since there is no adapter to filter
     * yet. Trimming makes "  pizza " filter as "pizza".
     */
    private void filterStores(CharSequence text) {
        if (storesAdapter != null)
            storesAdapter.getFilter().filter(text.toString().trim());
    }

    @Override
    public void onClick(View v) {
        // The cart opens only when location is on and both an address and a location have been
        // resolved. With location off the confirm dialog shows instead; with no address the tap
        // does nothing.
        if (v.getId() == R.id.ivToolbarRightIcon3) {
            if (!AppUtils.isLocationEnabled(this)) {
                showConfirmDialog();
                return;
            }
            if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getSelectedLocation() != null) {

                openCartClearingTop();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_liked_stores);

        // The list must exist before setupScreen starts the request whose callback adds to it.
        stores = new ArrayList<>();

        // Bind the views
        bindViews();

        initExtras();

        initToolbar();
        setRightIcon3(R.drawable.icons8_cart, this);
        loadCart();
        setupScreen();


        storeSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that leaves text filters locally. Deleting the last character issues
                // a new server request instead of restoring the list from memory.
                if (s.length() > 0) {

                    filterStores(s);
                } else {
                    loadLastOrderedStores();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupScreen() {
        setTitleText("Stores you might like");
        loadLastOrderedStores();
    }

    /**
     * updateCartCount runs after apiResponseHandler on every HTTP response, success or error. A
     * network failure is only logged and leaves the count as it was.
     */
    private void loadCart() {
        ApiClient.getClient()
                .create(ApiInterface.class)
                .getCart(preferences.getAccessToken(), ApiClient.toRequestBody(createCartTokenJson()))
                .enqueue(new Callback<NewCartResponse>() {
                    @Override
                    public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                        apiResponseHandler.handleResponse(response);
                        updateCartCount();
                    }

                    @Override
                    public void onFailure(Call<NewCartResponse> call, Throwable t) {
                        AppLogger.logError("HOME_FRAGMENT", t);
                    }
                });
    }

    /**
     * Sends the server token, the user identifier and a fixed country and country code. Non-2xx
     * responses, and bodies without success or stores, leave the grid unchanged.
     */
    private void loadLastOrderedStores() {

        JSONObject object = new JSONObject();
        try {
            object.put("server_token", preferences.getServerToken());
            object.put("user_id", preferences.getUserIdentifier());
            object.put("country", "Somalia");
            object.put("country_code", "+252");

        } catch (JSONException e) {

            AppLogger.logError("PAYMENT_ACTIVITY", e);

        }

        ApiClient.getClient()
                .create(ApiInterface.class)
                .get_last_ordered_stores(preferences.getAccessToken(), ApiClient.toRequestBody(object))
                .enqueue(new Callback<StoreTypesResponseLiked>() {
                    @Override
                    public void onResponse(Call<StoreTypesResponseLiked> call, Response<StoreTypesResponseLiked> response) {
                        Log.d("aaaaaaaasadasdchxx", new Gson().toJson(response.body()));
                        if (response.isSuccessful()) {
                            AppUtils.dismissProgressDialog();
                            if (response.body().isSuccess() && response.body().getStores() != null) {
                                Log.d("aaaaaaaasadasdchxx--", new Gson().toJson(response.body()));
                                for (Store store : response.body().getStores()) {
                                    // Closed status is computed against the server's time from
                                    // this response, not the device clock, in the store list's
                                    // city time zone when present, otherwise the current location's.
                                    StoreClosedResult closedResult = AppUtils.getStoreClosedStatus(StoresYouLikedActivity.this, store.getStoreTime(),
                                            response.body().getServer_time(),
                                            AppState.getInstance().getTimeZoneId() != null ? AppState.getInstance().getTimeZoneId() : LocationManager2.getInstance().getTimeZoneId(),
                                            false, null);
                                    // Each store keeps the computed closed flag and reopen time;
                                    // the flag is later passed on to the product screen.
                                    store.setStoreClosed(closedResult.isStoreClosed());
                                    store.setReOpenTime(closedResult.getReOpenAt());
                                    // Every store gets a dollar currency, whatever the response
                                    // says.
                                    store.setCurrency("$");


                                    if (!store.isStoreClosed())
                                        stores.add(store);
                                }
                                stores = response.body().getStores();

                                // An empty store list skips showStores, so any previous adapter
                                // stays on screen.
                                if (stores.size() > 0) {
                                    Log.d("aaaaaaaasadasdchxxc", new Gson().toJson(stores));
                                    showStores();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StoreTypesResponseLiked> call, Throwable t) {
                        AppLogger.logError("PAYMENT_ACTIVITY", t);
                        AppUtils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Passes the store and a JSON string holding its closed flag and a fixed "from" value of
     * "store". With with_animation on API 21 or later, the card and image views inside the tapped
     * item become shared elements. Otherwise a plain start uses a slide animation, through
     * overrideActivityTransition on API 34 and later and overridePendingTransition before that.
     */
    public void openStoreProduct(Store store, View view, String key, boolean with_animation) {

        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("selected_store", store);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isStoreClosed", store.isStoreClosed());
        jsonObject.addProperty("from", "store");
        intent.putExtra("store_data", jsonObject.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && with_animation) {
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this,
                            Pair.create(view.findViewById(R.id.llStoreCard), getResources().getString(R.string.transition_string_store_card)),
                            Pair.create(view.findViewById(R.id.ivStoreImage), getResources().getString(R.string.transition_string_store_image)));

            ContextCompat.startActivity(this, intent, options.toBundle());
        } else {
            startActivity(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    private void showStores() {

        if (stores.size() > 0) {
            // The adapter is replaced on every call, but the touch listener is added only the
            // first time. Adding it on every reload would stack listeners, and one tap would then
            // fire once per reload.
            boolean addListener = storesAdapter == null;
            storesAdapter = new StoreAdapter2(stores, StoresYouLikedActivity.this, stores.size());

            if (addListener)
            likedStoresView.addOnItemTouchListener(new RecyclerItemClickListener(StoresYouLikedActivity.this, likedStoresView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // With location off, a tap shows the confirm dialog and opens nothing.
                    if (!AppUtils.isLocationEnabled(StoresYouLikedActivity.this)) {
                        showConfirmDialog();
                        return;
                    }
                    // Only food stores open, and only once an address has been selected. Other
                    // taps are ignored without feedback.
                    if (stores.get(position).isIs_food_store() && locationManager.getSelectedAddress() != null)
                        openStoreProduct(stores.get(position), view, null, false);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                    likedStoresView.setFocusable(false);
                }
            }));
            likedStoresView.setAdapter(storesAdapter);
        }


    }

    protected void bindViews() {

        likedStoresView = findViewById(R.id.rcvLiked);
        storeSearchEditText = findViewById(R.id.etStoreSearchcc);
        // Two columns. The layout manager is set here, before showStores attaches an adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        likedStoresView.setLayoutManager(gridLayoutManager);
    }


}
