/*
 * Runs a supermarket category screen that loads products, store items and top sellers from the
 * server and lets the user filter, browse, search and open the cart. onCreate binds the views,
 * reads the intent extras, creates the shared lists and the Handler, then calls loadData, which
 * sends four Retrofit requests whose callbacks fill the products, allItems/loadedItems and
 * topSellerItems lists and build their RecyclerView adapters. Every click reaches onClick, which
 * acts by view id and then always passes the view to selectPrice, selectTime and selectDistance,
 * which ignore ids that are not theirs. The Handler runs both delayed tasks, and onDestroy clears
 * it. The map is set up only once onMapReady supplies it.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.component.AutoScrollViewPager;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.responsemodels.EItemsResponse;
import com.elrotia.user.mart.models.responsemodels.products_in_category_mobile;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.HeightAnimation;

import app.state.OnLoadMoreListener;

import network.ApiClient;

import app.adapters.SupermarketItemsAdapter;
import app.adapters.ProductListAdapter;
import app.adapters.ProductListAdapter3;
import app.adapters.SupermarketAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the products, special offers and top sellers of a supermarket category,
 * with price, time and distance filters, a store map and the cart summary.
 */
public class SupermarketsProductsActivity extends BaseMartActivity implements OnMapReadyCallback {
    /**
     * Number of store items in the first page of the store items list, and the least number of
     * items for which load-more appends pages; being static, it is shared by every instance.
     */
    public static int pageSize = 6;
    /**
     * Filled by updateCartSummary with the formatted cart amount, or left blank when the total is
     * zero.
     */
    public TextView cartTotalText;
    public TextView cartItemCountText;
    private MyFontTextView distanceTwoButton;
    private MyFontTextView distanceThreeButton;
    private MyFontTextView storeTabButton;
    private MyFontTextView itemTabButton;
    private MyFontTextView tagTabButton;
    private MyFontButton resetFilterButton;
    private MyFontButton applyFilterButton;
    private MyFontButton totalQuantityButton;
    private TextView shopByBrandsTitle;
    private LinearLayout emptyLayout;
    private LinearLayout categoryFilterLayout;
    /**
     * Price levels 1 to 4 chosen in the filter panel; selectPrice adds or removes a level, so each
     * level appears at most once, and a non-empty list turns the price filter on.
     */
    private ArrayList<Integer> selectedPrices;
    /**
     * A non-empty list turns the tag filter on when the filter is applied.
     */
    private ArrayList<String> selectedTags;
    private ImageView categoryFilterArrow;
    private LinearLayout dotsLayout;
    private LinearLayout offersLayout;
    AutoScrollViewPager adsPager;
    /**
     * Created in onCreate on the main thread; it runs the delayed category load and the load-more
     * page appends, and onDestroy removes everything still queued on it.
     */
    private Handler handler;
    private ShimmerFrameLayout shimmerView;
    /**
     * Null until onMapReady runs; setupMap dereferences it and must not run earlier.
     */
    private GoogleMap googleMap;
    private ShimmerFrameLayout shimmerProductsView;
    private RecyclerView productsRecycler;
    ScrollView scrollView;
    private RecyclerView homeRecycler;
    private String categoryId;
    private RecyclerView categoryProductsRecycler;
    private String categoryName;
    private RecyclerView topSellersRecycler;
    private String storeId;
    private RecyclerView brandsRecycler;
    private String imageUrl;
    /**
     * Passed to every product adapter built here; onCreate sets it to false before any adapter
     * exists.
     */
    private boolean compactMode;
    private String unitDistance;
    private ProductListAdapter productsAdapter;
    private String address;
    private SupermarketAdapter categoryProductsAdapter;
    private String coverImageUrl;
    private ProductListAdapter3 productsListAdapter;
    /**
     * Every item from the last store items response; loadedItems is filled from it page by page.
     */
    private ArrayList<ProductItem> allItems;
    /**
     * Shared by the grid and the vertical category list; each of the two category requests clears
     * it and refills it from its own response.
     */
    private ArrayList<EProducts> products;
    /**
     * Items the load-more adapter currently shows, a prefix of allItems plus, while a page loads,
     * one trailing null row.
     */
    private ArrayList<ProductItem> loadedItems;
    /**
     * Rebuilt on every applyFilter call and handed to productsAdapter.
     */
    private ArrayList<EProducts> filteredProducts;
    private LinearLayout filterPanel;
    private SupermarketItemsAdapter loadMoreAdapter;
    TextView viewAllText;
    private RecyclerView storesRecycler;
    TextView nameText;
    /**
     * Last amount read from the cart manager, before the currency rate is applied for display.
     */
    private double cartTotal;
    TextView addressText;
    LinearLayout cartCardLayout;
    TextView distanceText;
    private RecyclerView searchItemsRecycler;
    TextView specialOffersTitle;
    ImageView clearSearchIcon;
    private MyFontTextView priceOneButton;
    TextView searchBox;
    private MyFontTextView priceTwoButton;
    ImageView logoImage;
    private MyFontTextView priceThreeButton;
    ImageView coverImage;
    private MyFontTextView priceFourButton;
    ImageView backButton;
    /**
     * Holds only the most recently highlighted price button, because several price levels can be
     * highlighted at once.
     */
    private MyFontTextView selectedPriceButton;
    ImageView toolbarRightIcon;
    private MyFontTextView selectedTimeButton;
    /**
     * Remembered so resetDistanceSelection can restore the old button's look before another
     * distance is highlighted.
     */
    private MyFontTextView selectedDistanceButton;
    LinearLayout topSellerTitleLayout;
    private MyFontTextView selectedTabButton;
    private ArrayList<ProductItem> topSellerItems;
    private MyFontTextView timeThreeButton;
    SupermarketItemsAdapter topSellerAdapter;
    private MyFontTextView timeOneButton;
    private MyFontTextView timeTwoButton;
    private MyFontTextView distanceOneButton;
    /**
     * Zero means no time was picked; onClick turns the time filter on only when it is above zero.
     */
    private int selectedMinutes = 0;
    /**
     * Zero means no distance was picked; onClick turns the distance filter on only when it is
     * above zero.
     */
    private double selectedDistance = 0.0;
    int pageIndex = 0;
    /**
     * Items appended per load-more step. With 6 items loaded and 14 in allItems, one step adds
     * items 6 to 11 and the next adds items 12 and 13.
     */
    private int loadMoreCount = 6;
    private int viewState = 1;

    /**
     * Must run before setContentView, because Window.requestFeature throws once the window's
     * content has been set; onCreate calls it first for that reason.
     */
    private void enableContentTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }

    /**
     * Shows or hides the filter panel and swaps the toolbar icons.
     */
    private void toggleFilterPanel() {
        // Closing restores the filter icon as the right action and the location icon in the third
        // slot; opening clears that slot's image and shows the cancel icon, so the same button
        // closes the panel again.
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            setRightButtonAction(com.faras.R.drawable.filter_store, this);
            setRightIcon3(com.faras.R.drawable.ic_location_on_black_24dp, this);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            toolbarRightIcon.setImageDrawable(null);
            setRightButtonAction(com.faras.R.drawable.ic_cancel, this);
        }
    }

    /**
     * Only the products list decides the state, so this is called after the grid response has
     * refilled it.
     */
    private void updateEmptyView() {
        if (products.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            productsRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            productsRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void applyFilter(boolean priceFilter, boolean timeFilter, boolean distanceFilter, boolean tagFilter) {
        // With nothing loaded the method returns at once, leaving the previous filtered list and
        // the adapter as they were.
        if (products.isEmpty()) {
            return;
        }
        filteredProducts.clear();
        // A filter that is off uses the largest value as its limit, so it excludes nothing.
        int minutesLimit = timeFilter ? selectedMinutes : Integer.MAX_VALUE;
        double distanceLimit = distanceFilter ? selectedDistance : Double.MAX_VALUE;
        // With every filter off, the filtered list is a plain copy of all loaded products.
        if (!priceFilter && !timeFilter && !distanceFilter && !tagFilter) {
            filteredProducts.addAll(products);
        } else if (tagFilter) {
            ArrayList<EProducts> list = new ArrayList<>();
            filteredProducts.clear();
            filteredProducts.addAll(list);
        }
        // The adapter gets the rebuilt list and redraws everything, since items may have been
        // added or removed anywhere.
        productsAdapter.updateProducts(filteredProducts);
        productsAdapter.notifyDataSetChanged();
    }

    /**
     * Single choice: btnDistanceOne sets 5.0, btnDistanceTwo 15.0 and btnDistanceThree 25.0. Any
     * other id returns with no change, which lets onClick pass every clicked view here.
     */
    private void selectDistance(View view) {
        double distance;
        switch (view.getId()) {
            case com.faras.R.id.btnDistanceOne:
                distance = 5.0;
                break;
            case com.faras.R.id.btnDistanceThree:
                distance = 25.0;
                break;
            case com.faras.R.id.btnDistanceTwo:
                distance = 15.0;
                break;
            default:
                return;
        }
        // The old highlight is reset before the new one is made, because resetDistanceSelection
        // works on selectedDistanceButton, which highlightDistance then replaces.
        selectedDistance = distance;
        resetDistanceSelection();
        highlightDistance((MyFontTextView) view);
    }

    /**
     * Toggles a price level in the selected prices.
     */
    private void selectPrice(View view) {
        // Multiple choice toggle: a tap on a chosen level removes it and restores the button's
        // look, a tap on an unchosen level adds it and highlights the button.
        int price;
        switch (view.getId()) {
            case com.faras.R.id.btnPriceFour:
                {
                    price = 4;
                    if (selectedPrices.contains(4)) {
                        // Boxing picks ArrayList.remove(Object), which removes the value and not
                        // an index. With the list [2], remove(Integer.valueOf(2)) leaves it empty,
                        // while remove(2) would throw because index 2 does not exist.
                        selectedPrices.remove(Integer.valueOf(price));
                        deselectButton((MyFontTextView) view);
                        return;
                    }
                    break;
                }
            case com.faras.R.id.btnPriceOne:
                {
                    price = 1;
                    if (selectedPrices.contains(1)) {
                        selectedPrices.remove(Integer.valueOf(price));
                        deselectButton((MyFontTextView) view);
                        return;
                    }
                    break;
                }
            case com.faras.R.id.btnPriceThree:
                {
                    price = 3;
                    if (selectedPrices.contains(3)) {
                        selectedPrices.remove(Integer.valueOf(price));
                        deselectButton((MyFontTextView) view);
                        return;
                    }
                    break;
                }
            case com.faras.R.id.btnPriceTwo:
                {
                    price = 2;
                    if (selectedPrices.contains(2)) {
                        selectedPrices.remove(Integer.valueOf(price));
                        deselectButton((MyFontTextView) view);
                        return;
                    }
                    break;
                }
            default:
                return;
        }
        // Levels build up across taps, for example tapping one and then three gives [1, 3] with
        // both buttons highlighted.
        selectedPrices.add(Integer.valueOf(price));
        highlightPrice((MyFontTextView) view);
    }

    /**
     * Single choice: btnTimeOne sets 20 minutes, btnTimeTwo 60 and btnTimeThree 120; other ids
     * return without touching the selection.
     */
    private void selectTime(View view) {
        int minutes;
        switch (view.getId()) {
            case com.faras.R.id.btnTimeOne:
                minutes = 20;
                break;
            case com.faras.R.id.btnTimeThree:
                minutes = 120;
                break;
            case com.faras.R.id.btnTimeTwo:
                minutes = 60;
                break;
            default:
                return;
        }
        selectedMinutes = minutes;
        resetTimeSelection();
        highlightTime((MyFontTextView) view);
    }

    /**
     * Posts {"category_id": categoryId} with the session token; the response fills products, hides
     * both shimmer placeholders and builds the 4-column grid.
     */
    private void loadProductsByCategory(String categoryId) {
        JSONObject object = new JSONObject();
        try {
            object.put("category_id", categoryId);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        Log.d("ss2", new Gson().toJson(object));
        ApiClient.getClient().create(ApiInterface.class).get_products_by_categoryNew(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(object))
                .enqueue(new Callback<products_in_category_mobile>() {
            @Override
            public void onFailure(Call<products_in_category_mobile> call, Throwable t) {
                AppLogger.log("EProductListError", ApiClient.getErrorMessage(t.getMessage()));
            }

            @Override
            public void onResponse(Call<products_in_category_mobile> call,
                    Response<products_in_category_mobile> response) {
                // The list is emptied before the response is checked, so a rejected response also
                // leaves no products.
                products.clear();
                Log.d("ss2=---", new Gson().toJson(response.body()));
                // Only responses accepted by apiResponseHandler reach the success check; others
                // skip straight to hiding the progress dialog.
                if (apiResponseHandler.isValidProductsResponse(response)) {
                    if (response.body().isSuccess()) {
                        shimmerProductsView.stopShimmer();
                        shimmerProductsView.setVisibility(View.GONE);
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        productsRecycler.setVisibility(View.VISIBLE);
                        if (response.body().getProducts() != null) {
                            for (EProducts product : response.body().getProducts()) {
                                products.add(product);
                            }
                            updateEmptyView();
                            // show at most eight products until "View all" is pressed
                            if (products.size() > 8) {
                                setProductsAdapter(8);
                            } else {
                                // For example, 12 products give a grid of 8, while 5 products give
                                // a grid of 5.
                                setProductsAdapter(products.size());
                            }
                            if (productsAdapter != null) {
                                productsAdapter.updateProducts(cartManager.getProductList());
                                productsAdapter.notifyDataSetChanged();
                            }
                            // The previous tab's look is reset before the store tab is marked as
                            // the selected one.
                            resetSelectedTab();
                            selectTab(storeTabButton);
                        }
                    } else {
                        productsRecycler.setVisibility(View.GONE);
                    }
                }
                // Runs for every response, valid or not, once the lists and views are updated.
                AppUtils.hideCustomProgressDialog();
            }
        });
    }

    /**
     * Posts {"store_id": storeId}; a successful response with at least one item shows the top
     * seller title and a horizontal list, and an empty one hides the title.
     */
    private void loadTopSellerItems() {
        JSONObject object = new JSONObject();
        try {
            object.put("store_id", storeId);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        Log.d("ss2", new Gson().toJson(object));
        ApiClient.getClient().create(ApiInterface.class).get_most_top_20_purchased_itemsNew(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(object))
                .enqueue(new Callback<products_in_category_mobile>() {
            @Override
            public void onFailure(Call<products_in_category_mobile> call, Throwable t) {
                AppLogger.log("EProductListError", ApiClient.getErrorMessage(t.getMessage()));
            }

            @Override
            public void onResponse(Call<products_in_category_mobile> call,
                    Response<products_in_category_mobile> response) {
                // Both the HTTP status and the body's success flag must hold; otherwise the title
                // and list keep their previous state.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    if (response.body().getItems().size() > 0) {
                        topSellerTitleLayout.setVisibility(View.VISIBLE);
                        topSellerItems = response.body().getItems();
                        topSellersRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                                LinearLayoutManager.HORIZONTAL, false));
                        // The same list is passed as both the shown and the full item list.
                        topSellerAdapter = new SupermarketItemsAdapter(SupermarketsProductsActivity.this,
                                topSellerItems, topSellerItems, topSellersRecycler) {
                            @Override
                            public void onItemClick(View view, int position) {}
                        };
                        topSellersRecycler.setAdapter(topSellerAdapter);
                    } else {
                        topSellerTitleLayout.setVisibility(View.GONE);
                    }
                }
                AppUtils.hideCustomProgressDialog();
            }
        });
    }

    /**
     * Posts {"category_id": categoryId}; loadData runs it five seconds after the grid request, and
     * it rebuilds the vertical category list from its response.
     */
    private void loadProductsInCategory(String categoryId) {
        JSONObject object = new JSONObject();
        try {
            object.put("category_id", categoryId);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        Log.d("ss2", new Gson().toJson(object));
        ApiClient.getClient().create(ApiInterface.class).get_products_in_category_mobileNew(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(object))
                .enqueue(new Callback<products_in_category_mobile>() {
            @Override
            public void onFailure(Call<products_in_category_mobile> call, Throwable t) {
                AppLogger.log("EProductListError", ApiClient.getErrorMessage(t.getMessage()));
            }

            @Override
            public void onResponse(Call<products_in_category_mobile> call,
                    Response<products_in_category_mobile> response) {
                // Clears the products list that the grid also uses, before the response is
                // checked.
                products.clear();
                Log.d("ss2=---", new Gson().toJson(response.body()));
                if (apiResponseHandler.isValidProductsResponse(response)) {
                    if (response.body().isSuccess()) {
                        categoryProductsRecycler.setVisibility(View.VISIBLE);
                        if (response.body().getProducts() != null) {
                            for (EProducts product : response.body().getProducts()) {
                                products.add(product);
                            }
                            // The adapter is built only when products is not empty, so the field
                            // can still be null, which the next check covers.
                            setCategoryProductsAdapter();
                            if (categoryProductsAdapter != null) {
                                categoryProductsAdapter.setProducts(cartManager.getProductList());
                                categoryProductsAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A response whose success flag is false hides the category list.
                        categoryProductsRecycler.setVisibility(View.GONE);
                    }
                }
                AppUtils.hideCustomProgressDialog();
            }
        });
    }

    /**
     * Starts the search screen with the word as the "search_word" extra, clearing the task, and
     * plays the slide animation.
     */
    public void openSearch(String searchWord) {
        Intent intent = new Intent(this, Searchctivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("search_word", searchWord);
        startActivity(intent);
        // On Android 14 and later overrideActivityTransition sets the open animation; older
        // versions use overridePendingTransition right after startActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        } else {
            overridePendingTransition(com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
    }

    /**
     * Passes the store as the "selected_store" extra, which compiles only because Store is
     * Parcelable or Serializable.
     */
    private void openStoreProducts(Store store) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        } else {
            overridePendingTransition(com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
    }

    /**
     * Builds a 4-column grid over the activity's products list; itemCount caps how many rows the
     * adapter shows, so a cap of 8 shows only the first eight products.
     */
    private void setProductsAdapter(int itemCount) {
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 4);
        productsRecycler.setLayoutManager(manager);
        productsAdapter = new ProductListAdapter(this, products, compactMode, itemCount) {
            @Override
            public void onItemClick(View view, int position) {
                // A click reads the product at that position from the activity's list, stores its
                // id, name and title in the session, opens the item screen and then sets its sales
                // and shipment commissions on the cart manager.
                if (SupermarketsProductsActivity.this.products.size() != 0) {
                    EProducts product = SupermarketsProductsActivity.this.products.get(position);
                    SupermarketsProductsActivity.this.preferences.setProductId(product.get_id());
                    SupermarketsProductsActivity.this.preferences.setProductName(product.getName());
                    SupermarketsProductsActivity.this.preferences.setProductTitle(product.getName());
                    Log.d("ddds2", position + "-c--");
                    SupermarketsProductsActivity.this.openSupermarketItems(SupermarketsProductsActivity.this.categoryId,
                            product.get_id(), SupermarketsProductsActivity.this.storeId,
                            SupermarketsProductsActivity.this.imageUrl, position);
                    SupermarketsProductsActivity.this.cartManager.setSalesCommission(product.getSales_commission());
                    SupermarketsProductsActivity.this.cartManager.setShipmentCommission(product.getShipment_commission());
                }
            }
        };
        productsRecycler.setAdapter(productsAdapter);
    }

    /**
     * Sets the products adapter that matches the layout type stored in the session.
     */
    private void setProductsAdapterByLayout(int itemCount) {
        // Layout type 0 uses ProductListAdapter and 1 uses ProductListAdapter3; any other value
        // builds no adapter and leaves the one already set on the recycler.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 4);
        productsRecycler.setHasFixedSize(true);
        productsRecycler.setLayoutManager(manager);
        if (preferences.getProductLayoutType() == 0) {
            productsAdapter = new ProductListAdapter(this, products, compactMode, itemCount) {
                @Override
                public void onItemClick(View view, int position) {
                    if (SupermarketsProductsActivity.this.products.size() != 0) {
                        Log.d("s2222-", "" + SupermarketsProductsActivity.this.products.size());
                        Log.d("s2222", "" + SupermarketsProductsActivity.this.productsAdapter.getProducts().size());
                        // The product is read from the adapter's own list, and only the id and
                        // name are stored in the session here, not the title.
                        EProducts product = SupermarketsProductsActivity.this.productsAdapter.getProducts().get(position);
                        SupermarketsProductsActivity.this.preferences.setProductId(product.get_id());
                        SupermarketsProductsActivity.this.preferences.setProductName(product.getName());
                        SupermarketsProductsActivity.this.openSupermarketItems(SupermarketsProductsActivity.this.categoryId,
                                product.get_id(), SupermarketsProductsActivity.this.storeId,
                                SupermarketsProductsActivity.this.imageUrl, position);
                        SupermarketsProductsActivity.this.cartManager.setSalesCommission(product.getSales_commission());
                        SupermarketsProductsActivity.this.cartManager.setShipmentCommission(product.getShipment_commission());
                    }
                }
            };
            productsRecycler.setAdapter(productsAdapter);
        }
        if (preferences.getProductLayoutType() == 1) {
            productsListAdapter = new ProductListAdapter3(this, products, compactMode, itemCount) {
                @Override
                public void onItemClick(View view, int position) {
                    if (SupermarketsProductsActivity.this.products.size() != 0) {
                        Log.d("s2222-", "" + SupermarketsProductsActivity.this.products.size());
                        Log.d("s2222", "" + SupermarketsProductsActivity.this.productsListAdapter.getProducts().size());
                        EProducts product = SupermarketsProductsActivity.this.productsListAdapter.getProducts().get(position);
                        SupermarketsProductsActivity.this.preferences.setProductId(product.get_id());
                        SupermarketsProductsActivity.this.preferences.setProductName(product.getName());
                        SupermarketsProductsActivity.this.openSupermarketItems(SupermarketsProductsActivity.this.categoryId,
                                product.get_id(), SupermarketsProductsActivity.this.storeId,
                                SupermarketsProductsActivity.this.imageUrl, position);
                        SupermarketsProductsActivity.this.cartManager.setSalesCommission(product.getSales_commission());
                        SupermarketsProductsActivity.this.cartManager.setShipmentCommission(product.getShipment_commission());
                    }
                }
            };
            productsRecycler.setAdapter(productsListAdapter);
        }
    }

    /**
     * With no products nothing is built, so the recycler and categoryProductsAdapter keep whatever
     * they held before.
     */
    private void setCategoryProductsAdapter() {
        if (products.size() > 0) {
            categoryProductsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            categoryProductsAdapter = new SupermarketAdapter(this, products, categoryId) {
                @Override
                public void onItemClick(View view, int position) {}
            };
            categoryProductsRecycler.setAdapter(categoryProductsAdapter);
        }
    }

    /**
     * Shows the first page of store items and loads further pages when the list is scrolled to its end.
     */
    private void setStoreItemsAdapter() {
        // First page: with 10 items and pageSize 6 this loop copies items 0 to 5; with exactly 6
        // it copies all six; with 4 it copies nothing and the next loop copies all four.
        for (int i = 0; i < pageSize; i++) {
            if (allItems.size() >= pageSize) {
                loadedItems.add(allItems.get(i));
            }
        }
        if (allItems.size() < pageSize) {
            for (int i = 0; i < allItems.size(); i++) {
                loadedItems.add(allItems.get(i));
            }
        }
        // loadedItems was cleared in the store items callback before this call, so the page is not
        // added on top of older items.
        storesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        loadMoreAdapter = new SupermarketItemsAdapter(this, loadedItems, allItems, storesRecycler) {
            @Override
            public void onItemClick(View view, int position) {}
        };
        loadMoreAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // a null entry shows the loading row
                loadedItems.add(null);
                loadMoreAdapter.notifyItemInserted(loadedItems.size() - 1);
                // After 2000 ms the placeholder row is removed and up to loadMoreCount more items
                // are copied from allItems, with end capped at allItems.size().
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The placeholder goes first so that start counts only real items; after
                        // removal loadedItems.size() equals the old last index, which is the row
                        // to report as removed.
                        loadedItems.remove(loadedItems.size() - 1);
                        loadMoreAdapter.notifyItemRemoved(loadedItems.size());
                        int start = loadedItems.size();
                        int end = loadMoreCount + start;
                        // For example, with 12 loaded and 14 in total, end goes from 18 down to
                        // 14, so only items 12 and 13 are added.
                        if (end > allItems.size()) {
                            end = allItems.size();
                        }
                        // resetLoadingMore is called only when allItems holds at least pageSize
                        // items; smaller lists get no new items here.
                        if (allItems.size() >= pageSize) {
                            for (; start < end; start++) {
                                if (allItems.size() >= end) {
                                    loadedItems.add(allItems.get(start));
                                    loadMoreAdapter.notifyItemInserted(loadedItems.size() - 1);
                                }
                            }
                            loadMoreAdapter.resetLoadingMore();
                        }
                    }
                }, 2000L);
            }
        });
        storesRecycler.setAdapter(loadMoreAdapter);
    }

    /**
     * Reads the category and store details passed with the intent.
     */
    private void loadExtras() {
        // Extras are read only when the intent carries any; without them the fields stay null and
        // the views keep their layout text. initViews must run first, because this writes to the
        // bound views.
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getExtras().getString("category_id");
            categoryName = getIntent().getExtras().getString("name");
            imageUrl = getIntent().getExtras().getString("imgurl");
            coverImageUrl = getIntent().getExtras().getString("cover_image_url");
            storeId = getIntent().getExtras().getString("store_id");
            unitDistance = getIntent().getExtras().getString("unit_distance");
            address = getIntent().getExtras().getString("address");
            Log.d("product_id11", imageUrl + "-----11");
            nameText.setText(categoryName);
            distanceText.setText(unitDistance);
            addressText.setText(address);
            // A null name gives the hint "Search in null", since Java string concatenation turns
            // null into that word.
            searchBox.setHint("Search in " + categoryName);
            // Glide shows the placeholder while the cover loads or when its URL is null.
            Glide.with(this).load(coverImageUrl).placeholder(com.faras.R.drawable.notfound_circle).into(coverImage);
        }
    }

    /**
     * Sends the grid, store items and top seller requests at once, and the vertical category
     * request five seconds later through the Handler, whose queue onDestroy clears.
     */
    private void loadData() {
        loadProductsByCategory(categoryId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadProductsInCategory(categoryId);
                categoryProductsRecycler.setVisibility(View.VISIBLE);
            }
        }, 5000L);
        loadStoreItems();
        loadTopSellerItems();
        Log.d("product_id11vv", imageUrl + "==11");
        // The logo URL is the image URL with "_thumbnail" appended, with a placeholder while it
        // loads.
        Glide.with(this).load(imageUrl + "_thumbnail").placeholder(com.faras.R.drawable.notfound_cat).into(logoImage);
    }

    /**
     * Null until a tab has been selected, in which case there is nothing to reset.
     */
    private void resetSelectedTab() {
        if (selectedTabButton != null) {
            selectedTabButton.setBackground(ResourcesCompat.getDrawable(getResources(),
                    com.faras.R.drawable.selector_round_shape_black, null));
            selectedTabButton.setTextColor(ResourcesCompat.getColor(getResources(), com.faras.R.color.color_app_text, null));
        }
    }

    private void resetDistanceSelection() {
        if (selectedDistanceButton != null) {
            selectedDistanceButton.setBackground(ResourcesCompat.getDrawable(getResources(),
                    com.faras.R.drawable.selector_round_shape_black, null));
            selectedDistanceButton.setTextColor(ResourcesCompat.getColor(getResources(), com.faras.R.color.color_app_text, null));
        }
    }

    /**
     * Restores the unselected look used by the reset methods: the plain round selector and the app
     * text color.
     */
    private void deselectButton(MyFontTextView view) {
        view.setBackground(ResourcesCompat.getDrawable(getResources(),
                com.faras.R.drawable.selector_round_shape_black, null));
        view.setTextColor(ResourcesCompat.getColor(getResources(), com.faras.R.color.color_app_text, null));
    }

    private void resetTimeSelection() {
        if (selectedTimeButton != null) {
            selectedTimeButton.setBackground(ResourcesCompat.getDrawable(getResources(),
                    com.faras.R.drawable.selector_round_shape_black, null));
            selectedTimeButton.setTextColor(ResourcesCompat.getColor(getResources(), com.faras.R.color.color_app_text, null));
        }
    }

    /**
     * Records the button so resetSelectedTab can undo its look later, then gives it the solid
     * selector and white text.
     */
    private void selectTab(MyFontTextView button) {
        this.selectedTabButton = button;
        button.setBackground(ResourcesCompat.getDrawable(getResources(),
                com.faras.R.drawable.selector_round_shape_black_solid, null));
        button.setTextColor(ResourcesCompat.getColor(getResources(), com.faras.R.color.color_white, null));
    }

    /**
     * Only this highlight method checks for null; the price and time ones assume a real button.
     */
    private void highlightDistance(MyFontTextView button) {
        if (button != null) {
            this.selectedDistanceButton = button;
            button.setBackground(ResourcesCompat.getDrawable(getResources(),
                    com.faras.R.drawable.selector_round_shape_black_solid, null));
            button.setTextColor(ResourcesCompat.getColor(getResources(), com.faras.R.color.color_white, null));
        }
    }

    private void highlightPrice(MyFontTextView button) {
        this.selectedPriceButton = button;
        button.setBackground(ResourcesCompat.getDrawable(getResources(),
                com.faras.R.drawable.selector_round_shape_black_solid, null));
        button.setTextColor(ResourcesCompat.getColor(getResources(), com.faras.R.color.color_white, null));
    }

    private void highlightTime(MyFontTextView button) {
        this.selectedTimeButton = button;
        button.setBackground(ResourcesCompat.getDrawable(getResources(),
                com.faras.R.drawable.selector_round_shape_black_solid, null));
        button.setTextColor(ResourcesCompat.getColor(getResources(), com.faras.R.color.color_white, null));
    }

    /**
     * Configures the map, its store info windows and the location button.
     */
    private void setupMap() {
        // Needs googleMap set, so onMapReady calls it right after storing the map.
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                View view = SupermarketsProductsActivity.this.getLayoutInflater()
                        .inflate(com.faras.R.layout.layout_marker_info, null);
                // The marker's tag is cast to Store, so a tag of another type throws
                // ClassCastException, while a null tag leaves the layout's default text.
                Store store = (Store) marker.getTag();
                TextView titleText = (MyAppTitleFontTextView) view.findViewById(com.faras.R.id.title);
                MyFontTextView snippetText = (MyFontTextView) view.findViewById(com.faras.R.id.snippet);
                TextView openText = (MyFontTextView) view.findViewById(com.faras.R.id.tvOpen);
                if (store != null) {
                    openText.setText(store.getReOpenTime());
                    titleText.setText(store.getName());
                    // A delivery time of 0 hides the snippet; otherwise 25, for example, shows "25
                    // " followed by the minutes unit string.
                    if (store.getDeliveryTime() == 0) {
                        snippetText.setVisibility(View.GONE);
                    } else {
                        snippetText.setText(store.getDeliveryTime() + " " + SupermarketsProductsActivity.this.getResources()
                                .getString(com.faras.R.string.unit_mins));
                    }
                }
                return view;
            }
        });
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Markers without a tag do nothing when their info window is tapped.
                if (marker.getTag() != null) {
                    openStoreProducts((Store) marker.getTag());
                }
            }
        });
        // The my-location layer needs a location permission and throws SecurityException without
        // one, so with neither fine nor coarse granted the method returns and the location button
        // stays off.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    /**
     * Sets or clears bits in the window flags. With flags 0101 and flag 0010, enabling gives 0111;
     * with flag 0100, disabling gives 0001.
     */
    public static void setWindowFlag(Activity activity, int flag, boolean enable) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags = enable ? flag | attributes.flags : ~flag & attributes.flags;
        window.setAttributes(attributes);
    }

    /**
     * Expands or collapses the category filter with a height animation.
     */
    public void toggleCategoryFilter() {
        // Expanding makes the layout visible at once while it animates over 300 ms; collapsing
        // sets it GONE only when the animation ends, so the shrink is seen before it disappears.
        if (categoryFilterLayout.getVisibility() == View.GONE) {
            categoryFilterArrow.setImageDrawable(AppCompatResources.getDrawable(this, com.faras.R.drawable.ic_arrow_drop_up_black_24dp));
            Animation animation = new HeightAnimation(categoryFilterLayout, getResources().getDimensionPixelSize(com.faras.R.dimen.map_bound1),
                    categoryFilterLayout.getHeight());
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300L);
            categoryFilterLayout.startAnimation(animation);
            categoryFilterLayout.setVisibility(View.VISIBLE);
        } else {
            categoryFilterArrow.setImageDrawable(AppCompatResources.getDrawable(this, com.faras.R.drawable.ic_arrow_drop_down_black_24dp));
            Animation animation = new HeightAnimation(categoryFilterLayout, 1, categoryFilterLayout.getHeight());
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300L);
            categoryFilterLayout.startAnimation(animation);
            // startAnimation stores the animation on the view, so getAnimation returns the one
            // just started and the listener attaches to it.
            categoryFilterLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    categoryFilterLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
        }
    }

    /**
     * Loads the items of the store for the special offers list.
     */
    public void loadStoreItems() {
        // Posts {"store_id": storeId}; both item lists are cleared in the callback before the
        // response is checked.
        JSONObject object = new JSONObject();
        try {
            object.put("store_id", storeId);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        AppLogger.log("EItemsListErrorcc", storeId);
        ApiClient.getClient().create(ApiInterface.class).get_items_in_supermarket_storesNew(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(object))
                .enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onFailure(Call<EItemsResponse> call, Throwable t) {
                AppLogger.log("EItemsListError", ApiClient.getErrorMessage(t.getMessage()));
            }

            @Override
            public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                allItems.clear();
                loadedItems.clear();
                if (apiResponseHandler.isValidItemsResponse(response)) {
                    AppLogger.log("EItemsListError", new Gson().toJson(response.body()));
                    // A successful response shows the offers layout and builds the paged list,
                    // even from an empty item list; the return keeps the layout visible.
                    if (response.body().getSuccess()) {
                        AppLogger.log("EItemsListError", "11");
                        // With a null item list the method returns without building a list or
                        // changing the offers layout's visibility.
                        if (response.body().getItems() != null) {
                            offersLayout.setVisibility(View.VISIBLE);
                            if (!response.body().getItems().isEmpty()) {
                                for (ProductItem item : response.body().getItems()) {
                                    allItems.add(item);
                                }
                                // Once items arrive the third toolbar slot shows the cart icon
                                // instead of the bag icon set in onCreate.
                                setRightIcon3(com.faras.R.drawable.wite_cart, SupermarketsProductsActivity.this);
                                if (cartManager.getTotalItemQuantity() > 0) {
                                    totalQuantityButton.setVisibility(View.GONE);
                                    totalQuantityButton.setText(cartManager.getTotalItemQuantity()
                                            + " " + getResources()
                                            .getString(com.faras.R.string.text_results));
                                } else {
                                    totalQuantityButton.setVisibility(View.GONE);
                                }
                            }
                            setStoreItemsAdapter();
                        }
                        return;
                    }
                } else {
                    AppLogger.log("EItemsListErrorc", "dd11");
                }
                // Reached for a rejected response or a false success flag, which hides the offers
                // section.
                offersLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map must be stored before setupMap runs, because setupMap reads it from the field.
        googleMap = map;
        setupMap();
    }

    /**
     * Opens or closes the connection dialog as connectivity changes, the same way as
     * onLocationProvidersChanged.
     */
    @Override
    public void onConnectivityChanged(boolean isEnabled) {
        if (isEnabled) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    public void onItemSelected(String value, int position) {}

    /**
     * Shows the cart total and item count in the cart card.
     */
    public void updateCartSummary() {
        // The texts are blanked first so an empty cart shows nothing. The card is shown when the
        // cart has products but is never hidden here.
        cartTotalText.setText("");
        cartItemCountText.setText("");
        this.cartTotal = cartManager.getTotalCartAmount();
        if (cartManager.getCartProducts().size() != 0) {
            cartCardLayout.setVisibility(View.VISIBLE);
        }
        // The amount shown is the currency symbol plus numberFormat applied to rate times total;
        // for example, a total of 50 at rate 3.75 formats 187.5. The count is the size of the cart
        // product list followed by a space.
        if (this.cartTotal > 0.0) {
            cartTotalText.setText(preferences.getCurrencySymbol()
                    + apiResponseHandler.numberFormat.format(SessionManager.getInstance(this).getCurrencyRate() * this.cartTotal));
            cartItemCountText.setText(cartManager.getCartProducts().size() + " ");
        }
        updateCartCount();
    }

    /**
     * Opens the detail screen for product, passing position 0. Its id, name and title are stored
     * in the session, and its commissions are set on the cartManager.
     */
    public void openProduct(EProducts product) {
        preferences.setProductId(product.get_id());
        preferences.setProductName(product.getName());
        preferences.setProductTitle(product.getName());
        openSupermarketItems(categoryId, product.get_id(), storeId, imageUrl, 0);
        cartManager.setSalesCommission(product.getSales_commission());
        cartManager.setShipmentCommission(product.getShipment_commission());
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    /**
     * Must run after setContentView and before any method that writes to views. The filter panel
     * and category filter start hidden, so the first toggle of each opens it.
     */
    protected void initViews() {
        topSellerTitleLayout = (LinearLayout) findViewById(com.faras.R.id.titleTop_seller);
        offersLayout = (LinearLayout) findViewById(com.faras.R.id.layout_supper_offers);
        topSellersRecycler = (RecyclerView) findViewById(com.faras.R.id.rcvTop_seller);
        categoryProductsRecycler = (RecyclerView) findViewById(com.faras.R.id.rcvEProductsItems);
        nameText = (TextView) findViewById(com.faras.R.id.tvName);
        backButton = (ImageView) findViewById(com.faras.R.id.ivToolbarBackx);
        toolbarRightIcon = (ImageView) findViewById(com.faras.R.id.ivToolbarRightIcon3);
        distanceText = (TextView) findViewById(com.faras.R.id.store_distance);
        addressText = (TextView) findViewById(com.faras.R.id.tvaddress);
        coverImage = (ImageView) findViewById(com.faras.R.id.ivProductImage);
        searchBox = (TextView) findViewById(com.faras.R.id.serachestoress);
        clearSearchIcon = (ImageView) findViewById(com.faras.R.id.ivClearSearchText);
        cartCardLayout = (LinearLayout) findViewById(com.faras.R.id.card_cart_item);
        cartTotalText = (TextView) findViewById(com.faras.R.id.tvCartTotal);
        cartItemCountText = (TextView) findViewById(com.faras.R.id.tvItemAmount);
        storesRecycler = (RecyclerView) findViewById(com.faras.R.id.rcvStore);
        viewAllText = (TextView) findViewById(com.faras.R.id.tvviewall);
        productsRecycler = (RecyclerView) findViewById(com.faras.R.id.rcvEProducts);
        brandsRecycler = (RecyclerView) findViewById(com.faras.R.id.rcvBestOfBrands);
        homeRecycler = (RecyclerView) findViewById(com.faras.R.id.rcvhomepage);
        filterPanel = (LinearLayout) findViewById(com.faras.R.id.llSoreFilter);
        priceOneButton = (MyFontTextView) findViewById(com.faras.R.id.btnPriceOne);
        priceTwoButton = (MyFontTextView) findViewById(com.faras.R.id.btnPriceTwo);
        priceThreeButton = (MyFontTextView) findViewById(com.faras.R.id.btnPriceThree);
        priceFourButton = (MyFontTextView) findViewById(com.faras.R.id.btnPriceFour);
        specialOffersTitle = (TextView) findViewById(com.faras.R.id.titlespecialoffers);
        applyFilterButton = (MyFontButton) findViewById(com.faras.R.id.btnApplyFilter);
        resetFilterButton = (MyFontButton) findViewById(com.faras.R.id.btnResetFilter);
        timeThreeButton = (MyFontTextView) findViewById(com.faras.R.id.btnTimeThree);
        timeOneButton = (MyFontTextView) findViewById(com.faras.R.id.btnTimeOne);
        timeTwoButton = (MyFontTextView) findViewById(com.faras.R.id.btnTimeTwo);
        emptyLayout = (LinearLayout) findViewById(com.faras.R.id.llEmpty);
        shopByBrandsTitle = (TextView) findViewById(com.faras.R.id.tvShopByBrands);
        distanceOneButton = (MyFontTextView) findViewById(com.faras.R.id.btnDistanceOne);
        distanceTwoButton = (MyFontTextView) findViewById(com.faras.R.id.btnDistanceTwo);
        distanceThreeButton = (MyFontTextView) findViewById(com.faras.R.id.btnDistanceThree);
        totalQuantityButton = (MyFontButton) findViewById(com.faras.R.id.btnTotalQuantity);
        filterPanel.setVisibility(View.GONE);
        categoryFilterArrow = (ImageView) findViewById(com.faras.R.id.ivCategoryFilter);
        categoryFilterLayout = (LinearLayout) findViewById(com.faras.R.id.llCategoryFilter);
        categoryFilterLayout.setVisibility(View.GONE);
        storeTabButton = (MyFontTextView) findViewById(com.faras.R.id.btnStore);
        itemTabButton = (MyFontTextView) findViewById(com.faras.R.id.btnItem);
        tagTabButton = (MyFontTextView) findViewById(com.faras.R.id.btnTag);
        scrollView = (ScrollView) findViewById(com.faras.R.id.scrollView);
        shimmerView = (ShimmerFrameLayout) findViewById(com.faras.R.id.shimmer_view);
        shimmerProductsView = (ShimmerFrameLayout) findViewById(com.faras.R.id.shimmer_view_EProducts);
        adsPager = (AutoScrollViewPager) findViewById(com.faras.R.id.vwPagerAds);
        dotsLayout = (LinearLayout) findViewById(com.faras.R.id.llDots);
        homeRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchItemsRecycler = (RecyclerView) findViewById(com.faras.R.id.rcvSearchItems);
        logoImage = (ImageView) findViewById(com.faras.R.id.ivlgox);
        // The back arrow goes through onToolbarBack, which calls onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onToolbarBack();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.faras.R.id.btnApplyFilter:
                // Price is on when any level is chosen, time and distance when their value is
                // above zero, and tags when the list is not empty.
                applyFilter(!selectedPrices.isEmpty(), selectedMinutes > 0, selectedDistance > 0.0, !selectedTags.isEmpty());
            case com.faras.R.id.ivToolbarRightIcon2:
                toggleFilterPanel();
                break;
            case com.faras.R.id.card_cart_item:
                openCartActivity();
                break;
            case com.faras.R.id.ivCategoryFilter:
                toggleCategoryFilter();
                break;
            case com.faras.R.id.ivToolbarRightIcon3:
                openCartClearingTop();
                break;
            // The label text holds the state. With 12 products and "View all", all 12 are shown
            // and the label becomes "Less view"; tapping again shows 8. With 8 or fewer products
            // and "Less view", neither test passes and nothing changes.
            case com.faras.R.id.tvviewall:
                if (products.size() > 8 && viewAllText.getText().toString().equalsIgnoreCase("Less view")) {
                    setProductsAdapterByLayout(8);
                    viewAllText.setText("View all");
                    break;
                }
                if (viewAllText.getText().toString().equalsIgnoreCase("View all") && products.size() > 0) {
                    setProductsAdapterByLayout(products.size());
                    viewAllText.setText("Less view");
                }
                break;
            default:
                break;
        }
        // Every clicked view is passed on, and each of these methods returns at once for ids it
        // does not handle.
        selectPrice(view);
        selectTime(view);
        selectDistance(view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        enableContentTransitions();
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(com.faras.R.layout.activity_supermarkets_product_old);
        // Before Lollipop the status bar is made translucent so the content can reach the top of
        // the screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        // Lays the content out as if the status bar were hidden, keeping the layout stable when
        // system bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared first because setStatusBarColor has no effect while
            // the window is translucent.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            // A transparent status bar, together with setDecorFitsSystemWindows(false), lets the
            // content draw under it.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Views are bound first, because loadExtras and updateCartSummary write to them.
        initViews();
        initToolBar();
        setClickListeners();
        loadExtras();
        topSellerItems = new ArrayList<>();
        setViewListener();
        setRightIcon3(com.faras.R.drawable.bag_super, this);
        // Reads only the cart manager and views, so it is safe before the lists below exist.
        updateCartSummary();
        if (viewState == 1) {
            viewState = 2;
        }
        if (viewState == 2) {
            viewState = 1;
        }
        compactMode = false;
        // The lists must exist before loadData, because its callbacks and adapters write to them.
        products = new ArrayList<>();
        filteredProducts = new ArrayList<>();
        loadedItems = new ArrayList<>();
        allItems = new ArrayList<>();
        selectedPrices = new ArrayList<>();
        selectedTags = new ArrayList<>();
        // The no-argument Handler binds to the current thread's looper, which in onCreate is the
        // main thread, so its tasks can update views.
        handler = new Handler();
        loadData();
        updateCartCount();
        // Tapping the search box opens the search screen with an empty word instead of typing
        // here.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the queued category load and load-more tasks so none runs against a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The shimmer stops while the screen is not visible and restarts in onResume.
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
        // Once products are loaded, each resume rebuilds the grid with ProductListAdapter showing
        // every loaded product; on the first resume the list is still empty and this is skipped.
        if (products.size() != 0) {
            setProductsAdapter(products.size());
        }
        if (productsAdapter != null) {
            productsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the grid on each start so rows reflect changes made while the screen was hidden.
        if (productsAdapter != null) {
            productsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        if (productsAdapter != null) {
            // Stops the adapter's auto scroll while the activity is not visible.
            productsAdapter.stopAutoScroll();
        }
        super.onStop();
    }

    protected void setViewListener() {
        // Each of these views sends its clicks to onClick; the third toolbar icon, for example,
        // reaches the branch that opens the cart.
        categoryFilterArrow.setOnClickListener(this);
        priceOneButton.setOnClickListener(this);
        priceTwoButton.setOnClickListener(this);
        priceThreeButton.setOnClickListener(this);
        priceFourButton.setOnClickListener(this);
        timeOneButton.setOnClickListener(this);
        timeTwoButton.setOnClickListener(this);
        timeThreeButton.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        resetFilterButton.setOnClickListener(this);
        storeTabButton.setOnClickListener(this);
        itemTabButton.setOnClickListener(this);
        distanceOneButton.setOnClickListener(this);
        distanceTwoButton.setOnClickListener(this);
        distanceThreeButton.setOnClickListener(this);
        viewAllText.setOnClickListener(this);
        cartCardLayout.setOnClickListener(this);
        clearSearchIcon.setOnClickListener(this);
        toolbarRightIcon.setOnClickListener(this);
    }
}
