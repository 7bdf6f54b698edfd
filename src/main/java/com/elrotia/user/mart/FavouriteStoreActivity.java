/*
 * Shows the user's favourite stores in a list and lets them delete a chosen set. On every resume,
 * fetchFavouriteStores asks the server for the favourites, refills the shared stores list in place
 * and works out each store's open or closed state. The delete button sends the ids of stores
 * flagged with isFavouriteRemove to removeFavouriteStores. On success that call replaces the
 * favourites kept in AppState and fetches the list again. The adapter wraps the same stores list
 * object, so the list has to exist before initAdapter runs and must only ever be changed in place.
 */
package com.elrotia.user.mart;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.ApiClient;

import app.adapters.FavouriteStoreAdapter;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;

import com.faras.R;
import com.elrotia.user.mart.models.datamodels.RemoveFavourite;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.StoreClosedResult;
import com.elrotia.user.mart.models.responsemodels.FavouriteStoreResponse;
import com.elrotia.user.mart.models.responsemodels.SetFavouriteResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteStoreActivity extends BaseMartActivity {

    private RecyclerView storeRecyclerView;
    private FavouriteStoreAdapter adapter;
    /**
     * This list object is handed to the adapter in initAdapter, and each fetch clears and refills
     * it. Assigning a new list here later would leave the adapter showing the old one.
     */
    private List<Store> stores;
    /**
     * Shown when a valid response leaves the list empty; the delete button is hidden at the same
     * time.
     */
    private LinearLayout emptyView;

    @Override
    public void onClick(View view) {

    }

    /*
     * Methods to populate views
     */

  private void setupRemoveButton() {
        // Turns the toolbar's right-hand text into a delete action and clears the icon that would
        // sit beside it.
        rightIcon3.setImageDrawable(null);
        rightButtonText.setText(getResources().getString(R.string.text_delete));
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collect the ids of the stores marked for removal
                ArrayList<String> id = new ArrayList<>();
                // The removal flag is read from the Store objects in the shared list, so the ids
                // sent are exactly the ones currently marked.
                for (int i = 0; i < stores.size(); i++) {
                    if (stores.get(i).isFavouriteRemove()) {
                        id.add(stores.get(i).getId());
                    }
                }
                // If nothing is marked, a prompt is shown and no request is made.
                if (id.isEmpty()) {
                    AppUtils.showMessage(getResources().getString(R.string.msg_plz_check_one_ro_more), FavouriteStoreActivity.this);
                } else {
                    removeFavouriteStores(id);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_store);
        initToolbar();
        stores = new ArrayList<>();
        // bindViews must run before initAdapter, because initAdapter sets a layout manager on
        // storeRecyclerView.
        bindViews();
        onLayoutReady();
        setupRemoveButton();
        // The adapter is created here, but it is only attached to the RecyclerView once a fetch
        // returns a valid response.
        initAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded here rather than in onCreate, so it is fetched again every time the
        // screen comes back into view, including the first time.
        fetchFavouriteStores();
    }

    private void fetchFavouriteStores() {
        AppUtils.showProgressDialogDefault(this, false);
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only logged; the request is still sent with whatever fields were
        // already added.
        try {
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("server_token", preferences.getServerToken());
        } catch (JSONException e) {
            AppLogger.logError("STORES_ACTIVITY", e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getFavouriteStores(preferences.getAuthToken(), ApiClient.toRequestBody(jsonObject))
                .enqueue(new Callback<FavouriteStoreResponse>() {
                    @Override
                    public void onResponse(Call<FavouriteStoreResponse> call, Response<FavouriteStoreResponse> response) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.logDebug("FAVOURITE_STORE", ApiClient.toJson(response.body()));
                        // The list is cleared before the response is checked. A success flag of
                        // false therefore ends with an empty list and the empty view, and an
                        // invalid response with an empty list, not with stale stores.
                        stores.clear();
                        if (apiResponseHandler.isResponseValid(response)) {
                            if (response.body().isSuccess()) {
                                stores.addAll(response.body().getStoreDetail());

                                // Each store's closed state and reopen time come from its opening
                                // hours, the server time in the response and the timezone of the
                                // store's city.
                                for (Store store : stores) {
                                    StoreClosedResult storeClosedResult = AppUtils.getStoreClosedStatus(FavouriteStoreActivity.this,
                                            store.getStoreTime(), response.body().getServerTime(),
                                            store.getCityDetail().getTimezone(), false, null);
                                    store.setStoreClosed(storeClosedResult.isStoreClosed());
                                    store.setReOpenTime(storeClosedResult.getReOpenAt());
                                    // Every store gets distance 0 and a fixed currency symbol. The
                                    // price and tag line below uses the country's currency sign
                                    // instead.
                                    store.setDistance(0);
                                    store.setCurrency("$");
                                    // Famous product tags, price rating and currency sign are
                                    // combined into a single display value by
                                    // AppUtils.joinWithBullets.
                                    store.setPriceRattingAndTag(AppUtils.joinWithBullets(
                                            store.getFamousProductsTags(), store.getPriceRating(), store.getCountries().getCurrencySign()));
                                }
                            } else {
                                AppUtils.showErrorByCode(response.body().getErrorCode(), FavouriteStoreActivity.this);
                            }
                            // An empty list hides the delete button as well, since there is
                            // nothing left to mark.
                            if (stores.isEmpty()) {
                                try {
                                    emptyView.setVisibility(View.VISIBLE);
                                    rightButtonText.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    ;
                                }
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rightButtonText.setVisibility(View.VISIBLE);
                            }
                            // Setting the adapter makes the RecyclerView rebuild its rows from the
                            // refreshed list. The first valid fetch is also what first attaches
                            // the adapter.
                            storeRecyclerView.setAdapter(adapter);
                        } else {
                            // The cleared list is shown as such.
                            adapter.notifyDataSetChanged();
                        }
                    }


                    @Override
                    public void onFailure(Call<FavouriteStoreResponse> call, Throwable t) {
                        // On a network failure the list and the views stay as they were, and the
                        // user sees no message.
                        AppUtils.dismissProgressDialog();
                        AppLogger.logError("STORES_ACTIVITY", t);
                    }
                });
    }

    private void initAdapter() {
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavouriteStoreAdapter(this, stores);
    }


    /**
     * The request body is built from a RemoveFavourite model holding the server token, the
     * customer id and the marked ids.
     */
    private void removeFavouriteStores(ArrayList<String> storeId) {
        AppUtils.showProgressDialogDefault(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class)
                .removeAsFavouriteStore(
                        preferences.getAuthToken(),
                        ApiClient.modelToRequestBody(new RemoveFavourite(preferences.getServerToken(), preferences.getCustomerId(), storeId))).
                enqueue(new Callback<SetFavouriteResponse>() {
                    @Override
                    public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                        AppUtils.dismissProgressDialog();
                        if (apiResponseHandler.isResponseValid(response)) {
                            // When the success flag is false, or the response is invalid, nothing
                            // is shown and the list is not reloaded.
                            if (response.body().isSuccess()) {
                                // The shared favourite stores in AppState are replaced by those
                                // returned in the response.
                                AppState.getInstance().getFavouriteStores().clear();
                                AppState.getInstance().setFavouriteStores(response.body().getFavouriteStores());
                                // The reload clears the list and refills it with new Store
                                // objects, so removal marks do not carry over.
                                fetchFavouriteStores();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.logError("STORES_ACTIVITY", t);
                    }
                });
    }

    /**
     * Empty hook that onCreate calls after bindViews.
     */
    protected void onLayoutReady() {

    }

    /*
     * Methods for interfaces
     */

    @Override
    public void onLocationProvidersChanged(boolean isGpsProviderEnabled) {
        // The confirm dialog stays up while the GPS provider is off and is dismissed once it is
        // back on.
        if (isGpsProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The same confirm dialog is shown while there is no connectivity.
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

    /*
     * Method which is called on back press
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a slide animation for the return to the previous screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /*
     * BUSINESS RELATED METHODS
     */

    public void openStoreProduct(Store store) {
        Intent storeProductIntent = new Intent(this, StoreProductActivity.class);
        // The store is passed under the key "selected_store", the same key FeedbackActivity reads
        // a store from.
        storeProductIntent.putExtra("selected_store", store);
        startActivity(storeProductIntent);
        // From API 34 overrideActivityTransition replaces the deprecated
        // overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }


    protected void bindViews() {
        storeRecyclerView = (RecyclerView) findViewById(R.id.rcvFavoriteStore);
        // This must be called before initAdapter and before any fetch, since both use these views.
        emptyView=(LinearLayout) findViewById(R.id.ivEmpty);
    }
}
