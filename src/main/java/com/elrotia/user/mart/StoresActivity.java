/*
 * Shows the stores of one category, fetched from the backend, as lists beside a map with one
 * marker per store. The category comes from the "from" intent extra. onCreate reads the extras,
 * binds the views, creates the working lists and calls loadStoresForSource, which starts one of
 * three fetches. Each successful callback clears storeList and fills in each Store's closed
 * status, distance from the drop location and price/tag label. It drops stores that cannot take a
 * scheduled order when the cart is scheduled, then rebuilds the adapters, resets the filter state
 * and redraws the markers. The search box, the filter panel and the header chips all read
 * storeList, storeGroups and the adapter fields, and setupAdapters replaces those adapter fields
 * each time it runs.
 */
package com.elrotia.user.mart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.TagView;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.StoreClosedResult;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.StoreResponse;
import com.elrotia.user.mart.models.responsemodels.StoreTypesList;
import com.elrotia.user.mart.models.responsemodels.StoreTypesResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.adapters.FoodTypeAdapter;
import app.adapters.FoodTypeAdapter2;
import app.adapters.StoreAdapter;
import app.adapters.StoreListAdapter;
import app.adapters.StoreListAdapter2;

import network.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import app.model.LocationManager2;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.content.res.AppCompatResources;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.state.AppState;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.HeightAnimation;

/**
 * Besides the map and refresh callbacks, this class receives the clicks of the filter chips, the
 * search-mode buttons, the apply/reset buttons and the toolbar icons through its onClick, because
 * setupListeners and the toolbar setup pass `this` as their click listener.
 */
public class StoresActivity extends BaseMartActivity implements OnMapReadyCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Camera move that fits every located store marker, built by updateMapMarkers when storeList
     * is not empty, with padding taken from a dimension resource.
     */
    private CameraUpdate cameraUpdate;
    /**
     * Stays null until onMapReady runs. updateMapMarkers does nothing while it is null, so stores
     * fetched before the map is ready get markers only on a later fetch.
     */
    private GoogleMap googleMap;
    private MapView mapView;
    private MyFontTextView priceOneView, priceTwoView, priceThreeView, priceFourView,
            timeThreeView, distanceThreeView, timeOneView, timeTwoView, distanceOneView,
            distanceTwoView, storeTypeButton, itemTypeButton, tagTypeButton;
    private MyFontButton resetFilterButton, applyFilterButton;
    private ImageView categoryFilterIcon, clearSearchView;
    private MyFontEdittextView searchEdit;
    private StoreAdapter storeAdapter;
    private StoreListAdapter horizontalStoreAdapter;
    private FoodTypeAdapter headerAdapter;
    private FoodTypeAdapter2 subHeaderAdapter;
    /**
     * storeList is the flat list of stores from the last fetch, already screened for scheduled
     * orders; filteredStores holds the output of applyStoreFilters and is emptied by resetFilters.
     */
    private ArrayList<Store> storeList, filteredStores, pendingStores, cachedStores, favoriteStores;
    private ArrayList<Store> allStores;
    /**
     * Price levels 1 to 4 that are currently toggled on by the price chips. Several can be on at
     * once, and an empty list turns the price filter off.
     */
    private ArrayList<Integer> selectedPriceLevels;
    /**
     * Tag strings picked in the tag view. An empty list turns the tag filter off, and a store
     * passes if it carries any one of them.
     */
    private ArrayList<String> selectedTags;
    private ArrayList<EProducts> products4;
    private Handler handler;
    /**
     * The chip last highlighted in each group, stored so that the reset methods can restore its
     * normal look. Each stays null until its group has been highlighted once.
     */
    private MyFontTextView selectedPriceView, selectedTimeView, selectedDistanceView, selectedStoreTypeView;
    private RecyclerView horizontalRecycler, storeRecycler, headerRecycler, subHeaderRecycler;
    LinearLayout listContainer;

    private StoreListAdapter2 recommendedAdapter;
    private RecyclerItemClickListener headerClickListener;
    /**
     * storeTypes holds the group titles and stays index-aligned with storeGroups, so entry i names
     * storeGroups.get(i). headerTitles holds four fixed labels set in onCreate for the sub-header
     * adapter.
     */
    private ArrayList<String> storeTypes, headerTitles;
    private TagView tagView;
    private LinearLayout storeFilterLayout, emptyLayout, deliveryAddressLayout, categoryFilterLayout, titleLayout, listButtonLayout, screenButtonLayout;
    ImageView screenIcon;
    ImageView listIcon;
    private ShimmerFrameLayout shimmerView;
    private Bitmap markerBitmap;
    /**
     * Per-group store lists. fetchStoreTypes fills one entry per group and fetchStoreList fills a
     * single entry; a header chip tap shows the entry at its position.
     */
    private List<ArrayList<Store>> storeGroups;
    /**
     * Upper limit in minutes picked by a time chip (20, 60 or 120). The value 0 means no chip is
     * picked, and onClick then passes the time filter as disabled.
     */
    private int maxDeliveryTime = 0;
    /**
     * Upper limit in kilometres picked by a distance chip (5, 15 or 25), compared with the
     * distance that distanceBetween stored on each store. The value 0 disables the distance
     * filter.
     */
    private double maxDistance = 0;
    LinearLayout screenContainer;
     MyAppTitleFontTextView productListTitle;
    private Deliveries deliveries;
    /**
     * Category key read from the "from" extra. It chooses both the fetch in loadStoresForSource
     * and the list layout in setupAdapters.
     */
    String source = "";
    /**
     * When true, back navigation reopens the main screen as a new task instead of just sliding
     * back.
     */
    private boolean fromNotification = false;
    private int pageSize = 10;

    /**
     * The adapters are null-checked because which of them exist depends on the source.
     */
    private void filterAdapters(CharSequence charSequence) {
        if (storeAdapter != null) storeAdapter.getFilter().filter(charSequence.toString().trim());
        if (horizontalStoreAdapter != null) horizontalStoreAdapter.getFilter().filter(charSequence.toString().trim());
        if (recommendedAdapter != null) recommendedAdapter.getFilter().filter(charSequence.toString().trim());
    }
    /**
     * The mode string (store, item or tag text) is set before filtering, so the current query is
     * filtered under the new mode. The click handlers later compare the adapter's mode with the
     * item string to decide whether to pass the query on. recommendedAdapter is not updated here.
     */
    private void filterBySearchType(String searchText, String filterTypeStr) {
        if (storeAdapter != null) {
            storeAdapter.setSearchText(filterTypeStr);
            storeAdapter.getFilter().filter(searchText.trim());
        }
        if (horizontalStoreAdapter != null) {
            horizontalStoreAdapter.setSearchText(filterTypeStr);
            horizontalStoreAdapter.getFilter().filter(searchText.trim());
        }
    }
    /**
     * Used by the flat gas-store layout. With no stores it hides every list and shows the empty
     * layout; otherwise it shows the horizontal list and rebuilds the adapters. In both cases the
     * loading shimmer stops and is hidden.
     */
    private void updateStoreListView() {
        if (storeList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            horizontalRecycler.setVisibility(View.GONE);
            storeRecycler.setVisibility(View.GONE);
            headerRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            horizontalRecycler.setVisibility(View.VISIBLE);
            setupAdapters();
        }
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
    }

    /**
     * Opens or closes the filter panel and keeps the map hidden in both cases. The right toolbar
     * button becomes a cancel icon while the panel is open and goes back to the filter icon when
     * it closes; opening also clears the third toolbar icon's image.
     */
    private void toggleFilterPanel() {
        if (storeFilterLayout.getVisibility() == View.VISIBLE) {
            storeFilterLayout.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
            setRightButtonAction(R.drawable.filter_store, this);
        } else {
            storeFilterLayout.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
            rightIcon3.setImageDrawable(null);
            setRightButtonAction(R.drawable.ic_cancel, this);
        }
    }
    /**
     * Same as updateStoreListView but for the grouped layouts: it checks storeGroups rather than
     * storeList, and shows both the header chips and the vertical list.
     */
    private void updateGroupedStoreView() {
        if (storeGroups.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            storeRecycler.setVisibility(View.GONE);
            headerRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            storeRecycler.setVisibility(View.VISIBLE);
            headerRecycler.setVisibility(View.VISIBLE);
            setupAdapters();
        }
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
    }

    /**
     * Builds filteredStores from storeList and gives it to both store adapters. The flags come
     * from onClick. A store must pass every enabled filter, and for tags it needs only one
     * matching tag. If storeList is empty the method returns at once and the adapters keep their
     * contents.
     */
    private void applyStoreFilters(boolean byPriceEnabled, boolean byTimeEnabled, boolean byDistanceEnabled, boolean byTagEnabled) {
        if (storeList.isEmpty()) return;
        filteredStores.clear();

        // A disabled time or distance limit is widened to the type's maximum, so the comparisons
        // below always pass. This overwrites the field, and it stays at the maximum until
        // resetFilters or a chip click sets it again.
        if (!byTimeEnabled) maxDeliveryTime = Integer.MAX_VALUE;
        if (!byDistanceEnabled) maxDistance = Double.MAX_VALUE;

        // With no filter enabled the whole storeList is copied, which also skips the comparisons.
        if (!byPriceEnabled && !byTimeEnabled && !byDistanceEnabled && !byTagEnabled) {
            filteredStores.addAll(storeList);
        } else {
            for (Store store : storeList) {
                // Example: time chip 60 picked, distance off, price level 2 picked. A store with
                // delivery time 45, distance 30 km and price rating 2 passes, because maxDistance
                // is now Double.MAX_VALUE. The same store with rating 3 fails.
                if (store.getDeliveryTime() <= maxDeliveryTime &&
                        store.getDistance() <= maxDistance &&
                        (!byPriceEnabled || selectedPriceLevels.contains(store.getPriceRating()))) {
                    filteredStores.add(store);
                }
            }

            // Second pass over the survivors of the first. A store is kept when any selected tag
            // appears in its famous-products tags: with selected tags [a, b], a store tagged [b,
            // c] stays and one tagged [c] is dropped.
            if (byTagEnabled) {
                ArrayList<Store> temp = new ArrayList<>();
                for (Store store : filteredStores) {
                    boolean hasTag = false;
                    for (String tag : selectedTags) {
                        // The loop keeps going after a match, which does not change the result
                        // because hasTag is never reset to false inside it.
                        if (store.getFamousProductsTags().contains(tag)) {
                            hasTag = true;
                        }
                    }
                    if (hasTag) temp.add(store);
                }
                filteredStores.clear();
                filteredStores.addAll(temp);
            }
        }

        // The vertical and the horizontal adapters both receive the filtered list.
        if (storeAdapter != null) {
            storeAdapter.setStores(filteredStores);
            storeAdapter.notifyDataSetChanged();
        }
        if (horizontalStoreAdapter != null) {
            horizontalStoreAdapter.setStores(filteredStores);
            horizontalStoreAdapter.notifyDataSetChanged();
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    private void onSearchTypeClicked(View view) {
        int id = view.getId();
        if (id == R.id.btnStore) {
            filterBySearchType(searchEdit.getText().toString(), getResources().getString(R.string.text_store));
            searchEdit.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
            resetStoreTypeHighlight();
            highlightStoreType((MyFontTextView) view);

        } else if (id == R.id.btnItem) {
            filterBySearchType(searchEdit.getText().toString(), getResources().getString(R.string.text_item));
            searchEdit.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_item));
            resetStoreTypeHighlight();
            highlightStoreType((MyFontTextView) view);

        } else if (id == R.id.btnTag) {
            filterBySearchType(searchEdit.getText().toString(), getResources().getString(R.string.text_tag));
            searchEdit.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_tag));
            resetStoreTypeHighlight();
            highlightStoreType((MyFontTextView) view);

        }
    }

    /**
     * Only stores the limit and moves the highlight; nothing is filtered until Apply. The ids map
     * to 5, 15 and 25 km. Any other id returns before touching the highlight, which lets onClick
     * call this for every click.
     */
    private void onDistanceClicked(View view) {
        double selectedDistance = 0;
        int id = view.getId();
        if (id == R.id.btnDistanceOne) {
            selectedDistance = 5.0;
        } else if (id == R.id.btnDistanceTwo) {
            selectedDistance = 15.0;
        } else if (id == R.id.btnDistanceThree) {
            selectedDistance = 25.0;
        } else {
            return;
        }
        maxDistance = selectedDistance;
        resetDistanceHighlight();
        highlightDistance((MyFontTextView) view);
    }

    /**
     * Each price chip toggles its level independently, so several levels can be selected.
     * Deselecting restores only that chip's look and leaves the recorded selectedPriceView as it
     * was.
     */
    private void onPriceClicked(View view) {
        int id = view.getId();
        if (id == R.id.btnPriceOne) {
            if (selectedPriceLevels.contains(1)) {
                // Integer.valueOf is needed: remove(1) with an int would call remove-by-index and
                // drop whatever sits at position 1 instead of the value 1.
                selectedPriceLevels.remove(Integer.valueOf(1));
                deselectView((MyFontTextView) view);
            } else {
                selectedPriceLevels.add(1);
                highlightPrice((MyFontTextView) view);
            }
        } else if (id == R.id.btnPriceTwo) {
            if (selectedPriceLevels.contains(2)) {
                selectedPriceLevels.remove(Integer.valueOf(2));
                deselectView((MyFontTextView) view);
            } else {
                selectedPriceLevels.add(2);
                highlightPrice((MyFontTextView) view);
            }
        } else if (id == R.id.btnPriceThree) {
            if (selectedPriceLevels.contains(3)) {
                selectedPriceLevels.remove(Integer.valueOf(3));
                deselectView((MyFontTextView) view);
            } else {
                selectedPriceLevels.add(3);
                highlightPrice((MyFontTextView) view);
            }
        } else if (id == R.id.btnPriceFour) {
            if (selectedPriceLevels.contains(4)) {
                selectedPriceLevels.remove(Integer.valueOf(4));
                deselectView((MyFontTextView) view);
            } else {
                selectedPriceLevels.add(4);
                highlightPrice((MyFontTextView) view);
            }
        }
    }

    /**
     * Maps the three time chips to 20, 60 and 120 minutes, which applyStoreFilters compares with
     * each store's delivery time. Any other id returns early, as in onDistanceClicked.
     */
    private void onTimeClicked(View view) {
        int selectedTime = 0;
        int id = view.getId();
        if (id == R.id.btnTimeOne) {
            selectedTime = 20;
        } else if (id == R.id.btnTimeTwo) {
            selectedTime = 60;
        } else if (id == R.id.btnTimeThree) {
            selectedTime = 120;
        } else {
            return;
        }
        maxDeliveryTime = selectedTime;
        resetTimeHighlight();
        highlightTime((MyFontTextView) view);
    }

    /**
     * Returns the straight-line distance in kilometres or miles, or 0 if either point is null.
     * Example: points 2500 m apart give 2.5 with isKm true, or about 1.553 with isKm false.
     */
    private double distanceBetween(LatLng start, LatLng end, boolean isKm) {
        double distance = 0;
        if (start != null & end != null) {
            Location startLoc = new Location("");
            startLoc.setLatitude(start.latitude);
            startLoc.setLongitude(start.longitude);

            Location endLoc = new Location("");
            endLoc.setLatitude(end.latitude);
            endLoc.setLongitude(end.longitude);

            // Meters to kilometres, or to miles (1 m = 0.000621371 mi)
            distance = startLoc.distanceTo(endLoc) * (isKm ? 0.001 : 0.000621371);
        }
        return distance;
    }

    /**
     * Loads the cart with the token JSON from createCartTokenJson. The response goes to
     * apiResponseHandler, and updateCartCount runs whatever the response was. A failure is only
     * logged. onCreate and onResume both call this, so a first start sends two requests.
     */
    private void loadCart() {
        Retrofit retrofit = ApiClient.getRetrofit();
        ApiInterface cartService = retrofit.create(ApiInterface.class);
        Call<NewCartResponse> cartCall = cartService.getCart(preferences.getAccessToken(), ApiClient.toRequestBody(createCartTokenJson()));

        cartCall.enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                apiResponseHandler.handleResponse(response);
                updateCartCount();
            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Fetch for the gas source. The body always carries country and city, plus latitude and
     * longitude only when the current location is known. On success the stores go into storeList
     * and the flat layout is built through updateStoreListView.
     */
    private void fetchGasStores() {
        this.shimmerView.startShimmer();

        JsonObject json = new JsonObject();
        json.addProperty("country", LocationManager2.getLocationInfo().getCountry());
        if (LocationManager2.getLocationInfo().getLatLng() != null) {
            json.addProperty("latitude", LocationManager2.getLocationInfo().getLatLng().latitude);
            json.addProperty("longitude", LocationManager2.getLocationInfo().getLatLng().longitude);
        }
        json.addProperty("city", LocationManager2.getLocationInfo().getCity());
        Log.d("sssgas",new com.google.gson.Gson().toJson(json));
        ApiClient.getRetrofit().create(ApiInterface.class).getGasStores(preferences.getAccessToken(), ApiClient.toGsonRequestBody(json)).enqueue(new Callback<StoreResponse>() {
            public void onFailure(Call<StoreResponse> call, Throwable t) {
                AppLogger.logError("Error :- getGasStores " + StoresActivity.this.source + " :-onFailure " + t.getMessage());
                AppLogger.logException("STORES_ACTIVITY", t);
            }

            @SuppressLint("SetTextI18n")
            public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
                // storeList is cleared as soon as any response arrives, before the response is
                // checked, so an invalid response does not leave the previous fetch's stores in
                // place for the filters and markers.
                StoresActivity.this.storeList.clear();
                StoresActivity.this.deliveryAddressLayout.setVisibility(View.GONE);
                Log.d("sssgas",new com.google.gson.Gson().toJson(response.body()));
                if (StoresActivity.this.apiResponseHandler.isValidResponse(response)) {
                    if (response.body().isSuccess()) {
                        AppLogger.logInfo("getGasStores " + StoresActivity.this.source + " :- Success ");
                        if (response.body().getStores() != null) {
                            // The filter button and the delivery address bar appear only when the
                            // response holds at least one store.
                            if (!response.body().getStores().isEmpty()) {
                                StoresActivity.this.setRightButtonAction(R.drawable.filter_store, StoresActivity.this);
                                StoresActivity.this.deliveryAddressLayout.setVisibility(View.VISIBLE);
                            } else {
                                StoresActivity.this.deliveryAddressLayout.setVisibility(View.GONE);
                            }
                            Iterator<Store> it = response.body().getStores().iterator();
                            while (it.hasNext()) {
                                Store store = it.next();
                                // The closed status and reopen time are worked out from the
                                // store's hours, the server time in the response and the current
                                // location's time zone.
                                StoreClosedResult result = AppUtils.getStoreClosedStatus(StoresActivity.this, store.getStoreTime(), response.body().getServerTime(), LocationManager2.getLocationInfo().getTimeZone(), false, null);
                                store.setStoreClosed(result.isStoreClosed());
                                store.setReOpenTime(result.getReOpenAt());
                                if (StoresActivity.this.cartManager.getDropLocation() != null) {
                                    // The store's location list is read as [latitude, longitude],
                                    // and the distance is stored in kilometres, the same unit the
                                    // distance chips use. With no drop location set, the distance
                                    // is left as the response gave it.
                                    store.setDistance(StoresActivity.this.distanceBetween(StoresActivity.this.cartManager.getDropLocation(), new LatLng(store.getLocation().get(0).floatValue(), store.getLocation().get(1).floatValue()), true));
                                }
                                // The currency is set to "$" before the label is built, so the
                                // joined price/tag label uses that symbol.
                                store.setCurrency("$");
                                store.setPriceRattingAndTag(AppUtils.joinWithBullets(store.getFamousProductsTags(), store.getPriceRating(), store.getCurrency()));
                                // A store is kept unless the cart is a scheduled order and the
                                // store does not take scheduled orders. Every store is kept for an
                                // immediate order.
                                if (!StoresActivity.this.cartManager.isScheduledOrder() || store.isTakingScheduleOrder()) {
                                    StoresActivity.this.storeList.add(store);
                                }
                            }
                            // The order here matters. Adapters are built over the new storeList
                            // first, the filter state is then cleared so it does not carry over
                            // from the previous result, and the markers are redrawn from storeList
                            // last.
                            StoresActivity.this.updateStoreListView();
                            StoresActivity.this.resetFilters();
                            StoresActivity.this.updateMapMarkers();
                            StoresActivity.this.searchEdit.setHint(StoresActivity.this.getResources().getString(R.string.text_search_by) + " " + StoresActivity.this.getResources().getString(R.string.text_store));
                            StoresActivity.this.resetStoreTypeHighlight();
                            // After each successful load the Store search mode is highlighted,
                            // matching the hint set just above.
                            StoresActivity.this.highlightStoreType(StoresActivity.this.storeTypeButton);
                        }
                    } else {
                        // On a non-success result the error for the code is shown, and the view
                        // update still runs so the shimmer stops and the empty layout appears for
                        // the cleared storeList.
                        AppLogger.logInfo("getGasStores " + StoresActivity.this.source + " :- not Success " + response.body().getErrorCode());
                        AppUtils.showErrorByCode(response.body().getErrorCode(), StoresActivity.this);
                        StoresActivity.this.updateStoreListView();
                    }
                }
                // Runs for every response, valid or not. If the box held text, clearing it fires
                // the TextWatcher, which refilters with an empty query and rebuilds the adapters.
                StoresActivity.this.searchEdit.getText().clear();
            }
        });
    }

    /**
     * Grouped fetch. onCreate and reload pass type 1 for Food and unknown sources and 3 for
     * show_all. All body fields, type included, are sent only when the location has coordinates;
     * otherwise the body is an empty object. Each returned entry supplies one group title and that
     * group's stores.
     */
    private void fetchStoreTypes(int type) {
        JsonObject json = new JsonObject();
        if (LocationManager2.getLocationInfo().getLatLng() != null) {
            json.addProperty("country", LocationManager2.getLocationInfo().getCountry());
            json.addProperty("latitude", LocationManager2.getLocationInfo().getLatLng().latitude);
            json.addProperty("longitude", LocationManager2.getLocationInfo().getLatLng().longitude);
            json.addProperty("city", LocationManager2.getLocationInfo().getCity());
            json.addProperty("type", type);
        }
        Log.d("test1005k",new com.google.gson.Gson().toJson( json));
        AppLogger.logInfo("getSelectedStoreList " + source + " :-Call ");
        ApiClient.getRetrofit().create(ApiInterface.class).getSelectedStoreList(preferences.getAccessToken(), ApiClient.toGsonRequestBody(json)).enqueue(new Callback<StoreTypesResponse>() {
            public void onFailure(Call<StoreTypesResponse> call, Throwable t) {
                AppLogger.logError("Error :- getSelectedStoreList -  " + StoresActivity.this.source + " :-onFailure " + t.getMessage());
                AppLogger.logException("STORES_ACTIVITY", t);
            }

            @SuppressLint({"SetTextI18n"})
            public void onResponse(Call<StoreTypesResponse> call, Response<StoreTypesResponse> response) {
                Log.d("StoreTypesResponse", new com.google.gson.Gson().toJson(response.body()));
                // The three lists are cleared together so that storeTypes and storeGroups stay
                // index-aligned when they are refilled below.
                StoresActivity.this.storeList.clear();
                StoresActivity.this.storeTypes.clear();
                StoresActivity.this.storeGroups.clear();
                StoresActivity.this.deliveryAddressLayout.setVisibility(View.GONE);
                if (StoresActivity.this.apiResponseHandler.isValidResponse(response)) {
                    if (response.body().isSuccess()) {
                        AppLogger.logInfo("getSelectedStoreList " + StoresActivity.this.source + " :- Success ");
                        if (response.body().getStores() != null) {
                            if (!response.body().getStores().isEmpty()) {
                                StoresActivity.this.setRightButtonAction(R.drawable.filter_store, StoresActivity.this);
                                StoresActivity.this.deliveryAddressLayout.setVisibility(View.VISIBLE);
                            } else {
                                StoresActivity.this.deliveryAddressLayout.setVisibility(View.GONE);
                            }
                            // The group's title is added before its stores, and its store list is
                            // added at the end of the same pass, so index i of storeTypes always
                            // matches index i of storeGroups, even for a group whose stores were
                            // all screened out.
                            for (StoreTypesList list : response.body().getStores()) {
                                StoresActivity.this.storeTypes.add(list.getTypes());
                                // storeList collects the stores of every group. Each group reaches
                                // storeGroups only through the copy made below.
                                int groupStart = StoresActivity.this.storeList.size();
                                Iterator<Store> it = list.getStores().iterator();
                                while (it.hasNext()) {
                                    Store store = it.next();
                                    // Uses the app state's time zone id when it has one, and
                                    // otherwise falls back to the time zone of the current
                                    // location.
                                    StoreClosedResult result = AppUtils.getStoreClosedStatus(StoresActivity.this, store.getStoreTime(), response.body().getServerTime(), AppState.getInstance().getTimeZoneId() != null ? AppState.getInstance().getTimeZoneId() : LocationManager2.getLocationInfo().getTimeZone(), false, null);
                                    store.setStoreClosed(result.isStoreClosed());
                                    store.setReOpenTime(result.getReOpenAt());
                                    if (StoresActivity.this.cartManager.getDropLocation() != null) {
                                        store.setDistance(StoresActivity.this.distanceBetween(StoresActivity.this.cartManager.getDropLocation(), new LatLng(store.getLocation().get(0).floatValue(), store.getLocation().get(1).floatValue()), true));
                                    }
                                    store.setCurrency("$");
                                    store.setPriceRattingAndTag(AppUtils.joinWithBullets(store.getFamousProductsTags(), store.getPriceRating(), store.getCurrency()));
                                    if (!StoresActivity.this.cartManager.isScheduledOrder() || store.isTakingScheduleOrder()) {
                                        StoresActivity.this.storeList.add(store);
                                    }
                                }
                                // The copy is required because storeList keeps growing on the
                                // next pass. Adding storeList itself would leave every entry
                                // in storeGroups pointing at one list.
                                ArrayList<Store> tempList = new ArrayList<>();
                                // Example: the first group has 3 stores and 1 is screened out, so
                                // storeList holds 2 and the second group's groupStart is 2. If it
                                // then adds 4 stores, subList(2, 6) copies exactly those 4.
                                tempList.addAll(StoresActivity.this.storeList.subList(groupStart, StoresActivity.this.storeList.size()));
                                StoresActivity.this.storeGroups.add(tempList);
                            }
                            // The grouped view is updated only after every group has been built,
                            // because setupAdapters reads storeGroups.get(0) and the header
                            // titles.
                            StoresActivity.this.updateGroupedStoreView();
                            StoresActivity.this.resetFilters();
                            StoresActivity.this.updateMapMarkers();
                            StoresActivity.this.searchEdit.setHint(StoresActivity.this.getResources().getString(R.string.text_search_by) + " " + StoresActivity.this.getResources().getString(R.string.text_store));
                            StoresActivity.this.resetStoreTypeHighlight();
                            StoresActivity.this.highlightStoreType(StoresActivity.this.storeTypeButton);
                        }
                    } else {
                        AppLogger.logInfo("getSelectedStoreList " + StoresActivity.this.source + " :- not Success " + response.body().getErrorCode());
                        // Error code 813 is shown as code 843, and any other code is shown
                        // unchanged.
                        AppUtils.showErrorByCode(response.body().getErrorCode() == 813 ? 843 : response.body().getErrorCode(), StoresActivity.this);
                        // Stops the shimmer and, since the groups were just cleared, shows the
                        // empty layout.
                        StoresActivity.this.updateGroupedStoreView();
                    }
                }
                StoresActivity.this.searchEdit.getText().clear();
            }
        });
    }

    /**
     * Fetch for the Supermarkets and Deliveries sources. It needs a non-null deliveries, read from
     * the intent extras, for its id and its group title. cart_unique_token is sent as the
     * four-letter text "null", not as JSON null. If building the JSON throws, the exception is
     * logged and the request still goes out with the fields put so far.
     */
    private void fetchStoreList() {
        JSONObject object = new JSONObject();
        try {
            object.put("city", LocationManager2.getLocationInfo().getCity());
            object.put("store_delivery_id", deliveries.getId());
            object.put("cart_unique_token", "null");
            if (LocationManager2.getLocationInfo().getLatLng() != null) {
                object.put("latitude", LocationManager2.getLocationInfo().getLatLng().latitude);
                object.put("longitude", LocationManager2.getLocationInfo().getLatLng().longitude);
            }
        } catch (JSONException exception) {
            AppLogger.logException("STORES_ACTIVITY", exception);
        }

        AppLogger.logInfo("get_store_list " + source + " :-Call ");
        ApiClient.getRetrofit().create(ApiInterface.class).get_store_list(preferences.getAccessToken(), ApiClient.toRequestBody(object)).enqueue(new Callback<StoreResponse>() {
            @Override
            public void onFailure(Call<StoreResponse> call, Throwable t) {
                AppLogger.logError("Error :- get_store_list " + source + " :-onFailure " + t.getMessage());
                AppLogger.logException("STORES_ACTIVITY", t);
            }

            @SuppressLint({"SetTextI18n"})
            @Override
            public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
                storeList.clear();
                deliveryAddressLayout.setVisibility(View.GONE);
                if (apiResponseHandler.isValidResponse(response)) {
                    if (response.body().isSuccess()) {
                        AppLogger.logInfo("get_store_list " + source + " :-Success ");

                        if (response.body().getStores() != null) {
                            if (!response.body().getStores().isEmpty()) {
                                setRightButtonAction(R.drawable.filter_store, StoresActivity.this);
                                deliveryAddressLayout.setVisibility(View.VISIBLE);

                            } else {
                                deliveryAddressLayout.setVisibility(View.GONE);
                            }
                            for (Store store : response.body().getStores()){
                                StoreClosedResult closedResult = AppUtils.getStoreClosedStatus(StoresActivity.this
                                        , store.getStoreTime(), response.body().getServerTime(),
                                        LocationManager2.getLocationInfo().getTimeZone(), false, null );
                                store.setStoreClosed(closedResult.isStoreClosed());
                                store.setReOpenTime(closedResult.getReOpenAt());

                                if (cartManager.getDropLocation() != null)
                                    store.setDistance(distanceBetween(cartManager.getDropLocation(), new LatLng(store.getLocation().get(0), store.getLocation().get(1)),true));
                                store.setCurrency("$");
                                store.setPriceRattingAndTag(AppUtils.joinWithBullets(store.getFamousProductsTags(), store.getPriceRating(), store.getCurrency()));
                                // Same screening rule as the other fetches: a scheduled order
                                // skips stores that do not take scheduled orders.
                                if (cartManager.isScheduledOrder() && !store.isTakingScheduleOrder()) {
                                    continue;
                                } else {
                                    storeList.add(store);
                                }
                            }
                            // The service's stores are the one group the lists show.
                            storeTypes.clear();
                            storeGroups.clear();
                            storeTypes.add(deliveries.getDeliveryName());
                            // The group gets its own copy, so later changes to storeList do not
                            // change what the adapters built from this group show.
                            storeGroups.add(new ArrayList<>(storeList));
                            updateGroupedStoreView();
                            resetFilters();
                            updateMapMarkers();
                            searchEdit.setHint(getResources().getString(R.string.text_search_by) + " " + getResources().getString(R.string.text_store));
                            resetStoreTypeHighlight();
                            highlightStoreType(storeTypeButton);
                        }
                    } else {
                        // This branch only logs and shows the error; it does not call
                        // updateGroupedStoreView.
                        AppLogger.logInfo("get_store_list " + source + " :- not Success " + response.body().getErrorCode());
                        AppUtils.showErrorByCode(response.body().getErrorCode(), StoresActivity.this);
                    }
                }
                searchEdit.getText().clear();
            }
        });
    }
    /**
     * Opens a store's products from a map info window. It passes the Store under "selected_store"
     * and the cart's city id, then uses the forward slide transition.
     */
    private void openStoreProducts(Store store) {
        Intent intent = new Intent(StoresActivity.this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        intent.putExtra("city_id", cartManager.getCityId());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds adapters for one of three layouts chosen by source. show_all gives one vertical
     * recommended list over storeList. Gas puts storeList in both recyclers. Every other source
     * gets the header chips, shows the first group in both recyclers, and swaps groups when a chip
     * is tapped. Each call replaces the adapter fields, so earlier adapter state does not carry
     * over.
     */
    private void setupAdapters() {
        RecyclerView.Adapter targetAdapter;
        RecyclerView targetRecycler;
        if (source.equals("show_all")) {
            // show_all swaps in a new vertical layout manager on storeRecycler before its adapter
            // is attached at the end of the method.
            storeRecycler.setLayoutManager(new LinearLayoutManager(this));
            targetAdapter = recommendedAdapter = new StoreListAdapter2(this, storeList) {
                @Override
                public void onStoreClick(View view, int position) {
                    // A search query is passed on only when the adapter is in item mode and the
                    // box is not empty; otherwise null is passed. This branch and the grouped
                    // branch pass false as the last flag, while Gas passes true.
                    Store store = recommendedAdapter.getStores().get(position);
                    cartManager.setStoreClosed(store.isStoreClosed());
                        String searchText = null;
                        if (TextUtils.equals(recommendedAdapter.getSearchType(), getResources().getString(R.string.text_item))
                                && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                            searchText = searchEdit.getText().toString();
                        }
                        openStoreProduct(store, view, searchText,false, false);
                }
            };
            targetRecycler = storeRecycler;

        } else if (source.equals("Gas")) {
            targetAdapter = storeAdapter = new StoreAdapter(this, storeList) {
                @Override
                public void onStoreClick(View view, int position) {
                    Store store = storeAdapter.getStores().get(position);
                    cartManager.setStoreClosed(store.isStoreClosed());
                    Log.d("is_gasis_gas","vvvvvvvvvvv");

                        String searchText = null;
                        if (TextUtils.equals(storeAdapter.getSearchText(), getResources().getString(R.string.text_item))
                                && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                            searchText = searchEdit.getText().toString();
                        }
                        openStoreProduct(store, view,searchText, false, true);
                }
            };
            // storeRecycler gets its adapter here. targetAdapter is then overwritten with the
            // horizontal adapter, so the attach at the end of the method fills horizontalRecycler.
            storeRecycler.setAdapter(storeAdapter);
            targetAdapter = horizontalStoreAdapter = new StoreListAdapter(this, storeList) {
                @Override
                public void onItemClick(View view, int position) {
                    Store store = horizontalStoreAdapter.getStores().get(position);
                    cartManager.setStoreClosed(store.isStoreClosed());
                    Log.d("is_gasis_gas","vvvvvvvvvvv");

                        String searchText = null;
                        // The horizontal gas list reads the search mode from storeAdapter.
                        // filterBySearchType always sets both adapters together, so the two modes
                        // match.
                        if (TextUtils.equals(storeAdapter.getSearchText(), getResources().getString(R.string.text_item))
                                && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                            searchText = searchEdit.getText().toString();
                        }
                        openStoreProduct(store, view, searchText,false, true);
                }
            };
            targetRecycler = horizontalRecycler;

        } else {
            // The header chips start with index 0 selected. The assignment to targetAdapter has no
            // effect, because this branch returns before the final attach.
            targetAdapter = headerAdapter = new FoodTypeAdapter(StoresActivity.this, storeTypes, 0);
            headerRecycler.setAdapter(headerAdapter);
            subHeaderAdapter = new FoodTypeAdapter2(StoresActivity.this, headerTitles, 0);

            // When there are no groups, neither recycler gets a new adapter and each keeps the one
            // it had.
            if (storeGroups.size() > 0) {
                storeAdapter = new StoreAdapter(this, storeGroups.get(0)) {
                    @Override
                    public void onStoreClick(View view, int position) {
                        Store store = storeAdapter.getStores().get(position);
                        cartManager.setStoreClosed(store.isStoreClosed());
                            String searchText = null;
                            if (TextUtils.equals(storeAdapter.getSearchText(), getResources().getString(R.string.text_item))
                                    && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                                searchText = searchEdit.getText().toString();
                            }
                            openStoreProduct(store, view,searchText, false, false);
                    }
                };
                storeRecycler.setAdapter(storeAdapter);
            }

            if (storeGroups.size() > 0) {
                targetAdapter = horizontalStoreAdapter = new StoreListAdapter(this, storeGroups.get(0)) {
                    @Override
                    public void onItemClick(View view, int position) {
                        Store store = horizontalStoreAdapter.getStores().get(position);
                        cartManager.setStoreClosed(store.isStoreClosed());
                            String searchText = null;
                            if (TextUtils.equals(horizontalStoreAdapter.getSearchText(), getResources().getString(R.string.text_item))
                                    && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                                searchText = searchEdit.getText().toString();
                            }
                            openStoreProduct(store, view,searchText, false, false);
                    }
                };
                horizontalRecycler.setAdapter(horizontalStoreAdapter);
            }
            // setupAdapters runs often (after each fetch and whenever the search box empties), so
            // the previous touch listener is removed first; without that, listeners would pile up
            // and one tap would swap the groups several times.
            if (headerClickListener != null) headerRecycler.removeOnItemTouchListener(headerClickListener);
            headerRecycler.addOnItemTouchListener(headerClickListener = new RecyclerItemClickListener(this, headerRecycler, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The selected chip is changed by building a new header adapter with the
                    // tapped position, and the list is then scrolled so that chip stays in view.
                    // The page title becomes the tapped group's title.
                    headerAdapter = new FoodTypeAdapter(getApplicationContext(), storeTypes, position);
                    headerRecycler.setAdapter(headerAdapter);
                    Log.d("33ecc",new com.google.gson.Gson().toJson(storeTypes));
                    productListTitle.setText(storeTypes.get(position).toString());
                    Objects.requireNonNull(headerRecycler.getLayoutManager()).scrollToPosition(position);

                    // Only recyclers that are visible get the tapped group. Inside the new
                    // adapters, the position parameter of onStoreClick and onItemClick hides this
                    // handler's position, so it refers to the tapped store row.
                    if (storeGroups.size() > 0) {
                        if (storeRecycler.getVisibility() == View.VISIBLE) {
                            headerAdapter.notifyDataSetChanged();
                            storeAdapter = new StoreAdapter(getApplicationContext(), storeGroups.get(position)) {
                                @Override
                                public void onStoreClick(View view, int position) {
                                    Store store = storeAdapter.getStores().get(position);
                                    cartManager.setStoreClosed(store.isStoreClosed());
                                        String searchText = null;
                                        if (TextUtils.equals(storeAdapter.getSearchText(), getResources().getString(R.string.text_item))
                                                && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                                            searchText = searchEdit.getText().toString();
                                        }
                                        openStoreProduct(store, view,searchText, false, false);
                                }
                            };
                            storeRecycler.setAdapter(storeAdapter);
                            storeAdapter.notifyDataSetChanged();
                        }
                        if (horizontalRecycler.getVisibility() == View.VISIBLE) {
                            headerAdapter.notifyDataSetChanged();
                            horizontalStoreAdapter = new StoreListAdapter(getApplicationContext(), storeGroups.get(position)) {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Store store = horizontalStoreAdapter.getStores().get(position);
                                    cartManager.setStoreClosed(store.isStoreClosed());
                                        String searchText = null;
                                        if (TextUtils.equals(horizontalStoreAdapter.getSearchText(), getResources().getString(R.string.text_item))
                                                && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                                            searchText = searchEdit.getText().toString();
                                        }
                                        openStoreProduct(store, view,searchText, false, false);
                                }
                            };
                            horizontalRecycler.setAdapter(horizontalStoreAdapter);
                            horizontalStoreAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Long presses on a header chip do nothing.
                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            return;
        }
        // Reached only by the show_all and Gas layouts, since the grouped branch returns above.
        targetRecycler.setAdapter(targetAdapter);
    }

    /**
     * Toggles a tag in selectedTags and its look in the tag view. The tapped position is looked up
     * in deliveries' famous-products tags, so deliveries must be non-null and the tag view's order
     * must match that list.
     */
    private void setupTagListener() {
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                if (selectedTags.contains(deliveries.getFamousProductsTags().get(position))) {
                    selectedTags.remove(deliveries.getFamousProductsTags().get(position));
                    tagView.setTagSelected(view, false);
                } else {
                    selectedTags.add(deliveries.getFamousProductsTags().get(position));
                    tagView.setTagSelected(view, true);
                }
            }
        });
    }

    /**
     * Reads the delivery model, the source key and the notification flag. When no extras bundle
     * exists, every field keeps its initial value; a missing boolean extra reads as false.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            deliveries = getIntent().getExtras().getParcelable("delivery_store");
            source = getIntent().getExtras().getString("from");
            fromNotification = getIntent().getExtras().getBoolean("isFoodNotification");
            AppLogger.logDebug("from22",source+ "GoogleClientFlied");

        }
    }

    /**
     * Dispatch by source: Deliveries and Supermarkets use fetchStoreList, Food and unknown sources
     * use fetchStoreTypes(1), show_all uses fetchStoreTypes(3), and Gas uses fetchGasStores. The
     * list title is set before the request. onCreate, onRefresh and the Reset button all call
     * this.
     */
    private void loadStoresForSource() {
        if (!this.source.equals("Deliveries")) {
            if (this.source.equals("Food")) {
                setTitleText(getResources().getString(R.string.food_stores));
                productListTitle.setText(R.string.more_restaurants);
                fetchStoreTypes(1);
            } else if (this.source.equals("Supermarkets")) {
                productListTitle.setText(R.string.more_supermarkets);

                fetchStoreList();
            } else if (this.source.equals("Gas")) {
                productListTitle.setText(R.string.gas_stores);

                setTitleText(getResources().getString(R.string.gas_stores));
                fetchGasStores();
            } else if (this.source.equals("show_all")) {
                productListTitle.setText(R.string.recommended_stores);
                fetchStoreTypes(3);
            } else {
                fetchStoreTypes(1);
            }
        } else {
            productListTitle.setText(R.string.more_sweets);
            fetchStoreList();
        }
    }

    /**
     * All four price chips are restored, not just the recorded one, because several levels can be
     * on at once. Nothing happens if no price chip has ever been highlighted.
     */
    private void resetPriceHighlights() {
        if (selectedPriceView != null) {
            priceOneView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceOneView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            priceTwoView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceTwoView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            priceThreeView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceThreeView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            priceFourView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            priceFourView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }
    /**
     * Clears every filter selection and chip highlight. It does not refilter or touch the
     * adapters' contents. Setting the limits back to 0 makes onClick treat time and distance as
     * disabled until a chip is picked again.
     */
    private void resetFilters() {
        resetTimeHighlight();
        resetPriceHighlights();
        resetDistanceHighlight();
        maxDistance = 0;
        maxDeliveryTime = 0;
        selectedPriceLevels.clear();
        filteredStores.clear();

        // The tag view's highlights and the selectedTags list are cleared together, so what is
        // shown and what is filtered stay in step.
        tagView.clearSelections();
        selectedTags.clear();
    }

    /**
     * Restores only the recorded mode button. The three buttons are single-choice, so only the one
     * highlighted last can be highlighted.
     */
    private void resetStoreTypeHighlight() {
        if (selectedStoreTypeView != null) {
            selectedStoreTypeView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedStoreTypeView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void resetDistanceHighlight() {
        if (selectedDistanceView != null) {
            selectedDistanceView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedDistanceView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Used when a single price chip is unchecked, so the other selected price chips keep their
     * highlight.
     */
    private void deselectView(MyFontTextView item) {
            item.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            item.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
    }

    private void resetTimeHighlight() {
        if (selectedTimeView != null) {
            selectedTimeView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedTimeView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * The chip labels repeat the cart's currency symbol once to four times, matching price levels
     * 1 to 4 in onPriceClicked.
     */
    private void setPriceLabels() {
        priceOneView.setText(cartManager.getCurrencySymbol());
        priceTwoView.setText(cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol());
        priceThreeView.setText(cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol());
        priceFourView.setText(cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol());
    }

    /**
     * Records the view before styling it so that resetStoreTypeHighlight can undo exactly this
     * button later.
     */
    private void highlightStoreType(MyFontTextView typeView) {
        selectedStoreTypeView = typeView;
        typeView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        typeView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void highlightDistance(MyFontTextView distanceView) {
        if (distanceView != null) {
            selectedDistanceView = distanceView;
            distanceView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
            distanceView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        }
    }

    private void highlightPrice(MyFontTextView priceView) {
        selectedPriceView = priceView;
        priceView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        priceView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void highlightTime(MyFontTextView timeView) {
        selectedTimeView = timeView;
        timeView.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        timeView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Does nothing until the map exists. Otherwise it removes every marker, adds one per located
     * store with its delivery minutes as the snippet, and adds the drop location pin when one is
     * set. Only store markers go into the camera bounds.
     */
    private void updateMapMarkers() {
        if (googleMap != null) {
            googleMap.clear();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            for (Store store : storeList) {
                if (store.getLocation() != null && !store.getLocation().isEmpty()) {
                    LatLng location = new LatLng(store.getLocation().get(0), store.getLocation().get(1));
                    AppLogger.logDebug("LAT", location.toString());
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(location)
                            .title(store.getName())
                            .snippet(String.valueOf(store.getDeliveryTime()) + " " + getResources().getString(R.string.unit_mins));

                    if (markerBitmap != null) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                    }
                    // The Store is attached as the marker's tag so the info window adapter and its
                    // click handler can recover it. The drop location marker has no tag, so its
                    // info window stays unfilled and tapping it opens nothing.
                    googleMap.addMarker(markerOptions).setTag(store);
                    boundsBuilder.include(location);
                }
            }

            if (cartManager.getDropLocation() != null) {
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(cartManager.getDropLocation())
                        .title(getResources().getString(R.string.text_drop_location))
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                AppUtils.drawableToBitmap(
                                        AppCompatResources.getDrawable(this, R.drawable.ic_pin_delivery)
                                )
                        )));
                marker.setSnippet(preferences.getAddressLine1() + " " + preferences.getAddressLine2());
            }

            if (!storeList.isEmpty()) {
                LatLngBounds bounds = boundsBuilder.build();
                // The bounds use every located store, with the padding taken from the map bounce
                // dimension.
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.dimen_map_bounce));
            }
        }
    }

    /**
     * Runs once, from onMapReady. getInfoWindow returning null makes the map keep its default
     * window frame and use getInfoContents for the inside. A store with delivery time 0 has its
     * minutes line hidden.
     */
    private void setupMap() {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View view = getLayoutInflater().inflate(R.layout.layout_marker_info, null);
                Store store = (Store) marker.getTag();
                TextView title = (MyAppTitleFontTextView) view.findViewById(R.id.title);
                MyFontTextView snippet = view.findViewById(R.id.snippet);
                TextView openText = (MyFontTextView) view.findViewById(R.id.tvOpen);
                if (store != null) {
                    openText.setText(store.getReOpenTime());
                    title.setText(store.getName());
                    if (store.getDeliveryTime() == 0) {
                        snippet.setVisibility(View.GONE);
                    } else {
                        snippet.setText(store.getDeliveryTime() + " " + getResources().getString(R.string.unit_mins));
                    }
                }
                return view;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.getTag() != null) {
                    openStoreProducts((Store) marker.getTag());
                }
            }
        });

        // The my-location layer is turned on only when either location permission is granted,
        // because enabling it without permission throws a SecurityException.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }

    /**
     * Must run before setContentView, because window features cannot be requested once content has
     * been added.
     */
    private void enableWindowFeature() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }

    /**
     * Opening sets the up arrow, starts a 300 ms HeightAnimation built from the map_bound1 size
     * and the current height, and makes the panel visible at once. Closing sets the down arrow and
     * animates with 1 and the current height. It sets GONE only when that animation ends, so the
     * panel stays visible while it shrinks.
     */
    public void toggleCategoryPanel() {

        if (categoryFilterLayout.getVisibility() == View.GONE) {

            categoryFilterIcon.setImageDrawable(
                    AppCompatResources.getDrawable(
                            this,
                            R.drawable.ic_arrow_drop_up_black_24dp
                    )
            );

            Animation animation = new HeightAnimation(
                    categoryFilterLayout,
                    getResources().getDimensionPixelSize(R.dimen.map_bound1),
                    categoryFilterLayout.getHeight()
            );

            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300);
            categoryFilterLayout.startAnimation(animation);
            categoryFilterLayout.setVisibility(View.VISIBLE);

        } else {

            categoryFilterIcon.setImageDrawable(
                    AppCompatResources.getDrawable(
                            this,
                            R.drawable.ic_arrow_drop_down_black_24dp
                    )
            );

            Animation animation = new HeightAnimation(
                    categoryFilterLayout,
                    1,
                    categoryFilterLayout.getHeight()
            );

            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300);
            categoryFilterLayout.startAnimation(animation);

            categoryFilterLayout.getAnimation().setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            categoryFilterLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
        }
    }

    /**
     * Keeps the map and configures it. Markers appear on the next updateMapMarkers call.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        setupMap();
    }

    /**
     * While offline, the confirm dialog stays up; it is dismissed when connectivity returns.
     */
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

    /**
     * Uses the same dialog as connectivity: it is shown when location providers are disabled and
     * dismissed when they come back.
     */
    @Override
    public void onLocationProvidersChanged(boolean areEnabled) {
        if (areEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Looks up the views, hides the filter and category panels at start, and gives each recycler a
     * layout manager. horizontalRecycler is given a vertical layout, and only the header rows
     * scroll sideways.
     */
    protected void bindViews() {
        mapView = findViewById(R.id.mapViewStore);

        storeRecycler = findViewById(R.id.rcvStore);
        horizontalRecycler = findViewById(R.id.rcvStore_horizental);
        headerRecycler = findViewById(R.id.rcvStoreHeader);
        subHeaderRecycler = findViewById(R.id.rcvStoresubHeader);

        storeFilterLayout = findViewById(R.id.llSoreFilter);
        listContainer = findViewById(R.id.layout_list_rcv);
        screenContainer = findViewById(R.id.layout_screen_rcv);
        priceOneView = findViewById(R.id.btnPriceOne);
        priceTwoView = findViewById(R.id.btnPriceTwo);
        priceThreeView = findViewById(R.id.btnPriceThree);
        priceFourView = findViewById(R.id.btnPriceFour);
        applyFilterButton = findViewById(R.id.btnApplyFilter);
        resetFilterButton = findViewById(R.id.btnResetFilter);
        timeThreeView = findViewById(R.id.btnTimeThree);
        timeOneView = findViewById(R.id.btnTimeOne);
        timeTwoView = findViewById(R.id.btnTimeTwo);
        emptyLayout = findViewById(R.id.llEmpty);
        titleLayout = findViewById(R.id.llTitle);
        searchEdit = findViewById(R.id.etStoreSearchFoodStores);
        clearSearchView = findViewById(R.id.ivClearDeliveryAddressTextMap);
        distanceOneView = findViewById(R.id.btnDistanceOne);
        distanceTwoView = findViewById(R.id.btnDistanceTwo);
        distanceThreeView = findViewById(R.id.btnDistanceThree);
        storeFilterLayout.setVisibility(View.GONE);
        tagView = findViewById(R.id.tag_group);
        categoryFilterIcon = findViewById(R.id.ivCategoryFilterStoreFood);
        categoryFilterLayout = findViewById(R.id.llCategoryFilter);
        listButtonLayout = findViewById(R.id.layout_list);
        screenButtonLayout = findViewById(R.id.layout_screen);
        categoryFilterLayout.setVisibility(View.GONE);
        storeTypeButton = findViewById(R.id.btnStore);
        itemTypeButton = findViewById(R.id.btnItem);
        tagTypeButton = findViewById(R.id.btnTag);
        screenIcon = findViewById(R.id.img_screen);
        listIcon = findViewById(R.id.img_list);
        deliveryAddressLayout = findViewById(R.id.llDeliveryAddress);
        productListTitle = findViewById(R.id.product_list_view_title);

        LinearLayoutManager storeLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        storeRecycler.setLayoutManager(storeLayoutManager);

        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        headerRecycler.setLayoutManager(headerLayoutManager);

        LinearLayoutManager subHeaderLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        subHeaderRecycler.setLayoutManager(subHeaderLayoutManager);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        horizontalRecycler.setLayoutManager(horizontalLayoutManager);
    }


    /**
     * A pull-to-refresh reruns the current source's fetch.
     */
    @Override
    public void onRefresh() {
        loadStoresForSource();
    }

    /**
     * super runs first and finishes the screen. Then a screen opened from a notification opens the
     * main drawer in a cleared task, and any other screen uses the reverse slide transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromNotification) {
            openMainDrawerClearTask();
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * The switch handles the toolbar icons and the panel buttons. After it, every click also goes
     * through the four chip handlers, each of which ignores ids that are not its own; the price,
     * time, distance and mode buttons are handled only there.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ivToolbarRightIcon2:
                toggleFilterPanel();
                break;
            case R.id.ivToolbarRightIcon3:
                // The cart opens only when location services are on and the current location has
                // both an address and coordinates. With services on but no address, the tap does
                // nothing.
                if (AppUtils.isLocationEnabled(this)) {
                    if (!TextUtils.isEmpty(LocationManager2.getLocationInfo().getAddress()) &&
                            LocationManager2.getLocationInfo().getLatLng() != null) {
                        openCartClearingTop();
                    }
                } else {
                    showConfirmDialog();
                }
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                searchEdit.getText().clear();
                filterAdapters(searchEdit.getText().toString());
                break;
            case R.id.btnApplyFilter:
                // Each filter is enabled by its own state. Example: price levels {2}, no time chip
                // (0), distance 15 and no tags give (true, false, true, false). The panel then
                // closes and the search box is cleared.
                applyStoreFilters(!selectedPriceLevels.isEmpty(), maxDeliveryTime > 0, maxDistance > 0, !selectedTags.isEmpty());
                toggleFilterPanel();
                searchEdit.getText().clear();
                break;
            case R.id.btnResetFilter:
                // Reset refetches instead of clearing locally; the success callback then calls
                // resetFilters.
                loadStoresForSource();
                break;
            case R.id.ivCategoryFilterStoreFood:
                toggleCategoryPanel();
                break;
        }
        onPriceClicked(view);
        onTimeClicked(view);
        onDistanceClicked(view);
        onSearchTypeClicked(view);
    }

    /**
     * The order matters here. The window feature is requested before setContentView. The extras
     * are read before loadStoresForSource so that source is known. Views are bound before
     * setupListeners uses them. The lists are created before the fetch so its callback can fill
     * them.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableWindowFeature();
        setContentView(R.layout.activity_stores);

        // A random device id is generated and saved only when none is stored yet.
        if (TextUtils.isEmpty(preferences.getDeviceId())) {
            preferences.setDeviceId(AppUtils.randomAlphanumeric());
        }

        readIntentExtras();
        loadCart();
        bindViews();
        setupListeners();
        initToolbar();

        handler = new Handler();
        pendingStores = new ArrayList<>();
        cachedStores = new ArrayList<>();
        favoriteStores = new ArrayList<>();

        mapView.onCreate(savedInstanceState);
        storeList = new ArrayList<>();
        allStores = new ArrayList<>();
        storeTypes = new ArrayList<>();
        headerTitles = new ArrayList<>();
        // Fixed labels for the sub-header adapter built in setupAdapters.
        headerTitles.add("Normal");
        headerTitles.add("Pizza");
        headerTitles.add("Burger");
        headerTitles.add("Daafi");

        storeGroups = new ArrayList<>();
        filteredStores = new ArrayList<>();
        selectedPriceLevels = new ArrayList<>();
        selectedTags = new ArrayList<>();
        products4 = new ArrayList<>();
        shimmerView = findViewById(R.id.shimmer_view_stores);

        // The cart icon is set before the fetch; the fetch's success callback sets the filter
        // button.
        setRightIcon3(R.drawable.icons8_cart, this);
        loadStoresForSource();
        setPriceLabels();
        setupTagListener();
        // The screen and list buttons, and their icons, switch between the two containers. The
        // active icon gets the app green tint and the other black; tinting is skipped below API
        // 21, where setImageTintList does not exist.
        screenButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listContainer.setVisibility(View.GONE);
                screenContainer.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    screenIcon.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.color_app_green)));
                    listIcon.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.black)));

                }
            }
        });
        listButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    screenIcon.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.black)));
                    listIcon.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.color_app_green)));

                }

            }
        });
        screenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listContainer.setVisibility(View.GONE);
                screenContainer.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    screenIcon.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.color_app_green)));
                    listIcon.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.black)));

                }
            }
        });

        listIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    screenIcon.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.black)));
                    listIcon.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.color_app_green)));

                }

            }
        });
    }

    /**
     * MapView needs the activity's lifecycle forwarded to it, so each lifecycle method here passes
     * its call on to mapView.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        shimmerView.stopShimmer();
        mapView.onPause();
        super.onPause();
    }

    /**
     * Reloads the cart on every resume so the cart count is fresh after returning from another
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCart();
        shimmerView.startShimmer();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    /**
     * getMapAsync leads to onMapReady later. searchEdit is also wired to onClick, where its id
     * matches no case, so only the chip handlers see it and they ignore it.
     */
    protected void setupListeners() {
        categoryFilterIcon.setOnClickListener(this);
        mapView.getMapAsync(this);
        priceOneView.setOnClickListener(this);
        priceTwoView.setOnClickListener(this);
        priceThreeView.setOnClickListener(this);
        priceFourView.setOnClickListener(this);
        timeOneView.setOnClickListener(this);
        timeTwoView.setOnClickListener(this);
        timeThreeView.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        resetFilterButton.setOnClickListener(this);
        clearSearchView.setOnClickListener(this);
        clearSearchView.setVisibility(View.GONE);
        storeTypeButton.setOnClickListener(this);
        itemTypeButton.setOnClickListener(this);
        tagTypeButton.setOnClickListener(this);

        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters the adapters. When the box becomes empty, the adapters
                // are rebuilt from the full lists and the clear icon is hidden.
                filterAdapters(s);
                if (s.length() > 0) {
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    setupAdapters();
                    clearSearchView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A view holds one click listener, so this replaces the onClick registration made above.
        // Tapping clears the box, rebuilds the adapters and hides the icon.
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.getText().clear();
                setupAdapters();
                clearSearchView.setVisibility(View.GONE);
            }
        });
        // The distance chips send their clicks to onClick, which passes them to onDistanceClicked.
        distanceOneView.setOnClickListener(this);
        distanceTwoView.setOnClickListener(this);
        distanceThreeView.setOnClickListener(this);
    }
}
