/*
 * Shows one product category: it reads the category id from the launching intent, binds the layout
 * and sends three independent Retrofit requests whose callbacks fill the product grid, the banner
 * pager with its dot indicator, the best-of-brands grid and the section list. Shared lists and the
 * fields of the filter panel tie the methods together: price buttons toggle values in
 * selectedPrices, time and distance buttons each keep one selected value, and the apply button
 * hands those values to applyFilters. onCreate must set the content view, bind views and create
 * the lists before any request goes out, because the callbacks write into those fields. The map
 * callback sets up store info windows, and the lifecycle methods pause and restart the shimmer and
 * refresh the grid.
 */
package com.elrotia.user.mart;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.Gson;
import network.ApiClient;
import app.adapters.AdsPagerAdapter;
import app.adapters.HomeSectionAdapter;
import app.adapters.OffersAdapter;
import app.adapters.ProductAdapter;
import fonts.CustomFontHelper;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.HeightAnimation;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.component.AutoScrollViewPager;
import com.elrotia.user.mart.models.datamodels.BestOfBrandsList;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.Eadvertises_detail;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.categoryProducts_List;
import com.elrotia.user.mart.models.responsemodels.products_in_category_mobile;
import com.elrotia.user.mart.parser.ApiInterface;

import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.android.gms.maps.GoogleMap;
import androidx.appcompat.content.res.AppCompatResources;
import com.google.android.gms.maps.model.Marker;

/**
 * Clicks from the filter panel, the toolbar icons and the category arrow all come through the
 * single onClick below. Each of the three request callbacks updates its own views, so the sections
 * of the screen can finish loading in any order.
 */
public class EProductActivity extends BaseMartActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady, so setupMap must not run before the map has been delivered.
     */
    private GoogleMap map;

    private RecyclerView productsRecycler, bestOfBrandsRecycler, homepageRecycler;
    /**
     * Price tiers 1 to 4 in the order they were clicked; handlePriceClick checks contains before
     * it adds, so a tier never appears twice.
     */
    private ArrayList<Integer> selectedPrices;
    /**
     * Its emptiness decides the tag flag passed to applyFilters when the apply button is clicked.
     */
    private ArrayList<String> selectedTags;
    /**
     * loadedProducts is refilled by every products response; filteredProducts is the list
     * applyFilters hands to the adapter.
     */
    private ArrayList<EProducts> loadedProducts, filteredProducts;
    private ProductAdapter productsAdapter;
    /**
     * Minutes chosen with a time button (20, 60 or 120); 0 means no time filter, because onClick
     * passes timeFilter > 0 as the flag.
     */
    private int timeFilter = 0;
    /**
     * Distance chosen with a distance button (5, 15 or 25); 0.0 means no distance filter, because
     * onClick tests distanceFilter > 0.
     */
    private double distanceFilter = 0.0D;
    private MyFontTextView storeSearchField, priceOneView, priceTwoView, priceThreeView, priceFourView;
    /**
     * Each field remembers the view shown as selected in its group, so the matching reset method
     * can restore its plain style before another view is highlighted.
     */
    private MyFontTextView lastPriceView, lastTimeView, lastDistanceView, lastStoreView;
    private MyFontTextView timeThreeView, timeOneView, timeTwoView;
    private MyFontTextView distanceOneView, distanceTwoView, distanceThreeView;

    private MyFontTextView storeTabView, itemTabView, tagTabView;
    private MyFontButton applyFilterButton, resetFilterButton,totalQuantityButton;
    /**
     * Passed to ProductAdapter when the grid is built; onCreate sets it to false before any
     * products response can arrive.
     */
    private boolean gridEnabled;

    private LinearLayout dotsLayout, storeFilterLayout, categoryFilterLayout, emptyLayout;
    private TextView shopByBrandsLabel, bestOfBrandsLabel;

    private HomeSectionAdapter shopByBrandsAdapter;
    private OffersAdapter bestOfBrandsAdapter;
    ScrollView scrollView;
    private ShimmerFrameLayout shimmerLayout;
    private String categoryId, categoryName;


    AutoScrollViewPager adsPager;
    private AdsPagerAdapter bannerAdapter;
    /**
     * Index of the dot that createDots paints white; it must stay below the number of banners
     * whenever createDots runs.
     */
    int currentAdIndex = 0;

    /**
     * Rebuilt by every createDots call, one TextView per banner.
     */
    private TextView[] dots;
    private ImageView categoryFilterIcon;

    /**
     * Replaces all children of dotsLinear with numberOfDots new TextViews built from HTML entity
     * text, in grey at 35sp. For a count of zero or less it changes nothing, so any old dots stay
     * in place.
     */
    private void createDots(LinearLayout dotsLinear, int numberOfDots) {
        if (numberOfDots > 0) {
            dots = new TextView[numberOfDots];
            // Clears the old dots first so a reload does not append a second row; for 4 banners
            // the layout ends with exactly 4 children.
            dotsLinear.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
                dotsLinear.addView(dots[i]);
            }
            if (dots.length > 0) {
                // Only the dot at currentAdIndex is painted white. With currentAdIndex 0 and 3
                // banners, dot 0 is white and dots 1 and 2 stay grey.
                dots[currentAdIndex].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
            }
        }
    }

    /**
     * Rebuilds filteredProducts from the four flags and points the adapter at it. onClick computes
     * the flags from the panel state, for example selectedPrices [2], timeFilter 0 and
     * distanceFilter 15.0 give (true, false, true, tags not empty).
     */
    private void applyFilters(boolean hasPriceFilter, boolean hasTimeFilter, boolean hasDistanceFilter, boolean hasTagFilter) {
        // If nothing has loaded yet, the method returns before clearing filteredProducts or
        // touching the adapter, so the grid keeps whatever list it had.
        if (loadedProducts.isEmpty()) {
            return;
        }
        this.filteredProducts.clear();
        // Integer.MAX_VALUE is the "no time limit" value used when timeFilter is off.
        int timeLimit = hasTimeFilter ? this.timeFilter : Integer.MAX_VALUE;

        // Double.MAX_VALUE is the "no distance limit" value used when distanceFilter is off.
        double distanceLimit = hasDistanceFilter ? this.distanceFilter : Double.MAX_VALUE;

        if (hasPriceFilter || hasTimeFilter || hasDistanceFilter || hasTagFilter) {
            if (hasTagFilter) {
                this.filteredProducts.clear();
                this.filteredProducts.addAll(new ArrayList());
            }
        } else {
            // With no flag set, filteredProducts becomes a full copy of loadedProducts in the same
            // order.
            this.filteredProducts.addAll(this.loadedProducts);
        }
        // The adapter is pointed at filteredProducts, so later changes to loadedProducts alone do not
        // reach the screen.
        this.productsAdapter.setProducts(this.filteredProducts);
        this.productsAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the clicked distance button to a value: btnDistanceOne gives 5, btnDistanceTwo gives 15
     * and btnDistanceThree gives 25. Any other id returns at once, so onClick can call this for
     * every click without side effects.
     */
    private void handleDistanceClick(View view) {
        double distanceValue;
        int viewId = view.getId();
        if (viewId != R.id.btnDistanceOne) {
            if (viewId == R.id.btnDistanceThree) {
                distanceValue = 25;
            } else if (viewId != R.id.btnDistanceTwo) {
                return;
            } else {
                distanceValue = 15;
            }
        } else {
            distanceValue = 5;
        }

        // Only the value is stored here; nothing is filtered until the apply button calls
        // applyFilters.
        this.distanceFilter = distanceValue;
        // The previous selection is reset before the new view is highlighted, so only one distance
        // button looks selected at a time; clicking the same button again leaves it selected.
        resetDistanceTab();
        selectDistanceTab((MyFontTextView) view);
    }

    /**
     * Price buttons work as independent toggles, unlike time and distance: each click flips one
     * tier (btnPriceOne to btnPriceFour give 1 to 4) in or out of selectedPrices and restyles only
     * that button.
     */
    private void handlePriceClick(View view) {
        MyFontTextView priceView;
        Integer priceValue;
        switch (view.getId()) {
            case R.id.btnPriceFour:
                priceView = (MyFontTextView) view;
                priceValue = Integer.valueOf(4);
                break;
            case R.id.btnPriceOne:
                priceView = (MyFontTextView) view;
                priceValue = Integer.valueOf(1);

                break;
            case R.id.btnPriceThree:
                priceView = (MyFontTextView) view;
                priceValue = Integer.valueOf(3);
                break;
            case R.id.btnPriceTwo:
                priceView = (MyFontTextView) view;
                priceValue = Integer.valueOf(2);
                break;
            default:
                return;
        }
        // priceValue is an Integer, so remove picks remove(Object) and deletes the tier value, not
        // an index. Clicking btnPriceTwo twice adds 2 and then removes 2, leaving the list as it
        // was.
        if (this.selectedPrices.contains(priceValue)) {
            this.selectedPrices.remove(priceValue);
            deselectPriceButton(priceView);
        } else {
            this.selectedPrices.add(priceValue);
            selectPriceTab(priceView);
        }
    }

    /**
     * Single choice among three time buttons: btnTimeOne gives 20, btnTimeTwo gives 60 and
     * btnTimeThree gives 120. Any other view id returns before state or styles change.
     */
    private void handleTimeClick(View view) {
        int timeValue;
        int viewId = view.getId();
        if (viewId != R.id.btnTimeOne) {
            if (viewId != R.id.btnTimeThree) {
                if (viewId != R.id.btnTimeTwo) {
                    return;
                }
                timeValue = 60;
            } else {
                timeValue = 120;
            }
        } else {
            timeValue = 20;

        }
        this.timeFilter = timeValue;
        resetTimeTab();
        selectTimeTab((MyFontTextView) view);
    }

    /**
     * Paints every child of the layout grey and then the child at position in the logo colour.
     * Called on every scroll frame of the banner pager.
     */
    private void highlightDot(LinearLayout linearLayout, int position) {
        if (linearLayout.getChildCount() > 0) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                ((TextView) linearLayout.getChildAt(i)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
            }
            // getChildAt returns null for a position outside the children, and the null check
            // skips highlighting in that case instead of throwing.
            TextView textView = (TextView) linearLayout.getChildAt(position);
            if (textView != null) {
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_logo, null));
            }
        }
    }

    /**
     * Posts {"category_id": id} with the session token. A successful parse copies the products
     * into loadedProducts, stops the shimmer, rebuilds the grid and highlights the store tab.
     * onFailure only logs.
     */
    private void loadProducts(String categoryId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json treats a null value as removing the key, so if the intent carried no
            // category_id the request body has no category_id field.
            jsonObject.put("category_id", categoryId);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        // enqueue runs the call in the background and Retrofit delivers the callbacks on the
        // Android main thread, so the view updates inside them are made on the UI thread.
        ApiClient.getClient().create(ApiInterface.class).get_products_in_category_Filter(preferences.getSessionToken(), ApiClient.makeJsonRequestBody(jsonObject)).enqueue(new Callback<products_in_category_mobile>() {
            @Override
            public void onFailure(Call<products_in_category_mobile> call, Throwable throwable) {
                AppLogger.logError("Error - ProductsList :-onFailure" + throwable.getMessage());
            }

            @Override
            public void onResponse(Call<products_in_category_mobile> call, Response<products_in_category_mobile> response) {
                AppUtils.showProgressDialog(EProductActivity.this, false);
                // Cleared before the success check, so a failed or unsuccessful response leaves
                // loadedProducts empty.
                EProductActivity.this.loadedProducts.clear();
                if (EProductActivity.this.apiResponseHandler.parseProducts(response)) {
                    AppLogger.logInfo("ProductsList :-Success");
                    EProductActivity.this.shimmerLayout.stopShimmer();
                    EProductActivity.this.shimmerLayout.setVisibility(View.GONE);
                    // body() is read only after parseProducts has accepted the response; a null
                    // product list skips the grid rebuild and tab highlight, and loadedProducts
                    // stays empty.
                    if (response.body().getProducts() != null) {
                        for (EProducts product : response.body().getProducts()) {
                            EProductActivity.this.loadedProducts.add(product);
                        }
                        // Must run after loadedProducts is filled, because it chooses between the empty
                        // view and the list from its size.
                        EProductActivity.this.updateEmptyState();
                        // A new adapter is built over loadedProducts on every successful load.
                        EProductActivity.this.setupProductGrid();
                        if (EProductActivity.this.productsAdapter != null) {
                            // Right after the grid is built, the adapter's list is replaced with
                            // cartManager.getProductList(), so the rows and the positions used by
                            // onItemClick come from that list.
                            EProductActivity.this.productsAdapter.setProducts(EProductActivity.this.cartManager.getProductList());
                            EProductActivity.this.productsAdapter.notifyDataSetChanged();
                        }
                        // The previous store highlight is cleared and storeTabView becomes the
                        // selected tab after every successful load.
                        EProductActivity.this.resetStoreTab();
                        EProductActivity.this.selectStoreTab(EProductActivity.this.storeTabView);
                    }
                }
                // Runs after every response, successful or not, so the dialog does not stay up
                // when parsing fails.
                AppUtils.hideProgressDialog();
            }
        });
    }

    /**
     * Posts the category id for slides. A valid response shows the banner pager and dots only when
     * cartManager holds banners, and the best-of-brands title and grid only when it holds brands;
     * otherwise each section is hidden.
     */
    private void loadCategorySlides(String categoryId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", categoryId);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        ApiClient.getClient().create(ApiInterface.class).get_combined_category_slides(preferences.getSessionToken(), ApiClient.makeJsonRequestBody(jsonObject)).enqueue(new Callback<BestOfBrandsList>() {
            @Override
            public void onFailure(Call<BestOfBrandsList> call, Throwable throwable) {
                AppLogger.logError("Error - category_slides :-onFailure" + throwable.getMessage());
            }

            @Override
            public void onResponse(Call<BestOfBrandsList> call, Response<BestOfBrandsList> response) {
                AppLogger.logDebug("CART_RESPONSEErroccr", new Gson().toJson(response.body()));
                // The visibility choices below read cartManager's lists, not response.body(), so
                // they follow whatever cartManager holds when this callback runs.
                if (EProductActivity.this.apiResponseHandler.isValidResponse(response)) {
                    AppLogger.logInfo("category_slides :-success");
                    AppLogger.logDebug("rrrreee03", "000000000000");
                    try {
                        if (!EProductActivity.this.cartManager.getBannerDetails().isEmpty()) {
                            EProductActivity.this.adsPager.setVisibility(View.VISIBLE);
                            EProductActivity.this.dotsLayout.setVisibility(View.VISIBLE);
                            EProductActivity.this.setupAdsPager();
                        } else {
                            EProductActivity.this.adsPager.setVisibility(View.GONE);
                            EProductActivity.this.dotsLayout.setVisibility(View.GONE);
                        }
                        if (!EProductActivity.this.cartManager.getBestOfBrands().isEmpty()) {
                            EProductActivity.this.bestOfBrandsLabel.setVisibility(View.VISIBLE);
                            EProductActivity.this.bestOfBrandsLabel.setText("Best Of Brands");
                            EProductActivity.this.bestOfBrandsRecycler.setVisibility(View.VISIBLE);
                            EProductActivity.this.setupBestOfBrands();
                        } else {
                            EProductActivity.this.bestOfBrandsLabel.setVisibility(View.GONE);
                            EProductActivity.this.bestOfBrandsRecycler.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        AppLogger.logError("Error - category_slides :-Exception" + e.getMessage());
                    }
                }
                // Each of the three requests hides the progress dialog on its own response, so the
                // dialog closes when the first one answers.
                AppUtils.hideProgressDialog();
            }
        });
    }

    /**
     * Sends the Store as the "selected_store" extra; Store must be Serializable or Parcelable for
     * putExtra to accept it.
     */
    private void openStoreProducts(Store store) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        startActivity(intent);
    }

    /**
     * Shows cartManager's best-of-brands list in a three-column grid. Each call builds a new
     * adapter and adds another touch listener to the same RecyclerView.
     */
    private void setupBestOfBrands() {
        this.bestOfBrandsRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.bestOfBrandsAdapter = new OffersAdapter(getApplicationContext(), this.cartManager.getBestOfBrands());
        this.bestOfBrandsRecycler.setAdapter(this.bestOfBrandsAdapter);
        this.bestOfBrandsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.bestOfBrandsRecycler, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                try {
                    // The tapped item is cast to Eadvertises_detail and its product id opens the
                    // items list. A cast failure or an out-of-range position is caught and the tap
                    // does nothing.
                    EProductActivity.this.openItemsList(((Eadvertises_detail) EProductActivity.this.cartManager.getBestOfBrands().get(i)).getProduct_id());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onItemLongClick(View view, int i) {
            }
        }));
    }

    /**
     * Three-column product grid backed by loadedProducts and the current gridEnabled value.
     */
    private void setupProductGrid() {
        // The column count is fixed at 3; gridEnabled is only passed to the adapter, and the
        // adapter decides what to do with it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        this.productsRecycler.setHasFixedSize(true);
        this.productsRecycler.setLayoutManager(gridLayoutManager);
        this.productsAdapter = new ProductAdapter(this, this.loadedProducts, this.gridEnabled) {

            @Override
            public void onItemClick(View view, int i) {
                // The tapped product is read from the adapter's current list, not from loadedProducts,
                // so the position matches what is on screen after setProducts swaps the list.
                EProducts product = EProductActivity.this.productsAdapter.getProducts().get(i);
                // Opens the item first and then copies the product's sales and shipment
                // commissions into cartManager, which the next screen can read from there.
                EProductActivity.this.openItemsList(product.get_id());
                EProductActivity.this.cartManager.setSalesCommission(product.getSales_commission());
                EProductActivity.this.cartManager.setShipmentCommission(product.getShipment_commission());
            }
        };
        this.productsRecycler.setAdapter(this.productsAdapter);
    }

    /**
     * Builds one dot per banner, attaches the pager adapter and starts auto-scroll only when
     * cartManager holds at least one banner. Each call adds another page-change listener to
     * adsPager.
     */
    private void setupAdsPager() {
        createDots(this.dotsLayout, this.cartManager.getBannerDetails().size());
        if (this.cartManager.getBannerDetails().size() > 0) {
            this.bannerAdapter = new AdsPagerAdapter(this, this.cartManager.getBannerDetails());
            this.adsPager.setAdapter(this.bannerAdapter);
            this.adsPager.startAutoScroll();
            this.adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Called on every scroll frame, so the highlighted dot follows the page
                    // currently at the left edge. With 3 banners, scrolling from page 1 to page 2
                    // highlights dot 1 until page 2 settles.
                    EProductActivity.this.highlightDot(EProductActivity.this.dotsLayout, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Back to the first ad once the index passes the end of the ad list
                    if (EProductActivity.this.currentAdIndex > EProductActivity.this.cartManager.getBannerDetails().size()) {
                        EProductActivity.this.currentAdIndex = 0;
                        int previousIndex = EProductActivity.this.currentAdIndex;
                        EProductActivity.this.currentAdIndex = previousIndex + 1;
                        EProductActivity.this.highlightDot(EProductActivity.this.dotsLayout, previousIndex);
                        EProductActivity.this.adsPager.setCurrentItem(0, true);
                    }
                }
            });
        }
    }

    /**
     * Reads category_id and name only when the intent has extras; without extras both fields stay
     * null and the requests are sent without a category.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            this.categoryId = getIntent().getExtras().getString("category_id");
            this.categoryName = getIntent().getExtras().getString("name");
            Log.d("5645642aaR1-", new Gson().toJson(preferences.getPageTitle()));
        }
    }

    /**
     * Sends the three requests one after another without waiting, so their responses can arrive in
     * any order and each callback updates only its own views.
     */
    private void loadAllData() {
        loadProducts(this.categoryId);
        loadCategorySlides(this.categoryId);
        loadCategoryItems(this.categoryId);

    }

    /**
     * Does nothing before the first selectStoreTab, because lastStoreView is still null then.
     */
    private void resetStoreTab() {
        if (this.lastStoreView != null) {
            this.lastStoreView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            this.lastStoreView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void resetDistanceTab() {
        if (this.lastDistanceView != null) {
            this.lastDistanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            this.lastDistanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Restyles the given view directly rather than lastPriceView, because several price buttons
     * can be selected at once.
     */
    private void deselectPriceButton(MyFontTextView priceView) {
        priceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
        priceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
    }

    private void resetTimeTab() {
        if (this.lastTimeView != null) {
            this.lastTimeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            this.lastTimeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Stores the tab as lastStoreView before styling it, so the next resetStoreTab clears this
     * one.
     */
    private void selectStoreTab(MyFontTextView storeTab) {
        this.lastStoreView = storeTab;
        storeTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        storeTab.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * A null view is ignored and leaves lastDistanceView as it was.
     */
    private void selectDistanceTab(MyFontTextView distanceTab) {
        if (distanceTab != null) {
            this.lastDistanceView = distanceTab;
            distanceTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
            distanceTab.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        }
    }

    private void selectPriceTab(MyFontTextView priceTab) {
        this.lastPriceView = priceTab;
        priceTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        priceTab.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void selectTimeTab(MyFontTextView timeTab) {
        this.lastTimeView = timeTab;
        timeTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        timeTab.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Turns on zoom controls, turns off the map toolbar, builds the info window for each marker
     * from the Store stored in its tag and opens the store's products when that window is tapped.
     */
    private void setupMap() {
        this.map.getUiSettings().setZoomControlsEnabled(true);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker marker) {
                // Ignored by the Maps SDK while getInfoWindow returns a view, and getInfoWindow
                // below always does.
                return null;
            }


            @Override
            public View getInfoWindow(Marker marker) {
                View view = EProductActivity.this.getLayoutInflater().inflate(R.layout.layout_marker_info, null);
                // Markers are expected to carry a Store tag; with no tag the inflated layout is
                // returned without text.
                Store store = (Store) marker.getTag();
                MyAppTitleFontTextView titleView = (MyAppTitleFontTextView) view.findViewById(R.id.title);
                MyFontTextView snippetView = (MyFontTextView) view.findViewById(R.id.snippet);
                TextView infoTextView = (MyFontTextView) view.findViewById(R.id.tvOpen);
                if (store != null) {
                    infoTextView.setText(store.getReOpenTime());
                    titleView.setText(store.getName());
                    // A delivery time of 0 hides the snippet. Otherwise the minutes are joined to
                    // the unit string, so 30 becomes "30 " followed by the unit text.
                    if (store.getDeliveryTime() == 0) {
                        snippetView.setVisibility(View.GONE);
                    } else {
                        snippetView.setText(store.getDeliveryTime() + " " + EProductActivity.this.getResources().getString(R.string.unit_mins));
                    }
                }
                return view;
            }
        });
        this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // Markers without a tag open nothing.
                if (marker.getTag() != null) {
                    EProductActivity.this.openStoreProducts((Store) marker.getTag());
                }
            }
        });
        // Either fine or coarse location is enough to enable the location layer.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // Both calls need a location permission, and the check above guards them; without
            // either permission the blue dot and the location button stay off.
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }

    /**
     * requestFeature must be called before any content is added to the window, which is why
     * onCreate calls this before setContentView.
     */
    private void requestTransitionFeature() {
        // Content transitions exist only from API 21 (Lollipop), so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }

    /**
     * Closing the panel restores the filter and location icons in the toolbar; opening it clears
     * the third toolbar icon and turns the right button into a cancel icon.
     */
    private void toggleStoreFilter() {
        if (this.storeFilterLayout.getVisibility() == View.VISIBLE) {
            this.storeFilterLayout.setVisibility(View.GONE);
            setRightButtonAction(R.drawable.filter_store, this);
            setRightIcon3(R.drawable.ic_location_on_black_24dp, this);
            return;
        }
        this.storeFilterLayout.setVisibility(View.VISIBLE);
        this.rightIcon3.setImageDrawable(null);
        setRightButtonAction(R.drawable.ic_cancel, this);
    }

    /**
     * With no products the empty layout is shown and the product grid hidden; with products the
     * empty layout is hidden, the grid shown and shopByBrandsLabel hidden.
     */
    private void updateEmptyState() {
        View view;
        if (this.loadedProducts.isEmpty()) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            view = this.productsRecycler;
        } else {
            this.emptyLayout.setVisibility(View.GONE);
            this.productsRecycler.setVisibility(View.VISIBLE);
            view = this.shopByBrandsLabel;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Posts the category id with is_visible set to true. A non-empty list becomes a new
     * HomeSectionAdapter in the vertical homepage list; an empty list leaves the list's visibility
     * as it was.
     */
    private void loadCategoryItems(String categoryId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", categoryId);
            jsonObject.put("is_visible", true);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        ApiClient.getClient().create(ApiInterface.class).get_category_page_items(preferences.getSessionToken(), ApiClient.makeJsonRequestBody(jsonObject)).enqueue(new Callback<categoryProducts_List>() {
            @Override
            public void onFailure(Call<categoryProducts_List> call, Throwable throwable) {
                AppLogger.logError("Error - category_page_items :-onFailure" + throwable.getMessage());
            }

            @Override
            public void onResponse(Call<categoryProducts_List> call, Response<categoryProducts_List> response) {
                // A non-2xx status or an empty body skips the list update but still hides the
                // progress dialog.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        if (!response.body().getCategoryProducts().isEmpty()) {
                            AppLogger.logInfo("category_page_items :-success");
                            EProductActivity.this.homepageRecycler.setVisibility(View.VISIBLE);
                            EProductActivity.this.shopByBrandsAdapter = new HomeSectionAdapter(EProductActivity.this.getApplicationContext(), response.body().getCategoryProducts());
                            EProductActivity.this.homepageRecycler.setAdapter(EProductActivity.this.shopByBrandsAdapter);
                        }
                    } catch (Exception e) {
                        AppLogger.logError("Error - category_page_items :-Exception" + e.getMessage());
                        // A failure while reading or showing the sections hides the whole homepage
                        // list.
                        EProductActivity.this.homepageRecycler.setVisibility(View.GONE);
                    }
                }
                AppUtils.hideProgressDialog();
            }
        });
    }


    /**
     * Must run after setContentView, since findViewById only finds views in the inflated layout;
     * both filter panels start hidden.
     */
    protected void bindViews() {
        this.productsRecycler = (RecyclerView) findViewById(R.id.rcvEProducts);
        this.bestOfBrandsRecycler = (RecyclerView) findViewById(R.id.rcvBestOfBrands);
        this.homepageRecycler = (RecyclerView) findViewById(R.id.rcvhomepage);
        this.storeFilterLayout = (LinearLayout) findViewById(R.id.llSoreFilter);
        this.priceOneView = (MyFontTextView) findViewById(R.id.btnPriceOne);
        this.priceTwoView = (MyFontTextView) findViewById(R.id.btnPriceTwo);
        this.priceThreeView = (MyFontTextView) findViewById(R.id.btnPriceThree);
        this.priceFourView = (MyFontTextView) findViewById(R.id.btnPriceFour);
        this.applyFilterButton = (MyFontButton) findViewById(R.id.btnApplyFilter);
        this.resetFilterButton = (MyFontButton) findViewById(R.id.btnResetFilter);
        this.timeThreeView = (MyFontTextView) findViewById(R.id.btnTimeThree);
        this.storeSearchField = (MyFontTextView) findViewById(R.id.etStoreSearchpri);
        this.timeOneView = (MyFontTextView) findViewById(R.id.btnTimeOne);
        this.timeTwoView = (MyFontTextView) findViewById(R.id.btnTimeTwo);
        this.emptyLayout = (LinearLayout) findViewById(R.id.llEmpty);
        this.shopByBrandsLabel = (TextView) findViewById(R.id.tvShopByBrands);
        this.bestOfBrandsLabel = (TextView) findViewById(R.id.tvBestOfBrands);
        this.distanceOneView = (MyFontTextView) findViewById(R.id.btnDistanceOne);
        this.distanceTwoView = (MyFontTextView) findViewById(R.id.btnDistanceTwo);
        this.distanceThreeView = (MyFontTextView) findViewById(R.id.btnDistanceThree);
        this.totalQuantityButton = (MyFontButton) findViewById(R.id.btnTotalQuantity);
        this.storeFilterLayout.setVisibility(View.GONE);
        this.categoryFilterIcon = (ImageView) findViewById(R.id.ivCategoryFilter);
        this.categoryFilterLayout = (LinearLayout) findViewById(R.id.llCategoryFilter);
        this.categoryFilterLayout.setVisibility(View.GONE);
        this.storeTabView = (MyFontTextView) findViewById(R.id.btnStore);
        this.itemTabView = (MyFontTextView) findViewById(R.id.btnItem);
        this.tagTabView = (MyFontTextView) findViewById(R.id.btnTag);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        this.shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view);
        this.adsPager = (AutoScrollViewPager) findViewById(R.id.vwPagerAds);
        this.dotsLayout = (LinearLayout) findViewById(R.id.llDots);
        this.homepageRecycler.setHasFixedSize(true);
        // The homepage list gets its vertical layout manager here, and its adapter arrives later
        // in loadCategoryItems.
        this.homepageRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        setupMap();
    }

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

    /**
     * Needs the fields set by bindViews, so it must run after it. Most views send clicks to this
     * activity's onClick; the toolbar title opens the search screen directly.
     */
    protected void bindClickListeners() {
        this.categoryFilterIcon.setOnClickListener(this);
        this.toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EProductActivity.this, Searchctivity.class));
            }
        });
        this.priceOneView.setOnClickListener(this);
        this.priceTwoView.setOnClickListener(this);
        this.priceThreeView.setOnClickListener(this);
        this.priceFourView.setOnClickListener(this);
        this.timeOneView.setOnClickListener(this);
        this.timeTwoView.setOnClickListener(this);
        this.timeThreeView.setOnClickListener(this);
        this.applyFilterButton.setOnClickListener(this);
        this.resetFilterButton.setOnClickListener(this);
        this.storeTabView.setOnClickListener(this);
        this.itemTabView.setOnClickListener(this);
        this.distanceOneView.setOnClickListener(this);
        this.distanceTwoView.setOnClickListener(this);
        this.distanceThreeView.setOnClickListener(this);
    }

    /**
     * Expands the category filter when it is GONE and collapses it otherwise, swapping the arrow
     * icon and running a 300 ms linear height animation each way.
     */
    public void toggleCategoryFilter() {
        if (this.categoryFilterLayout.getVisibility() == View.GONE) {
            this.categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_up_black_24dp));
            HeightAnimation expandAnimation = new HeightAnimation(this.categoryFilterLayout, getResources().getDimensionPixelSize(R.dimen.map_bound1), this.categoryFilterLayout.getHeight());
            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            this.categoryFilterLayout.startAnimation(expandAnimation);
            // Made visible at once so the expanding animation can be seen.
            this.categoryFilterLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp));
        HeightAnimation collapseAnimation = new HeightAnimation(this.categoryFilterLayout, 1, this.categoryFilterLayout.getHeight());
        collapseAnimation.setInterpolator(new LinearInterpolator());
        collapseAnimation.setDuration(300);
        this.categoryFilterLayout.startAnimation(collapseAnimation);
        // getAnimation returns the collapse animation just started, and the panel becomes GONE
        // only when it ends, so it stays on screen while it shrinks.
        this.categoryFilterLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                EProductActivity.this.categoryFilterLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApplyFilter:
                // The flags come from the current panel state. For example, prices [1, 3] with
                // timeFilter 60 and distanceFilter 0.0 give (true, true, false, tags not empty).
                applyFilters(!selectedPrices.isEmpty(), timeFilter > 0, distanceFilter > 0, !selectedTags.isEmpty());
                // falls through: applying the filter also toggles the filter panel
            case R.id.ivToolbarRightIcon2:
                toggleStoreFilter();
                break;
            case R.id.ivCategoryFilter:

                toggleCategoryFilter();
                break;
            case R.id.ivToolbarRightIcon3:
                // When offline the confirm dialog is shown instead of the cart.
                if (!AppUtils.isInternetConnected(this)) {
                    showConfirmDialog();
                    break;
                }
                // The cart opens only when LocationManager2 has both a non-empty address and a
                // location; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getLocation() != null) {
                    openCartClearingTop();
                }
                break;
            default:
                break;
        }
        handlePriceClick(view);
        handleTimeClick(view);
        handleDistanceClick(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestTransitionFeature();
        // Registers a custom font file under the family name "Open Sans" before the layout is
        // inflated.
        CustomFontHelper.setFont(getApplicationContext(), "Open Sans", "fonts/Grab.otf");
        setContentView(R.layout.activity_eproduct);
        initToolbar();
        setTitleText(preferences.getPageTitle());
        readIntentExtras();
        bindViews();
        bindClickListeners();
        setRightIcon3(R.drawable.wite_cart, this);
        // Set before loadAllData so the grid built in the products callback gets false.
        this.gridEnabled = false;
        this.loadedProducts = new ArrayList<>();
        this.filteredProducts = new ArrayList<>();
        this.selectedPrices = new ArrayList<>();
        this.selectedTags = new ArrayList<>();
        loadAllData();
        // Shows the cart count right away; onResume calls it again for later visits.
        updateCartCount();

        // Search by category is bound here rather than in bindClickListeners and opens
        // SearchctivityByCategory.
        this.storeSearchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EProductActivity.this, SearchctivityByCategory.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.shimmerLayout != null) {
            this.shimmerLayout.stopShimmer();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the shimmer on every resume, even after a successful load has set its layout to
        // GONE.
        if (this.shimmerLayout != null) {
            this.shimmerLayout.startShimmer();
        }
        updateCartCount();
        // The adapter is null until the first successful products response, so a resume before
        // that skips the refresh.
        if (this.productsAdapter != null) {
            this.productsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds every visible row from the adapter's current list when the activity becomes
        // visible again.
        if (this.productsAdapter != null) {
            this.productsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        if (this.productsAdapter != null) {
            // Calls the adapter's stopSchedule when the activity is no longer visible, before
            // super.onStop.
            this.productsAdapter.stopSchedule();
        }


        super.onStop();

    }
}
