/*
 * Shows a supermarket screen with a vertical store list, a horizontal promotions strip and a
 * two-column item grid that grows in pages, all filled by two network calls. onCreate binds the
 * views and allocates the item lists, then handleIntent starts loadSupermarkets and loadItems, but
 * only when the launch intent carries extras. Their callbacks build the adapters. Tapping a store
 * or promotion computes distance and travel time from the store's coordinates to the current
 * location, then opens the products screen with those values as extras. Typing in the search field
 * filters the store adapter in place, and a barcode scan result is handed to openSearch.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.CaptureAct;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.responsemodels.CategoryListsResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.adapters.SupermarketAdapter2;
import app.adapters.SupermarketAdapter3;
import app.adapters.SupermarketItemsAdapter2;
import network.ApiClient;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.model.LocationManager2;
import app.state.OnLoadMoreListener;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupermarketsActivity extends BaseMartActivity {

    private RecyclerView storesRecycler;
    private RecyclerView promotionsRecycler;
    LinearLayout cartCardLayout,offersLayout;
    private SupermarketAdapter2 storesAdapter;
    private SupermarketAdapter3 promotionsAdapter;
    private RecyclerView itemsRecycler;
    private SupermarketItemsAdapter2 itemsAdapter;
    private ShimmerFrameLayout shimmerView;
    private Handler handler;
    private ArrayList<ProductItem> allItems;
    private ArrayList<ProductItem> displayedItems;
    /**
     * Number of items appended to the grid on each load-more step.
     */
    private int pageSize = 6;
    /**
     * Number of items placed in the grid before any load-more. As a static field it is shared by
     * every instance.
     */
    public static int initialItemCount = 6;
    private String categoryId;
    /**
     * Boxed so it can be null until updateDistance first runs. While it is null the click handlers
     * pass an empty unit_distance extra.
     */
    Double distance;
    String distanceUnit;
    int pageOffset = 0;
    /**
     * Static, so these always point to the views bound by the most recently created instance.
     */
    public static MyFontTextView cartTotalView, itemAmountView,specialOffersTitleView;
    MyFontEdittextView searchEditText;
    private double cartTotalAmount;

    /**
     * Stores the distance and unit that the click handlers format into the unit_distance extra.
     */
    public void setDistance(double distance, String distanceUnit) {
        this.distance = distance;
        this.distanceUnit = distanceUnit;
    }

    /**
     * requestFeature only takes effect before content is set, so onCreate calls this ahead of
     * setContentView.
     */
    private void enableActivityTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }
    /**
     * Travel time in minutes from the most recent updateDistance call, at the speed assumed there.
     */
    double travelMinutes = 0;

    private void setTravelMinutes(double travelMinutes) {
        this.travelMinutes = travelMinutes;
    }

    double distanceKm = 0;

    /**
     * Great-circle distance in km between store and user, plus travel time. Example: a one-degree
     * latitude difference gives dLat 0.017453 rad, a ≈ 7.615e-5, central angle ≈ 0.017453, ×
     * 6,371,000 m ≈ 111,195 m, / 1000 ≈ 111.195 km.
     */
    private void updateDistance(float storeLatitude, float storeLongitude, float userLatitude, float userLongitude) {
        Log.d("get_items_time","lat1: "+ storeLatitude+" lng1: "+storeLongitude +" lat2: "+ userLatitude+" lng2: "+userLongitude);

        // Haversine distance with an earth radius of 6371 km, result in km
        double dLat = Math.toRadians(userLatitude - storeLatitude);
        double dLon = Math.toRadians(userLongitude - storeLongitude);
        double halfDLat = dLat / 2.0;
        double halfDLon = dLon / 2.0;
        double a = Math.sin(halfDLat) * Math.sin(halfDLat)
                + Math.cos(Math.toRadians(storeLatitude)) * Math.cos(Math.toRadians(userLatitude)) * Math.sin(halfDLon) * Math.sin(halfDLon);
        // The float cast applies to the metre value before the division, so the result only keeps
        // float precision.
        double distance = (float) (Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)) * 2.0 * 6.371E06) / 1000.0F;

        // Calculate travel time
        double timeHours = distance / 25.0;
        double timeMinutes = timeHours * 60;
        setTravelMinutes(timeMinutes);

        // Any comma in the formatted string becomes a dot, because Double.parseDouble only accepts
        // a dot as the decimal separator.
        String convertedDistance = AppUtils.formatThreeDecimalsFloor(distance).replace(",", ".");


       Log.d("---------",""+convertedDistance);

        distanceKm = Double.parseDouble(convertedDistance);
        // Distances above 1 km keep the raw value. Shorter ones use the parsed formatted value.
        // The unit is always "km".
        setDistance(distance > 1 ? distance : Double.parseDouble(convertedDistance), "km");
    }

    /**
     * Posts the user id and a "from" value with the session token, then builds the store and
     * promotion adapters from one shared category list.
     */
    private void loadSupermarkets(String categoryId) {


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("from", "6");

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
       AppLogger.debug("supermarket_list_p1 :-Call ");
        ApiClient.getClient().create(ApiInterface.class).getEstoreNew(preferences.getSessionToken()
                , ApiClient.makeJsonBody(jsonObject)).enqueue(new Callback<CategoryListsResponse>() {
            @Override
            public void onResponse(Call<CategoryListsResponse> call, Response<CategoryListsResponse> response) {

                Log.d("5645642aaR1",new Gson().toJson(response.body()));

                // Everything up to the end of this branch runs only for a response that
                // apiResponseHandler accepts.
                if (apiResponseHandler.isSuccessful(response))
                {
                    AppLogger.debug("supermarket_list_p1 :-Successful ");
                    AppLogger.debug("supermarket_list_p1 :- not Successful "+new Gson().toJson(response.body()));
                    AppUtils.dismissProgressDialog();
                    // Adapters and click handlers are created only for a non-empty list. Otherwise
                    // storesAdapter stays null and typing in the search field filters nothing.
                    if (response.body().getCatLists().size() > 0) {

                        storesAdapter = new SupermarketAdapter2(
                                response.body().getCatLists(), SupermarketsActivity.this);
                        storesRecycler.setAdapter(storesAdapter);


                        // The promotions strip is built from the same category list as the store
                        // list.
                        promotionsAdapter = new SupermarketAdapter3(
                                response.body().getCatLists(), SupermarketsActivity.this);
                        promotionsRecycler.setAdapter(promotionsAdapter);


                        // The offers section is shown as soon as any entry has a discount above 0.
                        // Nothing here hides it again, so otherwise the layout's own visibility
                        // applies.
                        for (int i= 0 ; i<response.body().getCatLists().size();i++)
                        {
                            if (response.body().getCatLists().get(i).getDiscount() > 0)
                            {
                                offersLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    // Positions index into getFilteredStores, so a tap matches the row shown after
                    // search filtering, not the row in the original list.
                    storesRecycler.addOnItemTouchListener(new RecyclerItemClickListener( SupermarketsActivity.this,storesRecycler, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            Log.d("5645642aaR1-",new Gson().toJson(storesAdapter.getFilteredStores()));

                            preferences.setSelectedCategoryName(storesAdapter.getFilteredStores().get(position).getCategoryName());

                            // The location list is read as latitude at index 0 and longitude at
                            // index 1. The current location is dereferenced without a check, so
                            // one must exist when a store with a location is tapped.
                            if (storesAdapter.getFilteredStores().get(position).getLocation() != null) {
                                List<Float> loactions = storesAdapter.getFilteredStores().get(position).getLocation();

                                Float storeLat = loactions.get(0);
                                Float storeLng = loactions.get(1);

                                updateDistance(storeLat, storeLng, (float) LocationManager2.getInstance().getCurrentLocation().latitude, (float) LocationManager2.getInstance().getCurrentLocation().longitude);
                            }

                            // If the tapped store has no location, distance keeps whatever an
                            // earlier tap set, or null, in which case an empty string is passed.
                            openProducts(storesAdapter.getFilteredStores().get(position).get_id()
                                    ,storesAdapter.getFilteredStores().get(position).getStore_id(),
                                    storesAdapter.getFilteredStores().get(position).getCategoryName()
                                    ,storesAdapter.getFilteredStores().get(position).getFeaturedImage()
                                    ,distance == null ? "" : String.format("%s %s",apiResponseHandler.distanceFormat.format(distance),distanceUnit),
                                    storesAdapter.getFilteredStores().get(position).getAddress(),
                                    storesAdapter.getFilteredStores().get(position).getCover_image_url());

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    }));


                    // Mirrors the store handler, but reads the promotion adapter's filtered
                    // category list.
                    promotionsRecycler.addOnItemTouchListener(new RecyclerItemClickListener( SupermarketsActivity.this,promotionsRecycler, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            Log.d("5645642aaR1-",new Gson().toJson(promotionsAdapter.getFilteredCategories()));

                            preferences.setSelectedCategoryName(promotionsAdapter.getFilteredCategories().get(position).getCategoryName());

                            if (promotionsAdapter.getFilteredCategories().get(position).getLocation() != null) {
                                List<Float> loactions = promotionsAdapter.getFilteredCategories().get(position).getLocation();

                                Float storeLat = loactions.get(0);
                                Float storeLng = loactions.get(1);

                                updateDistance(storeLat, storeLng, (float) LocationManager2.getInstance().getCurrentLocation().latitude, (float) LocationManager2.getInstance().getCurrentLocation().longitude);
                            }

                            openProducts(promotionsAdapter.getFilteredCategories().get(position).get_id()
                                    ,promotionsAdapter.getFilteredCategories().get(position).getStore_id(),
                                    promotionsAdapter.getFilteredCategories().get(position).getCategoryName()
                                    ,promotionsAdapter.getFilteredCategories().get(position).getFeaturedImage()
                                    ,distance == null ? "" : String.format("%s %s",apiResponseHandler.distanceFormat.format(distance),distanceUnit),
                                    promotionsAdapter.getFilteredCategories().get(position).getAddress(),
                                    promotionsAdapter.getFilteredCategories().get(position).getCover_image_url());

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    }));



                    }
                    // Reached on every accepted response, even with an empty list. It dismisses
                    // the progress dialog and removes the shimmer.
                    AppLogger.debug("supermarket_list_p1 :- not Successful "+new Gson().toJson(response.body()));
                    AppUtils.dismissProgressDialog();
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                } else {
                    // A rejected response only stops the animation and leaves the shimmer view
                    // visible. onFailure does not touch the shimmer at all.
                    shimmerView.stopShimmer();
                }
            }

            @Override
            public void onFailure(Call<CategoryListsResponse> call, Throwable t) {
                AppLogger.error("Error - supermarket_list_p1 :- onFailure " + t.getMessage());
                AppUtils.dismissProgressDialog();
                AppLogger.logException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Hands the selected store's identifiers and display data to the products screen as string
     * extras under these keys.
     */
    private void openProducts(String category_id, String store_id, String title, String imgurl,String unit_distance,String address,String cover_image_url) {
        Intent intent = new Intent(this, SupermarketsProductsActivity.class);
        intent.putExtra("category_id", category_id);
        intent.putExtra("store_id", store_id);
        intent.putExtra("name", title);
        intent.putExtra("imgurl", imgurl);
        intent.putExtra("unit_distance", unit_distance);
        intent.putExtra("address", address);
        intent.putExtra("cover_image_url", cover_image_url);
        startActivity(intent);



    }


    /**
     * Opens the search screen with the given text as search_word. The toolbar search click passes
     * an empty string.
     */
    private void openSearchScreen(String searchText) {
        Intent intent = new Intent(this, Searchctivity.class);

        intent.addFlags(

                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("search_word", searchText);
        startActivity(intent);

        // Handle Android version differences
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 (API 34) and newer
            overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_OPEN,
                    com.faras.R.anim.slide_in_right,
                    com.faras.R.anim.slide_out_left
            );
        } else {
            // Android 13 and below
            overridePendingTransition(
                    com.faras.R.anim.slide_in_right,
                    com.faras.R.anim.slide_out_left
            );
        }
    }

    /**
     * Fills displayedItems with the first min(allItems.size(), initialItemCount) items. With 10
     * items the first loop adds indexes 0–5 and the second is skipped. With 4 items the first loop
     * adds nothing and the second adds all 4. It then attaches a load-more listener.
     */
    private void setupItemsList() {

        Log.d("errror111",new Gson().toJson(allItems.size()));
        Log.d("errror111",new Gson().toJson(displayedItems.size()));


        for (int i = 0; i < initialItemCount; i++) {


            if (allItems.size() >= initialItemCount) {
                displayedItems.add(allItems.get(i));
            }
        }

        if (allItems.size() < initialItemCount) {
            for (int i = 0; i < allItems.size(); i++) {
                displayedItems.add(allItems.get(i));
            }
        }


        itemsRecycler.setLayoutManager(new GridLayoutManager(this,2));
        itemsAdapter = new SupermarketItemsAdapter2(this, displayedItems,allItems,itemsRecycler) {
            @Override
            public void onItemClick(View view, int position) {
            }
        };
        // Each load-more adds a null entry as a progress row, then replaces it 2000 ms later with
        // up to pageSize more items. Example: 10 items with 6 shown gives start 6, end 12 clamped
        // to 10, so indexes 6–9 are appended.
        itemsAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Simulate loading more items
                displayedItems.add(null);
                itemsAdapter.notifyItemInserted(displayedItems.size() - 1);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Remove the progress item
                        displayedItems.remove(displayedItems.size() - 1);
                        // After the removal, size() equals the index the progress row occupied.
                        itemsAdapter.notifyItemRemoved(displayedItems.size());

                        // Add more items
                        int start = displayedItems.size();
                        int end = start + pageSize;
                        if (end > allItems.size()) {
                            end = allItems.size();
                        }
                        // When allItems holds fewer than initialItemCount items, nothing is
                        // appended and resetLoading is not called.
                        if (allItems.size() >= initialItemCount) {
                            for (int i = start; i < end; i++) {
                                if (allItems.size() >= end) {

                                    displayedItems.add(allItems.get(i));
                                    itemsAdapter.notifyItemInserted(displayedItems.size() - 1);
                                }
                            }
                            itemsAdapter.resetLoading();
                        }

                    }
                }, 2000);
            }
        });

        itemsRecycler.setAdapter(itemsAdapter);
    }

    /**
     * Both network loads run only when the launch intent has extras. Without them the lists are
     * never filled.
     */
    private void handleIntent() {
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getExtras().getString("category_id");

            setToolbarTitle("Supermarkets");


            loadSupermarkets(categoryId);
            loadItems();
        }
    }

    /**
     * Launches the barcode scanner with CaptureAct as its screen, beeping and with orientation
     * locked. The result arrives in scannerLauncher.
     */
    private void startScanner() {
        ScanOptions options = new ScanOptions();
        options.setPrompt("Scanning");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);
        scannerLauncher.launch(options);
    }

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<ScanOptions> scannerLauncher =

            registerForActivityResult(new ScanContract(), result -> {

                if (result.getContents() != null) {
                    handleScanResult(result);
                }

            });

    /**
     * Passes the scanned text to openSearch. Cancelled scans have null contents and are ignored.
     */
    private void handleScanResult(ScanIntentResult result) {
        if (result.getContents() != null) {
            openSearch(result.getContents());
        }
    }

    /**
     * Must run before updateCartSummary and the network callbacks, which all write to these views.
     * onCreate later replaces the store list's layout manager set here.
     */
    protected void bindViews() {
        offersLayout = findViewById(com.faras.R.id.layout_supper_offers);
        storesRecycler = findViewById(com.faras.R.id.Rcvstores);
        promotionsRecycler = findViewById(com.faras.R.id.Rcvstores_permotion);
        itemsRecycler = findViewById(com.faras.R.id.rcvStore);
        cartCardLayout = findViewById(com.faras.R.id.card_cart_item);
        cartTotalView = findViewById(com.faras.R.id.tvCartTotal);
        itemAmountView = findViewById(com.faras.R.id.tvItemAmount);
        specialOffersTitleView = findViewById(com.faras.R.id.titlespecialoffers);
        searchEditText = findViewById(com.faras.R.id.serachestoress);
        storesRecycler.setLayoutManager(new LinearLayoutManager(this));
        shimmerView = findViewById(com.faras.R.id.shimmer_view);
        promotionsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));

    }

    /**
     * This activity handles all three clicks, and onClick dispatches them by view id.
     */
    protected void setClickListeners() {
        cartCardLayout.setOnClickListener(this);
        rightIcon3.setOnClickListener(this);
        rightIcon3Extra.setOnClickListener(this);
    }

    /**
     * Connectivity loss and location-provider loss both toggle the same confirm dialog.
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

    @Override
    public void onLocationProvidersChanged(boolean isAvailable) {
        if (isAvailable) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Plays the slide-back animation after the default back handling has finished the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Handle Android version differences
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 (API 34) and newer
            overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    com.faras.R.anim.slide_in_left,
                    com.faras.R.anim.slide_out_right
            );
        } else {
            // Android 13 and below
            overridePendingTransition(
                    com.faras.R.anim.slide_in_left,
                    com.faras.R.anim.slide_out_right
            );
        }
    }

    /**
     * The cart card and the bag icon follow the same rule. With location disabled a dialog is
     * shown. With a non-empty address and a current location the cart opens. Otherwise nothing
     * happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.faras.R.id.card_cart_item:
                if (!AppUtils.isLocationEnabled(this)) {
                    showConfirmDialog();
                } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLocation() != null) {
                    openCartClearingTop();
                }
            break;
            case com.faras.R.id.ivToolbarRightIcon3:
                if (!AppUtils.isLocationEnabled(this)) {
                    showConfirmDialog();
                } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLocation() != null) {
                    openCartClearingTop();
                }
                break;

            case com.faras.R.id.ivToolbarRightIcon3x:
                startScanner();
                break;

        }
    }

    /**
     * The order matters here. Transitions are requested before setContentView, views are bound
     * before handleIntent starts callbacks that use them, and both lists are allocated first
     * because loadItems clears them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableActivityTransitions();
        setContentView(com.faras.R.layout.activity_supermarkets);
        initToolbar();
        bindViews();
        setRightIcon3(com.faras.R.drawable.bag_super,this);

        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
        handler = new Handler();
        handleIntent();
        setClickListeners();
        updateCartSummary();
        storesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

        new GridLayoutManager(getApplicationContext(), 2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // Filters on every text change once storesAdapter exists. Text typed before the store
        // response arrives is not applied to the list.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter list when text changes
                if (storesAdapter != null) {
                    filterStores(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not needed
            }
        });

        // Click listener for search button
        toolbarSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchScreen("");
            }
        });

    }

    /**
     * Trims the query, so "  Mart " filters as "Mart". Android's Filter runs the filtering
     * asynchronously and publishes results later.
     */
    private void filterStores(CharSequence text) {
        if (storesAdapter != null) {
            storesAdapter.getFilter().filter(text.toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The shimmer animation is stopped while paused and restarted on resume, together with the
     * cart count.
     */
    @Override
    protected void onPause() {
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shimmerView != null) {
            shimmerView.startShimmer();
        }

        updateCartCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
    
        super.onStop();
    }

    /**
     * Requests items with an empty store_id. Both item lists are cleared on every response before
     * it is validated.
     */
    public void loadItems() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("store_id", "");

        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        AppLogger.debug("getItemsList_supermarket :- Call ");
        ApiClient.getClient().create(ApiInterface.class).get_items_in_supermarket_storesNew(preferences.getSessionToken()
                , ApiClient.makeJsonBody(jsonObject)).enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {

                shimmerView.stopShimmer();
                allItems.clear();
                displayedItems.clear();
                if (apiResponseHandler.isValidResponse(response)) {
                    if (response.body().getSuccess()) {
                       AppLogger.debug("getItemsList_supermarket :- Success ");
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);

                        // A null item list skips grid setup. An empty list still shows the offers
                        // title and sets up an empty grid.
                        if (response.body().getItems() != null) {
                            specialOffersTitleView.setVisibility(View.VISIBLE);
                            if (!response.body().getItems().isEmpty()) {
                                for (ProductItem item : response.body().getItems()) {
                                    allItems.add(item);
                                }
                            }
                            setupItemsList();
                        }

                    } else {
                       AppLogger.debug("getItemsList_supermarket :- not  Success ");
                    }
                }


            }

            // A failed call is only logged, so the shimmer keeps running.
            @Override
            public void onFailure(Call<EItemsResponse> call, Throwable t) {
                AppLogger.error("Error - getItemsList :- onFailure " + t.getMessage());
            }
        });
    }



    /**
     * Hides the cart card when the cart is empty. The total text is set only when the total is
     * above 0. Example: a total of 20 with a price multiplier of 1.5 is shown as the label,
     * currency and priceFormat of 30.
     */
    public void updateCartSummary() {
       cartTotalView.setText("");
       itemAmountView.setText("");
        cartTotalAmount = cartManager.getTotalPrice();

        cartCardLayout.setVisibility(cartManager.getItems().size() == 0 ? View.GONE : View.VISIBLE);

        if (cartTotalAmount > 0) {
            cartTotalView.setText(getResources().getString(com.faras.R.string.text_cart11) + " " + preferences.getCurrency() + apiResponseHandler.priceFormat.format(SessionManager.getInstance(this).getPriceMultiplier() * cartTotalAmount));
        }

        updateCartCount();
	}
}
