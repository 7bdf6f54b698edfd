/*
 * Shows a grid of product items for one category or brand branch, fetched from the server,
 * together with rows of brand chips, sort and price dialogs, storage and search-text filtering, a
 * store map and a barcode scanner that opens a search. Start-up runs onCreate, which binds views
 * and listeners and then calls readIntentExtras; that method copies the intent's ids into fields
 * and starts the brand and item requests. Most chips and dialogs only change the shared filter
 * fields (brandId, subBrandId, subSubBrandId, lastBrandId, generalCategoryId, minPrice, maxPrice,
 * priceFilterExists) and then call loadItems. The loadItems callback refills productItems and
 * rebuilds the grid adapter. Text filtering goes through that adapter's filter instead of a new
 * request, while cart state, request headers and toolbar views come from the inherited base
 * activity.
 */
package com.elrotia.user.mart;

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
import com.elrotia.user.mart.models.responsemodels.EItemsResponse;
import com.elrotia.user.mart.models.responsemodels.products_in_category_mobile;
import com.elrotia.user.mart.parser.ApiInterface;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.android.gms.maps.model.Marker;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.HeightAnimation;

import network.ApiClient;

import androidx.appcompat.content.res.AppCompatResources;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.BrandAdapter2;
import app.adapters.BrandAdapter3;
import app.adapters.BrandAdapter5;
import app.adapters.FilterAdapter;
import app.adapters.ItemListAdapter;
import app.adapters.JsonProductAdapter;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

public class ElectronicsItemsActivity extends BaseMartActivity implements OnMapReadyCallback, TextView.OnEditorActionListener {
    ImageView searchIcon;
    private LinearLayout filterPanel;
    private ImageView clearSearchView;
    private MyFontEdittextView searchEditText;
    private MyFontTextView priceOneButton, priceTwoButton, priceThreeButton, priceFourButton;
    private MyFontTextView itemFilterButton, tagFilterButton, storeFilterButton, distanceOneButton, distanceTwoButton, distanceThreeButton;
    private MyFontTextView timeOneButton, timeTwoButton, timeThreeButton;
    private MyFontButton applyFilterButton, resetFilterButton;
    private MyFontButton totalQuantityButton;
    /**
     * Price tiers 1 to 4 picked with the price buttons. onPriceClick adds a tier on the first tap
     * and removes it on the second, and the apply button treats a non-empty list as an active
     * price filter.
     */
    private ArrayList<Integer> selectedPriceIds;
    /**
     * Distance limit chosen with the distance buttons, one of 5, 15 or 25. 0 means nothing has
     * been chosen, which the apply button reads as no distance filter.
     */
    private double selectedDistanceKm = 0;

    private LinearLayout filterAndSortLayout;
    private LinearLayout emptyLayout;
    private FrameLayout itemsFrameLayout;
    /**
     * Time button currently drawn as selected. It is null until the first time tap and is restyled
     * to the plain look before another button takes its place.
     */
    private MyFontTextView selectedTimeView;
    private MyFontTextView selectedDistanceView;
    private MyFontTextView selectedPriceView;
    private MyFontTextView emptyTextView;
    private TextView sortButton;
    private ImageView categoryArrowIcon;
    private TextView filterButton;
    TextView storageTextView;
    TextView priceTextView;
    TextView brandTextView;
    LinearLayout filterLayout;
    LinearLayout storageLayout;
    private LinearLayout lastBrandLayout;
    private RecyclerView lastBrandRecyclerView;
    private RecyclerView firstBrandRecyclerView;

    Spinner storageSpinner;
    ImageView storageArrowIcon;
    ImageView brandArrowIcon;
    ImageView priceArrowIcon;
    private RecyclerView subBrandRecyclerView;
    /**
     * Sub-brand entries parsed from the finalJsonArray_items extra. Each entry is read for _id,
     * sub_sub_brand_name and main_category_id, and a tap also reads sub_brand_id.
     */
    JSONArray subBrandsArray;
    JsonProductAdapter subBrandAdapter;
    /**
     * Not read by any code in this class.
     */
    private int pageSize = 6;
    /**
     * Time limit in minutes from the time buttons (20, 60 or 120). 0 means none chosen, so the
     * apply button passes no time filter.
     */
    private int selectedTimeMinutes = 0;
    private LinearLayout categoryFilterLayout;
    /**
     * Looked up in bindViews but not read elsewhere in this class.
     */
    private TagView tagGroup;

    private RecyclerView storeRecyclerView;
    private GoogleMap mapManager;
    private ArrayList<Store> stores;
    /**
     * Products returned for the filter dialog's category grid. The list is replaced on every
     * successful brand request made by showFilterDialog.
     */
    private List<EProducts> filterDialogProducts;

    /**
     * Thumb values written by both range bars. The filter dialog's apply button sends them to
     * loadItemsByPriceRange, and they stay 0 until a bar has been moved.
     */
    int selectedMinPrice;
    int selectedMaxPrice;
    /**
     * Price steps from 100 to 650 in steps of 50, filled in onCreate. Its twin priceRangeValues
     * holds the same twelve values.
     */
    private ArrayList<Integer> priceRangeOptions;
    private ArrayList<Integer> priceRangeValues;
    private boolean unusedFlag;
    private ArrayList<String> selectedHighlights;
    private ArrayList<Store> storeList;
    /**
     * Items from the last successful load. The list is filled only inside network callbacks and
     * cleared at the start of each response, and setupItemsGrid builds the grid adapter over it.
     */
    private ArrayList<ProductItem> productItems;
    private ArrayList<ProductItem> filteredProductItems;
    /**
     * Output of applyFilters, handed to the grid adapter when the filter panel's apply button is
     * pressed.
     */
    private ArrayList<ProductItem> visibleProductItems;
    private Handler handler;
    /**
     * Grid adapter, replaced each time setupItemsGrid runs. It is null until the first grid is
     * built, which is why filterStores, onResume, onStart and onStop check it first.
     */
    private ItemListAdapter storeAdapter;
    private FilterAdapter itemsAdapter;
    private String categoryTitle;
    /**
     * Category id sent as general_category_id. It starts from the intent, is set to null by
     * applyBrandFilter and is restored from initialGeneralCategoryId by resetFilters.
     */
    private String generalCategoryId;
    private String mainCategoryId;
    /**
     * Copies of the intent's ids, kept so that resetFilters can restore the starting selection
     * after filters have changed the working ids. Empty extras are stored as null.
     */
    private String subBrandIdExtra;
    private String subSubBrandIdExtra;
    private String brandIdExtra;
    private String initialGeneralCategoryId;
    private String title;
    private String brandName;
    /**
     * Id placed on the extra brand chip that loadAllBrands puts at the front of the list; it is
     * taken from the general_category_id extra.
     */
    private String brandFilterId;
    /**
     * Id picked in the last-brand row, sent as Last_brand_id. The empty string stands for the All
     * chip or for no choice, and resetFilters clears it back to empty.
     */
    private String lastBrandId = "";
    /**
     * Category id from the intent or from the tapped sub-brand. Sort and price-range requests send
     * it as product_id, and the item click compares it to pick the detail screen.
     */
    private String categoryId;
    private ShimmerFrameLayout shimmerView;

    /**
     * Launcher for the barcode scan screen; its result is routed to onScanResult.
     */
    ActivityResultLauncher<ScanOptions> scanLauncher;

    /**
     * Field defaults are repeated here before the scan launcher is registered. Registering in the
     * constructor meets the androidx rule that result launchers must be registered before the
     * activity reaches STARTED.
     */
    public ElectronicsItemsActivity() {
        this.brandName = "";
        this.minPrice = Integer.valueOf(0);
        this.maxPrice = Integer.valueOf(0);
        this.sortLabel = "";
        this.priceFilterExists = false;
        this.selectedMinPrice = 0;
        this.selectedMaxPrice = 0;
        this.unusedFlag = false;
        this.scanLauncher = registerForActivityResult(new ScanContract(), result -> onScanResult(result));
    }

    /**
     * Switches between the empty message and the items grid based on productItems. A non-empty
     * list also rebuilds the grid, so calling this replaces any adapter that was set just before
     * it.
     */
    private void updateEmptyState() {
        if (this.productItems.isEmpty()) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.filterAndSortLayout.setVisibility(View.GONE);
            this.itemsFrameLayout.setVisibility(View.GONE);
        } else {
            this.emptyLayout.setVisibility(View.GONE);
            this.itemsFrameLayout.setVisibility(View.VISIBLE);
            this.filterAndSortLayout.setVisibility(View.GONE);
            this.setupItemsGrid();
        }
    }

    /**
     * Builds a new array with newItem at index 0 followed by the elements of array in their order,
     * leaving the input array object unchanged. For example, [a, b] becomes [newItem, a, b].
     */
    public static JsonArray prependToArray(JsonArray array, JsonObject newItem) {
        JsonArray updatedArray = new JsonArray();
        updatedArray.add(newItem);

        for (int i = 0; i < array.size(); i++) {
            updatedArray.add(array.get(i));
        }

        return updatedArray;
    }

    @Override
    public void onMapReady(GoogleMap mapManager) {
        this.mapManager = mapManager;
        initMapView();
    }

    /**
     * Brand chips shown in the first brand row and in the brand dialog: the server's list with an
     * entry for the current title prepended. It stays empty until loadAllBrands gets a non-empty
     * list, and the price and brand actions do nothing while it is empty.
     */
    JsonArray brandsJson = new JsonArray();
    /**
     * Raw brand list from the last successful all-brands response, before the title entry is
     * prepended.
     */
    JsonArray allBrandsJson = new JsonArray();
    JsonArray unusedJson1 = new JsonArray();
    /**
     * Raw list from the last-brands response; a copy with an All entry prepended is what the row
     * shows.
     */
    JsonArray lastBrandsJson = new JsonArray();

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onLocationProvidersChanged(boolean enabled) {
        if (enabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Restores a toggled button to the unselected look: outlined background and normal text
     * colour. The select methods below use the solid background with white text.
     */
    private void resetButtonStyle(MyFontTextView myFontTextView) {

        myFontTextView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
        myFontTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));

    }

    private void resetTimeButtonStyle() {

        // The null check covers the first time tap, when no time button has been selected yet.
        if (selectedTimeView != null) {
            selectedTimeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedTimeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }

    }

    private void resetDistanceButtonStyle() {

        if (selectedDistanceView != null) {
            selectedDistanceView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black, null));
            selectedDistanceView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }

    }

    /**
     * Starts the scanner with a locked orientation, a beep and the app's own capture screen. The
     * scanned text arrives in onScanResult through scanLauncher.
     */
    private void openBarcodeScanner() {
        ScanOptions scanOptions = new ScanOptions();
        scanOptions.setPrompt("Scanning");
        scanOptions.setBeepEnabled(true);
        scanOptions.setOrientationLocked(true);
        scanOptions.setCaptureActivity(CaptureAct.class);
        scanLauncher.launch(scanOptions);
    }

    private void onScanResult(ScanIntentResult result) {
        // A cancelled scan returns null contents, which is ignored. Any scanned text is passed to
        // openSearch as the search word.
        if (result.getContents() != null) {
            openSearch(result.getContents());
        }
    }

    /**
     * Labels the four price tiers with one to four copies of the cart's currency sign. For
     * example, a sign of "$" gives "$", "$$", "$$$" and "$$$$".
     */
    private void updatePriceLabels() {
        priceOneButton.setText(cartManager.getCurrencySign());
        priceTwoButton.setText(cartManager.getCurrencySign() + cartManager.getCurrencySign());
        priceThreeButton.setText(cartManager.getCurrencySign() + cartManager.getCurrencySign() + cartManager.getCurrencySign());
        priceFourButton.setText(cartManager.getCurrencySign() + cartManager.getCurrencySign() + cartManager.getCurrencySign() + cartManager.getCurrencySign());
    }

    private void selectDistanceButton(MyFontTextView textView) {
        // Only this select method accepts null. The time and price versions dereference the view
        // directly.
        if (textView != null) {
            selectedDistanceView = textView;
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        }
    }

    private void selectPriceButton(MyFontTextView textView) {
        selectedPriceView = textView;
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void selectTimeButton(MyFontTextView textView) {
        selectedTimeView = textView;
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_round_shape_black_solid, null));
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    /**
     * Turns on zoom controls, hides the map toolbar, sets custom info contents and routes marker
     * taps to the store screen. Each marker is expected to carry its Store as the tag.
     */
    private void initMapView() {
        this.mapManager.getUiSettings().setZoomControlsEnabled(true);
        this.mapManager.getUiSettings().setMapToolbarEnabled(false);
        this.mapManager.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.mapManager.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default info-window frame, so only the inner contents
                // come from getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View view = ElectronicsItemsActivity.this.getLayoutInflater().inflate(R.layout.layout_marker_info, null);
                // The tag may be null, in which case the inflated layout is returned with its
                // default texts.
                Store store = (Store) marker.getTag();
                TextView tvTitle = (MyAppTitleFontTextView) view.findViewById(R.id.title);
                MyFontTextView tvDetails = (MyFontTextView) view.findViewById(R.id.snippet);
                TextView tvOpen = (MyFontTextView) view.findViewById(R.id.tvOpen);
                if (store != null) {
                    tvOpen.setText(store.getReOpenTime());
                    tvTitle.setText(store.getName());
                    // A delivery time of 0 hides the details line. Otherwise it reads, for
                    // example, "30 mins", using the unit_mins string.
                    if (store.getDeliveryTime() == 0) {
                        tvDetails.setVisibility(View.GONE);
                    } else {
                        tvDetails.setText(store.getDeliveryTime() + " " + ElectronicsItemsActivity.this.getResources().getString(R.string.unit_mins));
                    }
                }
                return view;
            }
        });
        this.mapManager.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mapMarker) {
                if (mapMarker.getTag() != null) {
                    ElectronicsItemsActivity.this.openStoreProducts((Store) mapMarker.getTag());
                }
                // Returning false keeps the map's default marker behaviour of showing the info
                // window as well as opening the store screen.
                return false;
            }
        });
        // The my-location layer is enabled when either fine or coarse location is granted, and
        // skipped only when both are denied.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Enabling the my-location layer needs a location permission, which the check above
        // guarantees.
        this.mapManager.setMyLocationEnabled(true);
        this.mapManager.getUiSettings().setMyLocationButtonEnabled(true);
    }


    /**
     * Opens a bottom sheet with a price range bar and a grid of product categories fetched from
     * the server. Its apply button fetches items in the chosen range through
     * loadItemsByPriceRange.
     */
    private void showFilterDialog() {

        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_items_filter);

        // lp is the dialog window's own attribute object, so these assignments take effect when it
        // is passed back to setAttributes after show().
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.END | Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout textViewStoredialog = (LinearLayout) dialog.findViewById(R.id.llSoreFilter);

        MyFontTextView dialogBtnTextProgram = (MyFontTextView) dialog.findViewById(R.id.txtprice);

        Button dialogButtonFinish = (Button) dialog.findViewById(R.id.btnApplyFilter);
        MyFontTextView tvsort = (MyFontTextView) dialog.findViewById(R.id.tvPriceHightoLow);
        ListView dialogBtnEditProgram = (ListView) dialog.findViewById(R.id.rcvitemscategory);
        TextView TextViewMin = (TextView) dialog.findViewById(R.id.TextViewMin);
        TextView TextViewMax = (TextView) dialog.findViewById(R.id.TextViewMax);
        ImageView ivCancel = (ImageView) dialog.findViewById(R.id.ivClose);
        RecyclerView rvitemscategory = (RecyclerView) dialog.findViewById(R.id.rcvitemscategory1);
        RangeSeekBar rangeseekbarsalary = dialog.findViewById(R.id.rangeSeekbar);


        rvitemscategory.setHasFixedSize(true);
        rvitemscategory.setLayoutManager(new GridLayoutManager(this, 3));


        // The progress dialog is dismissed in each callback of the brand request below, including
        // a response that is not successful.
        AppUtils.showProgressDialogDefault(this, false);


        // The bar runs from 0 to 500, and the lower thumb starts at 1.
        rangeseekbarsalary.setRangeValues(0, 500);
        rangeseekbarsalary.setSelectedMinValue(1);
        rangeseekbarsalary.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                try {
                    Number min_val = bar.getSelectedMinValue();
                    Number max_val = bar.getSelectedMaxValue();
                    // The bar reports Integer values here because its range was set with int
                    // arguments. Any exception from the cast or labels is swallowed, so a bad
                    // value leaves the previous prices in place.
                    selectedMinPrice = (Integer) min_val;
                    selectedMaxPrice = (Integer) max_val;
                    TextViewMin.setText("$" + selectedMinPrice);
                    TextViewMax.setText("$" + selectedMaxPrice);

                } catch (Exception ex) {

                }


            }
        });
        dialogButtonFinish.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      // The maximum is passed before the minimum to match
                                                      // the parameter order of loadItemsByPriceRange. If
                                                      // the bar was never moved, both values are still 0
                                                      // or left over from an earlier dialog.
                                                      loadItemsByPriceRange(categoryId, selectedMaxPrice, selectedMinPrice);
                                                      dialog.dismiss();
                                                  }
                                              }
        );


        JSONObject jsonObject = new JSONObject();
        try {


            // The category grid always requests the brands under this one fixed parent id,
            // whatever the current category is.
            jsonObject.put("parent_id", "5c88a08a783f8911d607f0e6");
            AppLogger.logDebug("parent_id22", new Gson().toJson(jsonObject));


        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        ApiClient.getClient().create(ApiInterface.class)
                .get_product_brands(preferences.getHeaders(), ApiClient.createRequestBody(jsonObject))
                .enqueue(new Callback<products_in_category_mobile>() {
                    @Override
                    public void onFailure(Call<products_in_category_mobile> call, Throwable t) {
                        AppLogger.logDebug("EItemsListError", ApiClient.formatError(t.getMessage()));
                        AppUtils.dismissProgressDialog();

                    }

                    @Override
                    public void onResponse(Call<products_in_category_mobile> call, Response<products_in_category_mobile> response) {

                        try {
                            // On a successful response, the category grid is filled through
                            // FilterAdapter. A missing body throws inside the try and is silently
                            // ignored once the progress dialog has been closed.
                            if (response.isSuccessful()) {
                                AppUtils.dismissProgressDialog();
                                AppLogger.logDebug("parent_id22", new Gson().toJson(response.body().getProducts()));
                                filterDialogProducts = response.body().getProducts();


                                itemsAdapter = new FilterAdapter(filterDialogProducts, ElectronicsItemsActivity.this);

                                rvitemscategory.setAdapter(itemsAdapter);

                            } else {
                                AppUtils.dismissProgressDialog();
                                // An unsuccessful brand response also refreshes the main screen's
                                // empty state from productItems.
                                updateEmptyState();
                            }
                        } catch (Exception e) {

                        }


                    }
                });

        // Tapping the filter panel itself closes the dialog
        textViewStoredialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
        // The width, height and gravity changes are applied only after the dialog is showing.
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Pops up the storage choices next to the storage label. The picked title becomes the label
     * and, when it is long enough, the grid's filter text.
     */
    private void showStorageMenu() {
        PopupMenu popupMenu = new PopupMenu(this, this.storageTextView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_storage, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ElectronicsItemsActivity.this.storageTextView.setText(menuItem.getTitle());
                // Titles of two characters or fewer are shown but not used as a filter; "64GB" has
                // length 4, so it filters the grid.
                if (ElectronicsItemsActivity.this.storageTextView.getText().toString().length() > 2) {
                    ElectronicsItemsActivity.this.filterStores(ElectronicsItemsActivity.this.storageTextView.getText().toString());
                }
                ElectronicsItemsActivity.this.setResetFilterVisible(true);
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Flips the filter panel's visibility and swaps the toolbar button icon between the filter
     * icon and a cancel icon so that it shows the next action.
     */
    private void toggleFilterPanel() {
        int iconRes;
        if (this.filterPanel.getVisibility() == View.VISIBLE) {
            this.filterPanel.setVisibility(View.GONE);
            iconRes = R.drawable.filter_store;
        } else {
            this.filterPanel.setVisibility(View.VISIBLE);
            iconRes = R.drawable.ic_cancel;
        }
        setRightButtonAction(iconRes, this);
    }

    /**
     * Opens the sort sheet. Each option reloads items for categoryId with a sort code: 0 for
     * newest, 1 for price low to high and 2 for price high to low.
     */
    private void showSortDialog() {

        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mart_bottom_sheet);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.END | Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Views are looked up after show(), which works because setContentView has already
        // inflated them.
        LinearLayout lldialog = (LinearLayout) dialog.findViewById(R.id.llCloseDialog);
        MyFontTextView tvNew = (MyFontTextView) dialog.findViewById(R.id.tvNew);
        MyFontTextView tvLowtoHigh = (MyFontTextView) dialog.findViewById(R.id.tvPriceLowtoHigh);
        MyFontTextView tvHightoLow = (MyFontTextView) dialog.findViewById(R.id.tvPriceHightoLow);
        ImageView ivCancel = (ImageView) dialog.findViewById(R.id.ivClose);
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadItemsBySort(categoryId, 0);
                dialog.dismiss();
            }
        });
        tvLowtoHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItemsBySort(categoryId, 1);
                dialog.dismiss();
            }
        });
        tvHightoLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItemsBySort(categoryId, 2);
                dialog.dismiss();
            }
        });


        lldialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        // The window attributes, including full width and bottom gravity, are applied after the
        // sheet is visible.
        dialog.getWindow().setAttributes(lp);


    }

    /**
     * Passes trimmed text to the grid adapter's filter. For example, "  64GB " filters on "64GB".
     * Before the first grid is built there is no adapter and the call does nothing.
     */
    private void filterStores(CharSequence charSequence) {
        if (this.storeAdapter != null) {
            this.storeAdapter.getFilter().filter(charSequence.toString().trim());
        }
    }

    /**
     * Rebuilds visibleProductItems from productItems and hands it to the grid adapter. Nothing
     * happens when productItems is empty, so the adapter keeps its old list.
     */
    private void applyFilters(boolean hasPriceFilter, boolean hasTimeFilter, boolean hasDistanceFilter, boolean hasHighlightFilter) {
        if (!this.productItems.isEmpty()) {
            this.visibleProductItems.clear();
            // A time or distance that was not selected is taken as the largest value of its type,
            // meaning no upper bound.
            int timeLimitMinutes = this.selectedTimeMinutes;
            double distanceLimitKm = this.selectedDistanceKm;
            if (!hasTimeFilter) {
                timeLimitMinutes = Integer.MAX_VALUE;
            }
            if (!hasDistanceFilter) {
                distanceLimitKm = Double.MAX_VALUE;
            }
            if (hasPriceFilter || hasTimeFilter || hasDistanceFilter || hasHighlightFilter) {
                Iterator<ProductItem> it = this.productItems.iterator();
                while (it.hasNext()) {
                    ProductItem productItem = it.next();
                }
                if (hasHighlightFilter) {
                    ArrayList arrayList = new ArrayList();
                    this.visibleProductItems.clear();
                    this.visibleProductItems.addAll(arrayList);
                }
            } else {
                // With no filter flag set, the full item list is shown unchanged.
                this.visibleProductItems.addAll(this.productItems);
            }
            // setItems followed by notifyDataSetChanged is what redraws the grid with the new
            // list.
            this.storeAdapter.setItems(this.visibleProductItems);
            this.storeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the tapped time button to 20, 60 or 120 minutes and highlights it in place of the
     * previous one. Time buttons can only be switched between each other, never cleared.
     */
    private void onTimeClick(View v) {
        int timeMinutes;
        switch (v.getId()) {
            case R.id.btnTimeOne:
                timeMinutes = 20;
                break;
            case R.id.btnTimeThree:
                timeMinutes = 120;
                break;
            case R.id.btnTimeTwo:
                timeMinutes = 60;
                break;
            // Views that are not time buttons return here, which lets onClick pass every click to
            // this method.
            default:
                return;
        }
        this.selectedTimeMinutes = timeMinutes;
        resetTimeButtonStyle();
        selectTimeButton((MyFontTextView) v);
    }

    private void handleNoOpClick(View v) {
        v.getId();
    }

    /**
     * Maps the tapped distance button to 5, 15 or 25 km and moves the highlight to it. Any other
     * view returns without changes.
     */
    private void onDistanceClick(View view) {
        double distanceKm;
        switch (view.getId()) {
            case R.id.btnDistanceOne:
                distanceKm = 5;
                break;
            case R.id.btnDistanceThree:
                distanceKm = 25;
                break;
            case R.id.btnDistanceTwo:
                distanceKm = 15;
                break;
            default:
                return;
        }
        this.selectedDistanceKm = distanceKm;
        resetDistanceButtonStyle();
        selectDistanceButton((MyFontTextView) view);
    }

    /**
     * Toggles one price tier per button: a first tap adds the tier id and highlights the button,
     * and a second tap removes it and restores the plain look. For example, tapping the second
     * tier twice leaves the list as [2] and then [].
     */
    private void onPriceClick(View view) {
        int priceId;
        switch (view.getId()) {
            case R.id.btnPriceFour:
                priceId = 4;
                if (this.selectedPriceIds.contains(Integer.valueOf(priceId))) {
                    this.selectedPriceIds.remove(Integer.valueOf(priceId));
                    resetButtonStyle((MyFontTextView) view);
                    return;
                }
                break;
            case R.id.btnPriceOne:
                priceId = 1;
                if (this.selectedPriceIds.contains(Integer.valueOf(priceId))) {
                    this.selectedPriceIds.remove(Integer.valueOf(priceId));
                    resetButtonStyle((MyFontTextView) view);
                    return;
                }
                break;
            case R.id.btnPriceThree:
                priceId = 3;
                if (this.selectedPriceIds.contains(Integer.valueOf(priceId))) {
                    this.selectedPriceIds.remove(Integer.valueOf(priceId));
                    resetButtonStyle((MyFontTextView) view);
                    return;
                }
                break;
            case R.id.btnPriceTwo:
                priceId = 2;
                if (this.selectedPriceIds.contains(Integer.valueOf(priceId))) {
                    this.selectedPriceIds.remove(Integer.valueOf(priceId));
                    resetButtonStyle((MyFontTextView) view);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only when the tapped tier was not yet in the list, so a tier id appears at most
        // once.
        this.selectedPriceIds.add(Integer.valueOf(priceId));
        selectPriceButton((MyFontTextView) view);
    }

    /**
     * Opens a list of six fixed storage sizes. Picking one closes the dialog, filters the grid by
     * that label's text and shows the reset-filter control.
     */
    public void showStorageDialog() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_storage_list);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView arrowClose = (ImageView) dialog.findViewById(R.id.arrow_close);
        TextView txt32gb = (TextView) dialog.findViewById(R.id.txt32GB);
        TextView txt64gb = (TextView) dialog.findViewById(R.id.txt64GB);
        TextView txt128gb = (TextView) dialog.findViewById(R.id.txt128GB);
        TextView txt512gb = (TextView) dialog.findViewById(R.id.txt512GB);
        TextView txt256gb = (TextView) dialog.findViewById(R.id.txt256GB);
        TextView txt1tb = (TextView) dialog.findViewById(R.id.txt1TB);

        txt32gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before filtering, so the grid updates behind it. The
                // empty-text check skips filtering when a label has no text.
                dialog.dismiss();
                if (!txt32gb.getText().toString().isEmpty()) {
                    filterStores(txt32gb.getText().toString());
                }
                setResetFilterVisible(true);


            }
        });
        txt64gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!txt64gb.getText().toString().isEmpty()) {
                    filterStores(txt64gb.getText().toString());
                }
                setResetFilterVisible(true);

            }
        });

        txt128gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!txt128gb.getText().toString().isEmpty()) {
                    filterStores(txt128gb.getText().toString());
                }
                setResetFilterVisible(true);

            }
        });
        txt512gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!txt512gb.getText().toString().isEmpty()) {
                    filterStores(txt512gb.getText().toString());
                }
                setResetFilterVisible(true);

            }
        });
        txt256gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!txt256gb.getText().toString().isEmpty()) {
                    filterStores(txt256gb.getText().toString());
                }
                setResetFilterVisible(true);

            }
        });
        txt1tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!txt1tb.getText().toString().isEmpty()) {
                    filterStores(txt1tb.getText().toString());
                }
                setResetFilterVisible(true);

            }
        });


        arrowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Adapters for the first brand row and the last-brand row. They are rebuilt on each successful
     * brand response, and the tap handlers check them for null.
     */
    BrandAdapter3 firstBrandAdapter;
    BrandAdapter5 lastBrandAdapter;
    /**
     * Touch listeners currently attached to each chip row. They are kept so a rebuilt row can
     * remove its old listener first and one tap never triggers two handlers.
     */
    private RecyclerItemClickListener firstBrandClickListener;
    private RecyclerItemClickListener lastBrandClickListener;
    private RecyclerItemClickListener subBrandClickListener;

    /**
     * Working filter ids sent by loadItems. When applyBrandFilter receives an id, it leaves only
     * one of these three set.
     */
    private String brandId;
    private String subSubBrandId;
    private String subBrandId;

    /**
     * Requests the brands of a main category and builds the first brand row from them, with an
     * entry for the current title in front. It also wires the brand and price labels and arrows to
     * their dialogs.
     */
    private void loadAllBrands(String main_category_id) {

        AppUtils.showAltProgressDialog(this, false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("main_category_id", main_category_id);
        Log.d("ffff4-",new Gson().toJson(jsonObject));

        ApiClient.getClient().create(ApiInterface.class)
                .get_all_brands_data(preferences.getHeaders(), ApiClient.createJsonRequestBody(jsonObject))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Log.d("ffff4----",new Gson().toJson(response.body()));
                        AppUtils.dismissProgressDialog();

                        if (response.isSuccessful()) {

                            // A body carrying a status key is left unhandled; only bodies with a
                            // success flag are processed.
                            if (response.body().has("status")) {

                            } else {

                                if (response.body().get("success").getAsBoolean()) {

                                    AppLogger.logInfo("all_brands:-Success ");

                                    allBrandsJson = response.body().get("data").getAsJsonArray();

                                    Log.d("fdgdss", String.valueOf(allBrandsJson));

                                    // The title entry is prepended only when the server list is
                                    // non-empty. With an empty list, brandsJson keeps its previous
                                    // contents, which start as an empty array.
                                    if (allBrandsJson.size() > 0) {


                                        JsonObject newItem = new JsonObject();
                                        newItem.addProperty("_id", brandFilterId);
                                        newItem.addProperty("brand_name", brandName);
                                         brandsJson = prependToArray(allBrandsJson,newItem);

                                    }

                                    filterLayout.setVisibility(View.GONE);
                                    lastBrandLayout.setVisibility(View.VISIBLE);
                                    setCartLayoutVisible(true);

                                    firstBrandAdapter = new BrandAdapter3(ElectronicsItemsActivity.this, brandsJson);
                                    firstBrandRecyclerView.setAdapter(firstBrandAdapter);
                                    // Replaces the listener from an earlier call instead of
                                    // stacking a second one on the same row.
                                    if (firstBrandClickListener != null) {
                                        firstBrandRecyclerView.removeOnItemTouchListener(firstBrandClickListener);
                                    }
                                    firstBrandRecyclerView.addOnItemTouchListener(firstBrandClickListener = new RecyclerItemClickListener(ElectronicsItemsActivity.this, firstBrandRecyclerView, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {

                                            if (firstBrandAdapter != null && brandsJson.size() > 0) {

                                                Log.d("fdgdssrfdfdff", String.valueOf(brandsJson));

                                                // Tapping the title entry (matched by name, ignoring
                                                // case) restores the intent's original selection
                                                // through readIntentExtras, which also repeats the
                                                // brand requests. Any other chip filters by that
                                                // brand id and reloads the items.
                                                if (brandsJson.get(position).getAsJsonObject().get("brand_name").getAsString().equalsIgnoreCase(brandName)) {
                                                    readIntentExtras();

                                                } else {

                                                    applyBrandFilter(brandsJson.get(position).getAsJsonObject().get("_id").getAsString(), "", "", "");
                                                    loadItems();
                                                }

                                            }
                                        }

                                        @Override
                                        public void onItemLongClick(View view, int position) {

                                        }
                                    }));
                                    // These four listeners are set only after a successful
                                    // response, and each also requires brandsJson to be non-empty
                                    // before it opens a dialog.
                                    brandArrowIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (brandsJson.size() > 0) {

                                                showBrandDialog();
                                            }
                                        }
                                    });
                                    brandTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (brandsJson.size() > 0) {

                                                showBrandDialog();
                                            }
                                        }
                                    });
                                    priceTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (brandsJson.size() > 0) {

                                                showPriceDialog();
                                            }
                                        }
                                    });
                                    priceArrowIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (brandsJson.size() > 0) {

                                                showPriceDialog();
                                            }
                                        }
                                    });
                                    AppUtils.dismissProgressDialog();

                                } else {
                                    // When success is false, both brand rows and the cart layout
                                    // are hidden.
                                    AppLogger.logError("Error - all_brands:- not Success ");
                                    filterLayout.setVisibility(View.GONE);
                                    lastBrandLayout.setVisibility(View.GONE);
                                    setCartLayoutVisible(false);

                                }
                            }

                        }
                        AppUtils.dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.dismissProgressDialog();

                        AppLogger.logError("Error - all_brands:- onFailure  " + t.getMessage());
                    }
                });


    }

    /**
     * Requests the brands below a sub-sub-brand and, if any exist, shows them in the last-brand
     * row in place of the first brand row, with an All chip in front.
     */
    private void loadLastBrands(String sub_sub_brand_id) {

        AppUtils.showAltProgressDialog(this, false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sub_sub_brand_id", sub_sub_brand_id);
        Log.d("ffff4-",new Gson().toJson(jsonObject));

        ApiClient.getClient().create(ApiInterface.class)
                .get_last_brands(preferences.getHeaders(), ApiClient.createJsonRequestBody(jsonObject))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Log.d("ffff4vv",new Gson().toJson(response.body()));
                        if (response.isSuccessful()) {

                            if (response.body().has("status")) {

                            } else {
                                if (response.body().get("success").getAsBoolean()) {
                                    AppLogger.logInfo("get_last_brands:-Success ");

                                    lastBrandsJson = response.body().get("data").getAsJsonArray();
                                    if (lastBrandsJson.size() > 0) {

                                        filterLayout.setVisibility(View.GONE);
                                        lastBrandLayout.setVisibility(View.VISIBLE);
                                        lastBrandRecyclerView.setVisibility(View.VISIBLE);
                                        firstBrandRecyclerView.setVisibility(View.GONE);
                                        setCartLayoutVisible(true);
                                        // The All chip has a fixed id, but taps identify it by its
                                        // name, so that id is never sent.
                                        JsonObject newItem = new JsonObject();
                                        newItem.addProperty("_id", "66541d9cvdswedw73ee");
                                        newItem.addProperty("sub_sub_sub_brand_name", "All");
                                        JsonArray lastBrandsWithAll = prependToArray(lastBrandsJson,newItem);
                                        lastBrandAdapter = new BrandAdapter5(ElectronicsItemsActivity.this, lastBrandsWithAll);
                                        lastBrandRecyclerView.setAdapter(lastBrandAdapter);

                                        if (lastBrandClickListener != null) {
                                            lastBrandRecyclerView.removeOnItemTouchListener(lastBrandClickListener);
                                        }
                                        lastBrandRecyclerView.addOnItemTouchListener(lastBrandClickListener = new RecyclerItemClickListener(ElectronicsItemsActivity.this, lastBrandRecyclerView, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {

                                                if (lastBrandAdapter != null && lastBrandsWithAll.size() > 0) {
                                                    // Choosing All clears lastBrandId, so the next
                                                    // loadItems sends an empty Last_brand_id. Any other
                                                    // chip sends its own _id.
                                                    if(lastBrandsWithAll.get(position).getAsJsonObject().get("sub_sub_sub_brand_name").getAsString().equals("All")){
                                                        lastBrandId = "";
                                                    }else{
                                                        lastBrandId =  lastBrandsWithAll.get(position).getAsJsonObject().get("_id").getAsString();
                                                    }
                                                    loadItems();

                                                }
                                            }

                                            @Override
                                            public void onItemLongClick(View view, int position) {

                                            }
                                        }));


                                    } else {
                                        // With no last brands, the first brand row is shown again
                                        // in the same container.
                                        lastBrandLayout.setVisibility(View.VISIBLE);
                                        firstBrandRecyclerView.setVisibility(View.VISIBLE);
                                        lastBrandRecyclerView.setVisibility(View.GONE);
                                        filterLayout.setVisibility(View.GONE);
                                        setCartLayoutVisible(true);

                                    }

                                    AppUtils.dismissProgressDialog();

                                } else {
                                    // When success is false, the last-brand container stays
                                    // visible with whichever row was shown before.
                                    lastBrandLayout.setVisibility(View.VISIBLE);
                                    filterLayout.setVisibility(View.GONE);
                                    setCartLayoutVisible(true);

                                    AppLogger.logError("Error - get_last_brands:- not Success ");
                                }
                            }

                        }
                        AppUtils.dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.dismissProgressDialog();

                        AppLogger.logError("Error - get_last_brands:- onFailure  " + t.getMessage());
                    }
                });

    }

    /**
     * Opens the search screen with searchWord as the search word.
     */
    private void openSearchScreen(String searchWord) {
        Intent intentToOpen = new Intent(this, Searchctivity.class);
        intentToOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentToOpen.putExtra("search_word", searchWord);
        startActivity(intentToOpen);
        // Android 14 and later use overrideActivityTransition, while older versions fall back to
        // overridePendingTransition for the same slide animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Opens the store's product screen for a map marker's store, using the same slide transition
     * as search.
     */
    private void openStoreProducts(Store store) {
        Intent intent = new Intent(this, StoreProductActivity.class);
        // putExtra accepts the Store directly because Store is Serializable or Parcelable.
        intent.putExtra("selected_store", store);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }


    /**
     * Puts a new two-column adapter over productItems on the grid and makes it the current
     * storeAdapter. Any filter applied to the previous adapter is discarded.
     */
    private void setupItemsGrid() {
        Log.d("jdfhgkdjhk",new Gson().toJson(productItems));
        this.storeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ItemListAdapter itemListAdapter = new ItemListAdapter(this, this.productItems, this.productItems, this.storeRecyclerView) {
            @Override
            public void onItemClick(View view, int position) {
                // Positions are read from the adapter's current list, which may be filtered, so
                // they match the rows on screen. Items with a total quantity below 1 do not open.
                if (storeAdapter.getItems().get(position).getTotal_quantity() >= 1) {
                    String id = storeAdapter.getItems().get(position).getId();
                    String storeId = storeAdapter.getItems().get(position).getStoreId();
                    // The item's store becomes the cart's current store before the detail screen
                    // opens.
                    cartManager.setStoreId(storeId);

                    // One fixed category id opens the electronics detail screen, and every other
                    // category opens the clothing detail screen.
                    if(categoryId.equals("63b93bd2aa04c1db0b5e784e")){
                        openElectronicsItem(id);
                    }else{
                        openClothItem(id);
                    }

                }
            }
        };
        this.storeAdapter = itemListAdapter;
        this.storeRecyclerView.setAdapter(itemListAdapter);
    }

    /**
     * Expands or collapses the category filter panel with a 300 ms linear height animation and
     * flips the arrow icon to match.
     */
    public void toggleCategoryPanel() {
        if (this.categoryFilterLayout.getVisibility() == View.GONE) {
            this.categoryArrowIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_up_black_24dp));
            Animation categoryHeightAnimation = new HeightAnimation(this.categoryFilterLayout, getResources().getDimensionPixelSize(R.dimen.map_bound1), this.categoryFilterLayout.getHeight());
            categoryHeightAnimation.setInterpolator(new LinearInterpolator());
            categoryHeightAnimation.setDuration(300);
            this.categoryFilterLayout.startAnimation(categoryHeightAnimation);
            this.categoryFilterLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.categoryArrowIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp));
        // Collapsing animates towards a height of 1 px. The view is marked GONE only when the
        // animation ends, so the shrinking stays visible.
        Animation categoryHeightAnimation2 = new HeightAnimation(this.categoryFilterLayout, 1, this.categoryFilterLayout.getHeight());
        categoryHeightAnimation2.setInterpolator(new LinearInterpolator());
        categoryHeightAnimation2.setDuration(300);
        this.categoryFilterLayout.startAnimation(categoryHeightAnimation2);
        this.categoryFilterLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {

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

    /**
     * Restores the intent's brand ids, title and general category, clears the price range and
     * last-brand choice, reloads items and hides the reset control.
     */
    public void resetFilters() {
        if (this.brandIdExtra != null) {
            this.brandId = this.brandIdExtra;
        } else {
            this.brandId = null;
        }
        setToolbarTitle(this.title);
        if (this.subSubBrandIdExtra != null) {
            this.subSubBrandId = this.subSubBrandIdExtra;
        } else {
            this.subSubBrandId = null;
        }
        if (this.subBrandIdExtra != null) {
            this.subBrandId = this.subBrandIdExtra;
        } else {
            this.subBrandId = null;
        }
        this.priceFilterExists = false;
        this.generalCategoryId = this.initialGeneralCategoryId;
        // Setting the prices to 0 together with priceFilterExists false means the next request
        // carries no active price range.
        this.maxPrice = 0;
        this.minPrice = 0;
        this.lastBrandId = "";
        loadItems();
        setResetFilterVisible(false);
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Looks up the layout's views and sets the three chip rows to scroll horizontally. The filter
     * panel and the category panel start hidden, and the shimmer runs until the first item
     * response.
     */
    protected void bindViews() {
        this.storeRecyclerView = (RecyclerView) findViewById(R.id.rcvStore);
        this.searchIcon = (ImageView) findViewById(R.id.ivToolbarRightIcon3x);
        this.filterPanel = (LinearLayout) findViewById(R.id.llSoreFilter);
        this.lastBrandLayout = (LinearLayout) findViewById(R.id.layout_last_brand);
        this.subBrandRecyclerView = (RecyclerView) findViewById(R.id.rcvsub_brands_by_sub_brand);
        this.lastBrandRecyclerView = (RecyclerView) findViewById(R.id.rcv_last_brands);
        this.firstBrandRecyclerView = (RecyclerView) findViewById(R.id.rcv_first_brands);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        subBrandRecyclerView.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        lastBrandRecyclerView.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        firstBrandRecyclerView.setLayoutManager(layoutManager3);

        this.priceOneButton = (MyFontTextView) findViewById(R.id.btnPriceOne);
        this.priceTwoButton = (MyFontTextView) findViewById(R.id.btnPriceTwo);
        this.priceThreeButton = (MyFontTextView) findViewById(R.id.btnPriceThree);
        this.priceFourButton = (MyFontTextView) findViewById(R.id.btnPriceFour);
        this.applyFilterButton = (MyFontButton) findViewById(R.id.btnApplyFilter);
        this.resetFilterButton = (MyFontButton) findViewById(R.id.btnResetFilter);
        this.timeThreeButton = (MyFontTextView) findViewById(R.id.btnTimeThree);
        this.timeOneButton = (MyFontTextView) findViewById(R.id.btnTimeOne);
        this.timeTwoButton = (MyFontTextView) findViewById(R.id.btnTimeTwo);
        this.storageLayout = (LinearLayout) findViewById(R.id.layout_storage);
        this.filterLayout = (LinearLayout) findViewById(R.id.layout_filllter);
        this.sortButton = (TextView) findViewById(R.id.btnSort);
        this.filterButton = (TextView) findViewById(R.id.btnfilter);
        this.storageTextView = (TextView) findViewById(R.id.txtstorage);
        this.priceTextView = (TextView) findViewById(R.id.txtprice);
        this.brandTextView = (TextView) findViewById(R.id.txtbrand);
        this.storageArrowIcon = (ImageView) findViewById(R.id.arrow_storage);
        this.brandArrowIcon = (ImageView) findViewById(R.id.arrow_brand);
        this.priceArrowIcon = (ImageView) findViewById(R.id.arrow_price);
        this.emptyLayout = (LinearLayout) findViewById(R.id.llEmpty);
        this.itemsFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        this.filterAndSortLayout = (LinearLayout) findViewById(R.id.llFilterandSort);
        this.searchEditText = (MyFontEdittextView) findViewById(R.id.etStoreSearchitems);
        this.clearSearchView = (ImageView) findViewById(R.id.ivClearDeliveryAddressTextMap);
        this.distanceOneButton = (MyFontTextView) findViewById(R.id.btnDistanceOne);
        this.distanceTwoButton = (MyFontTextView) findViewById(R.id.btnDistanceTwo);
        this.distanceThreeButton = (MyFontTextView) findViewById(R.id.btnDistanceThree);
        this.totalQuantityButton = (MyFontButton) findViewById(R.id.btnTotalQuantity);
        this.filterPanel.setVisibility(View.GONE);
        this.tagGroup = (TagView) findViewById(R.id.tag_group);
        this.categoryArrowIcon = (ImageView) findViewById(R.id.ivCategoryFilter);
        this.categoryFilterLayout = (LinearLayout) findViewById(R.id.llCategoryFilter);
        this.categoryFilterLayout.setVisibility(View.GONE);
        this.storeFilterButton = (MyFontTextView) findViewById(R.id.btnStore);
        this.itemFilterButton = (MyFontTextView) findViewById(R.id.btnItem);
        this.tagFilterButton = (MyFontTextView) findViewById(R.id.btnTag);
        this.emptyTextView = (MyFontTextView) findViewById(R.id.tvEmpty);
        this.storageSpinner = (Spinner) findViewById(R.id.spinner_storage);

        // The shimmer is stopped by both callbacks of loadItems and restarted in onResume.
        this.shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view);
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();

        storageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStorageMenu();
            }
        });
        storageArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View c) {
                showStorageMenu();
            }
        });
    }

    /**
     * Routes most buttons to onClick. The sort and filter buttons open their sheets directly, and
     * the empty toolbar-title listener only absorbs taps.
     */
    protected void bindClickListeners() {
        this.resetFilterText.setOnClickListener(this);
        this.storeFilterButton.setOnClickListener(this);
        this.itemFilterButton.setOnClickListener(this);
        this.tagFilterButton.setOnClickListener(this);
        this.timeOneButton.setOnClickListener(this);
        this.timeTwoButton.setOnClickListener(this);
        this.timeThreeButton.setOnClickListener(this);
        this.distanceOneButton.setOnClickListener(this);
        this.distanceTwoButton.setOnClickListener(this);
        this.distanceThreeButton.setOnClickListener(this);
        this.priceOneButton.setOnClickListener(this);
        this.priceTwoButton.setOnClickListener(this);
        this.priceThreeButton.setOnClickListener(this);
        this.priceFourButton.setOnClickListener(this);
        this.categoryArrowIcon.setOnClickListener(this);
        // onCreate later replaces this listener on the same view with one that opens the search
        // screen.
        this.toolbarSearchText.setOnClickListener(this);
        this.rightIcon3.setOnClickListener(this);
        this.searchIcon.setOnClickListener(this);
        this.toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.applyFilterButton.setOnClickListener(this);
        this.resetFilterButton.setOnClickListener(this);
        this.sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: views must exist before bindViews, the toolbar before its
        // listeners are bound, and the lists before readIntentExtras starts any request that fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_electronics);
        bindViews();
        initToolbar();
        bindClickListeners();
        setRightIcon3(R.drawable.filtericon, this);

        setToolbarSearchVisible(true);
        setCartCountVisible(false);


        // All the lists are created here rather than at declaration, so they are null until
        // onCreate runs.
        this.stores = new ArrayList();
        this.storeList = new ArrayList();
        this.productItems = new ArrayList();
        this.visibleProductItems = new ArrayList();
        this.priceRangeValues = new ArrayList();
        this.priceRangeValues.add(Integer.valueOf(100));
        this.priceRangeValues.add(Integer.valueOf(150));
        this.priceRangeValues.add(Integer.valueOf(200));
        this.priceRangeValues.add(Integer.valueOf(250));
        this.priceRangeValues.add(Integer.valueOf(300));
        this.priceRangeValues.add(Integer.valueOf(350));
        this.priceRangeValues.add(Integer.valueOf(400));
        this.priceRangeValues.add(Integer.valueOf(450));
        this.priceRangeValues.add(Integer.valueOf(500));
        this.priceRangeValues.add(Integer.valueOf(550));
        this.priceRangeValues.add(Integer.valueOf(600));
        this.priceRangeValues.add(Integer.valueOf(650));
        this.priceRangeOptions = new ArrayList();
        this.priceRangeOptions.add(Integer.valueOf(100));
        this.priceRangeOptions.add(Integer.valueOf(150));
        this.priceRangeOptions.add(Integer.valueOf(200));
        this.priceRangeOptions.add(Integer.valueOf(250));
        this.priceRangeOptions.add(Integer.valueOf(300));
        this.priceRangeOptions.add(Integer.valueOf(350));
        this.priceRangeOptions.add(Integer.valueOf(400));
        this.priceRangeOptions.add(Integer.valueOf(450));
        this.priceRangeOptions.add(Integer.valueOf(500));
        this.priceRangeOptions.add(Integer.valueOf(550));
        this.priceRangeOptions.add(Integer.valueOf(600));
        this.priceRangeOptions.add(Integer.valueOf(650));
        this.filteredProductItems = new ArrayList();
        this.handler = new Handler();
        this.selectedPriceIds = new ArrayList();
        this.selectedHighlights = new ArrayList();
        // Reads the intent and starts the brand and item requests, so every list used by their
        // callbacks must already exist.
        readIntentExtras();

        updatePriceLabels();
        this.toolbarTitle.setVisibility(View.GONE);
        updateCartCount();
        // Three or more typed characters filter the grid and show the clear icon. Shorter text
        // only hides the icon and leaves the last filter in place.
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 2) {
                    ElectronicsItemsActivity.this.filterStores(charSequence);
                    ElectronicsItemsActivity.this.clearSearchView.setVisibility(View.VISIBLE);
                    return;
                }
                ElectronicsItemsActivity.this.clearSearchView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
        });
        // productItems is filled only in network callbacks, so at this point the grid is normally
        // built later by loadItems instead.
        if (this.searchEditText.getText().toString().length() == 0) {
            if (this.productItems.size() != 0) {
                setupItemsGrid();
                this.storeAdapter.notifyDataSetChanged();
            }
            this.clearSearchView.setVisibility(View.GONE);
        }
        // Clearing builds a fresh adapter over the full productItems, which drops the text filter.
        this.clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ElectronicsItemsActivity.this.searchEditText.setText("");
                ElectronicsItemsActivity.this.setupItemsGrid();
                ElectronicsItemsActivity.this.storeAdapter.notifyDataSetChanged();
            }
        });
        // Replaces the listener set in bindClickListeners; tapping the toolbar search opens the
        // search screen with an empty word.
        this.toolbarSearchText.setOnClickListener(new View.OnClickListener() {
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
     * Fetches the category's items in a server-side order given by ddSort (0, 1 or 2 from the sort
     * sheet). It then refreshes the empty state or grid from productItems.
     */
    private void loadItemsBySort(String product_id, int ddSort) {
        JSONObject jsonObject = new JSONObject();


        try {

            AppLogger.logDebug("product_idxx", product_id);
            jsonObject.put("product_id", product_id);
            jsonObject.put("ddSort", ddSort);


        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        ApiClient.getClient().create(ApiInterface.class)
                .get_item_by_sort(preferences.getHeaders(), ApiClient.createRequestBody(jsonObject))
                .enqueue(new Callback<EItemsResponse>() {
                    @Override
                    public void onFailure(Call<EItemsResponse> call, Throwable t) {

                        AppLogger.logError("Error - get_item_:_sort:- onFailure  " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                        // Both lists are cleared before parsing, so a failed or empty response
                        // leaves no old items.
                        productItems.clear();
                        filteredProductItems.clear();
                        if (apiResponseHandler.parseItems(response)) {
                            if (!response.body().getSuccess() || response.body().getItems() == null) {
                                AppLogger.logError("Error - get_item_:_sort:- not Success  ");
                                return;
                            } else {
                                AppLogger.logError("Error - get_item_:_sort:- not Success  ");
                                if (!response.body().getItems().isEmpty()) {

                                    // Fetched items are copied into productItems only while the
                                    // cart count is above 0. The results button is hidden on both
                                    // paths.
                                    if (cartManager.getItemCount() > 0) {
                                        for (ProductItem getitem : response.body().getItems()) {

                                            productItems.add(getitem);

                                        }

                                        totalQuantityButton.setVisibility(View.GONE);
                                        totalQuantityButton.setText(cartManager.getItemCount() + " " + getResources()
                                                .getString(R.string.text_results));
                                    } else {
                                        totalQuantityButton.setVisibility(View.GONE);
                                    }
                                    // The adapter is first given the cart manager's result items,
                                    // and updateEmptyState then rebuilds the grid over
                                    // productItems whenever that list is non-empty.
                                    storeAdapter.setItems(cartManager.getResultItems());
                                }

                            }
                        } else {
                            AppLogger.logError("Error - get_item_:_sort:- not Success  ");
                            AppUtils.dismissProgressDialog();
                        }

                        // Not reached after the early return for an unsuccessful response or null
                        // items.
                        updateEmptyState();
                    }
                });


    }

    /**
     * Price bounds sent by loadItems. They hold the bar's Integer values or 0, and they only count
     * on the server side when priceFilterExists is true.
     */
    Number minPrice = 0;
    Number maxPrice = 0;
    String sortLabel = "";
    boolean priceFilterExists = false;

    /**
     * Posts the current filter fields to the items endpoint and shows the result. A non-empty list
     * fills productItems and builds the grid, while an empty or failed result shows the empty
     * layout.
     */
    public void loadItems() {

        AppUtils.showProgressDialogDefault(this, false);

        JSONObject jsonObject = new JSONObject();

        try {

            // Null brand ids are turned into empty strings before they are sent, and the empty
            // value stays in the field afterwards.
            if (brandId == null) {
                brandId = "";
            }

            if (subBrandId == null) {
                subBrandId = "";
            }


            jsonObject.put("brand_id", brandId);
            // sub_brand_id is always sent empty, whatever subBrandId holds.
            jsonObject.put("sub_brand_id", "");
            // org.json's put removes the key for a null value, so a null subSubBrandId is left out
            // of the body instead of being sent as null.
            jsonObject.put("sub_sub_brand_id", subSubBrandId);
            jsonObject.put("max_price", maxPrice);
            jsonObject.put("min_price", minPrice);
            jsonObject.put("is_price_filter_exists", priceFilterExists);
            // generalCategoryId is null after applyBrandFilter, so the key is left out in that
            // case as well.
            jsonObject.put("general_category_id", generalCategoryId);
            jsonObject.put("Last_brand_id", lastBrandId);
            jsonObject.put("is_from_electronic", preferences.isFromElectronic());
            jsonObject.put("type", 2);


        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        Log.d("get_items_by_sub", new Gson().toJson(preferences.getHeaders()));
        Log.d("get_items_by_subnajka", String.valueOf(jsonObject));
        ApiClient.getClient().create(ApiInterface.class)
                .get_items_by_sub_sub_brand_id(preferences.getHeaders(), ApiClient.createRequestBody(jsonObject))
                .enqueue(new Callback<EItemsResponse>() {
                    @Override
                    public void onFailure(Call<EItemsResponse> call, Throwable t) {

                        AppUtils.dismissProgressDialog();
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        AppLogger.logError("Error - get_items_by_sub:- onFailure  " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                        // The progress dialog and shimmer are closed before the body is checked,
                        // so they close for every response.
                        AppUtils.dismissProgressDialog();
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        productItems.clear();
                        filteredProductItems.clear();
                        Log.d("LRKJGFLKJ", new Gson().toJson(response.body()));
                        if (response.body() != null && response.body().getSuccess()) {
                            AppLogger.logInfo("get_items_by_sub---Success");
                            shimmerView.stopShimmer();
                            shimmerView.setVisibility(View.GONE);
                            // A successful body with a null or empty item list falls through to
                            // updateEmptyState, which shows the empty layout.
                            if (response.body().getItems() != null && response.body().getItems().size() != 0) {
                                emptyLayout.setVisibility(View.GONE);
                                if (!response.body().getItems().isEmpty()) {
                                    for (ProductItem getitems : response.body().getItems()) {

                                        productItems.add(getitems);

                                    }
                                    if (cartManager.getItemCount() > 0) {
                                        totalQuantityButton.setVisibility(View.GONE);
                                        totalQuantityButton.setText(cartManager.getItemCount() + " " + getResources()
                                                .getString(R.string.text_results));
                                    } else {
                                        totalQuantityButton.setVisibility(View.GONE);
                                    }
                                }
                                // The grid is rebuilt over the new productItems directly, without
                                // calling updateEmptyState.
                                setupItemsGrid();
                            } else {
                                updateEmptyState();
                            }
                        } else {
                            updateEmptyState();

                            AppLogger.logError("Error - get_items_by_sub---not Success");
                        }


                    }
                });

    }

    /**
     * Sets the working brand ids from one selection and clears generalCategoryId. Empty arguments
     * are skipped, and each argument must be non-null because isEmpty is called on it.
     */
    public void applyBrandFilter(String brand_id, String sub_brand_id, String sub_sub_brand_id, String title) {

        this.generalCategoryId = null;

        // Checks run in the order brand, title, sub-sub, sub, so a later non-empty id wins. For
        // example, ("b1", "s1", "", "") ends with subBrandId s1 and brandId null.
        if (!brand_id.isEmpty()) {
            brandId = brand_id;
            subBrandId = null;
            subSubBrandId = null;

        }

        if (!title.isEmpty()) {
            categoryTitle = title;
            setToolbarTitle(title);

        }
        // A sub-sub-brand also becomes the last-brand filter and triggers loadLastBrands. Items
        // are not reloaded here; callers follow up with loadItems.
        if (!sub_sub_brand_id.isEmpty()) {
            subSubBrandId = sub_sub_brand_id;
            lastBrandId = sub_sub_brand_id;
            loadLastBrands(sub_sub_brand_id);
            brandId = null;
            subBrandId = null;
        }
        if (!sub_brand_id.isEmpty()) {
            subBrandId = sub_brand_id;
            brandId = null;
            subSubBrandId = null;
        }

    }

    /**
     * Fetches the category's items between minPrice and maxPrice1 and then refreshes the grid
     * through updateEmptyState. Only productItems is cleared here, not filteredProductItems.
     */
    private void loadItemsByPriceRange(String product_id, int maxPrice1, int minPrice) {
        JSONObject jsonObject = new JSONObject();


        try {

            AppLogger.logDebug("product_idxx", product_id);
            jsonObject.put("product_id", product_id);
            jsonObject.put("max_price", maxPrice1);
            jsonObject.put("min_price", minPrice);


        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        ApiClient.getClient().create(ApiInterface.class)
                .get_item_by_price_range(preferences.getHeaders(), ApiClient.createRequestBody(jsonObject))
                .enqueue(new Callback<EItemsResponse>() {
                    @Override
                    public void onFailure(Call<EItemsResponse> call, Throwable t) {

                        AppLogger.logError("Error - item_by_price_range:- onFailure  " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                        productItems.clear();

                        if (apiResponseHandler.parseItems(response)) {
                            // An unsuccessful body or null item list returns early, so the grid
                            // and empty state are not refreshed.
                            if (!response.body().getSuccess()) {
                                AppLogger.logError("Error - item_by_price_range:- not Success  ");
                                return;
                            } else if (response.body().getItems() == null) {
                                return;
                            } else {
                                AppLogger.logError("item_by_price_range:-  Success  ");
                                if (!response.body().getItems().isEmpty()) {
                                    if (cartManager.getItemCount() > 0) {
                                        for (ProductItem getitem : response.body().getItems()) {

                                            productItems.add(getitem);

                                        }

                                        totalQuantityButton.setVisibility(View.GONE);
                                        totalQuantityButton.setText(cartManager.getItemCount() + " " + getResources()
                                                .getString(R.string.text_results));
                                    } else {
                                        totalQuantityButton.setVisibility(View.GONE);
                                    }
                                    storeAdapter.setItems(cartManager.getResultItems());
                                }

                            }
                        } else {
                            AppLogger.logError("Error - item_by_price_range:- not Success  ");
                            AppUtils.dismissProgressDialog();
                        }

                        // When productItems is non-empty, this rebuilds the grid over it and
                        // replaces the adapter set above.
                        updateEmptyState();
                    }
                });


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnApplyFilter:
                // Each flag is true when its selection is set: a non-empty tier list, a positive
                // time, a positive distance or non-empty highlights. There is no break, so
                // applying also toggles the filter panel.
                applyFilters(!this.selectedPriceIds.isEmpty(), this.selectedTimeMinutes > 0, this.selectedDistanceKm > 0, !this.selectedHighlights.isEmpty());
            case R.id.ivToolbarRightIcon2:
                toggleFilterPanel();
                break;

            case R.id.ivToolbarRightIcon3:
                showFilterListDialog();
                break;


            case R.id.ivCategoryFilter:
                toggleCategoryPanel();
                break;


            case R.id.tvResetFilterAll:
                resetFilters();
                break;

            case R.id.ivToolbarRightIcon3x:
                openBarcodeScanner();
                break;

            case R.id.ivClearDeliveryAddressTextMap:
                filterStores(this.searchEditText.getText().toString());

        }

        // A price, time or distance button reaches the switch without a matching case and is
        // handled only by these calls.
        onPriceClick(view);
        onTimeClick(view);
        onDistanceClick(view);
        handleNoOpClick(view);

    }


    private BrandAdapter2 brandAdapter;

    /**
     * Offers storage, price and brand filters. Storage always opens its dialog, but price and
     * brand do nothing and keep this dialog open until loadAllBrands has filled brandsJson.
     */
    public void showFilterListDialog() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_filter_list);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView arrowClose = (ImageView) dialog.findViewById(R.id.arrow_close);
        TextView storageOption = (TextView) dialog.findViewById(R.id.txtstorage);
        TextView priceOption = (TextView) dialog.findViewById(R.id.txtprice);
        TextView brandOption = (TextView) dialog.findViewById(R.id.txtBrand);

        storageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                showStorageDialog();
            }
        });

        priceOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brandsJson.size() > 0) {
                    dialog.dismiss();
                    showPriceDialog();
                }


            }
        });

        brandOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brandsJson.size() > 0) {
                    dialog.dismiss();
                    showBrandDialog();
                }
            }
        });

        arrowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Lists brandsJson vertically at the bottom of the screen. Apply clears the price flag and
     * reloads items with whatever brand ids are current, then shows the reset control.
     */
    public void showBrandDialog() {

        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_brand);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rcvbrands = (RecyclerView) dialog.findViewById(R.id.rcvbrands);
        ImageView ivCloseTripDialog = (ImageView) dialog.findViewById(R.id.ivCloseTripDialog);
        Button btnApplyFilter = (Button) dialog.findViewById(R.id.btnApplyFilter);

        rcvbrands.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        brandAdapter = new BrandAdapter2(brandsJson, this);
        rcvbrands.setAdapter(brandAdapter);

        ivCloseTripDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Choosing a brand drops any active price range from the next request.
                priceFilterExists = false;
                loadItems();
                dialog.dismiss();
                setResetFilterVisible(true);

            }
        });

        dialog.show();
    }

    /**
     * Lets the user pick a price range from 1 to 2000. The thumbs update minPrice and maxPrice as
     * they move, and apply turns the price filter on and reloads the items.
     */
    public void showPriceDialog() {

        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_price);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnApplyFilter = (Button) dialog.findViewById(R.id.btnApplyFilter);
        RangeSeekBar rangeSeekbar = dialog.findViewById(R.id.rangeSeekbar);
        ImageView ivCloseTripDialog = (ImageView) dialog.findViewById(R.id.ivCloseTripDialog);
        TextView TextViewMin = (TextView) dialog.findViewById(R.id.TextViewMin);
        TextView TextViewMax = (TextView) dialog.findViewById(R.id.TextViewMax);

        // The max label is preset to $2000 because the listener only writes the labels after a
        // thumb moves.
        rangeSeekbar.setRangeValues(1, 2000);
        rangeSeekbar.setSelectedMinValue(1);
        TextViewMax.setText("$" + 2000);
        rangeSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                try {
                    Number min_val = bar.getSelectedMinValue();
                    Number max_val = bar.getSelectedMaxValue();
                    selectedMinPrice = (Integer) min_val;
                    // minPrice and maxPrice follow the thumbs while dragging and are read from the
                    // bar again when the filter is applied.
                    minPrice = selectedMinPrice;
                    selectedMaxPrice = (Integer) max_val;
                    maxPrice = selectedMaxPrice;
                    TextViewMin.setText("$" + selectedMinPrice);
                    TextViewMax.setText("$" + selectedMaxPrice);

                } catch (Exception ex) {

                }


            }
        });

        ivCloseTripDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                priceFilterExists = true;
                // The bounds are read from the bar again, so they are correct even if the drag
                // listener never ran.
                minPrice = rangeSeekbar.getSelectedMinValue();
                maxPrice = rangeSeekbar.getSelectedMaxValue();

                // Example: thumbs at 10 and 500 give the toolbar title "Filtered price $10 -
                // $500".
                categoryTitle = "Filtered price $" + minPrice + " - " + "$" + maxPrice;
                setToolbarTitle(categoryTitle);
                loadItems();
                setResetFilterVisible(true);

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.shimmerView != null) {
            this.shimmerView.startShimmer();
        }
        updateCartCount();
        if (this.storeAdapter != null) {
            this.storeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (textView.getId() == R.id.tvToolbarSearch) {
            AppLogger.logDebug("searach11z", "222");
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (this.storeAdapter != null) {
            this.storeAdapter.notifyDataSetChanged();
        }
        fetchCart();
    }

    @Override
    protected void onStop() {
        if (this.storeAdapter != null) {
            this.storeAdapter.stopScheduler();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (this.shimmerView != null) {
            this.shimmerView.stopShimmer();
        }
        super.onPause();
    }

    /**
     * Copies the intent's title and ids into the working and saved fields, starts the brand
     * requests and then loads items, either for the first entry of the sub-brand array extra or
     * for the plain ids. The method is also called from the title brand chip to restore this
     * starting state.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            this.categoryTitle = getIntent().getStringExtra("title");
            this.brandName = getIntent().getStringExtra("title");
            this.title = getIntent().getStringExtra("title");
            // An empty title gives the toolbar "Items" and the brand chip "All". Every string
            // extra read here must be present whenever the intent has extras, because isEmpty is
            // called on each one.
            if (this.categoryTitle.isEmpty()) {
                this.categoryTitle = "Items";
            }
            if (this.brandName.isEmpty()) {
                this.brandName = "All";
            }
            this.categoryId = getIntent().getStringExtra("main_category_id");
            if (this.categoryId.isEmpty()) {
                this.categoryId = "";
            }
            this.generalCategoryId = getIntent().getStringExtra("general_category_id");
            // The general category id doubles as the id of the title chip that loadAllBrands puts
            // in front of the brand list.
            this.brandFilterId = getIntent().getStringExtra("general_category_id");
            this.initialGeneralCategoryId = getIntent().getStringExtra("general_category_id");
            if (this.generalCategoryId.isEmpty()) {
                this.generalCategoryId = "";
            }
            this.brandId = getIntent().getStringExtra("brand_id");
            this.brandIdExtra = getIntent().getStringExtra("brand_id");
            // Empty brand ids become null, unlike the category ids above, which stay as empty
            // strings.
            if (this.brandId.isEmpty()) {
                this.brandId = null;
            }
            if (this.brandIdExtra.isEmpty()) {
                this.brandIdExtra = null;
            }

            this.subSubBrandId = getIntent().getStringExtra("sub_sub_brand_id");
            Log.d("ljdlflsd", this.subSubBrandId);
            this.subSubBrandIdExtra = getIntent().getStringExtra("sub_sub_brand_id");
            if (this.subSubBrandId.isEmpty()) {
                this.subSubBrandId = null;
            }
            if (this.subSubBrandIdExtra.isEmpty()) {
                this.subSubBrandIdExtra = null;
            }
            this.subBrandId = getIntent().getStringExtra("sub_brand_id");
            Log.d("flkjglkfjgl", this.subBrandId);

            this.subBrandIdExtra = getIntent().getStringExtra("sub_brand_id");
            if (this.subBrandId.isEmpty()) {
                this.subBrandId = null;
            }
            if (this.subBrandIdExtra.isEmpty()) {
                this.subBrandIdExtra = null;
            }


            setToolbarTitle(this.categoryTitle);
            // Last brands are requested only when the intent names a sub-sub-brand; all brands for
            // the category are always requested.
            if (this.subSubBrandId != null) {
                loadLastBrands(this.subSubBrandId);
            }
            loadAllBrands(this.categoryId);

            // The extra is a JSON array string of sub-brand entries, shown as a horizontal row of
            // chips.
            if (getIntent().getStringExtra("finalJsonArray_items") != null) {
                String jsonResponseObject = getIntent().getStringExtra("finalJsonArray_items");

                try {
                    this.subBrandsArray = new JSONArray(jsonResponseObject);
                    if (this.subBrandsArray.length() > 0) {
                        this.subBrandRecyclerView.setVisibility(View.VISIBLE);
                        this.filterLayout.setVisibility(View.GONE);


                        Log.d("jkjhkjfhkj", new Gson().toJson(subBrandsArray));

                        subBrandAdapter = new JsonProductAdapter(this.subBrandsArray, this);
                        this.subBrandRecyclerView.setAdapter(subBrandAdapter);

                        // The first entry is selected automatically: its id goes into preferences
                        // and subSubBrandId, and its title and category replace the current ones
                        // before the items load.
                        JSONObject jsonObject = subBrandsArray.getJSONObject(0);

                        preferences.setSubSubBrandId(jsonObject.getString("_id").toString());
                        subSubBrandId=jsonObject.getString("_id").toString();
                        categoryTitle = jsonObject.getString("sub_sub_brand_name").toString();
                        categoryId = jsonObject.getString("main_category_id").toString();
                        loadItems();


                        if (subBrandClickListener != null) {
                            subBrandRecyclerView.removeOnItemTouchListener(subBrandClickListener);
                        }
                        subBrandRecyclerView.addOnItemTouchListener(subBrandClickListener = new RecyclerItemClickListener(ElectronicsItemsActivity.this, subBrandRecyclerView, new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (subBrandsArray.length() > 0) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = subBrandsArray.getJSONObject(position);
                                        preferences.setSubSubBrandId(jsonObject.getString("_id").toString());
                                        subSubBrandId = jsonObject.getString("_id").toString();
                                        subBrandId=jsonObject.getString("sub_brand_id").toString();
                                        categoryTitle = jsonObject.getString("sub_sub_brand_name").toString();
                                        categoryId = jsonObject.getString("main_category_id").toString();
                                    } catch (JSONException e) {
                                        // A tapped entry without one of these keys throws an
                                        // unchecked exception instead of loading items.
                                        throw new RuntimeException(e);
                                    }
                                    loadItems();
                                    subBrandAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        }));


                    } else {
                        this.filterLayout.setVisibility(View.GONE);
                        this.subBrandRecyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without the array extra, the row stays hidden and items load using the ids read
                // above.
                this.subBrandRecyclerView.setVisibility(View.GONE);
                this.filterLayout.setVisibility(View.GONE);
                loadItems();
            }


        }
    }


}
