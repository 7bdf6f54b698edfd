/*
 * Runs the mart home screen: onCreate binds the views and layout managers, then starts four
 * asynchronous Retrofit requests for categories, ads, offers and the cart. Each callback hands its
 * response to apiResponseHandler, which fills cartManager, and then builds the matching adapter
 * from that shared state. Tapping a category either opens a store screen directly or, for delivery
 * categories and the view-all entry, posts the current location and waits for a delivery-store
 * response before navigating. Location comes from LocationHelper once permission is granted in
 * onStart, and each fix passes through a LocationFilter smoother. A keyboard search on the toolbar
 * posts the query, lists the returned hits and stores the query in the local "recently" table.
 */
package com.elrotia.user.mart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.ConnectivityReceiver;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.component.AutoScrollViewPager;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.elrotia.user.mart.models.responsemodels.CategoryListsResponse;
import com.elrotia.user.mart.models.responsemodels.DeliveryStoreResponse;
import com.elrotia.user.mart.models.responsemodels.EAdsResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.OfferListResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.adapters.AdsPagerAdapter;
import app.adapters.DeliveryStoreAdapter;
import app.adapters.HomeOffersAdapter;
import app.adapters.SearchAdapter;
import database.DbHelper;
import ui.dialog.ShakeDialog;
import app.util.LocationFilter;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.model.LocationManager2;
import network.ApiClient;
import network.ApiClient;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LocationHelper;
import app.util.NavigationHelper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being a screen, the class receives location and Google client callbacks from
 * LocationHelper and IME actions from the toolbar search field. The helper reports to this
 * instance through setCallback.
 */
public class HomeActivity extends BaseMartActivity implements LocationHelper.LocationCallback, TextView.OnEditorActionListener {
    // Views
    private RecyclerView storesRecycler;
    private RecyclerView deliveryStoreRecycler;
    private NestedScrollView scrollView2, scrollView;
    private RecyclerView itemsRecycler;
    private LinearLayout dotsLayout;
    private LinearLayout layoutHome;
    private LinearLayout dealsDotsLayout;
    private ShimmerFrameLayout categoryShimmer;
    private ShimmerFrameLayout offersShimmer;
    /**
     * Static, so the value outlives this activity and is shared by every instance; it is written
     * only when a delivery-store response matches a delivery name.
     */
    public static boolean isSupermarket = false;
    private MyFontEdittextView storeSearchEdit2;
    DbHelper dbHelper;
    SQLiteDatabase database;
    private LinearLayout emptyView;
    private RecyclerView dealsRecycler;
    private RecyclerView mobileOffersRecycler;
    private RecyclerView mobileAccRecycler;
    private RecyclerView healthyRecycler;
    private RecyclerView babyRecycler;
    private RecyclerView popularProductsView;
    private RecyclerView homepageRecycler;
    private MyFontTextView storeSearchText;
    TextView dealsLabel;
    TextView mobileDealsLabel;
    TextView mobileAccLabel;
    TextView popularLabel;
    TextView healthyLabel;
    TextView babyLabel;
    private AutoScrollViewPager adsPager;

    // Adapters
    private DeliveryStoreAdapter categoryAdapter;
    private AdsPagerAdapter adsAdapter;
    private HomeOffersAdapter offersAdapter;

    SearchAdapter itemsAdapter;
    private RecyclerItemClickListener itemsClickListener;

    // Location
    private LocationHelper locationHelper;
    private Location lastLocation;
    private LocationFilter locationSmoother;

    private ConnectivityReceiver connectivityReceiver;
    ByteArrayOutputStream byteStream;

    // State
    private int pageIndex = 1;
    int currentDot = 0;
    /**
     * Written by selectCategory and by the view-all tap before the delivery-store request is sent.
     * The response reads it to pick which category's delivery id to match, so it must be set
     * before loadDeliveryStores is called.
     */
    int selectedCategoryIndex = 0;
    int counter = 0;
    private int pageSize = 6;
    /**
     * Read when a delivery-store response arrives: a value containing "View All" routes to the
     * sub-category screen instead of the per-delivery matching loop.
     */
    private String selectedFilter = "";
    /**
     * Set to the cart screen name when the cart icon is tapped, and cleared in onCreate and again
     * on every onResume.
     */
    private String pendingAction = "";
    ShakeDialog progressHelper = null;
    Boolean flag = false;
    private String lastQuery = "";
    private int retries = 0;
    private String tempText = "";
    private BottomNavigationView bottomNavigation;
    private Menu menu;

    Dialog dialog = null;

    // Permissions
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ScheduledExecutorService executorService;
    /**
     * shutdownExecutor acts only while this is true and clears it afterwards, so a second call
     * does nothing.
     */
    private boolean executorActive;
    private Context context=this;
    private int unusedInt=0;
    private LatLng userLatLng=null;
    private Handler handler;
    /**
     * Rebuilt by each setupDots call, with one TextView per ad page.
     */
    private TextView[] dotViews;
    private String queryText="";

    String lastCity=null;

    protected void setupExtras() {
    }

    protected void setupHook() {
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Fills the layout with count bullet views, all gray except the one at currentDot, which is
     * white. For example, count 4 with currentDot 0 gives four gray bullets and then turns the
     * first one white. A count of zero or less returns early and leaves the layout as it was.
     * currentDot must be below count, or the final highlight indexes past the array.
     */
    private void setupDots(LinearLayout layout, int count) {
        if (count <= 0) return;

        dotViews = new TextView[count];
        // Old bullets are cleared first, so calling this again replaces the row instead of
        // appending a second set.
        layout.removeAllViews();

        // One bullet character per ad page
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
            layout.addView(dotViews[i]);
        }

        if (dotViews.length > 0) {
            dotViews[currentDot].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initToolbar();
        // The clear button starts hidden because the search field starts empty.
        clearSearchText.setVisibility(View.GONE);
        handler = new Handler();
        pendingAction = "";
        byteStream= new ByteArrayOutputStream();
        dbHelper = new DbHelper(this);
        // The device id is generated only when none is stored. Once it is saved in preferences,
        // later launches reuse the same value.
        if (TextUtils.isEmpty(preferences.getDeviceId())) {
            preferences.setDeviceId(AppUtils.randomAlphanumeric());
        }
        // setupLocation, called later in this method, builds a second helper and replaces this
        // one. The callback is attached to each.
        locationHelper = new LocationHelper(this);
        locationHelper.setCallback(this);
        connectivityReceiver = new ConnectivityReceiver();
        deliveryStoreRecycler =  findViewById(R.id.rcvDeliveryStore);
        // The delivery-store grid shows three categories per row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        deliveryStoreRecycler.setHasFixedSize(true);
        deliveryStoreRecycler.setLayoutManager(linearLayoutManager);
        dealsRecycler =  findViewById(R.id.rcvDealsOfDay);
        storesRecycler =  findViewById(R.id.Rcvstores);
        mobileOffersRecycler =  findViewById(R.id.rcvMobileOffers);
        mobileAccRecycler =  findViewById(R.id.rcvMobileAcc);
        homepageRecycler =  findViewById(R.id.rcvhomepage);
        storeSearchEdit2 =  findViewById(R.id.serachestores);
        babyRecycler =  findViewById(R.id.rcvBaby);
        itemsRecycler =  findViewById(R.id.rcvItems);
        popularProductsView =  findViewById(R.id.rcvPopularProducts);
        healthyRecycler =  findViewById(R.id.rcvtvHealthyAndBeauty);
        categoryShimmer =  findViewById(R.id.shimmer_category);
        offersShimmer =  findViewById(R.id.shimmerOffers);
        storeSearchText =  findViewById(R.id.etStoreSearchh);


        // Deals scroll sideways in a single row. The product sections below use two-column grids.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        dealsRecycler.setLayoutManager(linearLayoutManager2);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getApplicationContext(), 2);
        mobileOffersRecycler.setLayoutManager(gridLayoutManager1);
        healthyRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        babyRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mobileAccRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        popularProductsView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        homepageRecycler.setHasFixedSize(true);
        homepageRecycler.setLayoutManager(new LinearLayoutManager(HomeActivity.this));

        emptyView =  findViewById(R.id.ivEmpty);
        dealsLabel = findViewById(R.id.tvDealsOfDay);
        mobileDealsLabel = findViewById(R.id.tvMobileDeals);
        mobileAccLabel = findViewById(R.id.tvMobileAcc);
        popularLabel =findViewById(R.id.tvPopularProducts);
        babyLabel =  findViewById(R.id.tvBaby);
        healthyLabel = findViewById(R.id.tvHealthyAndBeauty);
        adsPager =  findViewById(R.id.vwPagerDealsOfTheDayAds);
        scrollView = findViewById(R.id.nest_scrollview);

        scrollView2 =  findViewById(R.id.nest_scrollview2);
        // Fill-viewport stretches short content to the full height of each scroll view.
        scrollView.setFillViewport(true);
        scrollView2.setFillViewport(true);
        dotsLayout = findViewById(R.id.llDots);
        dealsDotsLayout = findViewById(R.id.llDealsOfTheDayAdsDots);
        layoutHome = findViewById(R.id.layoutHome);
        scrollView.setNestedScrollingEnabled(true);
        scrollView2.setNestedScrollingEnabled(true);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView2.setSmoothScrollingEnabled(true);

        toolbarTitle.setText("Categories");
        // setupExtras and setupHook are empty here. Because they are protected, a subclass can
        // override them, and they run after the toolbar title is set and before location setup and
        // the network requests.
        setupExtras();
        // Passing this as the listener routes taps on the cart icon to onClick below.
        setRightIcon3(R.drawable.green_cart, this);
        setupHook();
        setupLocation();
        setupBottomNavigation();
        // All four requests are queued one after another, but their callbacks can arrive in any
        // order. Each one touches only its own section of the screen, so no ordering between them
        // is needed.
        loadCategories();
        loadAds();
        loadOffers();
        loadCart();
        // The store search label opens the category search screen. The toolbar search text opens
        // the general search screen with an empty word.
        storeSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(HomeActivity.this,SearchctivityByCategory.class));

            }
        });
        toolbarSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchScreen("");

            }
        });
    }

    /**
     * Replaces the helper built in onCreate and creates the smoother that updateLocation feeds.
     * The filter is built with 25f.
     */
    private void setupLocation() {

        AppLogger.log("locationHelper","haaaa");
        locationHelper = new LocationHelper(this);
        locationHelper.setCallback(this);
        locationSmoother = new LocationFilter(25f);
    }

    private void setupBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        menu = bottomNavigation.getMenu();


        // Every branch returns true, so the tapped item is always shown as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_orders:
                        openTripHistory();
                        break;
                    case R.id.btnViewAll:
                        openSubCategories();
                        break;
                    // The basket opens the cart only when location is enabled and both an address
                    // and a current location are known. If location is on but either one is
                    // missing, the tap does nothing.
                    case R.id.action_basket:
                        if (!AppUtils.isLocationEnabled(HomeActivity.this)) {
                            showConfirmDialog();
                        } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getCurrentLocation() != null) {

                            openCartClearingTop();

                        }
                        break;
                    case R.id.action_offers:
                        openOffers();
                        break;
                }
                return true;
            }
        });
        NavigationHelper.setupNavigation(bottomNavigation);
    }

    /**
     * Runs only after a successful categories response. When the launching intent carries
     * isFoodNotification, the first category is selected at once, which starts its delivery-store
     * lookup.
     */
    private void setupCategories() {
        if (getIntent().getExtras() != null && getIntent().getBooleanExtra("isFoodNotification", false)) {
            selectCategory(0);
        }
        updateCategoryVisibility();

        // The adapter and its touch listener are created once. Later calls only notify the
        // existing adapter, which avoids stacking a second click listener on the grid.
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        } else {
            AppLogger.log("getCategory_type",new Gson().toJson(cartManager.getCategories()));
            categoryAdapter = new DeliveryStoreAdapter(cartManager.getCategories(), this);
            deliveryStoreRecycler.setAdapter(categoryAdapter);
            // Taps are routed in this order: category_type 1 first, then a name equal to the
            // view-all string, then everything else. A type-1 entry is therefore never treated as
            // view-all, even if it carries that name.
            deliveryStoreRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, deliveryStoreRecycler, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppLogger.log("getCategory_type",new Gson().toJson(cartManager.getCategories()));
                    // The toolbar title changes on every tap, before any branch and before any
                    // network response.
                    toolbarTitle.setText(cartManager.getCategories().get(position).getCategoryName());
                    if (cartManager.getCategories().get(position).getCategory_type() == 1) {

                        // A type-1 category starts the delivery-store lookup and opens the
                        // category screen in the same tap.
                        selectCategory(position);
                        openCategory(cartManager.getCategories().get(position));
                    } else if(cartManager.getCategories().get(position).getCategoryName().equals(getResources().getString(R.string.text_view_all))) {

                        selectedFilter = "View All";

                        selectedCategoryIndex = position;

                        // Same location gate as selectCategory. When location is on but the
                        // address or current position is missing, nothing is requested.
                        if (!AppUtils.isLocationEnabled(HomeActivity.this)) {
                            showConfirmDialog();
                        } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getCurrentLocation() != null) {
                            AppLogger.log("View_All",LocationManager2.getInstance().getAddress() + "--" + LocationManager2.getInstance().getCurrentLocation());
                            loadDeliveryStores(LocationManager2.getInstance().getCountry());
                        }
                    } else {

                        openCategory(cartManager.getCategories().get(position));
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Builds one dot per ad in the deals dot row and hides the other dot row. It then attaches the
     * pager adapter, starts auto-scroll and keeps the dots in step with the visible page.
     */
    private void setupAds() {
        setupDots(dealsDotsLayout, cartManager.getAdvertiseDetails().size());
        if (cartManager.getAdvertiseDetails().size() > 0) {
            // A RuntimeException from building or starting the pager is only logged, and the ads
            // section keeps whatever state it had reached.
            try{
                dotsLayout.setVisibility(View.GONE);
                adsAdapter = new AdsPagerAdapter(getApplicationContext(), cartManager.getAdvertiseDetails());
                adsPager.setAdapter(adsAdapter);
                adsPager.startAutoScroll();
                adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The dots follow the page that is currently being scrolled. This fires
                        // repeatedly during a swipe, not only when the swipe ends.
                        highlightDot(dealsDotsLayout, position);
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                    @Override
                    public void onPageSelected(int position) {
                        // Wrap back to the first ad once the dot index runs past the end
                        if (currentDot > cartManager.getAdvertiseDetails().size()) {
                            currentDot = 0;
                            highlightDot(dealsDotsLayout, currentDot++);
                            adsPager.setCurrentItem(0, true);
                        }
                    }
                });
            }catch (RuntimeException e){
                Log.d("sss2",String.valueOf(e.getMessage()));
            }

        }
    }

    /**
     * An empty category list hides the whole grid instead of showing an empty area.
     */
    private void updateCategoryVisibility() {
        deliveryStoreRecycler.setVisibility(cartManager.getCategories().isEmpty() ? View.GONE : View.VISIBLE);
    }
    /**
     * Resets every child to gray, then colors the child at position with the logo color.
     * getChildAt returns null for an index out of range, so a position of 5 with three dots leaves
     * all of them gray instead of throwing.
     */
    private void highlightDot(LinearLayout layout, int position) {
        if (layout.getChildCount() > 0) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                ((TextView) layout.getChildAt(i)).setTextColor(
                        ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null)
                );
            }
            TextView selectedDot = (TextView) layout.getChildAt(position);
            if (selectedDot != null) {
                selectedDot.setTextColor(
                        ResourcesCompat.getColor(getResources(), R.color.color_logo, null)
                );
            }
        }
    }

    /**
     * The request body comes from createCartTokenJson. After the handler has processed the
     * response, the badge count is refreshed. A failed call is only logged and the count stays as
     * it was.
     */
    private void loadCart() {
        Call<NewCartResponse> call = ApiClient.getClient().create(ApiInterface.class)
                .getCart(preferences.getAccessToken(), ApiClient.makeRequestBody(createCartTokenJson()));
        call.enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                apiResponseHandler.handleCartResponse(response);
                updateCartCount();
            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Starts the placeholder shimmer, then posts the user id together with From_new_suuq set to 2.
     */
    private void loadCategories() {
        categoryShimmer.startShimmer();
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", preferences.getUserId());
            object.put("From_new_suuq", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<CategoryListsResponse> call = ApiClient.getClient().create(ApiInterface.class)
                .getECategoryLists(preferences.getAccessToken(), ApiClient.makeRequestBody(object));
        call.enqueue(new Callback<CategoryListsResponse>() {
            @Override
            public void onResponse(Call<CategoryListsResponse> call, Response<CategoryListsResponse> response) {
                // The grid is set up only when the handler accepts the response. The shimmer is
                // stopped and hidden on every response, whether or not it was accepted.
                if (apiResponseHandler.handleCategoriesResponse(response, false)) {
                    setupCategories();
                }
                AppUtils.dismissProgressDialog();
                categoryShimmer.stopShimmer();
                categoryShimmer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CategoryListsResponse> call, Throwable t) {
                AppLogger.logException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Posts the country together with the latitude, longitude and city from LocationManager2. Both
     * callers first check that a current location exists, because the body reads it without a null
     * check.
     */
    private void loadDeliveryStores(String locCountry) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", locCountry);
            jsonObject.put("latitude", LocationManager2.getInstance().getCurrentLocation().latitude);
            jsonObject.put("longitude", LocationManager2.getInstance().getCurrentLocation().longitude);
            jsonObject.put("city", LocationManager2.getInstance().getCity());

        } catch (JSONException e) {
            AppLogger.logException("HOME_FRAGMENT", e);
        }
        AppLogger.logDebug("getDeliveryStoreList:-Call ");
        retrofit2.Call<DeliveryStoreResponse> call = ApiClient.getClient().create(ApiInterface.class).getDeliveryStoreList(preferences.getAccessToken(), ApiClient.makeRequestBody(jsonObject));
        call.enqueue(new Callback<DeliveryStoreResponse>() {
            @Override
            public void onResponse(Call<DeliveryStoreResponse> call, Response<DeliveryStoreResponse> response) {
                apiResponseHandler.handleDeliveryStoresResponse(response);

                // The delivery location is taken from LocationManager2 again when the response
                // arrives. It is stored on every response, before the delivery list is checked.
                BrafoLocation location=new BrafoLocation();
                location.setLat(LocationManager2.getInstance().getCurrentLocation().latitude);
                location.setLng(LocationManager2.getInstance().getCurrentLocation().longitude);
                cartManager.setDeliveryLocation(location);
                AppUtils.dismissProgressDialog();
                if(cartManager.getDeliveries().size()!=0){
                    if (selectedFilter.contains("View All")) {


                        // This branch reads the first three deliveries by position. The list is
                        // only known to be non-empty, so a second or third that is missing is
                        // passed as null.
                        openSubCategoriesWithStores(cartManager.getDeliveries().get(0),
                                cartManager.getDeliveries().size() > 1 ? cartManager.getDeliveries().get(1) : null,
                                cartManager.getDeliveries().size() > 2 ? cartManager.getDeliveries().get(2) : null);
                    }else{

                        // Every delivery whose id equals the selected category's delivery id opens
                        // its stores, so two matching deliveries open two screens.
                        for(Deliveries deliveries :cartManager.getDeliveries()) {

                            if (deliveries.getId().equals(cartManager.getCategories().get(selectedCategoryIndex).getCategory_delivery_id())) {
                                String page = "";
                                // The checks run in order on the lowercased, trimmed name, so the
                                // first match wins. For example, "Food Market" becomes "food
                                // market", which contains "market" and gives page Supermarkets. A
                                // name matching none of the checks passes an empty page and leaves
                                // isSupermarket at its previous value.
                                if (deliveries.getDeliveryName().toLowerCase().trim().contains("market")) {
                                    isSupermarket = true;
                                    page = "Supermarkets";
                                } else if (deliveries.getDeliveryName().toLowerCase().trim().contains("food") ||
                                        deliveries.getDeliveryName().toLowerCase().trim().contains("restr")) {
                                    isSupermarket = false;
                                    page = "Home";
                                } else if (deliveries.getDeliveryName().toLowerCase().trim().contains("sweet") ||
                                        deliveries.getDeliveryName().toLowerCase().trim().contains("maca")) {
                                    isSupermarket = false;
                                    page = "Deliveries";
                                }
                                openStores(deliveries,page);
                            }
                        }
                    }
                }

            }
            @Override
            public void onFailure(Call<DeliveryStoreResponse> call, Throwable t) {
                AppLogger.logError("Error - getDeliveryStoreList:-onFailure " + t.getMessage());
                AppLogger.logException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Asks for visible ads with ads_for 1. An accepted response builds the pager; any other
     * response hides the pager and both dot rows. A failed call is only logged.
     */
    private void loadAds() {
        JSONObject object = new JSONObject();
        try {
            object.put("is_ads_visible", true);
            object.put("ads_for", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<EAdsResponse> call = ApiClient.getClient().create(ApiInterface.class)
                .getEads(preferences.getAccessToken(), ApiClient.makeRequestBody(object));
        call.enqueue(new Callback<EAdsResponse>() {
            @Override
            public void onResponse(Call<EAdsResponse> call, Response<EAdsResponse> response) {
                if (apiResponseHandler.handleAdsResponse(response)) {
                    AppUtils.dismissProgressDialog();
                    setupAds();
                } else {
                    adsPager.setVisibility(View.GONE);
                    dotsLayout.setVisibility(View.GONE);
                    dealsDotsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<EAdsResponse> call, Throwable t) {
                AppLogger.logException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Shows the offers shimmer and asks only for offers marked visible.
     */
    private void loadOffers() {
        offersShimmer.startShimmer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_visible", true);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        Call<OfferListResponse> call = ApiClient.getClient().create(ApiInterface.class)
                .get_offers(preferences.getAccessToken(), ApiClient.makeRequestBody(jsonObject));
        call.enqueue(new Callback<OfferListResponse>() {
            @Override
            public void onResponse(Call<OfferListResponse> call, Response<OfferListResponse> response) {
                // The list is shown only for an HTTP success whose body reports success. Any
                // exception while reading the list or building the adapter hides the offers list.
                // The shimmer stops on every response that arrives.
                if (response.isSuccessful() && response.body() != null){

                    try {
                        if (response.body().getSuccess()){
                            homepageRecycler.setVisibility(View.VISIBLE);
                            offersAdapter=new HomeOffersAdapter(getApplicationContext(),response.body().getOfferlist());
                            homepageRecycler.setAdapter(offersAdapter);
                        }
                    }catch (Exception ex){
                        homepageRecycler.setVisibility(View.GONE);
                    }
                }
                offersShimmer.stopShimmer();
                offersShimmer.setVisibility(View.GONE);
               AppUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<OfferListResponse> call, Throwable t) {
                AppLogger.log("EItemsListError", ApiClient.formatErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * The whole category object travels to the store screen under the key category_id, and its
     * name travels separately under name.
     */
    private void openCategory(CategoryLists category) {

        Log.d("aaaaaaaaaaa5555",""+new Gson().toJson(category));
        Intent intent = new Intent(this, EcommerceStore.class);
        intent.putExtra("category_id", category);
        intent.putExtra("name", category.getCategoryName());
        startActivity(intent);
    }

    /**
     * The index is recorded before the location checks, so the delivery-store response can find
     * this category. When location is off, only the confirm dialog appears.
     */
    private void selectCategory(int index) {
        selectedCategoryIndex = index;
        if (!AppUtils.isLocationEnabled(this)) {
            showConfirmDialog();
        } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getCurrentLocation() != null) {
            AppLogger.log("mmmmmmmmmmmmm",LocationManager2.getInstance().getAddress() + "--" + LocationManager2.getInstance().getCurrentLocation());
            loadDeliveryStores(LocationManager2.getInstance().getCountry());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 32 are handled. OK re-checks the location settings and
        // repeats the notification category selection. Cancel drops the stored fix, so the next
        // fix starts fresh. Result 2 asks for location permission again.
        if (requestCode == 32) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    locationHelper.checkLocationSettings();
                    if (getIntent().getExtras() != null && getIntent().getBooleanExtra("isFoodNotification", false)) {
                        selectCategory(0);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    lastLocation = null;
                    break;
                case 2:
                    requestLocationPermission();
                    break;
            }
        }
    }

    /**
     * The search word travels as search_word, and the new screen slides in from the right.
     */
    private void openSearchScreen(String searchWord) {
        Intent intent = new Intent(HomeActivity.this, Searchctivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("search_word", searchWord);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Connectivity and location-provider changes drive the same confirm dialog, so whichever event
     * fires last decides whether it is shown.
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
    public void onLocationProvidersChanged(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Normal back navigation, with a slide-out animation, happens only while the main scroll view
     * is visible. Otherwise back opens the main drawer.
     */
    @Override
    public void onBackPressed() {
        if (scrollView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            openMainDrawer();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which is what a cancelled request returns, is ignored for every
        // request code.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 2:
                    // Index 0 is fine and index 1 coarse location, as requested; either one
                    // granted is enough. Updates are stopped before restarting so a second start
                    // does not stack on a running one.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        locationHelper.stopLocationUpdates();
                        locationHelper.startLocationUpdates();
                        return;
                    }
                    return;
                // The notification permission result needs no follow-up, whether or not it was
                // granted.
                case 22:
                    if (grantResults.length > 0) {
                        return;
                    }
                    return;
                // A denied storage permission is requested again straight away, so the request
                // repeats for as long as the user keeps denying it.
                case 2030:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 2030);
                        return;
                    }
                    return;
                default:
            }
        }
    }

    /**
     * The pending action is recorded before the location gate, so it is set even when only the
     * confirm dialog appears.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivToolbarRightIcon3) {
            pendingAction = "ECartActivity";
            if (!AppUtils.isLocationEnabled(HomeActivity.this)) {
                showConfirmDialog();
            } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getCurrentLocation() != null) {
                openCartClearingTop();
            }
        }
    }

    /**
     * Once the Google client connects, updates start and the helper's last known fix seeds
     * lastLocation.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationHelper.startLocationUpdates();
        lastLocation = locationHelper.getLastLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLogger.log(HomeActivity.class.getSimpleName(), "GoogleClientSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.log(HomeActivity.class.getSimpleName(), "GoogleClientFlied");
    }

    // Feeds the raw fix through the smoother and keeps the smoothed values
    private void updateLocation(Location location) {
        if (location == null) return;
        if (lastLocation == null) lastLocation = location;
        locationSmoother.process(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
        lastLocation.setLatitude(locationSmoother.getLatitude());
        lastLocation.setLongitude(locationSmoother.getLongitude());
        lastLocation.setAccuracy(locationSmoother.getAccuracy());
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    /**
     * Notification permission is asked first, on API 33 and above. Location is requested only when
     * neither fine nor coarse access is held; if either one is already granted, updates start
     * directly.
     */
    private void requestLocationPermission() {
        requestNotificationPermission();
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION")
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            locationHelper.startLocationUpdates();
        }
    }

    /**
     * Because onStart runs every time the screen becomes visible, the permission check and the
     * start of location updates repeat on each return. The single receiver is registered twice,
     * once for each action.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            registerReceiver(connectivityReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        }
        requestLocationPermission();
    }

    /**
     * Location updates stop whenever the screen is hidden. The executor is shut down only once an
     * ads adapter exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The receiver is only registered on API 33 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            unregisterReceiver(connectivityReceiver);
        }
        locationHelper.stopLocationUpdates();
        if (adsAdapter != null) {
            shutdownExecutor();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Registers this screen as the global connectivity listener, refreshes the cart badge and
     * clears any action left over from before the pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setGlobalConnectivityListener(this);
        updateCartCount();
        pendingAction = "";
    }

    /**
     * Performs an orderly shutdown first and a forced one if needed. Each wait can block the
     * calling thread for up to 60 seconds, so one call may take about 120 seconds. If the wait is
     * interrupted, the pool is forced down and the thread's interrupt flag is set again.
     */
    public void shutdownExecutor() {

        if (executorActive) {
            executorService.shutdown();
            try {
                if (!executorService.awaitTermination(60, TimeUnit.SECONDS)) {
                    executorService.shutdownNow();
                    if (!executorService.awaitTermination(60, TimeUnit.SECONDS)) {
                        AppLogger.log("PoolTermination", "Pool did not terminate");
                    }
                }
            } catch (InterruptedException e) {
                executorService.shutdownNow();
                Thread.currentThread().interrupt();
            }
            executorActive = false;
        }
    }

    /**
     * Only the search action from the toolbar field is consumed (returns true). Every other field
     * or action returns false, so the default editor handling continues.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if ((textView.getId() == R.id.tvToolbarSearch) ) {
            AppLogger.log("searach11z","222");
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchItems(toolbarSearchInput.getText().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the query with an empty filter_by and per_page 16. Only hits from the first result
     * group are listed.
     */
    public void searchItems(String query) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filter_by", "");
            jsonObject.put("name", query);
            jsonObject.put("per_page", 16);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        Log.d("getItemsList---",new Gson().toJson(jsonObject));
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class)
                .search_itemLast(preferences.getAccessToken(), ApiClient.makeRequestBody(jsonObject));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonArray hit = null;
                // A body without "success" is treated as unsuccessful.
                if (response.body() != null && response.body().has("success") && response.body().get("success").getAsBoolean()) {
                    if (response.body().getAsJsonArray("results").size() > 0) {
                        searchResults = response.body().getAsJsonArray("results");
                        if (searchResults.size() > 0) {
                            hit = searchResults.get(0).getAsJsonObject().getAsJsonArray("hits");
                            saveRecentSearch(query);
                        }
                        final JsonArray hits = hit;

                        // The layout manager and adapter are rebuilt for every search.
                        LinearLayoutManager itemsLinearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                        itemsRecycler.setLayoutManager(itemsLinearLayoutManager);
                        itemsAdapter = new SearchAdapter(HomeActivity.this, hits);
                        itemsRecycler.setAdapter(itemsAdapter);
                        // The previous click listener is removed before the new one is added, so a
                        // tap fires only once and uses this search's hits.
                        if (itemsClickListener != null) {
                            itemsRecycler.removeOnItemTouchListener(itemsClickListener);
                        }
                        itemsClickListener = new RecyclerItemClickListener(HomeActivity.this, itemsRecycler, new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (itemsAdapter != null && hits.size() > 0) {

                                    // A tapped hit opens the search screen with the name field
                                    // from its document object.
                                    openSearchScreen(hits.get(position).getAsJsonObject().get("document").getAsJsonObject().get("name").getAsString());
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        });
                        itemsRecycler.addOnItemTouchListener(itemsClickListener);


                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLogger.log("EItemsListError", ApiClient.formatErrorMessage(t.getMessage()));
            }
        });
    }
    /**
     * Opens a writable database on each call and adds one row per search to the recently table.
     * Nothing checks for duplicates, so searching the same word twice stores it twice.
     */
    private void saveRecentSearch(String query){
        database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("select_search", query);
        database.insert("recently", null, contentValues);
    }
    /**
     * Holds the result groups from the last search that returned any.
     */
    JsonArray searchResults;
    /**
     * Requests notification permission only on API 33 and above and only while it is not granted.
     * Its result arrives under code 22, which onRequestPermissionsResult takes no action on.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
            }
        }
    }

}
