/*
 * Shows the items of one general category in a two-column grid, with a brand grid above it, a sort
 * sheet, price-range dialogs, storage-word filters and a barcode scan that feeds search. onCreate
 * binds the views, creates the shared lists and reads the launch extras, which start a brand
 * request and loadItems. Each item loader clears the shared items list in its callback and refills
 * it from the response. showItemsGrid or updateEmptyState then builds a fresh ItemListAdapter2
 * over that list. Price bounds and the price flag live in fields that loadItems sends, and
 * resetAllFilters restores the values taken from the extras.
 */
package com.elrotia.user.mart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.TagView;
import com.elrotia.user.mart.models.CaptureAct;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.responsemodels.BrandsCategoryResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsResponse;
import com.elrotia.user.mart.models.responsemodels.products_in_category_mobile;
import com.elrotia.user.mart.parser.ApiInterface;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.HeightAnimation;

import network.ApiClient;

import androidx.appcompat.content.res.AppCompatResources;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import app.adapters.BrandAdapter4;
import app.adapters.FilterAdapter;
import app.adapters.ItemListAdapter2;

public class ElectronicsItemsBrandsActivity extends BaseMartActivity implements OnMapReadyCallback, TextView.OnEditorActionListener {
    /**
     * Registered while the activity object is built, which is before it starts, as
     * registerForActivityResult requires. Each finished scan is delivered to onScanResult.
     */
    ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(), this::onScanResult);
    LinearLayout storageLayout;
    LinearLayout filterLayout;
    TextView storageText;
    ImageView storageArrow;
    TextView priceText;
    TextView brandText;
    ImageView brandArrow;

    ImageView priceArrow;
    Spinner storageSpinner;
    BrandAdapter4 brandsAdapter4;
    /**
     * Brands of the general category, replaced wholesale by each successful brand response. It
     * starts empty, so the price and brand entries of the filter list dialog do nothing until a
     * response brings at least one brand. The brand grid's click handler indexes this array by
     * position, so it must stay the array the adapter was built from.
     */
    JsonArray brandsJson = new JsonArray();
    JsonArray lastBrandsJson = new JsonArray();
    JsonArray categoryBrandsJson = new JsonArray();

    /**
     * Set only in onMapReady; setupMap reads it, so setupMap must not run before the map is ready.
     */
    private GoogleMap mapController;
    private RecyclerView storeRecycler;
    private RecyclerView lastBrandsRecycler;
    private RecyclerView firstBrandsRecycler;
    private LinearLayout lastBrandLayout;
    FrameLayout brandsFrame;
    private ItemListAdapter2 productAdapter;
    private ShimmerFrameLayout shimmerView;

    private MyFontTextView priceOneText;
    private MyFontTextView priceTwoText;
    private MyFontTextView priceThreeText;
    private MyFontTextView priceFourText;
    private MyFontButton applyFilterButton;
    private LinearLayout categoryFilterLayout;
    private ImageView categoryFilterIcon;
    private MyFontButton resetFilterButton;
    private MyFontTextView timeOneText;
    private MyFontTextView timeTwoText;
    private MyFontTextView timeThreeText;
    private MyFontTextView distanceOneText;
    private MyFontTextView distanceTwoText;
    private MyFontTextView distanceThreeText;
    private MyFontButton totalQuantityButton;
    private TagView tagGroup;
    private MyFontTextView tagTab;
    private MyFontTextView storeTab;
    private MyFontTextView itemTab;
    private MyFontTextView emptyText;

    private MyFontTextView selectedPriceView;
    private MyFontTextView selectedTimeView;
    private MyFontTextView selectedDistanceView;

    /**
     * Built from each response of the request in showFilterDialog and shown in that dialog's
     * three-column grid.
     */
    private FilterAdapter categoryProductAdapter;
    private List<EProducts> categoryProducts;
    private LinearLayout emptyLayout;
    private FrameLayout contentFrame;
    private LinearLayout filterSortLayout;
    private MyFontEdittextView searchEdit;
    private TextView sortButton;
    private TextView filterButton;
    private ImageView clearSearchView;

    private ArrayList<Store> stores;
    private ArrayList<ProductItem> items;
    /**
     * Cleared together with items by loadItems and loadItemsBySort.
     */
    private ArrayList<ProductItem> sortedItems;
    private Handler handler;
    private ArrayList<ProductItem> filteredItems;
    private LinearLayout storeFilterLayout;

    private ArrayList<Store> filteredStores;
    /**
     * Equal to the general category id after readIntentExtras. It is sent as product_id by the
     * sort and price-range requests.
     */
    private String productId;
    /**
     * Compared against a fixed id in showItemsGrid to choose between the two item detail screens.
     */
    private String mainCategoryId;
    private String query = "";

    private int gridSpan = 6;

    /**
     * Filled in onCreate with twelve values, 100 to 650 in steps of 50; maxPriceOptions gets the
     * same values.
     */
    private ArrayList<Integer> minPriceOptions;
    private ArrayList<Integer> maxPriceOptions;
    /**
     * Holds the price levels 1 to 4 of the toggled price buttons, and may hold several at once. An
     * empty list means no price filter when onClick calls applyItemFilters.
     */
    private ArrayList<Integer> selectedPrices;
    private ArrayList<String> selectedTags;
    private String title;
    private String generalCategoryId;
    int direction;
    /**
     * Sent as max_price and min_price by loadItems. Both are 0 at start and after resetAllFilters,
     * and the price dialog sets them. They are a Number because the range bar hands back Number
     * values.
     */
    Number minPrice = 0;
    Number maxPrice = 0;
    String pendingSearch = "";
    /**
     * Sent as is_price_filter_exists; only the price dialog's Apply button sets it to true.
     */
    boolean priceFilterActive = false;
    private String brandId;
    private String subBrandId;
    private String subSubBrandId;
    /**
     * Written only from the range bar listeners, so they keep their last values (0 and 0 at first)
     * until a thumb moves in one of the dialogs.
     */
    int selectedMinPrice = 0;
    int selectedMaxPrice = 0;
    /**
     * Set by the time and distance buttons; 0 means no choice made, and onClick tests for greater
     * than 0 to decide whether that filter is on.
     */
    private int timeLimit = 0;
    private double distanceLimit = 0;
    private boolean loading;
    /**
     * Copies of the launch values, kept so resetAllFilters can restore them. Empty strings are
     * turned into null by readIntentExtras.
     */
    private String initialBrandId;
    private String initialSubBrandId;
    private String initialSubSubBrandId;
    private String initialTitle;

    private String initialGeneralCategoryId;

    /**
     * Opens the storage popup anchored to the storage label. The chosen title is copied into the
     * label, and the list filter runs only when that text has three or more characters, the same
     * threshold as the search box. The reset control is shown in either case.
     */
    private void showStorageMenu() {
        PopupMenu popup = new PopupMenu(this, storageText);
        popup.getMenuInflater().inflate(R.menu.popup_menu_storage, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                storageText.setText(item.getTitle());
                if (storageText.getText().toString().length() > 2) {
                    applySearchFilter(storageText.getText().toString());
                }
                setResetFilterVisible(true);
                return true;
            }
        });
        popup.show();
    }

    /**
     * Builds a borderless bottom sheet with three sort choices. Each choice reloads the items
     * through loadItemsBySort with code 0, 1 or 2 and closes the sheet. The close area only
     * dismisses it.
     */
    private void showSortDialog() {
        Dialog dialog = new Dialog(ElectronicsItemsBrandsActivity.this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mart_bottom_sheet);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        // Set on the same attributes object as the size and gravity above; they are all written
        // back to the window together at the end of the method.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        LinearLayout llCloseDialog = dialog.findViewById(R.id.llCloseDialog);
        MyFontTextView newestOption = dialog.findViewById(R.id.tvNew);
        MyFontTextView lowToHighOption = dialog.findViewById(R.id.tvPriceLowtoHigh);
        MyFontTextView highToLowOption = dialog.findViewById(R.id.tvPriceHightoLow);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        newestOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code 0 is sent as ddSort for the option in tvNew.
                loadItemsBySort(productId, 0);
                dialog.dismiss();
            }
        });

        lowToHighOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 1 is sent for the option in tvPriceLowtoHigh.
                loadItemsBySort(productId, 1);
                dialog.dismiss();
            }
        });
        highToLowOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 2 is sent for the option in tvPriceHightoLow.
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

        // The width, height, gravity and animation set on layoutParams reach the window here,
        // after show().
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Trims the text and hands it to the current adapter's filter, so "  64GB " filters by "64GB".
     * Before showItemsGrid has created an adapter this does nothing.
     */
    private void applySearchFilter(CharSequence s) {
        if (productAdapter != null) {
            productAdapter.getFilter().filter(s.toString().trim());
        }
    }

    /**
     * Chooses the view from whether items is empty: the empty layout, or the content frame with a
     * new adapter from showItemsGrid. Because a new adapter is built over the full list, any
     * filter text applied to the old adapter no longer affects the grid. The filter-and-sort bar
     * is hidden in both branches.
     */
    private void updateEmptyState() {
        if (items.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            filterSortLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
            filterSortLayout.setVisibility(View.GONE);
            showItemsGrid();
        }
    }

    /**
     * Shows or hides the store filter panel and swaps the toolbar's right icon to match: a cancel
     * icon while the panel is open, the store filter icon while it is closed.
     */
    private void toggleStoreFilter() {
        if (storeFilterLayout.getVisibility() == View.VISIBLE) {
            storeFilterLayout.setVisibility(View.GONE);
            setRightButtonAction(R.drawable.filter_store, this);
        } else {
            storeFilterLayout.setVisibility(View.VISIBLE);
            setRightButtonAction(R.drawable.ic_cancel, this);
        }
    }

    /**
     * Rebuilds filteredItems from items and gives that list to the adapter. With items empty it
     * returns at once and leaves the adapter as it is. With no flag set, every loaded item is
     * copied across unchanged.
     */
    private void applyItemFilters(boolean hasPriceFilter, boolean hasTimeFilter, boolean hasDistanceFilter, boolean hasTagFilter) {
        if (items.isEmpty()) {
            return;
        }
        filteredItems.clear();
        // A limit that is not in use is replaced by the largest value of its type instead of
        // staying at 0.
        if (!hasTimeFilter) {
            timeLimit = Integer.MAX_VALUE;
        }
        if (!hasDistanceFilter) {
            distanceLimit = Double.MAX_VALUE;
        }
        if (!hasPriceFilter && !hasTimeFilter && !hasDistanceFilter && !hasTagFilter) {
            filteredItems.addAll(items);
        } else {
            for (ProductItem item : items) {
            }
            if (hasTagFilter) {

                ArrayList<ProductItem> tagMatches = new ArrayList<>();
                filteredItems.clear();
                filteredItems.addAll(tagMatches);
            }
        }
        productAdapter.setItems(filteredItems);
        productAdapter.notifyDataSetChanged();
    }

    private void handleNoOpClick(View v) {
        int id = v.getId();
    }

    /**
     * Maps the three distance buttons to 5, 15 and 25 and makes the tapped one the only selected
     * look. Any other view returns at once, which lets onClick call this for every click. The old
     * selection is cleared before the new view is recorded; in the other order the reset would
     * clear the button just chosen.
     */
    private void handleDistanceClick(View v) {
        double selectedDistance;
        int id = v.getId();
        if (id == R.id.btnDistanceOne) {
            selectedDistance = 5.0;
        } else if (id == R.id.btnDistanceTwo) {
            selectedDistance = 15.0;
        } else if (id == R.id.btnDistanceThree) {
            selectedDistance = 25.0;
        } else {
            return;
        }

        distanceLimit = selectedDistance;
        resetDistanceSelection();
        selectDistance((MyFontTextView) v);
    }

    /**
     * Toggles one of four price levels: a first tap adds 1, 2, 3 or 4 and shows the selected look,
     * a second tap removes it and restores the plain look. Other views return without change.
     * Integer.valueOf makes remove take out the value rather than the index: with [1, 3], removing
     * Integer.valueOf(3) leaves [1], while remove(3) would ask for index 3.
     */
    private void handlePriceClick(View v) {
        int price;
        int id = v.getId();
        if (id == R.id.btnPriceOne) {
            if (selectedPrices.contains(1)) {
                selectedPrices.remove(Integer.valueOf(1));
                resetButtonStyle((MyFontTextView) v);
                return;
            }
            price = 1;
        } else if (id == R.id.btnPriceTwo) {
            if (selectedPrices.contains(2)) {
                selectedPrices.remove(Integer.valueOf(2));
                resetButtonStyle((MyFontTextView) v);
                return;
            }
            price = 2;
        } else if (id == R.id.btnPriceThree) {
            if (selectedPrices.contains(3)) {
                selectedPrices.remove(Integer.valueOf(3));
                resetButtonStyle((MyFontTextView) v);
                return;
            }
            price = 3;
        } else if (id == R.id.btnPriceFour) {
            if (selectedPrices.contains(4)) {
                selectedPrices.remove(Integer.valueOf(4));
                resetButtonStyle((MyFontTextView) v);
                return;
            }
            price = 4;
        } else {
            return;
        }
        selectedPrices.add(price);
        selectPrice((MyFontTextView) v);
    }

    /**
     * Maps the three time buttons to 20, 60 and 120 and keeps a single selection. Any other view
     * returns at once. As with distance, the previous view's look is reset before the tapped one
     * is recorded.
     */
    private void handleTimeClick(View v) {
        int time;
        int id = v.getId();
        if (id == R.id.btnTimeOne) {
            time = 20;
        } else if (id == R.id.btnTimeTwo) {
            time = 60;
        } else if (id == R.id.btnTimeThree) {
            time = 120;
        } else {
            return;
        }
        timeLimit = time;
        resetTimeSelection();
        selectTime((MyFontTextView) v);
    }

    /**
     * Posts the general category id with the access token and fills the four-column brand grid
     * from the reply. A reply with success true shows the brand frame and the cart layout. A reply
     * with success false hides the filter row, the last-brands row, the brand frame and the cart
     * layout. A non-2xx reply changes no view, and the progress dialog is dismissed on every reply
     * and on failure.
     */
    private void loadBrandsByCategory(String generalCategoryId) {
        JsonObject request = new JsonObject();
        request.addProperty("general_category_id", generalCategoryId);
        Gson builder = new Gson();
        String json = builder.toJson(request);
        Log.d("ffff4-", json);
        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BrandsCategoryResponse> call = mApiInterface.get_brands_by_general_category_id(preferences.getAccessToken(), ApiClient.toJsonRequestBody(request));
        call.enqueue(new Callback<BrandsCategoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<BrandsCategoryResponse> call, @NonNull Response<BrandsCategoryResponse> response) {
                Log.d("ffff4", new Gson().toJson(response.body()));

                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        brandsFrame.setVisibility(View.VISIBLE);
                        AppLogger.logInfo("get_brands_by_general_category_id:-" + "Success ");
                        brandsJson = response.body().getBrands();
                        setCartLayoutVisible(true);

                        // With an empty brand list the frame stays visible but no adapter or click
                        // handler is attached.
                        if (brandsJson.size() > 0) {
                            brandsAdapter4 = new BrandAdapter4(ElectronicsItemsBrandsActivity.this, brandsJson);
                            firstBrandsRecycler.setAdapter(brandsAdapter4);
                            firstBrandsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(ElectronicsItemsBrandsActivity.this, firstBrandsRecycler, new OnItemClickListener() {
                                @Override
                                public void onItemLongClick(View view, int position) {

                                }

                                @Override
                                public void onItemClick(View view, int position) {

                                    // The brand id is saved in preferences before the brand's
                                    // store screen opens with its main category id, id and name.
                                    preferences.saveBrandId(brandsJson.get(position).getAsJsonObject().get("_id").getAsString());
                                    openCategoryStore(brandsJson.get(position).getAsJsonObject().get("main_category_id").getAsString(), brandsJson.get(position).getAsJsonObject().get("_id").getAsString()
                                            , brandsJson.get(position).getAsJsonObject().get("brand_name").getAsString());
                                }
                            }));
                        }
                    } else {
                        AppLogger.logError("Error - get_brands_by_general_category_id:-" + " not Success ");
                        filterLayout.setVisibility(View.GONE);
                        lastBrandLayout.setVisibility(View.GONE);
                        brandsFrame.setVisibility(View.GONE);
                        setCartLayoutVisible(false);
                    }
                }
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<BrandsCategoryResponse> call, @NonNull Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLogger.logError("Error - get_brands_by_general_category_id:-" + " onFailure  " + t.getMessage());
            }
        });
    }

    /**
     * Takes max before min, and the price dialog's Apply passes them in that order, so the JSON
     * gets product_id, max_price and min_price as chosen. items is cleared as soon as any reply
     * arrives. An error reply, success false, or a null item list therefore all end with the empty
     * layout; only onFailure leaves the current items in place.
     */
    private void loadItemsByPriceRange(String productId, int maxPrice, int minPrice) {
        JSONObject json = new JSONObject();
        try {
            AppLogger.logDebug("product_idxx", productId);
            json.put("product_id", productId);
            json.put("max_price", maxPrice);
            json.put("min_price", minPrice);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<EItemsResponse> call = mApiInterface.get_item_by_price_range(preferences.getAccessToken(), ApiClient.toRequestBody(json));
        call.enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(@NonNull Call<EItemsResponse> call, @NonNull Response<EItemsResponse> response) {

                // Cleared before the reply is checked, so the old results are gone even when the
                // reply is rejected.
                items.clear();

                if (apiResponseHandler.isValidResponse(response)) {
                    if (response.body().getSuccess()) {
                        if (response.body().getItems() == null) {
                            updateEmptyState();
                            return;
                        }
                        AppLogger.logError("item_by_price_range:-" + "  Success  ");
                        if (!response.body().getItems().isEmpty()) {
                            for (ProductItem productItem : response.body().getItems()) {
                                items.add(productItem);
                            }
                            if (cartManager.getCartCount() > 0) {
                                totalQuantityButton.setVisibility(View.GONE);
                                totalQuantityButton.setText(cartManager.getCartCount() + " " + getResources().getString(R.string.text_results));

                            } else {
                                totalQuantityButton.setVisibility(View.GONE);
                            }

                            // The old adapter gets the new list here, but updateEmptyState below
                            // builds a fresh adapter over the same list in any case.
                            productAdapter.setItems(items);

                        }
                    } else {
                        AppLogger.logError("Error - item_by_price_range:-" + " not Success  " + "");
                        updateEmptyState();
                        return;
                    }
                } else {
                    AppLogger.logError("Error - item_by_price_range:-" + " not Success  " + "");
                    AppUtils.dismissProgressDialog();
                }
                updateEmptyState();
            }

            @Override
            public void onFailure(@NonNull Call<EItemsResponse> call, @NonNull Throwable t) {
                AppLogger.logError("Error - item_by_price_range:-" + " onFailure  " + t.getMessage());
            }
        });
    }

    /**
     * Posts the general category id with sort code 0, 1 or 2 as ddSort. The reply follows the same
     * path as the price-range request: both lists are cleared first, then refilled on success. The
     * closing updateEmptyState shows either the grid or the empty layout, and onFailure only logs.
     */
    private void loadItemsBySort(String productId, int sort) {

        JSONObject json = new JSONObject();
        try {
            AppLogger.logDebug("product_idxx", productId);
            json.put("product_id", productId);

            json.put("ddSort", sort);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<EItemsResponse> call = mApiInterface.get_item_by_sort(preferences.getAccessToken(), ApiClient.toRequestBody(json));
        call.enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(@NonNull Call<EItemsResponse> call, @NonNull Response<EItemsResponse> response) {

                items.clear();
                sortedItems.clear();

                if (apiResponseHandler.isValidResponse(response)) {
                    // Success false and a null item list are treated alike: the cleared list leads
                    // to the empty layout.
                    if (!response.body().getSuccess() || response.body().getItems() == null) {
                        AppLogger.logError("Error - get_item_:_sort:-" + " not Success  " + "");
                        updateEmptyState();
                        return;
                    }
                    AppLogger.logError("Error - get_item_:_sort:-" + " not Success  " + "");
                    if (!response.body().getItems().isEmpty()) {
                        for (ProductItem productItem : response.body().getItems()) {
                            items.add(productItem);
                        }
                        if (cartManager.getCartCount() > 0) {
                            totalQuantityButton.setVisibility(View.GONE);
                            totalQuantityButton.setText(cartManager.getCartCount() + " " + getResources().getString(R.string.text_results));

                        } else {
                            totalQuantityButton.setVisibility(View.GONE);
                        }

                        productAdapter.setItems(items);

                    }
                } else {
                    AppLogger.logError("Error - get_item_:_sort:-" + " not Success  " + "");
                    AppUtils.dismissProgressDialog();
                }

                updateEmptyState();
            }

            @Override
            public void onFailure(@NonNull Call<EItemsResponse> call, @NonNull Throwable t) {
                AppLogger.logError("Error - get_item_:_sort:-" + " onFailure  " + t.getMessage());
            }
        });
    }

    /**
     * Opens the search screen with the given word; openSearchScreen("") opens it empty. From API
     * 34 the open transition uses overrideActivityTransition. Older releases use
     * overridePendingTransition, which must be called right after startActivity.
     */
    private void openSearchScreen(String searchWord) {

        Intent intent = new Intent(this, Searchctivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("search_word", searchWord);
        startActivity(intent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Passes the store as the selected_store extra; putExtra accepts it only as a Parcelable or
     * Serializable, so Store is one of these. The transition follows the same release split as the
     * search screen.
     */
    private void openStoreProducts(Store store) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);

        startActivity(intent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Installs a two-column grid with a new adapter over items each time it is called. The click
     * handler reads from the adapter's own list, so a position taken from a filtered list still
     * maps to the item the user sees. Only items with a total quantity of at least 1 react. Their
     * store becomes the cart's selected store before one of the two detail screens opens.
     */
    private void showItemsGrid() {
        Log.d("dgkdkjj", new Gson().toJson(items));
        storeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        productAdapter = new ItemListAdapter2(this, items, items, storeRecycler) {
            @Override
            public void onItemClick(View v, int position) {
                if (productAdapter.getItems().get(position).getTotal_quantity() >= 1) {
                    String itemId = productAdapter.getItems().get(position).getId();
                    String storeId = productAdapter.getItems().get(position).getStoreId();
                    cartManager.setSelectedStoreId(storeId);
                    // A fixed main category id chooses the cloth detail screen; every other id
                    // uses the regular item detail.
                    if(mainCategoryId.equals("63b93bd2aa04c1db0b5e784e")){
                        openClothItemDetail(itemId);
                    }else {
                        openItemDetail(itemId);

                    }

                }
            }
        };
        storeRecycler.setAdapter(productAdapter);

    }

    /**
     * A null content is ignored; otherwise the scanned text goes to openSearch unchanged.
     */
    private void onScanResult(ScanIntentResult scanResult) {
        if (scanResult.getContents() != null) {
            String scannedCode = scanResult.getContents();
            openSearch(scannedCode);
        }
    }

    /**
     * Copies the launch extras into the filter fields and starts the loads. With no extras at all
     * it returns before anything is set or requested, so neither items nor brands load. An empty
     * title becomes "Items". The brand request runs only for a non-empty general category, while
     * loadItems always runs, and the two replies may arrive in either order.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        title = getIntent().getStringExtra("title");
        initialTitle = getIntent().getStringExtra("title");
        if (title.isEmpty()) {
            title = "Items";
        }
        generalCategoryId = getIntent().getStringExtra("general_category_id");
        initialGeneralCategoryId = getIntent().getStringExtra("general_category_id");
        if (generalCategoryId.isEmpty()) {
            generalCategoryId = "";
        }
        // The sort and the price range ask for the items of the general category shown.
        productId = generalCategoryId;
        direction = getIntent().getIntExtra("direction", 0);
        if (direction == 0) {
            direction = 0;
        }
        brandId = getIntent().getStringExtra("brand_id");
        this.initialBrandId = getIntent().getStringExtra("brand_id");
        // Empty brand ids become null, current and initial copies alike, so resetAllFilters only
        // has to test for null.
        if (brandId.isEmpty()) {
            brandId = null;
        }
        if (this.initialBrandId.isEmpty()) {
            this.initialBrandId = null;
        }
        subSubBrandId = getIntent().getStringExtra("sub_sub_brand_id");
        initialSubSubBrandId = getIntent().getStringExtra("sub_sub_brand_id");
        if (subSubBrandId.isEmpty()) {
            subSubBrandId = null;
        }
        if (initialSubSubBrandId.isEmpty()) {
            initialSubSubBrandId = null;
        }
        subBrandId = getIntent().getStringExtra("sub_brand_id");
        initialSubBrandId = getIntent().getStringExtra("sub_brand_id");
        if (subBrandId.isEmpty()) {
            subBrandId = null;
        }
        if (initialSubBrandId.isEmpty()) {
            initialSubBrandId = null;
        }
        setToolbarTitle(title);
        mainCategoryId = getIntent().getStringExtra("main_category_id");
        if (generalCategoryId == null) {
            mainCategoryId = "";
        }
        if (mainCategoryId.isEmpty()) {
            mainCategoryId = "";
        }
        if (!generalCategoryId.isEmpty()) {
            loadBrandsByCategory(generalCategoryId);
        }
        Log.d("ffff4_brand_id", new Gson().toJson(this.brandId) + "--");
        Log.d("ffff4_sub_brand_id", new Gson().toJson(this.subBrandId) + "--");
        Log.d("ffff4_general", new Gson().toJson(generalCategoryId) + "--");
        Log.d("ffff4_sub_sub_brand_id", new Gson().toJson(this.subSubBrandId) + "--");

        loadItems();
    }

    /**
     * Does nothing before the first distance choice, when no view is recorded.
     */
    private void resetDistanceSelection() {
        if (selectedDistanceView != null) {
            selectedDistanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedDistanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Gives a price button the same plain look that the time and distance resets use.
     */
    private void resetButtonStyle(MyFontTextView button) {
        button.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
        button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
    }

    private void resetTimeSelection() {
        if (selectedTimeView != null) {
            selectedTimeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedTimeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Starts a scan with a beep, a locked orientation and CaptureAct as the camera screen. The
     * result comes back through scanLauncher to onScanResult.
     */
    private void startBarcodeScan() {
        ScanOptions scanOptions = new ScanOptions();
        scanOptions.setPrompt("Scanning");
        scanOptions.setBeepEnabled(true);
        scanOptions.setOrientationLocked(true);
        scanOptions.setCaptureActivity(CaptureAct.class);
        scanLauncher.launch(scanOptions);
    }

    /**
     * Labels the four price buttons with the currency repeated one to four times; a currency of
     * "$" gives "$", "$$", "$$$" and "$$$$". It needs the views from bindViews.
     */
    private void updatePriceLabels() {
        priceOneText.setText(cartManager.getCurrency());
        priceTwoText.setText(cartManager.getCurrency() + cartManager.getCurrency());
        priceThreeText.setText(cartManager.getCurrency() + cartManager.getCurrency() + cartManager.getCurrency());
        priceFourText.setText(cartManager.getCurrency() + cartManager.getCurrency() + cartManager.getCurrency() + cartManager.getCurrency());
    }

    /**
     * Records the chosen view so the next resetDistanceSelection can find and clear it.
     */
    private void selectDistance(MyFontTextView distanceView) {
        if (distanceView != null) {
            selectedDistanceView = distanceView;
            distanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
            distanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        }
    }

    /**
     * Records only the last price button selected, even when several price levels are on.
     */
    private void selectPrice(MyFontTextView priceView) {
        selectedPriceView = priceView;
        priceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        priceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void selectTime(MyFontTextView timeView) {
        selectedTimeView = timeView;
        timeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        timeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Configures the map after onMapReady has stored it. The marker info window is filled from the
     * Store kept in the marker's tag. Tapping a marker opens that store's products. The
     * my-location layer is turned on only with a location permission.
     */
    @SuppressLint("MissingPermission")
    private void setupMap() {
        mapController.getUiSettings().setZoomControlsEnabled(true);
        mapController.getUiSettings().setCompassEnabled(false);
        mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapController.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View inflate = getLayoutInflater().inflate(R.layout.layout_marker_info, null);
                Store store = (Store) marker.getTag();

                MyAppTitleFontTextView name = inflate.findViewById(R.id.title);
                MyFontTextView deliveryTime = inflate.findViewById(R.id.snippet);
                MyFontTextView reOpenTime = inflate.findViewById(R.id.tvOpen);

                if (store != null) {
                    reOpenTime.setText(store.getReOpenTime());
                    name.setText(store.getName());

                    // A delivery time of 0 hides the line; 30 shows as "30" followed by the
                    // minutes unit.
                    if (store.getDeliveryTime() == 0) {
                        deliveryTime.setVisibility(View.GONE);
                    } else {
                        deliveryTime.setText(store.getDeliveryTime() + " " + getResources().getString(R.string.unit_mins));
                    }

                }
                return inflate;
            }
        });
        mapController.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getTag() != null) {
                    openStoreProducts((Store) marker.getTag());
                }
                // Returning false keeps the map's default marker behaviour after the store screen
                // is started.
                return false;
            }
        });

        // Returns only when both permissions are missing; either one is enough to enable the
        // location layer.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mapController.setMyLocationEnabled(true);
        mapController.getUiSettings().setMyLocationButtonEnabled(true);
    }

    /**
     * Builds the bottom filter dialog: a price range bar whose Apply button reloads through
     * loadItemsByPriceRange, plus a three-column grid of products fetched while the dialog opens.
     * A progress dialog covers the fetch and is dismissed on any reply and on failure. Tapping the
     * content area closes the dialog.
     */
    private void showFilterDialog() {
        Dialog dialog = new Dialog(ElectronicsItemsBrandsActivity.this);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_items_filter);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout llContent = dialog.findViewById(R.id.llSoreFilter);
        MyFontTextView titlePrice = dialog.findViewById(R.id.txtprice);
        Button btnApply = dialog.findViewById(R.id.btnApplyFilter);
        RangeSeekBar rangeSeekBar = dialog.findViewById(R.id.rangeSeekbar);
        MyFontTextView descriptionV = dialog.findViewById(R.id.tvPriceHightoLow);
        ListView rcvitemscategory = dialog.findViewById(R.id.rcvitemscategory);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView textViewMin = dialog.findViewById(R.id.TextViewMin);
        TextView textViewMax = dialog.findViewById(R.id.TextViewMax);
        RecyclerView brands_categories = dialog.findViewById(R.id.rcvitemscategory1);
        // Enable fixed size
        brands_categories.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(ElectronicsItemsBrandsActivity.this, 3);


        brands_categories.setLayoutManager(layoutManager);
        AppUtils.showProgressDialogDefault(this, false);

        // The range is 0 to 500 with the lower thumb at 1, but the labels and the selected price
        // fields change only in the listener below. Apply without a move sends whatever values
        // earlier dialogs left.
        rangeSeekBar.setRangeValues(0, 500);
        rangeSeekBar.setSelectedMinValue(1);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Number minValue, Number maxValue) {
                try {
                    Number selectedMinValue = rangeSeekBar.getSelectedMinValue();
                    Number selectedMaxValue = rangeSeekBar.getSelectedMaxValue();
                    // The selected values come back as Number; if one is not an Integer the cast
                    // throws and the catch keeps the previous prices.
                    selectedMinPrice = (Integer) selectedMinValue;
                    selectedMaxPrice = (Integer) selectedMaxValue;

                    textViewMin.setText("$" + selectedMinPrice);
                    textViewMax.setText("$" + String.valueOf(selectedMaxPrice));
                } catch (Exception ignored) {

                }

            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadItemsByPriceRange(productId, selectedMaxPrice, selectedMinPrice);
                dialog.dismiss();
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            // The request always uses this fixed parent_id, whatever category the screen shows.
            jsonObject.put("parent_id", "5c88a08a783f8911d607f0e6");
            AppLogger.logDebug("parent_id22", new Gson().toJson(jsonObject));
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<products_in_category_mobile> call = apiService.get_product_brands(preferences.getAccessToken(), ApiClient.toRequestBody(jsonObject));
        call.enqueue(new Callback<products_in_category_mobile>() {
            @Override
            public void onResponse(@NonNull Call<products_in_category_mobile> call, @NonNull Response<products_in_category_mobile> response) {
                try {
                    if (response.isSuccessful()) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.logDebug("parent_id22", new Gson().toJson(response.body().getProducts()));
                        categoryProducts = response.body().getProducts();
                        categoryProductAdapter = new FilterAdapter(categoryProducts, ElectronicsItemsBrandsActivity.this);
                        brands_categories.setAdapter(categoryProductAdapter);

                    } else {
                        // On a non-2xx reply the grid or empty layout is redrawn from the current
                        // items.
                        AppUtils.dismissProgressDialog();
                        updateEmptyState();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(Call<products_in_category_mobile> call, Throwable t) {
                AppLogger.logDebug("EItemsListError", ApiClient.sanitizeMessage(t.getMessage()));
                AppUtils.dismissProgressDialog();
            }
        });

        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // As in the sort sheet, the size and gravity reach the window only when setAttributes runs
        // after show().
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens or closes the category filter panel with a 300 ms linear HeightAnimation and flips the
     * arrow icon. Opening makes the panel visible at once. Closing keeps it visible until the
     * animation ends and only then sets it gone, so the shrinking is seen. getAnimation returns
     * the animation just started, which is where the end listener is attached.
     */
    public void toggleCategoryFilter() {
        if (categoryFilterLayout.getVisibility() == View.GONE) {
            categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_up_black_24dp));
            int bn_first_height = getResources().getDimensionPixelSize(R.dimen.map_bound1);
            Animation a = new HeightAnimation(categoryFilterLayout, bn_first_height, categoryFilterLayout.getHeight());
            a.setInterpolator(new LinearInterpolator());
            a.setDuration(300);

            categoryFilterLayout.startAnimation(a);
            categoryFilterLayout.setVisibility(View.VISIBLE);

        } else {
            categoryFilterIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp));

            Animation a = new HeightAnimation(categoryFilterLayout, 1, categoryFilterLayout.getHeight());
            a.setInterpolator(new LinearInterpolator());
            a.setDuration(300);

            categoryFilterLayout.startAnimation(a);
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
     * Posts the price bounds, the price flag and the general category id, then rebuilds the grid
     * from the reply. For example, after a price filter of 1 to 2000 the body carries max_price
     * 2000, min_price 1 and is_price_filter_exists true; after a reset it carries 0, 0 and false.
     * Every reply and failure stops the loading shimmer, and only a reply clears and refills the
     * lists.
     */
    public void loadItems() {
        AppUtils.showProgressDialogDefault(this, false);

        JSONObject json = new JSONObject();
        try {
            json.put("max_price", maxPrice);
            json.put("min_price", minPrice);
            json.put("is_price_filter_exists", priceFilterActive);
            json.put("general_category_id", generalCategoryId);


        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        Log.d("ffff4-get_items_by_sub32", new Gson().toJson(json));

        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<EItemsResponse> call = mApiInterface.get_top_purchased_items_by_general_category_id(preferences.getAccessToken(), ApiClient.toRequestBody(json));
        call.enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(@NonNull Call<EItemsResponse> call, @NonNull Response<EItemsResponse> response) {
                AppUtils.dismissProgressDialog();
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);

                items.clear();
                sortedItems.clear();
                Log.d("ffff4-get_items_by_subyuyuy", new Gson().toJson(response.body()));
                // A non-2xx reply has a null body, so this test covers HTTP errors as well as
                // success false.
                if (response.body() != null && response.body().getSuccess()) {
                    AppLogger.logInfo("get_items_by_sub---" + "Success");

                    Log.d("ksdfkjhf", String.valueOf(response.body()));
                    // Success with a non-null list always ends here with the grid, even an empty
                    // one, and the empty layout stays hidden. Only the other cases reach
                    // updateEmptyState.
                    if (response.body().getItems() != null) {

                        emptyLayout.setVisibility(View.GONE);
                        if (!response.body().getItems().isEmpty()) {
                            for (ProductItem productItem : response.body().getItems()) {
                                items.add(productItem);
                            }
                            if (cartManager.getCartCount() > 0) {
                                totalQuantityButton.setVisibility(View.GONE);
                                totalQuantityButton.setText(cartManager.getCartCount() + " " + getResources().getString(R.string.text_results));
                            } else {
                                totalQuantityButton.setVisibility(View.GONE);
                            }
                        }
                        showItemsGrid();
                        return;
                    }
                } else {
                    AppLogger.logError("Error - get_items_by_sub---" + "not Success");
                }
                updateEmptyState();
            }

            @Override
            public void onFailure(@NonNull Call<EItemsResponse> call, @NonNull Throwable t) {
                AppUtils.dismissProgressDialog();
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                AppLogger.logError("Error - get_items_by_sub:-" + " onFailure  " + t.getMessage());
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onMapReady(GoogleMap mapController) {
        // Stored before setupMap runs, because setupMap uses the field.
        this.mapController = mapController;
        setupMap();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onConnectivityChanged(boolean connected) {
        // The confirm dialog stays up while the device is offline and is dismissed when the
        // connection returns.
        if (connected) {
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
     * Nothing is done here when a store task completes.
     */
    @Override
    public void onTaskCompleted(String storeId, int status) {

    }

    /**
     * Opens the brand's store screen with main_category_id, brand_id and brand_id_name extras,
     * using the same release split for the slide transition as the other screens.
     */
    public void openCategoryStore(String id, String brandId, String brand_name) {

        Intent intent = new Intent(this, CategoryEcommerceStore.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("main_category_id", id);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("brand_id_name", brand_name);
        startActivity(intent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onLocationProvidersChanged(boolean locationEnabled) {
        // The confirm dialog is shown while location is off and dismissed when it comes back on.
        if (locationEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Must run before setClickListeners and any loader, since both use these fields. It also sets
     * the recyclers' layouts: a horizontal list for the last brands and a four-column grid for the
     * brand grid. The store and category filter panels start hidden. The shimmer starts here and
     * is stopped by the first loadItems reply or failure.
     */
    @Override
    protected void bindViews() {
        storeRecycler = findViewById(R.id.rcvStore);
        storeFilterLayout = findViewById(R.id.llSoreFilter);
        lastBrandLayout = findViewById(R.id.layout_last_brand);
        lastBrandsRecycler = findViewById(R.id.rcv_last_brands);
        firstBrandsRecycler = findViewById(R.id.rcv_first_brands);
        brandsFrame = findViewById(R.id.frameLayout_brands);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);

        lastBrandsRecycler.setLayoutManager(layoutManager);
        firstBrandsRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));

        priceOneText = findViewById(R.id.btnPriceOne);
        priceTwoText = findViewById(R.id.btnPriceTwo);
        priceThreeText = findViewById(R.id.btnPriceThree);
        priceFourText = findViewById(R.id.btnPriceFour);
        applyFilterButton = findViewById(R.id.btnApplyFilter);
        resetFilterButton = findViewById(R.id.btnResetFilter);
        timeOneText = findViewById(R.id.btnTimeOne);
        timeThreeText = findViewById(R.id.btnTimeThree);
        timeTwoText = findViewById(R.id.btnTimeTwo);

        storageLayout = findViewById(R.id.layout_storage);

        filterLayout = findViewById(R.id.layout_filllter);
        sortButton = findViewById(R.id.btnSort);
        filterButton = findViewById(R.id.btnfilter);
        storageText = findViewById(R.id.txtstorage);
        priceText = findViewById(R.id.txtprice);
        brandText = findViewById(R.id.txtbrand);
        storageArrow = findViewById(R.id.arrow_storage);
        brandArrow = findViewById(R.id.arrow_brand);
        priceArrow = findViewById(R.id.arrow_price);
        emptyLayout = findViewById(R.id.llEmpty);
        contentFrame = findViewById(R.id.frameLayout);
        filterSortLayout = findViewById(R.id.llFilterandSort);
        searchEdit = findViewById(R.id.etStoreSearchitems);
        clearSearchView = findViewById(R.id.ivClearDeliveryAddressTextMap);
        distanceOneText = findViewById(R.id.btnDistanceOne);
        distanceTwoText = findViewById(R.id.btnDistanceTwo);
        distanceThreeText = findViewById(R.id.btnDistanceThree);
        totalQuantityButton = findViewById(R.id.btnTotalQuantity);
        storeFilterLayout.setVisibility(View.GONE);
        tagGroup = findViewById(R.id.tag_group);
        categoryFilterIcon = findViewById(R.id.ivCategoryFilter);
        categoryFilterLayout = findViewById(R.id.llCategoryFilter);
        categoryFilterLayout.setVisibility(View.GONE);
        storeTab = findViewById(R.id.btnStore);
        itemTab = findViewById(R.id.btnItem);
        tagTab = findViewById(R.id.btnTag);
        emptyText = findViewById(R.id.tvEmpty);
        storageSpinner = findViewById(R.id.spinner_storage);

        shimmerView = findViewById(R.id.shimmer_view);
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();

        // The storage label and its arrow both open the same popup.
        storageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStorageMenu();
            }
        });


        storageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStorageMenu();
            }
        });

    }

    /**
     * Shows the top dialog that leads to the storage, price and brand dialogs. Storage always
     * opens. Price and brand open only after a brand reply has filled brandsJson; until then a tap
     * on them leaves this dialog open and does nothing.
     */
    public void showFilterListDialog() {
        final Dialog alertDialog = new Dialog(ElectronicsItemsBrandsActivity.this);

        Window window = alertDialog.getWindow();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setGravity(Gravity.TOP);
        alertDialog.setCancelable(true);

        alertDialog.setContentView(R.layout.dialog_filter_list);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnClose = alertDialog.findViewById(R.id.arrow_close);
        TextView storage = alertDialog.findViewById(R.id.txtstorage);
        TextView price = alertDialog.findViewById(R.id.txtprice);
        TextView brand = alertDialog.findViewById(R.id.txtBrand);

        storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showStorageFilterDialog();
            }
        });
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (brandsJson.size() > 0) {
                    alertDialog.dismiss();
                    showPriceFilterDialog();
                }

            }
        });
        brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandsJson.size() > 0) {
                    alertDialog.dismiss();
                    showBrandFilterDialog();
                }


            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();


    }

    /**
     * Offers six storage sizes. Each closes the dialog, filters the grid by its own label text
     * from the layout, skipping an empty label, and shows the reset control.
     */
    public void showStorageFilterDialog() {
        Dialog dialog = new Dialog(ElectronicsItemsBrandsActivity.this);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_storage_list);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnClose = dialog.findViewById(R.id.arrow_close);
        TextView store32 = dialog.findViewById(R.id.txt32GB);
        TextView store64 = dialog.findViewById(R.id.txt64GB);
        TextView store128 = dialog.findViewById(R.id.txt128GB);
        TextView store512 = dialog.findViewById(R.id.txt512GB);
        TextView store256 = dialog.findViewById(R.id.txt256GB);
        TextView store1TB = dialog.findViewById(R.id.txt1TB);

        store32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!store32.getText().toString().isEmpty()) {
                    applySearchFilter(store32.getText().toString());
                }
                setResetFilterVisible(true);
            }
        });

        store64.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!store64.getText().toString().isEmpty()) {
                    applySearchFilter(store64.getText().toString());
                }
                setResetFilterVisible(true);
            }
        });

        store128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!store128.getText().toString().isEmpty()) {
                    applySearchFilter(store128.getText().toString());
                }
                setResetFilterVisible(true);
            }
        });

        store512.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!store512.getText().toString().isEmpty()) {
                    applySearchFilter(store512.getText().toString());
                }
                setResetFilterVisible(true);
            }
        });

        store256.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!store256.getText().toString().isEmpty()) {
                    applySearchFilter(store256.getText().toString());
                }
                setResetFilterVisible(true);
            }
        });


        store1TB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!store1TB.getText().toString().isEmpty()) {
                    applySearchFilter(store1TB.getText().toString());
                }
                setResetFilterVisible(true);
            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();


    }

    /**
     * Shows the brand dialog at the bottom of the screen. Apply clears the price flag and reloads
     * through loadItems, so the stored bounds are still sent but marked inactive, then shows the
     * reset control.
     */
    public void showBrandFilterDialog() {
        Dialog dialog = new Dialog(ElectronicsItemsBrandsActivity.this);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_brand);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rcvBrands = dialog.findViewById(R.id.rcvbrands);
        ImageView btnClose = dialog.findViewById(R.id.ivCloseTripDialog);
        Button btnApplyFilter = dialog.findViewById(R.id.btnApplyFilter);

        rcvBrands.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                priceFilterActive = false;
                loadItems();
                dialog.dismiss();

                setResetFilterVisible(true);
            }
        });

        dialog.show();
    }

    /**
     * Shows a 1 to 2000 range bar at the bottom of the screen with the max label preset to
     * "$2000". minPrice and maxPrice follow the thumbs as they move, even if the dialog is then
     * closed without Apply. They only count once Apply sets the price flag.
     */
    public void showPriceFilterDialog() {
        Dialog dialog = new Dialog(ElectronicsItemsBrandsActivity.this);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_price);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnApplyFilter = dialog.findViewById(R.id.btnApplyFilter);
        RangeSeekBar<Integer> rangeSeekBar = dialog.findViewById(R.id.rangeSeekbar);
        ImageView btnClose = dialog.findViewById(R.id.ivCloseTripDialog);
        TextView textViewMin = dialog.findViewById(R.id.TextViewMin);
        TextView textViewMax = dialog.findViewById(R.id.TextViewMax);

        rangeSeekBar.setRangeValues(1, 2000);
        rangeSeekBar.setSelectedMinValue(1);

        textViewMax.setText("$" + 2000);

        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                try {
                    Number selectedMinValue = rangeSeekBar.getSelectedMinValue();
                    Number selectedMaxValue = rangeSeekBar.getSelectedMaxValue();
                    selectedMinPrice = (Integer) selectedMinValue;

                    minPrice = selectedMinPrice;
                    selectedMaxPrice = (Integer) selectedMaxValue;
                    maxPrice = selectedMaxPrice;
                    textViewMin.setText("$" + selectedMinPrice);
                    textViewMax.setText("$" + String.valueOf(selectedMaxPrice));
                } catch (Exception ignored) {

                }
            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                priceFilterActive = true;
                // Read again from the bar, so an untouched bar still gives 1 and 2000.
                minPrice = rangeSeekBar.getSelectedMinValue();
                maxPrice = rangeSeekBar.getSelectedMaxValue();
                // Example: with min 1 and max 2000 the title reads "Filtered price $1 - $2000",
                // also when no thumb moved.
                title = "Filtered price" + " $" + minPrice + " - $" + maxPrice;
                setToolbarTitle(title);


                loadItems();
                setResetFilterVisible(true);
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Restores the brand ids, the title and the general category taken from the extras, zeroes the
     * price bounds, and clears the price flag. It then reloads and hides the reset control.
     */
    public void resetAllFilters() {
        if (this.initialBrandId != null) {
            brandId = initialBrandId;
        } else {
            brandId = null;
        }
        setToolbarTitle(initialTitle);
        if (this.initialSubSubBrandId != null) {
            subSubBrandId = initialSubSubBrandId;
        } else {
            subSubBrandId = null;
        }
        if (this.initialSubBrandId != null) {
            subBrandId = initialSubBrandId;
        } else {
            subBrandId = null;
        }
        priceFilterActive = false;
        generalCategoryId = initialGeneralCategoryId;
        maxPrice = 0;
        minPrice = 0;
        loadItems();
        setResetFilterVisible(false);
    }

    /**
     * The switch handles toolbar icons, the apply and reset controls and the category arrow. After
     * it, the price, time and distance handlers run for every click and each returns unless the
     * view is one of its own buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.ivCategoryFilter:
                toggleCategoryFilter();

                break;

            case R.id.ivClearDeliveryAddressTextMap:
                applySearchFilter(searchEdit.getText().toString());
                break;
            case R.id.ivToolbarRightIcon3x:
                startBarcodeScan();
                break;
            case R.id.ivToolbarRightIcon3:
                showFilterListDialog();
                break;

            case R.id.btnApplyFilter:
                // Flags come from current state: with price level 2 and the 60 minute time chosen,
                // they are true, true, false, false, since distanceLimit is still 0 and no tag is
                // selected.
                applyItemFilters(!selectedPrices.isEmpty(), timeLimit > 0, distanceLimit > 0, !selectedTags.isEmpty());
                // falls through: applying the filter also toggles the store filter panel
            case R.id.ivToolbarRightIcon2:
                toggleStoreFilter();
                break;

            case R.id.tvResetFilterAll:
                resetAllFilters();
                break;


            default:
                break;
        }
        handlePriceClick(v);
        handleTimeClick(v);
        handleDistanceClick(v);
        handleNoOpClick(v);
    }

    /**
     * Order matters here. Views are bound before the toolbar and listeners use them, and the lists
     * are created before readIntentExtras starts the loads whose callbacks fill them. Price labels
     * are set after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_electronics_brands);
        bindViews();
        initToolbar();
        setClickListeners();
        setRightIcon3(R.drawable.filtericon, this);
        setToolbarSearchVisible(true);
        setCartCountVisible(false);
        stores = new ArrayList<>();
        filteredStores = new ArrayList<>();
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();
        minPriceOptions = new ArrayList<>();
        minPriceOptions.add(100);
        minPriceOptions.add(150);
        minPriceOptions.add(200);
        minPriceOptions.add(250);
        minPriceOptions.add(300);
        minPriceOptions.add(350);
        minPriceOptions.add(400);
        minPriceOptions.add(450);
        minPriceOptions.add(500);
        minPriceOptions.add(550);
        minPriceOptions.add(600);
        minPriceOptions.add(650);
        maxPriceOptions = new ArrayList<>();
        maxPriceOptions.add(100);
        maxPriceOptions.add(150);
        maxPriceOptions.add(200);
        maxPriceOptions.add(250);
        maxPriceOptions.add(300);
        maxPriceOptions.add(350);
        maxPriceOptions.add(400);
        maxPriceOptions.add(450);
        maxPriceOptions.add(500);
        maxPriceOptions.add(550);
        maxPriceOptions.add(600);
        maxPriceOptions.add(650);

        sortedItems = new ArrayList<>();
        handler = new Handler();
        selectedPrices = new ArrayList<>();
        selectedTags = new ArrayList<>();
        readIntentExtras();
        updatePriceLabels();
        toolbarTitle.setVisibility(View.GONE);
        updateCartCount();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering starts at three characters: "ph" only hides the clear icon and keeps
                // the current filter, while "pho" filters. The icon shows only while the text is
                // that long.
                if (s.length() > 2) {
                    applySearchFilter(s);
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The loads answer asynchronously, so on a first create items is normally still empty here
        // and the load callback builds the grid instead.
        if (searchEdit.getText().toString().length() == 0) {
            if (items.size() != 0) {
                showItemsGrid();
                productAdapter.notifyDataSetChanged();
            }
            clearSearchView.setVisibility(View.GONE);
        }

        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text hides the clear icon through the watcher, and the new adapter
                // shows all loaded items.
                searchEdit.setText("");
                showItemsGrid();
                productAdapter.notifyDataSetChanged();
            }
        });

        // Replaces the activity-wide listener that setClickListeners put on this view, since a
        // view keeps one click listener.
        toolbarSearchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openSearchScreen("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Consumes only the search action from the toolbar search field by returning true; any other
     * view or action returns false so default handling goes on. No search starts here.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int id = v.getId();
        if (id != R.id.tvToolbarSearch) {
            return false;
        }
        AppLogger.logDebug("searach11z", "222");

        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // The shimmer runs only while the screen is in the foreground; onResume starts it again.
        if (shimmerView != null) shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shimmerView != null) shimmerView.startShimmer();
        // Refreshes the cart count and redraws the rows each time the screen returns to the front.
        updateCartCount();

        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        // Redraws the rows and fetches the cart whenever the activity becomes visible.
        fetchCart();
    }

    @Override
    protected void onStop() {
        if (productAdapter != null) {
            productAdapter.stopSchedule();

        }
        super.onStop();
    }

    /**
     * Runs after bindViews and initToolbar in onCreate, since it uses views from both. Most
     * controls route through onClick; the sort and filter buttons have their own listeners and
     * open their dialogs directly. The toolbar title takes taps and does nothing with them.
     */
    @Override
    protected void setClickListeners() {

        categoryFilterIcon.setOnClickListener(this);
        rightIcon3.setOnClickListener(this);
        rightIcon3Extra.setOnClickListener(this);
        priceOneText.setOnClickListener(this);
        priceTwoText.setOnClickListener(this);
        priceThreeText.setOnClickListener(this);
        priceFourText.setOnClickListener(this);
        timeOneText.setOnClickListener(this);
        timeTwoText.setOnClickListener(this);
        timeThreeText.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        resetFilterButton.setOnClickListener(this);
        storeTab.setOnClickListener(this);
        itemTab.setOnClickListener(this);
        tagTab.setOnClickListener(this);
        toolbarSearchText.setOnClickListener(this);
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        distanceOneText.setOnClickListener(this);
        distanceTwoText.setOnClickListener(this);
        distanceThreeText.setOnClickListener(this);
        resetFilterText.setOnClickListener(this);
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


}
