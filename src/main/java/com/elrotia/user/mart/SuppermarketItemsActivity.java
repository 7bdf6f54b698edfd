/*
 * Shows the items of a supermarket category as a horizontal strip of products above a paged
 * two-column item grid, with sort and filter dialogs and a cart summary card. onCreate binds
 * views, reads the launching intent, creates the lists and calls loadInitialData, which requests
 * the category's product list and, when a name was passed, runs a name search. Each product-list
 * reply rebuilds the strip in setupCategoryList, which also requests the items of the product id
 * stored in preferences; tapping a strip entry requests that product's items instead. Item replies
 * refill the shared allItems list and, on the non-empty success path, call refreshItemsView, which
 * hands allItems to showItems for paging. The sort and filter dialogs re-request items for the
 * last productId, and the cart texts and badge are re-read from cartManager on create and resume.
 */
package com.elrotia.user.mart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyAppTitleFontTextView;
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.adapters.FilterAdapter;
import app.adapters.ProductItemsAdapter;
import app.adapters.ProductListAdapter2;
import app.state.OnLoadMoreListener;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.HeightAnimation;
import app.util.SessionManager;

import network.ApiClient;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Marker;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.core.content.ContextCompat;

public class SuppermarketItemsActivity extends BaseMartActivity implements OnMapReadyCallback {

    /**
     * Number of items showItems puts on the first page of the grid; it is also the size below
     * which the whole list is shown at once and no further pages are appended.
     */
    public static int pageSize = 8;
    TextView selectedCategoryText;
    LinearLayout cartCardLayout;
    private ProductListAdapter2 categoryAdapter;
    /**
     * Brands returned by the filter dialog's request, replaced on each successful reply.
     */
    private List<EProducts> brandList;
    private ProductItemsAdapter productAdapter;
    private FilterAdapter brandAdapter;
    /**
     * Products shown in the horizontal strip; cleared at the start of every category-list reply
     * and refilled from its body.
     */
    private ArrayList<EProducts> categories;
    private ArrayList<Store> stores;
    private LinearLayout filterLayout;
    public MyFontTextView cartBadgeText;
    ImageView logoImage;
    public TextView cartTotalText;
    public TextView cartItemAmountText;
    private MyFontTextView priceOneView, priceTwoView, priceThreeView, priceFourView;
    private MyFontEdittextView storeSearchEditText;
    private MyFontTextView timeTwoView, distanceOneView, distanceTwoView, distanceThreeView, timeOneView, timeThreeView;
    private MyFontButton applyFilterButton, resetFilterButton, totalQuantityButton;
    /**
     * Only itemName starts as an empty string; loadInitialData treats an empty itemName as no name
     * search, and readIntentExtras overwrites it only when a name extra is present.
     */
    private String categoryId, productId, imageUrl, itemName = "";
    private String storeId;
    /**
     * Distance limit set by the distance buttons to 5, 15 or 25; 0 means nothing was chosen, and
     * onClick passes maxDistance > 0 as the distance flag to applyFilters.
     */
    private double maxDistance = 0;
    private TextView sortButton, filterButton;
    private FrameLayout contentFrame;
    private LinearLayout emptyLayout;
    private ImageView clearSearchView;
    /**
     * allItems holds every item of the latest reply, filteredItems the output of applyFilters, and
     * pagedItems the slice shown in the grid, which grows by pageIncrement on each load-more.
     */
    private ArrayList<ProductItem> allItems, filteredItems, pagedItems;
    /**
     * Price levels 1 to 4 currently toggled on; each price button adds or removes its own number.
     */
    private ArrayList<Integer> selectedPrices;
    /**
     * Set to false in onCreate and passed to the strip adapter in setupCategoryList.
     */
    private boolean hasCategoryFilter;
    /**
     * Posts the delayed page append in showItems' load-more listener.
     */
    private Handler handler;
    public ImageView backButton;
    private RecyclerView productsRecyclerView, searchItemsRecyclerView, storeRecyclerView;
    /**
     * Items appended per load-more. With 20 items the grid shows 8, then 14, then 20, after which
     * further loads add nothing.
     */
    private int pageIncrement = 6;
    /**
     * Assigned in onMapReady; setupMap reads it.
     */
    private GoogleMap googleMap;
    /**
     * The last highlighted view of each button group, so the matching reset method can restore the
     * previous choice before a new one is highlighted.
     */
    private MyFontTextView selectedPriceView, selectedTimeView, selectedDistanceView, selectedStoreView;
    private LinearLayout categoryFilterLayout, filterSortLayout;
    private MyFontTextView storeTab, itemTab, tagTab;
    private MyFontTextView emptyText;
    private TagView tagGroup;
    /**
     * Minutes chosen with the time buttons (20, 60 or 120); 0 means unset, and onClick treats a
     * value above 0 as an active time filter.
     */
    private int maxDeliveryTime = 0;
    private ImageView categoryFilterIcon;
    public ImageView scrollForwardButton;
    private ArrayList<Store> nearbyStores;
    /**
     * Tag selections; applyFilters treats a non-empty list as an active tag filter.
     */
    private ArrayList<String> selectedTags;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Strip position read from the intent together with the image url; setupCategoryList scrolls
     * the strip there only when it is 4 or more.
     */
    private int scrollPosition = 0;
    /**
     * Bounds chosen on the filter dialog's range bar; both stay 0 until the bar is moved, and the
     * apply button sends whatever values they hold.
     */
    int minPrice=0,maxPrice=0;
    private boolean fromNotification=false;
    /**
     * Last total read from cartManager by updateCartSummary, before the currency rate is applied.
     */
    private double cartTotal;

    /**
     * Trims the query and hands it to the adapter's filter; before showItems has built the
     * adapter, the call does nothing.
     */
    private void filterProducts(CharSequence query) {
        if (productAdapter != null) {
            String searchQuery = query.toString().trim();
            productAdapter.getFilter().filter(searchQuery);
        }
    }

    /**
     * Sets the toolbar title from preferences, then shows either the empty layout or the content
     * frame with allItems passed to showItems. filterSortLayout ends up hidden in both branches.
     */
    private void refreshItemsView() {
        Log.d("ss32", preferences.getCategoryTitle());
        setToolbarTitle(preferences.getCategoryTitle());
        if (allItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            filterSortLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
            filterSortLayout.setVisibility(View.GONE);
            showItems(allItems);
        }
    }

    /**
     * Shows or hides the inline filter panel and swaps the toolbar icons to match: while the panel
     * is open the right icon becomes a cancel icon and the third icon is cleared, and closing
     * restores the filter and bag icons.
     */
    private void toggleFilterLayout() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
            setRightButtonAction(R.drawable.filter_store, this);
            setRightIcon3(R.drawable.bag_super, this);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
            rightIcon3.setImageDrawable(null);
            setRightButtonAction(R.drawable.ic_cancel, this);
        }
    }

    /**
     * Rebuilds filteredItems from allItems and hands that list to the product adapter. An empty
     * allItems returns at once and leaves the adapter as it was; with no criterion selected every
     * item is copied across.
     */
    private void applyFilters(boolean isPriceSelected, boolean isTimeSelected, boolean isDistanceSelected, boolean isTagSelected) {
        if (allItems.isEmpty()) {
            return;
        }

        // Cleared first so repeated applies do not stack copies of the same items.
        filteredItems.clear();

        // An unselected time or distance uses the largest value of its type as its limit.
        int timeLimit = isTimeSelected ? maxDeliveryTime : Integer.MAX_VALUE;
        double distanceLimit = isDistanceSelected ? maxDistance : Double.MAX_VALUE;

        // All four flags false: the filtered list becomes a full copy of allItems.
        if (!isPriceSelected && !isTimeSelected && !isDistanceSelected && !isTagSelected) {
            filteredItems.addAll(allItems);
        } else {
            for (ProductItem item : allItems) {
            }

            if (isTagSelected) {
                ArrayList<ProductItem> tempItems = new ArrayList<>();
                filteredItems.clear();
                filteredItems.addAll(tempItems);
            }
        }

        // The new list is set and the whole adapter refreshed so the grid redraws from
        // filteredItems.
        productAdapter.setProducts(filteredItems);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Shared handler for every view registered with this in setClickListeners. After the switch,
     * the price, time and distance helpers each check the id again and return at once for ids they
     * do not own, so one tap runs at most one of them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApplyFilter:
                // Each criterion counts as selected when its state differs from its reset value: a
                // non-empty list or a limit above 0.
                boolean isPriceSelected = !selectedPrices.isEmpty();
                boolean isTimeSelected = maxDeliveryTime > 0;
                boolean isDistanceSelected = maxDistance > 0;
                boolean isTagSelected = !selectedTags.isEmpty();
                applyFilters(isPriceSelected, isTimeSelected, isDistanceSelected, isTagSelected);
                // applying the filter also toggles the filter panel
            case R.id.ivToolbarRightIcon2:
                toggleFilterLayout();
                break;
            case R.id.card_cart_item:
                openCartActivity();
                break;
            case R.id.ivCategoryFilter:
                toggleCategoryFilter();
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                filterProducts(storeSearchEditText.getText().toString());
                break;
            case R.id.ivToolbarRightIcon3:
                openCartClearingTop();
                break;

        }
        handlePriceClick(view);
        handleTimeClick(view);
        handleDistanceClick(view);
        readViewId(view);
    }

    private void readViewId(View view) {
        view.getId();
    }

    /**
     * Maps the three distance buttons to limits of 5, 15 and 25 and stores the chosen one in
     * maxDistance. Distance is single-choice: the previously highlighted button is restyled as
     * unselected before the tapped one is highlighted. Any other view returns without changing
     * anything.
     */
    private void handleDistanceClick(View view) {
        double selectedDistance = 0;
        switch (view.getId()) {
            case R.id.btnDistanceOne:
                selectedDistance = 5;
                break;
            case R.id.btnDistanceTwo:
                selectedDistance = 15;
                break;
            case R.id.btnDistanceThree:
                selectedDistance = 25;
                break;
            default:
                return;
        }
        maxDistance = selectedDistance;
        resetDistanceStyle();
        selectDistanceStyle((MyFontTextView) view);
    }

    /**
     * Price buttons toggle independently: a first tap on the second button adds 2 to
     * selectedPrices and highlights it, and a second tap removes 2 and restores the plain style.
     * Several levels can be on at once, so no previous selection is reset.
     */
    private void handlePriceClick(View view) {
        int selectedPriceOption = 0;
        switch (view.getId()) {
            case R.id.btnPriceOne:
                selectedPriceOption = 1;
                if (selectedPrices.contains(selectedPriceOption)) {
                    // Integer.valueOf makes remove drop the element equal to the level rather than
                    // the element at that index; with [2, 4], removing level 2 leaves [4] instead
                    // of failing on index 2.
                    selectedPrices.remove(Integer.valueOf(selectedPriceOption));
                    resetPriceStyle((MyFontTextView) view);
                } else {
                    selectedPrices.add(selectedPriceOption);
                    selectPriceStyle((MyFontTextView) view);
                }
                break;
            case R.id.btnPriceTwo:
                selectedPriceOption = 2;
                if (selectedPrices.contains(selectedPriceOption)) {
                    selectedPrices.remove(Integer.valueOf(selectedPriceOption));
                    resetPriceStyle((MyFontTextView) view);
                } else {
                    selectedPrices.add(selectedPriceOption);
                    selectPriceStyle((MyFontTextView) view);
                }
                break;
            case R.id.btnPriceThree:
                selectedPriceOption = 3;
                if (selectedPrices.contains(selectedPriceOption)) {
                    selectedPrices.remove(Integer.valueOf(selectedPriceOption));
                    resetPriceStyle((MyFontTextView) view);
                } else {
                    selectedPrices.add(selectedPriceOption);
                    selectPriceStyle((MyFontTextView) view);
                }
                break;
            case R.id.btnPriceFour:
                selectedPriceOption = 4;
                if (selectedPrices.contains(selectedPriceOption)) {
                    selectedPrices.remove(Integer.valueOf(selectedPriceOption));
                    resetPriceStyle((MyFontTextView) view);
                } else {
                    selectedPrices.add(selectedPriceOption);
                    selectPriceStyle((MyFontTextView) view);
                }
                break;
            default:
                return;
        }
    }

    /**
     * Same single-choice pattern as distance, with limits of 20, 60 and 120 minutes stored in
     * maxDeliveryTime.
     */
    private void handleTimeClick(View view) {
        int selectedTime = 0;
        switch (view.getId()) {
            case R.id.btnTimeOne:
                selectedTime = 20;
                break;
            case R.id.btnTimeTwo:
                selectedTime = 60;
                break;
            case R.id.btnTimeThree:
                selectedTime = 120;
                break;
            default:
                return;
        }
        maxDeliveryTime = selectedTime;
        resetTimeStyle();
        selectTimeStyle((MyFontTextView) view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Restarts the shimmer stopped in onPause and re-reads the cart count and summary, so cart
     * changes made on other screens appear here; the adapter refresh redraws the item rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
        updateCartCount();
        updateCartSummary();
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toolbar back and the back button set up in onCreate both end in onBackPressed.
     */
    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the category id as JSON and fills categories with the returned products. On a
     * successful reply it hides the shimmer, rebuilds the strip with setupCategoryList, which also
     * starts an item request, shows the forward arrow for more than four products and highlights
     * the store tab. The progress dialog shown here is dismissed on both failure and response.
     */
    private void loadProductsInCategory(String category) {
        AppUtils.showProgressDialogDefault(SuppermarketItemsActivity.this, false);


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("category_id", category);

        String json = new Gson().toJson(jsonObject);
        Log.d("eee12", json);
        ApiClient.getClient().create(ApiInterface.class)
                .get_products_in_category_mobileNew(preferences.getSessionToken(), ApiClient.makeGSONRequestBody(jsonObject)).enqueue(new Callback<products_in_category_mobile>() {
                    @Override
                    public void onFailure(Call<products_in_category_mobile> call, Throwable t) {
                        Log.d("eee123--", ApiClient.formatError(t.getMessage()));
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<products_in_category_mobile> call, Response<products_in_category_mobile> response) {
                        // Cleared before the success checks, so a rejected reply still leaves the
                        // strip's list empty.
                        categories.clear();
                        AppUtils.dismissProgressDialog();
                        Log.d("eee123", new Gson().toJson(response.body()));

                        if (apiResponseHandler.isSuccessResponse(response)) {

                            if (response.body().isSuccess()) {
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                if (response.body().getProducts() != null) {
                                    for (EProducts product : response.body().getProducts()) {

                                        categories.add(product);
                                    }

                                    setupCategoryList(categories.size());
                                    // More than four entries: five products show the forward
                                    // arrow, four hide it.
                                    if (categories.size() > 4) {
                                        scrollForwardButton.setVisibility(View.VISIBLE);
                                    } else {
                                        scrollForwardButton.setVisibility(View.GONE);
                                    }
                                    // brandAdapter is created only when the filter dialog's brand
                                    // request succeeds, so before that the strip adapter is not
                                    // reset from cartManager here.
                                    if (brandAdapter != null) {

                                        categoryAdapter.setProducts(cartManager.getCategoryProducts());

                                        brandAdapter.notifyDataSetChanged();
                                    }
                                    resetStoreTab();
                                    selectStoreTab(storeTab);

                                }
                            }
                        }
                        AppUtils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Clears both cart texts, then fills them only when the total is above 0. The shown total is
     * cartTotal multiplied by the session's currency rate: a total of 10 at a rate of 3.5 is
     * formatted from 35 and prefixed with the currency sign. The card is made visible when the
     * cart has entries but is not hidden by this method.
     */
    public void updateCartSummary() {
        cartTotalText.setText("");
        cartItemAmountText.setText("");
        cartTotal = cartManager.getCartTotal();
        if (cartManager.getCartItems().size() != 0) {
            cartCardLayout.setVisibility(View.VISIBLE);
        }
        if (cartTotal > 0) {
            cartTotalText.setText(preferences.getCurrencySign() + apiResponseHandler.currencyFormat.format(SessionManager.getInstance(this).getCurrencyRate() * cartTotal));
            // The amount text is the number of entries in the cart list, followed by a space.
            cartItemAmountText.setText(cartManager.getCartItems().size() + " ");
        }
        updateCartCount();
    }

    @Override
    public void updateCartCount() {
        // The badge shows the size of the cart list, the same count as the summary's amount text.
        cartBadgeText.setText("" + cartManager.getCartItems().size());
    }

    /**
     * Requests productId's items within a price range and rebuilds the grid from the reply.
     * Parameters come max first, then min. On a successful non-empty reply the items are copied
     * into allItems, the adapter gets cartManager's result items, and refreshItemsView then
     * rebuilds the grid from allItems through showItems.
     */
    private void loadItemsByPriceRange(String productId, int maxPrice, int minPrice) {

        JSONObject jsonObject = new JSONObject();
        try {
            AppLogger.debug("product_idxx", productId);
            jsonObject.put("product_id", productId);
            jsonObject.put("max_price", maxPrice);
            jsonObject.put("min_price", minPrice);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                .get_item_by_price_range(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(jsonObject))
                .enqueue(new Callback<EItemsResponse>() {
                    @Override
                    public void onFailure(Call<EItemsResponse> call, Throwable t) {
                        AppLogger.debug("EItemsListError", ApiClient.formatError(t.getMessage()));
                    }

                    @Override
                    public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                        // Cleared before the checks, so a false success flag or a null list
                        // returns with allItems empty and without calling refreshItemsView.
                        allItems.clear();
                        if (apiResponseHandler.isSuccessful(response)) {
                            if (!response.body().getSuccess() || response.body().getItems() == null) {
                                return;
                            }
                            if (!response.body().getItems().isEmpty()) {
                                // Items are copied into allItems whatever cartManager's result
                                // count is. The adapter gets cartManager's result items.
                                for (ProductItem item : response.body().getItems()) {
                                    allItems.add(item);
                                }
                                // The result label gets its text in the first branch, but the
                                // button is set to GONE in both branches.
                                if (cartManager.getResultCount() > 0) {
                                    totalQuantityButton.setVisibility(View.GONE);
                                    totalQuantityButton.setText(cartManager.getResultCount() + " " + getResources().getString(R.string.text_results));

                                } else {
                                    totalQuantityButton.setVisibility(View.GONE);
                                }
                                productAdapter.setProducts(cartManager.getResultItems());
                                setRightIcon3(R.drawable.bag_super, SuppermarketItemsActivity.this);
                            }
                        } else {
                            AppUtils.dismissProgressDialog();
                        }

                        // Also runs for an empty item list and for an HTTP-level failure; in both
                        // cases allItems is empty, so the empty layout is shown.
                        refreshItemsView();
                    }
                });

    }

    /**
     * Requests productId's items with sortCode sent as ddSort and rebuilds the grid the same way
     * as the price request. The sort dialog sends 0, 1 or 2 depending on which of its three rows
     * was tapped.
     */
    private void loadItemsBySort(String productId, int sortCode) {

        JSONObject jsonObject = new JSONObject();
        try {
            AppLogger.debug("product_idxx", productId);
            jsonObject.put("product_id", productId);
            jsonObject.put("ddSort", sortCode);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                .get_item_by_sort(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(jsonObject))
                .enqueue(new Callback<EItemsResponse>() {
                    @Override
                    public void onFailure(Call<EItemsResponse> call, Throwable t) {
                        AppLogger.debug("EItemsListError", ApiClient.formatError(t.getMessage()));
                    }

                    @Override
                    public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                        // Both lists are emptied and the adapter notified before the reply is
                        // checked; the adapter was built over these lists in showItems, so the
                        // grid stays blank until refreshItemsView rebuilds it.
                        allItems.clear();
                        pagedItems.clear();
                        if (productAdapter != null) productAdapter.notifyDataSetChanged();
                        if (apiResponseHandler.isSuccessful(response)) {
                            if (!response.body().getSuccess() || response.body().getItems() == null) {
                                return;
                            }
                            if (!response.body().getItems().isEmpty()) {
                                for (ProductItem item : response.body().getItems()) {
                                    allItems.add(item);
                                }
                                if (cartManager.getResultCount() > 0) {
                                    totalQuantityButton.setVisibility(View.GONE);
                                    totalQuantityButton.setText(cartManager.getResultCount() + " " + getResources().getString(R.string.text_results));

                                } else {
                                    totalQuantityButton.setVisibility(View.GONE);
                                }
                                productAdapter.setProducts(cartManager.getResultItems());
                                setRightIcon3(R.drawable.bag_super, SuppermarketItemsActivity.this);
                            }
                        } else {
                            AppUtils.dismissProgressDialog();
                        }
                        refreshItemsView();
                    }
                });


    }


    /**
     * Posts the name and fills allItems with the matching items. Unlike the other item requests,
     * it hides the shimmer on success and calls refreshItemsView only for a successful reply. An
     * empty match list returns right after the lists are cleared, leaving the grid blank without
     * switching to the empty layout.
     */
    private void searchItemsByName(String itemName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", itemName);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                .search_all_items_detail_by_name(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(jsonObject))
                .enqueue(new Callback<EItemsResponse>() {
                    @Override
                    public void onFailure(Call<EItemsResponse> call, Throwable t) {
                        AppLogger.debug("EItemsListError", ApiClient.formatError(t.getMessage()));
                    }

                    @Override
                    public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                        allItems.clear();
                        pagedItems.clear();
                        if (productAdapter != null) productAdapter.notifyDataSetChanged();
                        if (apiResponseHandler.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                // A null list skips the copy but still reaches refreshItemsView
                                // below, which then shows the empty layout.
                                if (response.body().getItems() != null) {
                                    if (response.body().getItems().isEmpty()) {
                                        return;
                                    }
                                    for (ProductItem item : response.body().getItems()) {
                                        allItems.add(item);
                                    }
                                    if (cartManager.getResultCount() > 0) {
                                        totalQuantityButton.setVisibility(View.GONE);
                                        totalQuantityButton.setText(cartManager.getResultCount() + " " + getResources().getString(R.string.text_results));

                                    } else {
                                        totalQuantityButton.setVisibility(View.GONE);
                                    }
                                    setRightIcon3(R.drawable.bag_super, SuppermarketItemsActivity.this);


                                }

                                refreshItemsView();

                            }
                        } else {
                            AppUtils.dismissProgressDialog();
                        }

                    }
                });
    }

    /**
     * The shimmer is stopped before super.onPause; onResume starts it again.
     */
    @Override
    protected void onPause() {
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        super.onPause();
    }

    /**
     * Re-applies the stored cart count when there is an adapter; the empty-string check comes
     * first because parseInt of an empty string throws.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
            if (!(preferences.getCartCount().equals("")) && Integer.parseInt(preferences.getCartCount()) != 0) {
                setCartCount(Integer.parseInt(preferences.getCartCount()));
            }
        }
    }

    /**
     * Stops the adapter's automatic scrolling while the screen is not visible.
     */
    @Override
    protected void onStop() {
        if (productAdapter != null) {
            productAdapter.stopAutoScroll();
        }
        super.onStop();
    }

    /**
     * Opens the store's product screen with the Store as the selected_store extra and slides it
     * in, using overrideActivityTransition on API 34 and above and overridePendingTransition below
     * it.
     */
    private void openStoreProducts(Store store) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Only the last view passed to selectStoreTab is tracked, so this restores that one view and
     * does nothing before any selection.
     */
    private void resetStoreTab() {
        if (selectedStoreView != null) {
            selectedStoreView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedStoreView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Restores the last highlighted distance button; before any distance tap selectedDistanceView
     * is null and nothing changes.
     */
    private void resetDistanceStyle() {
        if (selectedDistanceView != null) {
            selectedDistanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedDistanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Takes the view to reset explicitly because several price buttons can be highlighted at once,
     * so a single tracked view would not be enough.
     */
    private void resetPriceStyle(MyFontTextView priceView) {
        priceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
        priceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
    }

    /**
     * Restores the last highlighted time button; nothing happens before the first time tap.
     */
    private void resetTimeStyle() {
        if (selectedTimeView != null) {
            selectedTimeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedTimeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Rebuilds the horizontal category strip. itemCount is passed through to ProductListAdapter2.
     */
    private void setupCategoryList(int itemCount) {
        // Starts an item request for the product id stored in preferences each time the strip is
        // rebuilt, so every category-list reply also reloads the grid. loadEItemsByProduct assigns
        // productId before sending, so the adapter below receives that same id.
        loadEItemsByProduct(preferences.getProductId());
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // An anonymous subclass so taps on a strip entry can call this activity's request, toolbar
        // and cart methods.
        categoryAdapter = new ProductListAdapter2(this, categories, hasCategoryFilter, itemCount, productId) {

            @Override
            public void onProductClick(View view, int position) {
                // A click without an adapter position is ignored.
                if (position != RecyclerView.NO_POSITION) {
                    // Reads the entry from the adapter's own list so it matches what was tapped;
                    // the tap reloads the grid for that product, retitles the toolbar and stores
                    // the product's sales and shipment commission in cartManager.
                    EProducts product = categoryAdapter.getProducts().get(position);
                    loadEItemsByProduct(product.get_id());
                    Log.d("eee123", "sddd3" + product.getName());
                    setToolbarTitle(product.getName());
                    cartManager.setSalesCommission(product.getSales_commission());
                    cartManager.setShipmentCommission(product.getShipment_commission());
                }
            }

        };
        productsRecyclerView.setAdapter(categoryAdapter);
        if (categories.size() > 0) {
            Log.d("ddds2", scrollPosition + "---");
            // Scrolls only for positions 4 and above; smaller positions leave the strip at its
            // start.
            if (scrollPosition >= 4 || scrollPosition > 4) {
                scrollToPosition(scrollPosition);
            }
        }
    }

    /**
     * Requests the items of one product id and rebuilds the grid. The reply hides the shimmer and
     * progress dialog and empties allItems and pagedItems. A successful non-empty list is copied
     * and passed on through refreshItemsView; a successful but empty list hides the grid without
     * showing the empty layout; an unsuccessful HTTP reply hides the grid and shows the empty
     * layout.
     */
    public void loadEItemsByProduct(String id) {
        // Sort and price requests ask for the items of the category shown last.
        productId = id;
        AppUtils.showProgressDialogDefault(SuppermarketItemsActivity.this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", id);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        Log.d("eee123--", new Gson().toJson(jsonObject));

        ApiClient.getClient().create(ApiInterface.class)
                .getEItemsList(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(jsonObject)).enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onFailure(Call<EItemsResponse> call, Throwable t) {
                AppLogger.debug("EItemsListError", ApiClient.formatError(t.getMessage()));
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                shimmerLayout.stopShimmer();
                AppUtils.dismissProgressDialog();
                allItems.clear();
                pagedItems.clear();
                if (productAdapter != null) productAdapter.notifyDataSetChanged();
                Log.d("eee123---", new Gson().toJson(response.body()));
                if (apiResponseHandler.isSuccessful(response)) {
                    if (response.body().getSuccess()) {
                        AppUtils.dismissProgressDialog();
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        // A null list returns before any visibility change, so the grid keeps its
                        // visibility with its cleared contents.
                        if (response.body().getItems() == null) {
                            return;
                        } else if (response.body().getItems().isEmpty()) {
                        } else {
                            for (ProductItem item : response.body().getItems()) {
                                allItems.add(item);
                            }
                            setRightIcon3(R.drawable.bag_super, SuppermarketItemsActivity.this);
                            if (cartManager.getResultCount() > 0) {
                                totalQuantityButton.setVisibility(View.GONE);
                                totalQuantityButton.setText(cartManager.getResultCount() + " " + getResources().getString(R.string.text_results));

                            } else {
                                totalQuantityButton.setVisibility(View.GONE);
                            }

                        }
                        // Reached for both empty and non-empty lists; only a positive size shows
                        // the grid and refreshes it, and the return skips the hide below.
                        if (response.body().getItems().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            storeRecyclerView.setVisibility(View.VISIBLE);
                            refreshItemsView();
                            return;
                        }

                    }
                    // Reached for a successful but empty list or a false success flag.
                    storeRecyclerView.setVisibility(View.GONE);
                } else {
                    storeRecyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }
        });


    }

    /**
     * Records the view so resetStoreTab can restore it later, then applies the solid highlighted
     * style.
     */
    private void selectStoreTab(MyFontTextView sleectedItemView) {
        selectedStoreView = sleectedItemView;
        selectedStoreView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedStoreView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Records the tapped view for resetDistanceStyle and highlights it; a null view is ignored.
     */
    private void selectDistanceStyle(MyFontTextView selectedDistanceItemView) {
        if (selectedDistanceItemView != null) {
            selectedDistanceView = selectedDistanceItemView;
            selectedDistanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
            selectedDistanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        }
    }

    /**
     * Records the view as the last highlighted price button; resetPriceStyle still takes its view
     * directly, since price levels toggle independently.
     */
    private void selectPriceStyle(MyFontTextView selectedPriceItemView) {
        selectedPriceView = selectedPriceItemView;
        selectedPriceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedPriceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Records the tapped view so resetTimeStyle can undo it on the next time tap.
     */
    private void selectTimeStyle(MyFontTextView selectedTimeItemView) {
        selectedTimeView = selectedTimeItemView;
        selectedTimeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        selectedTimeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * googleMap is assigned only in this callback, and setupMap depends on it, so map setup waits
     * for the map to be ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setupMap();
    }

    /**
     * Shows the confirm dialog while offline and dismisses it when connectivity returns.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Same dialog handling for the device location providers being turned off and on.
     */
    @Override
    public void onLocationProvidersChanged(boolean isProvidersEnabled) {
        if (isProvidersEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Configures the map controls, an info window built from the Store kept in each marker's tag,
     * and a marker tap that opens that store's products. The my-location layer is enabled only
     * when fine or coarse location permission is granted, since setMyLocationEnabled throws a
     * SecurityException without one.
     */
    private void setupMap() {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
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
                TextView nameTextView = (MyAppTitleFontTextView) view.findViewById(R.id.title);
                MyFontTextView timeTextView = (MyFontTextView) view.findViewById(R.id.snippet);
                TextView openStatusTextView = (MyFontTextView) view.findViewById(R.id.tvOpen);
                // A marker without a Store tag still shows the inflated layout with its default
                // texts.
                if (store != null) {
                    openStatusTextView.setText(store.getReOpenTime());
                    nameTextView.setText(store.getName());
                    // A delivery time of 0 hides the minutes line instead of showing 0 mins.
                    if (store.getDeliveryTime() != 0) {
                        timeTextView.setText(store.getDeliveryTime() + " " + getResources().getString(R.string.unit_mins));
                    } else {
                        timeTextView.setVisibility(View.GONE);
                    }
                }
                return view;
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getTag() != null) {
                    openStoreProducts((Store) marker.getTag());
                }
                // Returning false lets the map also run its default marker behaviour after the
                // store screen is started.
                return false;
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Permissions are granted
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }

    /**
     * Opens the search screen with the given text as the search_word extra; onCreate calls it with
     * an empty string when the search field is tapped.
     */
    private void openSearchScreen(String defaultInput) {
        Intent intent = new Intent(SuppermarketItemsActivity.this, Searchctivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("search_word", defaultInput);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Labels the four price buttons with one to four copies of the currency symbol, so a symbol of
     * $ gives $, $$, $$$ and $$$$; these are the levels 1 to 4 stored in selectedPrices.
     */
    private void setPriceLabels() {
        priceOneView.setText(cartManager.getCurrencySymbol());
        priceTwoView.setText(cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol());
        priceThreeView.setText(cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol());
        priceFourView.setText(cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol() + cartManager.getCurrencySymbol());
    }

    /**
     * Must run before setClickListeners, the data calls and any reply handler, since they all use
     * the fields assigned here. It also hides the filter panel and category filter, and starts the
     * shimmer that the category and item replies later stop.
     */
    protected void bindViews() {
        backButton = findViewById(R.id.ivToolbarBack);
        scrollForwardButton = findViewById(R.id.imgfarwaord);
        storeRecyclerView = findViewById(R.id.rcvStore);
        searchItemsRecyclerView = findViewById(R.id.rcvSearchItems);
        filterLayout = findViewById(R.id.llSoreFilter);
        priceOneView = findViewById(R.id.btnPriceOne);
        selectedCategoryText = findViewById(R.id.selected_category);
        logoImage = findViewById(R.id.ivlgo);
        cartBadgeText = findViewById(R.id.tvCartCount);
        cartBadgeText.setVisibility(View.VISIBLE);
        priceTwoView = findViewById(R.id.btnPriceTwo);
        priceThreeView = findViewById(R.id.btnPriceThree);
        priceFourView = findViewById(R.id.btnPriceFour);
        applyFilterButton = findViewById(R.id.btnApplyFilter);
        resetFilterButton = findViewById(R.id.btnResetFilter);
        timeThreeView = findViewById(R.id.btnTimeThree);
        timeOneView = findViewById(R.id.btnTimeOne);
        timeTwoView = findViewById(R.id.btnTimeTwo);
        sortButton = findViewById(R.id.btnSort);
        filterButton = findViewById(R.id.btnfilter);
        emptyLayout = findViewById(R.id.llEmpty);
        contentFrame = findViewById(R.id.frameLayout);
        productsRecyclerView = findViewById(R.id.rcvEProducts);
        filterSortLayout = findViewById(R.id.llFilterandSort);
        storeSearchEditText = findViewById(R.id.etStoreSearchitems);
        clearSearchView = findViewById(R.id.ivClearDeliveryAddressTextMap);
        distanceOneView = findViewById(R.id.btnDistanceOne);
        distanceTwoView = findViewById(R.id.btnDistanceTwo);
        distanceThreeView = findViewById(R.id.btnDistanceThree);
        totalQuantityButton = findViewById(R.id.btnTotalQuantity);
        filterLayout.setVisibility(View.GONE);
        tagGroup = findViewById(R.id.tag_group);
        categoryFilterIcon = findViewById(R.id.ivCategoryFilter);
        categoryFilterLayout = findViewById(R.id.llCategoryFilter);
        categoryFilterLayout.setVisibility(View.GONE);
        storeTab = findViewById(R.id.btnStore);
        itemTab = findViewById(R.id.btnItem);
        tagTab = findViewById(R.id.btnTag);
        emptyText = findViewById(R.id.tvEmpty);
        shimmerLayout = findViewById(R.id.shimmer_view);
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        cartCardLayout = findViewById(R.id.card_cart_item);
        cartTotalText = findViewById(R.id.tvCartTotal);
        cartItemAmountText = findViewById(R.id.tvItemAmount);
    }

    /**
     * Routes the price, time, distance, tab, filter and cart views to onClick, while the sort and
     * filter buttons open their dialogs directly. The toolbar title gets an empty listener.
     */
    protected void setClickListeners() {
        categoryFilterIcon.setOnClickListener(this);
        priceOneView.setOnClickListener(this);
        priceTwoView.setOnClickListener(this);
        priceThreeView.setOnClickListener(this);
        priceFourView.setOnClickListener(this);
        timeOneView.setOnClickListener(this);
        timeTwoView.setOnClickListener(this);
        timeThreeView.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        resetFilterButton.setOnClickListener(this);
        storeTab.setOnClickListener(this);
        itemTab.setOnClickListener(this);
        tagTab.setOnClickListener(this);
        cartCardLayout.setOnClickListener(this);
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        distanceOneView.setOnClickListener(this);
        distanceTwoView.setOnClickListener(this);
        distanceThreeView.setOnClickListener(this);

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
     * Builds a bottom-aligned dialog with a price range bar and a grid of brands. Moving the bar
     * stores its selected bounds in minPrice and maxPrice, and the apply button sends them with
     * productId to loadItemsByPriceRange before closing. Meanwhile a brand request is posted, and
     * its reply fills the three-column grid through a new FilterAdapter.
     */
    private void showFilterDialog() {
        int minValue = 0;
        int maxValue = 500;
        Dialog dialog = new Dialog(SuppermarketItemsActivity.this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_items_filter);
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM | Gravity.END;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout backToDialog = dialog.findViewById(R.id.llSoreFilter);
        MyFontTextView textView = dialog.findViewById(R.id.txtprice);
        Button applyPriceButton = dialog.findViewById(R.id.btnApplyFilter);
        RangeSeekBar rangeSeekBar = dialog.findViewById(R.id.rangeSeekbar);
        MyFontTextView tvPriceHightoLow = dialog.findViewById(R.id.tvPriceHightoLow);
        ListView listView = dialog.findViewById(R.id.rcvitemscategory);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView minPriceText = dialog.findViewById(R.id.TextViewMin);
        TextView maxPriceText = dialog.findViewById(R.id.TextViewMax);
        RecyclerView recyclerView = dialog.findViewById(R.id.rcvitemscategory1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(SuppermarketItemsActivity.this, 3));
        AppUtils.showProgressDialogDefault(this, false);

        // The bar spans 0 to 500 and starts with its lower thumb at 1.
        rangeSeekBar.setRangeValues(minValue, maxValue);
        rangeSeekBar.setSelectedMinValue(1);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

                try {
                    Number minV = bar.getSelectedMinValue();
                    Number maxV = bar.getSelectedMaxValue();
                    // The casts match the Integer bounds set on the bar above.
                    minPrice=(Integer) minV;
                    maxPrice=(Integer) maxV;
                    minPriceText.setText("$" + String.valueOf(minV));
                    maxPriceText.setText("$" + String.valueOf(maxV));

                } catch (Exception e) {
                }
            }
        });
        applyPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments go max first, matching the order of loadItemsByPriceRange's
                // parameters.
                loadItemsByPriceRange(productId,maxPrice,minPrice);

                dialog.dismiss();
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            // The brand request sends this fixed parent_id rather than productId.
            jsonObject.put("parent_id", "5c88a08a783f8911d607f0e6");
            AppLogger.debug("parent_id22", new Gson().toJson(jsonObject));
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                .get_product_brands(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(jsonObject))
                .enqueue(new Callback<products_in_category_mobile>() {
                    @Override
                    public void onFailure(Call<products_in_category_mobile> call, Throwable t) {
                        AppLogger.debug("EItemsListError", ApiClient.formatError(t.getMessage()));
                        AppUtils.dismissProgressDialog();

                    }

                    @Override
                    public void onResponse(Call<products_in_category_mobile> call, Response<products_in_category_mobile> response) {

                        try {
                            // Only an HTTP success builds the brand grid; otherwise the dialog is
                            // dismissed and the item view refreshed. Any exception thrown while
                            // reading the reply is ignored by the empty catch.
                            if (response.isSuccessful()) {
                                AppUtils.dismissProgressDialog();
                                AppLogger.debug("parent_id22", new Gson().toJson(response.body().getProducts()));
                                brandList = response.body().getProducts();
                                brandAdapter = new FilterAdapter(brandList, SuppermarketItemsActivity.this);
                                recyclerView.setAdapter(brandAdapter);
                            } else {
                                AppUtils.dismissProgressDialog();
                                refreshItemsView();
                            }
                        } catch (Exception e) {

                        }


                    }
                });

        // Tapping the panel's outer layout closes the dialog.
        backToDialog.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        // The full-width, bottom-aligned parameters edited above are applied to the window here,
        // after show().
        dialog.getWindow().setAttributes(wlp);
    }

    /**
     * Shows a bottom dialog whose three rows each re-request productId's items with a different
     * sort code and then close the dialog; the outer layout closes it without a request.
     */
    private void showSortDialog() {
        Dialog dialog = new Dialog(SuppermarketItemsActivity.this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.mart_bottom_sheet);
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM | Gravity.END;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout backToDialog = dialog.findViewById(R.id.llCloseDialog);
        MyFontTextView newSort = dialog.findViewById(R.id.tvNew);
        MyFontTextView tvPriceLowtoHigh = dialog.findViewById(R.id.tvPriceLowtoHigh);
        MyFontTextView tvPriceHightoLow = dialog.findViewById(R.id.tvPriceHightoLow);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        dialog.show();

        newSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        backToDialog.setOnClickListener(v -> dialog.dismiss());


        dialog.getWindow().setAttributes(wlp);

    }

    /**
     * Order matters: views are bound before the toolbar and extras are read, and every list is
     * created before loadInitialData starts requests whose callbacks fill them. readIntentExtras
     * runs before the lists exist and only touches views, preferences and the cart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_suppermarket_old);
        bindViews();
        initToolbar();
        readIntentExtras();
        setClickListeners();
        setRightIcon3(R.drawable.bag_super, SuppermarketItemsActivity.this);
        categories = new ArrayList<>();
        stores = new ArrayList<>();
        nearbyStores = new ArrayList<>();
        allItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        pagedItems = new ArrayList<>();
        handler = new Handler();
        hasCategoryFilter = false;
        selectedPrices = new ArrayList<>();
        selectedTags = new ArrayList<>();
        loadInitialData();
        setPriceLabels();
        updateCartCount();
        updateCartSummary();

        // Same guarded parse as in onStart; an empty stored count is skipped before parseInt.
        if (!(preferences.getCartCount().equals("")) && Integer.parseInt(preferences.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(preferences.getCartCount()));
        }
        storeSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchScreen("");
            }
        });
        // Clearing the field reloads the category and, when a name was passed in, repeats the name
        // search.
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeSearchEditText.setText("");
                loadInitialData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarBack();

            }
        });

    }

    /**
     * Reads category_id, an optional image url with its strip position, and then either a name for
     * searching or the product and store ids with the toolbar title. When a name is present the
     * product and store ids are not read.
     */
    private void readIntentExtras() {
        fetchCart();
        updateCartCount();
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getExtras().getString("category_id");
            Log.d("product_id11", categoryId.toString() + "11");
            if (getIntent().getStringExtra("imgurl") != null) {
                Log.d("product_id11", getIntent().getStringExtra("imgurl") + "11");
                imageUrl = getIntent().getExtras().getString("imgurl");
                // The strip position is read only when an image url is present; otherwise
                // scrollPosition stays 0 and the strip is not scrolled.
                scrollPosition = getIntent().getExtras().getInt("smoothScrollToPosition");
                Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().placeholder(R.drawable.notfound_circle)
                        .into(logoImage);
            }
            if (getIntent().getStringExtra("name") != null) {
                itemName = getIntent().getStringExtra("name");
                Log.d("product_id12xx", itemName.toString() + "22");

            } else {
                // Title falls back from the stored category title to the default title and finally
                // to the literal Items.
                if (!(preferences.getCategoryTitle().isEmpty())) {
                    setToolbarTitle(preferences.getCategoryTitle().toString());
                } else if (!(preferences.getDefaultTitle().isEmpty())) {
                    setToolbarTitle(preferences.getDefaultTitle().toString());
                } else {
                    setToolbarTitle("Items");
                }

                productId = getIntent().getStringExtra("product_id");
                storeId = getIntent().getStringExtra("store_id");
                Log.d("product_id11", productId.toString() + "122");
                Log.d("product_id11", storeId.toString() + "22");
                fromNotification = getIntent().getBooleanExtra("isProductNotification", false);
            }
        }
    }

    /**
     * Always requests the category's product list; the name search runs only when itemName is
     * non-empty. Both paths end in writes to allItems, so whichever reply arrives last decides the
     * grid.
     */
    private void loadInitialData() {
        loadProductsInCategory(categoryId);
        if (itemName.isEmpty() || itemName.equals("")) {

        } else {
            searchItemsByName(itemName);
        }

    }

    /**
     * Expands or collapses the category filter panel over 300 ms with a HeightAnimation and flips
     * the arrow icon. Opening builds the animation with map_bound1 and makes the panel visible at
     * once; closing builds it with 1 and hides the panel only in onAnimationEnd, so the shrink
     * stays visible while it runs.
     */
    public void toggleCategoryFilter() {
        if (categoryFilterLayout.getVisibility() == View.GONE) {
            categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_up_black_24dp));
            HeightAnimation animation = new HeightAnimation(categoryFilterLayout, getResources().getDimensionPixelSize(R.dimen.map_bound1), categoryFilterLayout.getHeight());
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300);
            categoryFilterLayout.startAnimation(animation);
            categoryFilterLayout.setVisibility(View.VISIBLE);
        } else {
            categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp));
            Animation animation = new HeightAnimation(categoryFilterLayout, 1, categoryFilterLayout.getHeight());
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300);
            categoryFilterLayout.startAnimation(animation);
            // The listener is attached through the view's current animation, which is the one just
            // started.
            categoryFilterLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    categoryFilterLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Jumps the strip to the position without a scroll animation.
     */
    public void scrollToPosition(int position) {
        productsRecyclerView.scrollToPosition(position);
    }

    /**
     * Replaces allItems with items, fills pagedItems with the first page and builds a new
     * two-column adapter over both lists. With pageSize or more items the first page holds the
     * first pageSize; with fewer, every item goes in. The load-more listener appends a null
     * placeholder row, then after 2 seconds removes it and appends up to pageIncrement further
     * items.
     */
    public void showItems(ArrayList<ProductItem> items) {

        // Emptied first because the adapter built below displays pagedItems from its start.
        if (pagedItems.size() > 0) {
            pagedItems.clear();
        }
        allItems = items;
        Log.d("eee123--", items.size() + "--");
        Log.d("eee123--", allItems.size() + "--");
        if (allItems.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            storeRecyclerView.setVisibility(View.GONE);

        } else {

            // Adds items only when there are at least pageSize of them, and then exactly the first
            // pageSize: 12 items yield indexes 0 to 7.
            for (int i = 0; i < pageSize; i++) {
                if (allItems.size() >= pageSize) {
                    pagedItems.add(allItems.get(i));
                }

            }
            // Covers the shorter case: with 5 items, all five are added here and the loop above
            // added none.
            if (allItems.size() < pageSize) {
                for (int i = 0; i < allItems.size(); i++) {
                    pagedItems.add(allItems.get(i));
                }
            }
            storeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            productAdapter = new ProductItemsAdapter(this, pagedItems, allItems, storeRecyclerView) {
                @Override
                public void onItemClick(View v, int position) {

                }
            };
            productAdapter.setLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // a null entry shows the loading row until the next page is appended
                    pagedItems.add(null);
                    productAdapter.notifyItemInserted(pagedItems.size() - 1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is removed first, so the remaining size is the next
                            // start index: with 8 shown items, start is 8 and end is 14.
                            if (pagedItems.size() > 0) {
                                pagedItems.remove(pagedItems.size() - 1);
                                productAdapter.notifyItemRemoved(pagedItems.size());
                                int start = pagedItems.size();
                                int end = start + pageIncrement;
                                // end is clamped so the last page can be short: with 11 items,
                                // start 8 gives end 11 and three items are appended.
                                if (end > allItems.size()) {
                                    end = allItems.size();
                                }
                                // Lists shorter than pageSize were shown whole on the first page,
                                // so nothing more is appended and resetLoadingMore is not called.
                                if (allItems.size() >= pageSize) {
                                    for (int i = start; i < end; i++) {
                                        // Always true after the clamp above, since end never
                                        // exceeds allItems.size().
                                        if (allItems.size() >= end) {
                                            pagedItems.add(allItems.get(i));
                                            productAdapter.notifyItemInserted(pagedItems.size() - 1);
                                        }
                                    }
                                    productAdapter.resetLoadingMore();
                                }
                            }
                        }
                    }, 2000);
                }
            });
            // Closes any progress dialog left open by the request that led here.
            AppUtils.dismissProgressDialog();
            storeRecyclerView.setAdapter(productAdapter);
            productAdapter.notifyDataSetChanged();
        }
    }


}
