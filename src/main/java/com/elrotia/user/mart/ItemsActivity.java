/*
 * Shows a two-column grid of product items loaded from the backend, either by a product id or by a
 * name passed in the launching intent, and lets the user search, sort, filter by price range, open
 * an item or open the cart. Every network callback refills allItems. updateEmptyState then either
 * shows the empty layout or rebuilds the adapter through setupItemsAdapter, which copies the first
 * page into displayedItems and appends further pages from allItems on load-more. onClick
 * dispatches on view id and then always runs the price, time and distance handlers, whose
 * selections persist in fields that applyFilters reads later. readIntentExtras must run before
 * loadInitialItems, and bindViews before anything that touches views.
 */
package com.elrotia.user.mart;

import android.app.Dialog;
import com.elrotia.user.UserSession;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.TagView;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.responsemodels.EItemsResponse;
import com.elrotia.user.mart.models.responsemodels.products_in_category_mobile;
import com.elrotia.user.mart.parser.ApiInterface;

import app.state.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import app.adapters.FilterAdapter;
import app.adapters.ItemsAdapter;

import network.ApiClient;

import androidx.appcompat.content.res.AppCompatResources;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.HeightAnimation;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseMartActivity, from which cartManager, apiResponseHandler, rightIcon3 and the
 * toolbar, cart and dialog helpers used below are inherited. Implementing OnMapReadyCallback lets
 * onMapReady store and configure a GoogleMap once one is delivered.
 */
public class ItemsActivity extends BaseMartActivity implements OnMapReadyCallback {

    /**
     * Size of the first page copied into displayedItems by setupItemsAdapter. It is static, so
     * changing it affects every instance of this activity.
     */
    public static int pageSize = 6;
    private ShimmerFrameLayout shimmerLayout;
    private GoogleMap mapManager;
    private RecyclerView recyclerStores;
    private ArrayList<Store> storeList;
    private ItemsAdapter itemsAdapter;
    /**
     * Result of applyFilters, handed to the adapter in place of allItems; it is cleared at the
     * start of each applyFilters call.
     */
    private ArrayList<ProductItem> filteredItems;

    private LinearLayout filterPanel;
    private MyFontTextView priceOneText, priceTwoText, priceThreeText, priceFourText, selectedPriceView;
    private MyFontButton applyFilterButton, resetFilterButton, totalQuantityButton;
    private TextView sortButton, filterButton;
    private MyFontTextView selectedTimeView, selectedDistanceView, timeThreeText, timeOneText, timeTwoText,
            distanceOneText, distanceTwoText, distanceThreeText;
    /**
     * Full item list from the most recent response. Each response callback clears it before
     * reading the new body, so it never mixes results from two requests.
     */
    private ArrayList<ProductItem> allItems;
    private String productId;
    private String searchName;
    /**
     * Items currently given to the grid. During a load-more wait its last element is a null
     * placeholder for the loading row.
     */
    private ArrayList<ProductItem> displayedItems;
    /**
     * Created with the no-argument constructor in initializeData on the main thread, so the
     * delayed load-more runnables run on the UI thread and may touch the adapter directly.
     */
    private Handler handler;
    /**
     * Number of items each load-more appends after the first page.
     */
    private int loadPageSize = 6;
    private ArrayList<Store> nearbyStores;
    private LinearLayout emptyLayout;
    private FrameLayout contentFrame;
    private LinearLayout filterAndSortLayout;
    private MyFontEdittextView searchEdit;
    private ImageView clearSearchView;
    /**
     * Price levels 1 to 4 chosen in the filter panel, each held at most once because
     * handlePriceClick toggles them.
     */
    private ArrayList<Integer> selectedPriceLevels;
    /**
     * Zero means no time filter; handleTimeClick sets it to 20, 60 or 120.
     */
    private int maxTimeMinutes = 0;
    /**
     * Zero means no distance filter; handleDistanceClick sets it to 5, 15 or 25.
     */
    private double maxDistance = 0;
    /**
     * Lower bound written by the range seek bar listener and sent by loadItemsByPriceRange; it
     * stays 0 until the bar is moved.
     */
    int minPrice = 0;
    private ArrayList<String> selectedCategories;
    /**
     * Upper bound, written and sent together with minPrice.
     */
    int maxPrice = 0;

    /**
     * Read from the intent only on the product-id path; it decides where onBackPressed leads.
     */
    private boolean isProductNotification = false;
    private MyFontTextView storeText, itemText, tagText;
    private TagView tagGroup;
    private ImageView categoryFilterIcon;
    private LinearLayout categoryFilterLayout;
    private MyFontTextView emptyText;
    private FilterAdapter brandsAdapter;
    /**
     * Brand list from the get_product_brands response, given to the FilterAdapter in the filter
     * dialog.
     */
    private List<EProducts> productList;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_items);

        // Intent extras are read first so loadInitialItems knows which request to send. The lists
        // from initializeData must exist before any response callback writes into them.
        readIntentExtras();
        bindViews();
        initToolbar();
        setClickListeners();
        setToolbarTitle("Item");
        setRightIcon3(R.drawable.wite_cart,this);
        initializeData();
        loadInitialItems();
        setPriceLabels();
        updateCartCount();

        // The session keeps the cart count as a string. The empty-string check keeps parseInt from
        // receiving "", which would throw NumberFormatException, and a count of 0 leaves the badge
        // untouched.
        if (!UserSession.getCartCount().equals("") && Integer.parseInt(UserSession.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(UserSession.getCartCount()));
        }


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering starts only from the third character: typing "ab" only hides the clear
                // icon, while "abc" runs the adapter filter and shows the icon.
                if (s.length() > 2) {

                    filterBySearchText(s);

                    clearSearchView.setVisibility(View.VISIBLE);
                } else {

                    clearSearchView.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter is built here only if allItems already holds items. Otherwise it is created
        // later by updateEmptyState, once a response has filled the list.
        if (searchEdit.getText().toString().length()==0){
            if (allItems.size()!=0) {
                setupItemsAdapter();
                itemsAdapter.notifyDataSetChanged();
            }
            clearSearchView.setVisibility(View.GONE);

        }
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides the clear
                // icon. Rebuilding the adapter from allItems then replaces the filtered adapter
                // with an unfiltered one.
                searchEdit.setText("");
                setupItemsAdapter();

                itemsAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * A "name" extra selects a name search. Otherwise searchName becomes empty, and product_id and
     * the isProductNotification flag are read instead.
     */
    private void readIntentExtras() {
        if ((this.getIntent().getExtras() != null)) {
            if (getIntent().getStringExtra("name") != null) {
                searchName= getIntent().getStringExtra("name");
                Log.d("product_id11", searchName.toString()+"11");
            } else {searchName="";
                productId = getIntent().getStringExtra("product_id");
                Log.d("product_id12", productId.toString()+"22");
                isProductNotification = getIntent().getBooleanExtra("isProductNotification", false);
            }
            }
    }

    private void loadInitialItems() {
        // An empty name sends the request by product id; any other name sends the name search.
        if (searchName.isEmpty()||(searchName.equals(""))){
            loadItemsByProductId(productId);
        }else {

            searchItemsByName(searchName);
        }
    }

    /**
     * Every list and the handler are created fresh here, and later callbacks and click handlers
     * rely on them being non-null.
     */
    private void initializeData() {
        storeList = new ArrayList<>();
        nearbyStores = new ArrayList<>();
        allItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
        handler = new Handler();
        selectedPriceLevels = new ArrayList<>();
        selectedCategories = new ArrayList<>();
    }

    protected void bindViews() {
        recyclerStores = findViewById(R.id.rcvStore);
        filterPanel = findViewById(R.id.llSoreFilter);
        priceOneText = findViewById(R.id.btnPriceOne);
        priceTwoText = findViewById(R.id.btnPriceTwo);
        priceThreeText = findViewById(R.id.btnPriceThree);
        priceFourText = findViewById(R.id.btnPriceFour);
        applyFilterButton = findViewById(R.id.btnApplyFilter);
        resetFilterButton = findViewById(R.id.btnResetFilter);
        timeThreeText = findViewById(R.id.btnTimeThree);
        timeOneText = findViewById(R.id.btnTimeOne);
        timeTwoText = findViewById(R.id.btnTimeTwo);
        sortButton = findViewById(R.id.btnSort);
        filterButton = findViewById(R.id.btnfilter);
        emptyLayout = findViewById(R.id.llEmpty);
        contentFrame = findViewById(R.id.frameLayout);
        filterAndSortLayout = findViewById(R.id.llFilterandSort);
        searchEdit = findViewById(R.id.etStoreSearchitems);
        clearSearchView = findViewById(R.id.ivClearDeliveryAddressTextMap);
        distanceOneText = findViewById(R.id.btnDistanceOne);
        distanceTwoText = findViewById(R.id.btnDistanceTwo);
        distanceThreeText = findViewById(R.id.btnDistanceThree);
        totalQuantityButton = findViewById(R.id.btnTotalQuantity);
        // The filter panel starts hidden, and toggleFilterPanel flips it.
        filterPanel.setVisibility(View.GONE);
        tagGroup = findViewById(R.id.tag_group);
        categoryFilterIcon = findViewById(R.id.ivCategoryFilter);
        categoryFilterLayout = findViewById(R.id.llCategoryFilter);
        // The category filter starts collapsed, and toggleCategoryFilter expands it.
        categoryFilterLayout.setVisibility(View.GONE);
        storeText = findViewById(R.id.btnStore);
        itemText = findViewById(R.id.btnItem);
        tagText = findViewById(R.id.btnTag);
        emptyText = findViewById(R.id.tvEmpty);
        shimmerLayout = findViewById(R.id.shimmer_view);
        // The shimmer placeholder runs from creation until a successful response stops and hides
        // it.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();

    }

    @Override
    public void onMapReady(GoogleMap mapController) {
        // The map is kept in a field so setupMap and later marker handling can reach it.
        mapManager = mapController;
        setupMap();
    }



    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Losing the connection shows the confirm dialog, and regaining it dismisses the dialog.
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
    public void onLocationProvidersChanged(boolean status) {
        // Location providers follow the same pattern as connectivity: off shows the dialog, on
        // dismisses it.
        if (status) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Most views route to this activity's onClick, which dispatches by id. The sort and filter
     * buttons get their own listeners that open dialogs.
     */
    protected void setClickListeners() {
        categoryFilterIcon.setOnClickListener(this);
        priceOneText.setOnClickListener(this);
        priceTwoText.setOnClickListener(this);
        priceThreeText.setOnClickListener(this);
        priceFourText.setOnClickListener(this);
        timeOneText.setOnClickListener(this);
        timeTwoText.setOnClickListener(this);
        timeThreeText.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        resetFilterButton.setOnClickListener(this);

        storeText.setOnClickListener(this);
        itemText.setOnClickListener(this);
        tagText.setOnClickListener(this);
        // An empty listener makes the panel clickable, so taps on its background are consumed by
        // the panel instead of reaching views beneath it.
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        distanceOneText.setOnClickListener(this);
        distanceTwoText.setOnClickListener(this);
        distanceThreeText.setOnClickListener(this);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    /**
     * Expanding switches the arrow icon up, makes the layout visible at once and animates its
     * height toward the map_bound1 dimension. Collapsing animates it toward 1 pixel and hides it
     * only when the animation ends, so the shrink stays visible.
     */
    public void toggleCategoryFilter() {
        if (categoryFilterLayout.getVisibility() == View.GONE) {
            categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_up_black_24dp));
            Animation expandAnimation = new HeightAnimation(categoryFilterLayout,
                    getResources().getDimensionPixelSize(R.dimen.map_bound1), categoryFilterLayout.getHeight());
            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            categoryFilterLayout.startAnimation(expandAnimation);
            categoryFilterLayout.setVisibility(View.VISIBLE);
        } else {
            categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp));
            Animation collapseAnimation = new HeightAnimation(categoryFilterLayout, 1, categoryFilterLayout.getHeight());
            collapseAnimation.setInterpolator(new LinearInterpolator());
            collapseAnimation.setDuration(300);
            categoryFilterLayout.startAnimation(collapseAnimation);
            // The listener is attached through getAnimation(), which returns the collapse
            // animation just started on the layout.
            categoryFilterLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. A screen opened from a product notification then goes to
        // openMainDrawerClearTask; any other screen plays the slide-out-right transition.
        super.onBackPressed();
        if (isProductNotification) {
            openMainDrawerClearTask();
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.btnApplyFilter:
                // Each flag is true only when a choice has been made. For example, maxTimeMinutes
                // of 0 means no time filter and maxDistance of 0 means no distance filter.
                boolean hasPriceFilter = !selectedPriceLevels.isEmpty();
                boolean hasTimeFilter = maxTimeMinutes > 0;
                boolean hasDistanceFilter = maxDistance > 0;
                boolean hasCategoryFilter = !selectedCategories.isEmpty();
                applyFilters(hasPriceFilter, hasTimeFilter, hasDistanceFilter, hasCategoryFilter);
                // falls through: applying the filters also toggles the filter panel
            case R.id.ivToolbarRightIcon2:
                // Reached from toolbar icon 2 and, through the fall-through, after applying
                // filters.
                toggleFilterPanel();
                break;
            case R.id.ivCategoryFilter:
                toggleCategoryFilter();
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                filterBySearchText(searchEdit.getText().toString());
                break;
            case R.id.ivToolbarRightIcon3:
                openCartClearingTop();
                break;
        }
        // These handlers run for every click, including ids already handled by the switch. Each
        // one ignores ids outside its own buttons.
        handlePriceClick(v);
        handleTimeClick(v);
        handleDistanceClick(v);
        handleNoOpClick(v);
    }

    private void toggleFilterPanel() {
        // Hiding the panel restores the filter icon and puts the location icon on right icon 3.
        // Showing it clears icon 3 and shows the cancel icon, so tapping icon 2 again closes the
        // panel.
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            setRightButtonAction(R.drawable.filter_store,this);
            setRightIcon3(R.drawable.ic_location_on_black_24dp, this);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            rightIcon3.setImageDrawable(null);
            setRightButtonAction(R.drawable.ic_cancel,this);
        }
    }

    /**
     * An empty list shows the empty layout. Otherwise the content frame is shown and the adapter
     * is rebuilt from allItems. The filter-and-sort row stays hidden in both cases.
     */
    private void updateEmptyState() {
        if (allItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            filterAndSortLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
            filterAndSortLayout.setVisibility(View.GONE);
            setupItemsAdapter();
        }
    }

    private void setupMap() {
        mapManager.getUiSettings().setZoomControlsEnabled(true);
        mapManager.getUiSettings().setCompassEnabled(false);
        mapManager.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // getInfoWindow returns a whole custom view, so getInfoContents returning null is never
        // used for layout.
        mapManager.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View infoView = getLayoutInflater().inflate(R.layout.layout_marker_info, null);
                // The marker tag carries the Store. A marker without a tag gets the inflated
                // layout with its fields left unset.
                Store store = (Store) marker.getTag();
                TextView titleText = infoView.findViewById(R.id.title);
                MyFontTextView snippetText = infoView.findViewById(R.id.snippet);
                TextView openText = infoView.findViewById(R.id.tvOpen);
                if (store != null) {
                    openText.setText(store.getReOpenTime());
                    titleText.setText(store.getName());
                    // A delivery time of 0 hides the snippet; 25 shows "25" followed by the
                    // unit_mins string.
                    if (store.getDeliveryTime() == 0) {
                        snippetText.setVisibility(View.GONE);
                    } else {
                        snippetText.setText(store.getDeliveryTime() + " " + getResources().getString(R.string.unit_mins));
                    }
                }
                return infoView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        mapManager.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getTag() != null) {
                    openStoreProducts((Store) marker.getTag());
                }
                // Returning false keeps the map's default marker behaviour, centring the camera
                // and showing the info window, after the store screen has been started.
                return false;
            }
        });
        // Either fine or coarse location is enough to enable the my-location layer and its button.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // setMyLocationEnabled throws SecurityException without a location permission, which
            // is why the permission check comes first.
            mapManager.setMyLocationEnabled(true);
            mapManager.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }

    private void openStoreProducts(Store store) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        // putExtra only accepts the Store as a Serializable or Parcelable extra, so Store must
        // remain one of these for this call to compile.
        intent.putExtra("selected_store", store);
        startActivity(intent);
        // On API 34 and later, overrideActivityTransition is used. Older versions use
        // overridePendingTransition.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void setupItemsAdapter() {
        // The first page takes exactly pageSize items when there are at least that many. Otherwise
        // it takes all of them. With 10 items, 6 are shown; with 4 items, all 4 are shown.
        // displayedItems is cleared first, so the first page is never appended twice.
        displayedItems.clear();
        // With allItems holding at least pageSize items, indexes 0 to pageSize-1 are copied. With
        // fewer, this loop adds nothing and the loop below copies every item.
        for (int i = 0; i < pageSize; i++) {
            if (allItems.size() >= pageSize) {
                Log.d("ddddd--", "22");
                displayedItems.add(allItems.get(i));
            }
        }
        if (allItems.size() < pageSize) {
            Log.d("ddddd--", "22--");
            for (int i = 0; i < allItems.size(); i++) {

                displayedItems.add(allItems.get(i));
            }
        }

        Log.d("ddddd--", new Gson().toJson(displayedItems));
        Log.d("ddddd--i", new Gson().toJson(allItems));
        // A new GridLayoutManager and a new adapter are created on every call, replacing the
        // previous adapter and its load-more listener.
        recyclerStores.setLayoutManager(new GridLayoutManager(this, 2));
        itemsAdapter = new ItemsAdapter(this, displayedItems, allItems, recyclerStores) {
            @Override
            public void onItemClick(View v, int position) {
                // Items with total quantity below 1 ignore taps. For others, the store id is saved
                // in cartManager before the detail screen opens, keyed by the product found at
                // that position in the adapter's getProducts() list.
                if (itemsAdapter.getProducts().get(position).getTotal_quantity() >= 1) {
                    String itemId = itemsAdapter.getProducts().get(position).getId();
                    String storeId = itemsAdapter.getProducts().get(position).getStoreId();
                    cartManager.setSelectedStoreId(storeId);
                    openItemDetail(itemId);
                }
            }
        };

        itemsAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry stands for the loading row and is announced at the last index, so
                // the grid shows it at once.
                displayedItems.add(null);
                itemsAdapter.notifyItemInserted(displayedItems.size() - 1);
                // After 2000 ms the placeholder is removed and the next slice is appended. With 14
                // items and 6 shown, start 6 and end 12 add six; the next round has start 12 and
                // end 18, capped to 14, and adds two.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        displayedItems.remove(displayedItems.size() - 1);
                        // After the removal the list is one shorter, so size() equals the index
                        // the placeholder occupied.
                        itemsAdapter.notifyItemRemoved(displayedItems.size());
                        int start = displayedItems.size();
                        int end = start + loadPageSize;
                        if (end > allItems.size()) {
                            end = allItems.size();
                        }
                        // With fewer than pageSize items, the first page already held all of them,
                        // so nothing is appended here.
                        if (allItems.size() >= pageSize) {
                            while (start < end) {
                                if (allItems.size() >= end) {
                                    displayedItems.add(allItems.get(start));
                                    itemsAdapter.notifyItemInserted(displayedItems.size() - 1);
                                }
                                start++;
                            }
                            itemsAdapter.onLoadMoreDone();
                        }
                    }
                }, 2000);
            }
        });
        recyclerStores.setAdapter(itemsAdapter);
    }

    private void filterBySearchText(CharSequence charSequence) {
        // Does nothing until an adapter exists. The text is trimmed before filtering, so " milk "
        // filters on "milk".
        if (itemsAdapter != null) {
            itemsAdapter.getFilter().filter(charSequence.toString().trim());
        }
    }

    private void applyFilters(boolean hasPriceFilter, boolean hasTimeFilter, boolean hasDistanceFilter, boolean hasCategoryFilter) {
        // With nothing loaded, the adapter is left untouched.
        if (allItems.isEmpty()) return;
        filteredItems.clear();
        // When these filters are off, the limits used are the largest representable
        // values, meaning no limit.
        int timeLimit = hasTimeFilter ? maxTimeMinutes : Integer.MAX_VALUE;
        double distanceLimit = hasDistanceFilter ? maxDistance : Double.MAX_VALUE;
        // With no filter active, filteredItems becomes a full copy of allItems.
        if (!hasPriceFilter && !hasTimeFilter && !hasDistanceFilter && !hasCategoryFilter) {
            filteredItems.addAll(allItems);
        } else {
            for (ProductItem item : allItems) {
            }
            if (hasCategoryFilter) {
                ArrayList<ProductItem> categoryMatches = new ArrayList<>();
                filteredItems.clear();
                filteredItems.addAll(categoryMatches);
            }
        }
        // The adapter is switched to filteredItems and redrawn in full.
        itemsAdapter.setProducts(filteredItems);
        itemsAdapter.notifyDataSetChanged();
    }

    private void handlePriceClick(View v) {
        int priceLevel = 0;
        // Any id other than the four price buttons leaves the selection and styles untouched.
        switch (v.getId()) {
            case R.id.btnPriceOne:
                priceLevel = 1;
                if (selectedPriceLevels.contains(priceLevel)) {
                    // Integer.valueOf selects remove(Object), which removes the value; remove(int)
                    // would instead remove by index, so removing level 4 from [4] would fail on
                    // index 4.
                    selectedPriceLevels.remove(Integer.valueOf(priceLevel));
                    resetPriceStyle((MyFontTextView) v);
                } else {
                    selectedPriceLevels.add(priceLevel);
                    selectPriceStyle((MyFontTextView) v);
                }
                break;
            case R.id.btnPriceTwo:
                priceLevel = 2;
                if (selectedPriceLevels.contains(priceLevel)) {
                    selectedPriceLevels.remove(Integer.valueOf(priceLevel));
                    resetPriceStyle((MyFontTextView) v);
                } else {
                    selectedPriceLevels.add(priceLevel);
                    selectPriceStyle((MyFontTextView) v);
                }
                break;
            case R.id.btnPriceThree:
                priceLevel = 3;
                if (selectedPriceLevels.contains(priceLevel)) {
                    selectedPriceLevels.remove(Integer.valueOf(priceLevel));
                    resetPriceStyle((MyFontTextView) v);
                } else {
                    selectedPriceLevels.add(priceLevel);
                    selectPriceStyle((MyFontTextView) v);
                }
                break;
            case R.id.btnPriceFour:
                priceLevel = 4;
                if (selectedPriceLevels.contains(priceLevel)) {
                    selectedPriceLevels.remove(Integer.valueOf(priceLevel));
                    resetPriceStyle((MyFontTextView) v);
                } else {
                    selectedPriceLevels.add(priceLevel);
                    selectPriceStyle((MyFontTextView) v);
                }
                break;
        }
    }

    private void handleTimeClick(View v) {
        // Only one time limit is active at a time; pressing the same button again keeps it
        // selected.
        int timeInMinutes = 0;
        switch (v.getId()) {
            case R.id.btnTimeOne:
                timeInMinutes = 20;
                break;
            case R.id.btnTimeTwo:
                timeInMinutes = 60;
                break;
            case R.id.btnTimeThree:
                timeInMinutes = 120;
                break;
            default:
                // Returning for other ids keeps the cast to MyFontTextView below limited to the
                // three time buttons.
                return;
        }
        maxTimeMinutes = timeInMinutes;
        // The previously highlighted time button is restored before the new one is styled, so only
        // one looks selected.
        resetTimeStyles();
        selectTimeStyle((MyFontTextView) v);
    }

    private void handleDistanceClick(View v) {
        double distance = 0;
        switch (v.getId()) {
            case R.id.btnDistanceOne:
                distance = 5;
                break;
            case R.id.btnDistanceTwo:
                distance = 15;
                break;
            case R.id.btnDistanceThree:
                distance = 25;
                break;
            default:
                // Returning for other ids limits the cast below to the three distance buttons.
                return;
        }
        // As with time, one value replaces the previous one, and the old button's style is reset
        // first.
        maxDistance = distance;
        resetDistanceStyles();
        selectDistanceStyle((MyFontTextView) v);
    }

    private void handleNoOpClick(View v) {
        v.getId();
    }

    /**
     * The labels repeat the currency one to four times: with "$" they read "$", "$$", "$$$" and
     * "$$$$".
     */
    private void setPriceLabels() {
        priceOneText.setText(cartManager.getCurrency());
        priceTwoText.setText(cartManager.getCurrency() + cartManager.getCurrency());
        priceThreeText.setText(cartManager.getCurrency() + cartManager.getCurrency() + cartManager.getCurrency());
        priceFourText.setText(cartManager.getCurrency() + cartManager.getCurrency() + cartManager.getCurrency() + cartManager.getCurrency());
    }

    private void selectPriceStyle(MyFontTextView priceView) {
        // Several price levels can be chosen at once, so each button is styled on its own. This
        // field only remembers the most recent one.
        selectedPriceView = priceView;
        priceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        priceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void resetPriceStyle(MyFontTextView priceView) {
        priceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
        priceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
    }

    private void selectTimeStyle(MyFontTextView timeView) {
        selectedTimeView = timeView;
        timeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        timeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void resetTimeStyles() {
        // Nothing is reset before any time button has been selected.
        if (selectedTimeView != null) {
            selectedTimeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedTimeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void selectDistanceStyle(MyFontTextView distanceView) {
        // The null check lets callers pass a missing view without styling anything.
        if (distanceView != null) {
            selectedDistanceView = distanceView;
            distanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
            distanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        }
    }

    private void resetDistanceStyles() {
        // Nothing is reset before any distance button has been chosen.
        if (selectedDistanceView != null) {
            selectedDistanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedDistanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Opens a full-width dialog anchored to the bottom that offers three sort orders for the
     * current productId.
     */
    private void showSortDialog() {
        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mart_bottom_sheet);

        // p is the window's own attributes object. It is edited here and pushed back with
        // setAttributes after show.
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM | Gravity.END;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        LinearLayout llCloseDialog = dialog.findViewById(R.id.llCloseDialog);
        MyFontTextView tvNew = dialog.findViewById(R.id.tvNew);
        MyFontTextView tvPriceLowtoHigh = dialog.findViewById(R.id.tvPriceLowtoHigh);
        MyFontTextView tvPriceHightoLow = dialog.findViewById(R.id.tvPriceHightoLow);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort codes are sent as ddSort: 0 from tvNew, 1 from tvPriceLowtoHigh, 2 from
                // tvPriceHightoLow.
                loadItemsBySort(productId, 0);
                dialog.dismiss();
            }
        });
        tvPriceLowtoHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItemsBySort(productId, 1);
                dialog.dismiss();
            }
        });
        tvPriceHightoLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItemsBySort(productId, 2);
                dialog.dismiss();
            }
        });
        llCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setAttributes(p);
    }

    public void loadItemsByProductId(String product_id) {

        // The body is {"product_id": id}. A JSONException is only logged, and the request is still
        // sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", product_id);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        Log.d("getItemsList---", "" + product_id);
        // A new service is created per call. enqueue runs the request off the main thread and
        // delivers the callbacks back on it.
        Call<EItemsResponse> call = ApiClient.getClient().create(ApiInterface.class)
                .getEItemsList(UserSession.getSessionToken(), ApiClient.createRequestBody(jsonObject));
        call.enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(@NonNull Call<EItemsResponse> call, @NonNull Response<EItemsResponse> response) {
                shimmerLayout.stopShimmer();
                // Both lists are cleared as soon as any response arrives, before success is
                // checked.
                allItems.clear();
                displayedItems.clear();


                if (apiResponseHandler.isSuccess(response)) {
                    if (response.body().getSuccess()) {


                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        // A null item list skips updateEmptyState; an empty list reaches it and
                        // shows the empty layout.
                        if (response.body().getItems() != null) {
                            if (!response.body().getItems().isEmpty()) {

                                for (ProductItem item : response.body().getItems()) {
                                    allItems.add(item);
                                }
                                setRightIcon3(R.drawable.wite_cart, ItemsActivity.this);
                                if (cartManager.getTotalQuantity() > 0) {
                                    // The quantity text is prepared, for example 3 gives "3 " plus
                                    // text_results, while the button stays hidden in either
                                    // branch.
                                    totalQuantityButton.setVisibility(View.GONE);
                                    totalQuantityButton.setText(cartManager.getTotalQuantity() + " " + getResources().getString(R.string.text_results));
                                } else {
                                    totalQuantityButton.setVisibility(View.GONE);
                                }
                            }
                            updateEmptyState();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<EItemsResponse> call, @NonNull Throwable t) {
                // A failed request is only logged, and the shimmer keeps running.
                AppLogger.log("EItemsListError", ApiClient.getErrorMessage(t.getMessage()));
            }
        });
    }

    private void searchItemsByName(String name) {

        // The body is {"name": name}, sent to the name-search endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        Call<EItemsResponse> call = ApiClient.getClient().create(ApiInterface.class)
                .search_all_items_detail_by_name(UserSession.getSessionToken(), ApiClient.createRequestBody(jsonObject));
        call.enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(@NonNull Call<EItemsResponse> call, @NonNull Response<EItemsResponse> response) {
                allItems.clear();
                displayedItems.clear();
                if (apiResponseHandler.isSuccess(response)) {
                    if (response.body().getSuccess()) {

                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        if (response.body().getItems() != null) {
                            // An empty result returns before updateEmptyState, with the lists
                            // cleared and the shimmer already hidden.
                            if (response.body().getItems().isEmpty()) {
                                return;
                            }
                            for (ProductItem item : response.body().getItems()) {
                                allItems.add(item);
                            }
                            if (cartManager.getTotalQuantity() > 0) {
                                totalQuantityButton.setVisibility(View.GONE);
                                totalQuantityButton.setText(cartManager.getTotalQuantity() + " " + getResources().getString(R.string.text_results));
                            } else {
                                totalQuantityButton.setVisibility(View.GONE);
                            }
                            setRightIcon3(R.drawable.wite_cart, ItemsActivity.this);
                        }
                        // Unlike the product-id path, this also runs when the item list is null,
                        // so the empty layout appears.
                        updateEmptyState();
                    }
                } else {
                    // An unsuccessful response only hides the progress dialog.
                    AppUtils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<EItemsResponse> call, @NonNull Throwable t) {
                AppLogger.log("EItemsListError", ApiClient.getErrorMessage(t.getMessage()));
            }
        });
    }

    private void loadItemsBySort(String productId, int sortType) {

        JSONObject jsonObject = new JSONObject();
        try {
            AppLogger.log("product_idxx", productId);
            jsonObject.put("product_id", productId);
            // ddSort carries 0, 1 or 2 from showSortDialog alongside the product id.
            jsonObject.put("ddSort", sortType);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        Call<EItemsResponse> call = ApiClient.getClient().create(ApiInterface.class)
                .get_item_by_sort(UserSession.getSessionToken(), ApiClient.createRequestBody(jsonObject));
        call.enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(@NonNull Call<EItemsResponse> call, @NonNull Response<EItemsResponse> response) {
                allItems.clear();
                displayedItems.clear();
                // Unlike the loaders above, this path gates the body on
                // apiResponseHandler.parseItems.
                if (apiResponseHandler.parseItems(response)) {
                    if (!response.body().getSuccess() || response.body().getItems() == null) {
                        return;
                    }
                    if (!response.body().getItems().isEmpty()) {
                        // Items are copied into allItems only when the cart's total quantity is
                        // above 0. Otherwise allItems stays empty, and updateEmptyState below
                        // shows the empty layout.
                        if (cartManager.getTotalQuantity() > 0) {
                            for (ProductItem item : response.body().getItems()) {
                                allItems.add(item);
                            }
                            totalQuantityButton.setVisibility(View.GONE);
                            totalQuantityButton.setText(cartManager.getTotalQuantity() + " " + getResources().getString(R.string.text_results));
                        } else {
                            totalQuantityButton.setVisibility(View.GONE);
                        }
                        // The current adapter receives the refreshed list. updateEmptyState then
                        // rebuilds the adapter anyway when allItems is non-empty.
                        itemsAdapter.setProducts(allItems);
                        setRightIcon3(R.drawable.wite_cart, ItemsActivity.this);
                    }
                } else {
                    AppUtils.hideProgressDialog();
                }
                // Reached after both parseItems outcomes, but not after the early return for a
                // failed or item-less body.
                updateEmptyState();
            }

            @Override
            public void onFailure(@NonNull Call<EItemsResponse> call, @NonNull Throwable t) {
                AppLogger.log("EItemsListError", ApiClient.getErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Parameters come as max then min, matching the call in showFilterDialog, and are sent as
     * max_price and min_price.
     */
    private void loadItemsByPriceRange(String productId, int maxPrice, int minPrice) {

        JSONObject jsonObject = new JSONObject();
        try {
            AppLogger.log("product_idxx", productId);
            jsonObject.put("product_id", productId);
            jsonObject.put("max_price", maxPrice);
            jsonObject.put("min_price", minPrice);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        Call<EItemsResponse> call = ApiClient.getClient().create(ApiInterface.class)
                .get_item_by_price_range(UserSession.getSessionToken(), ApiClient.createRequestBody(jsonObject));
        call.enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(@NonNull Call<EItemsResponse> call, @NonNull Response<EItemsResponse> response) {
                allItems.clear();
                displayedItems.clear();
                // Same flow as loadItemsBySort: parseItems gate, copying gated on cart quantity,
                // then updateEmptyState.
                if (apiResponseHandler.parseItems(response)) {
                    if (!response.body().getSuccess() || response.body().getItems() == null) {
                        return;
                    }
                    if (!response.body().getItems().isEmpty()) {
                        if (cartManager.getTotalQuantity() > 0) {
                            for (ProductItem item : response.body().getItems()) {
                                allItems.add(item);
                            }
                            totalQuantityButton.setVisibility(View.GONE);
                            totalQuantityButton.setText(cartManager.getTotalQuantity() + " " + getResources().getString(R.string.text_results));
                        } else {
                            totalQuantityButton.setVisibility(View.GONE);
                        }
                        itemsAdapter.setProducts(allItems);
                        setRightIcon3(R.drawable.wite_cart, ItemsActivity.this);
                    }
                } else {
                    AppUtils.hideProgressDialog();
                }
                updateEmptyState();
            }

            @Override
            public void onFailure(@NonNull Call<EItemsResponse> call, @NonNull Throwable t) {
                AppLogger.log("EItemsListError", ApiClient.getErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Builds the price and brand filter dialog. It sets up the range seek bar, requests the brand
     * list to fill a three-column grid, then shows the dialog.
     */
    private void showFilterDialog() {
        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_items_filter);

        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM | Gravity.END;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        LinearLayout llSoreFilter = dialog.findViewById(R.id.llSoreFilter);
        MyFontTextView txtprice = dialog.findViewById(R.id.txtprice);
        Button btnApplyFilter = dialog.findViewById(R.id.btnApplyFilter);
        RangeSeekBar rangeSeekbar = dialog.findViewById(R.id.rangeSeekbar);
        MyFontTextView tvPriceHightoLow = dialog.findViewById(R.id.tvPriceHightoLow);
        ListView rcvitemscategory = dialog.findViewById(R.id.rcvitemscategory);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView TextViewMin = dialog.findViewById(R.id.TextViewMin);
        TextView TextViewMax = dialog.findViewById(R.id.TextViewMax);
        RecyclerView rcvitemscategory1 = dialog.findViewById(R.id.rcvitemscategory1);
        rcvitemscategory1.setHasFixedSize(true);
        rcvitemscategory1.setLayoutManager(new GridLayoutManager(this, 3));
        // The progress dialog stays up until the brand request ends; the success, unsuccessful and
        // failure paths all hide it.
        AppUtils.showProgressDialog(this, false);
        // The bar spans 0 to 500 with the selected minimum starting at 1.
        rangeSeekbar.setRangeValues(0, 500);
        rangeSeekbar.setSelectedMinValue(1);
        rangeSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

                try {
                    Number minimum = bar.getSelectedMinValue();
                    Number maximum = bar.getSelectedMaxValue();
                    // The range was set with int literals, so the bar's values are Integers and
                    // the casts unbox them. Dragging to 20 and 300 sets minPrice 20, maxPrice 300
                    // and labels "$20" and "$300". Any exception is swallowed, and the previous
                    // values remain.
                    minPrice = (int) minimum;
                    maxPrice = (int) maximum;
                    TextViewMin.setText("$" + String.valueOf(minPrice));
                    TextViewMax.setText("$" + String.valueOf(maxPrice));
                } catch (Exception e) {
                }
            }
        });

        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the current minPrice and maxPrice, which stay 0 if the bar was never
                // moved.
                loadItemsByPriceRange(productId, maxPrice, minPrice);
                dialog.dismiss();

            }
        });


        JSONObject jsonObject = new JSONObject();
        try {
            // The brand request always uses this fixed parent_id, not productId.
            jsonObject.put("parent_id", "5c88a08a783f8911d607f0e6");
            AppLogger.log("parent_id22", new Gson().toJson(jsonObject));
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        Call<products_in_category_mobile> call = ApiClient.getClient().create(ApiInterface.class)
                .get_product_brands(UserSession.getSessionToken(), ApiClient.createRequestBody(jsonObject));
        call.enqueue(new Callback<products_in_category_mobile>() {
            @Override
            public void onResponse(@NonNull Call<products_in_category_mobile> call, @NonNull Response<products_in_category_mobile> response) {
                try {
                    if (response.isSuccessful()) {

                        AppUtils.hideProgressDialog();
                        AppLogger.log("parent_id22", new Gson().toJson(response.body().getProducts()));
                        // Each successful response replaces productList, and a new FilterAdapter
                        // is built from it.
                        productList = response.body().getProducts();

                        brandsAdapter = new FilterAdapter(productList, ItemsActivity.this);
                        rcvitemscategory1.setAdapter(brandsAdapter);

                    } else {
                        AppUtils.hideProgressDialog();
                        // A non-successful HTTP response also refreshes the main screen's empty
                        // state.
                        updateEmptyState();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(@NonNull Call<products_in_category_mobile> call, @NonNull Throwable t) {
                AppLogger.log("EItemsListError", ApiClient.getErrorMessage(t.getMessage()));


                AppUtils.hideProgressDialog();
            }
        });

        // Tapping the llSoreFilter layout closes the dialog.
        llSoreFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // As in showSortDialog, the edited attributes are applied after show.
        dialog.getWindow().setAttributes(p);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The shimmer animation stops while the screen is paused, and onResume starts it again.
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
        // Refreshes the cart badge on return, for example from the cart or item detail, and
        // redraws the grid if it exists.
        updateCartCount();
        if (itemsAdapter != null) {
            itemsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (itemsAdapter != null) {
            itemsAdapter.notifyDataSetChanged();

            // Uses the same empty-string and zero guard as onCreate before parsing the stored cart
            // count.
            if (!UserSession.getCartCount().equals("") && Integer.parseInt(UserSession.getCartCount()) != 0) {
                setCartCount(Integer.parseInt(UserSession.getCartCount()));
            }
        }
    }

    @Override
    protected void onStop() {
        if (itemsAdapter != null) {
            // Stops the adapter's schedule while the activity is not visible.
            itemsAdapter.stopSchedule();
        }
        super.onStop();
    }
}
