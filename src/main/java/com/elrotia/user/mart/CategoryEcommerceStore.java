/*
 * Shows the sub-brand list for one main category and brand taken from the launching intent, and
 * lets the user search items, scan a barcode or open the cart from the toolbar. onCreate builds
 * the toolbar and a vertical list, then readIntentExtras sends both ids to the brands endpoint,
 * and the response array becomes a new adapter for that list. The keyboard search action posts the
 * typed name with the stored main category id. A non-empty result fills productItems and opens a
 * top-anchored dialog listing them. The scan launcher is registered as a field, and its result is
 * handed to openSearch.
 */
package com.elrotia.user.mart;

import android.app.Dialog;
import com.elrotia.user.UserSession;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.models.CaptureAct;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.responsemodels.BrandsCategoryResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.adapters.ElectronicsBrandAdapter;
import app.adapters.ProductSearchAdapter;
import network.ApiClient;
import app.model.LocationManager2;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;
import app.util.AppLogger;
import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the editor-action listener for the toolbar search field, while onClick receives taps
 * on both right-hand toolbar icons.
 */
public class CategoryEcommerceStore extends BaseMartActivity implements TextView.OnEditorActionListener {


    ElectronicsBrandAdapter categoryAdapter;
    ArrayList<CategoryLists> categories = new ArrayList<>();
    /**
     * Replaced, never merged, by each successful brands response and handed straight to a new
     * adapter.
     */
    JsonArray categoryLists = new JsonArray();
    int spanCount = 6;
    private RecyclerView categoryRecycler;
    /**
     * brandName is only used as the toolbar title, and brandId is only sent in the brands request.
     */
    private String brandName, brandId;
    /**
     * Set from the intent and reused by searchItems, so if the activity starts without extras it
     * stays null and searches carry no category id.
     */
    private String mainCategoryId;
    private Handler handler = new Handler();

    /**
     * Created in onCreate, then cleared and refilled by each successful search, and passed to the
     * dialog adapter, so the dialog always shows what the latest search left here.
     */
    private ArrayList<ProductItem> productItems;
    ProductSearchAdapter itemsAdapter;
    /**
     * Registered during field initialisation because registerForActivityResult must be called
     * before the activity is started; each scan result arrives in onScanResult.
     */
    ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(),
            this::onScanResult);

    /**
     * Opens CaptureAct as the scanner screen with orientation locked and a beep on a read, and the
     * result returns through scanLauncher.
     */
    private void startScan() {
        ScanOptions options = new ScanOptions();
        options.setPrompt("Scanning");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);
        scanLauncher.launch(options);
    }

    private void fetchMainCategoryAndBrands(String mainCategoryId, String brandId) {
        // The progress dialog shown here is hidden on every callback path: success, unsuccessful
        // response and network failure.
        AppUtils.showProgressDialog(CategoryEcommerceStore.this, false);

        JsonObject jsonObject = new JsonObject();

        // For ids "3" and "7" the body becomes {"main_category_id":"3","brand_id":"7"}.
        jsonObject.addProperty("main_category_id", mainCategoryId);
        jsonObject.addProperty("brand_id", brandId);
        Log.d("ffff4tttt-", new Gson().toJson(jsonObject));

        Call<BrandsCategoryResponse> call = ApiClient.getClient().create(ApiInterface.class).get_main_category_and_brands_data(UserSession.getAuthToken(),
                ApiClient.makeGsonRequestBody(jsonObject));
        call.enqueue(new Callback<BrandsCategoryResponse>() {
            @Override
            public void onResponse(Call<BrandsCategoryResponse> call, Response<BrandsCategoryResponse> response) {
                Log.d("ffff4", new Gson().toJson(response.body()));
                // The list is replaced only when the HTTP call succeeded and the body's own
                // success flag is set; otherwise whatever adapter was already set stays on screen.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    categoryLists = response.body().getSubBrands();
                    categoryAdapter = new ElectronicsBrandAdapter(categoryLists, CategoryEcommerceStore.this);
                    categoryRecycler.setAdapter(categoryAdapter);

                    AppUtils.hideProgressDialog();
                }
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<BrandsCategoryResponse> call, Throwable t) {
                AppUtils.hideProgressDialog();
                AppLogger.handleException("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Passes the word as the "search_word" extra, and the toolbar tap passes an empty string.
     */
    private void openSearchScreen(String searchWord) {
        Intent intent = new Intent(this, Searchctivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("search_word", searchWord);
        startActivity(intent);
        // Android 14 and later use overrideActivityTransition, while older versions fall back to
        // overridePendingTransition with the same slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    // A scanned code is used as the search word
    private void onScanResult(ScanIntentResult result) {
        if (result.getContents() != null) {
            openSearch(result.getContents());
        }
    }

    private void readIntentExtras() {
        // The fetch and the title both depend on the extras, so without extras the list stays
        // empty and the title is left unchanged.
        if (getIntent().getExtras() != null) {
            brandName = getIntent().getStringExtra("brand_id_name");
            brandId = getIntent().getStringExtra("brand_id");
            mainCategoryId = getIntent().getStringExtra("main_category_id");
            fetchMainCategoryAndBrands(mainCategoryId, brandId);
            setToolbarTitle(brandName);
        }
    }

    /**
     * Both toolbar icons report to this activity's onClick, which tells them apart by view id.
     */
    protected void setClickListeners() {
        rightIcon3.setOnClickListener(this);
        rightIcon3Extra.setOnClickListener(this);
    }

    @Override
    public void onConnectivityChanged(boolean isOnline) {
        // Connectivity and location changes share one confirm dialog: it is shown when either is
        // lost and dismissed when either comes back.
        if (isOnline) {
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
    public void onLocationProvidersChanged(boolean isLocationOn) {
        if (isLocationOn) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivToolbarRightIcon3:
                if (AppUtils.isInternetConnected(CategoryEcommerceStore.this)) {
                    // The cart opens only when LocationManager2 holds both a non-empty address and
                    // a location; when online without them, the tap does nothing.
                    if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getLocation() != null) {
                        openCartClearingTop();
                    }
                } else {
                    showConfirmDialog();
                }
                break;
            case R.id.ivToolbarRightIcon3x:
                startScan();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and setupRecyclerView look up their views, and
        // setupRecyclerView runs before readIntentExtras so categoryRecycler is assigned before
        // the fetch callback sets its adapter.
        setContentView(R.layout.activity_ecommerce_stores_category);
        initToolbar();
        setupRecyclerView();
        readIntentExtras();
        setClickListeners();
        setRightIcon3(R.drawable.green_cart, this);
        updateCartCount();
        productItems = new ArrayList<>();

        // Tapping the search text opens the separate search screen with an empty word, whereas the
        // keyboard search action handled in onEditorAction searches in place through searchItems.
        toolbarSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchScreen("");

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the search action from the toolbar search field is consumed by returning true, and
        // every other view or action returns false so default handling continues.
        if (textView.getId() == R.id.tvToolbarSearch) {
            AppLogger.printLog("searach11z", "222");
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchItems(toolbarSearchText.getText().toString());
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount();
    }

    /**
     * Unlike the brands fetch, this builds the body with org.json and makeJSONRequestBody; for
     * name "rice" it sends {"main_category_id":…,"name":"rice"}.
     */
    public void searchItems(String name) {
        AppUtils.showCustomProgressDialog(this, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("main_category_id", mainCategoryId);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        Log.d("getItemsList---", new Gson().toJson(jsonObject));

        Call<EItemsResponse> call = ApiClient.getClient().create(ApiInterface.class).search_item(UserSession.getAuthToken(), ApiClient.makeJSONRequestBody(jsonObject));
        call.enqueue(new Callback<EItemsResponse>() {
            @Override
            public void onResponse(Call<EItemsResponse> call, Response<EItemsResponse> response) {
                // Hidden before any check, so a null body or a false success flag still clears the
                // progress dialog.
                AppUtils.hideProgressDialog();
                EItemsResponse body = response.body();
                if (body != null && body.getSuccess()
                ) {
                    // Clearing before refilling keeps results from piling up across searches, and
                    // the adapter is reset because showItemsDialog builds a fresh one.
                    productItems.clear();
                    itemsAdapter = null;
                    if (response.body().getItems() != null) {
                        if (!response.body().getItems().isEmpty()) {
                            for (ProductItem item : response.body().getItems()) {
                                productItems.add(item);
                            }
                        }

                        // The dialog opens only when at least one item came back, so an empty
                        // result shows nothing to the user.
                        if (productItems.size() > 0) {
                            Log.d("getItemsList---", new Gson().toJson(response.body()));
                            showItemsDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<EItemsResponse> call, Throwable t) {
                AppUtils.hideProgressDialog();
                AppLogger.printLog("EItemsListError", ApiClient.parseErrorMessage(t.getMessage()));
            }
        });
    }


    protected void setupRecyclerView() {
        categoryRecycler = findViewById(R.id.rcvShopbyCategory);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        categoryRecycler.setLayoutManager(layoutManager);

    }

    /**
     * Builds a title-less dialog with a transparent background, full width and anchored to the
     * top, which back or the close icon dismisses.
     */
    public void showItemsDialog() {
        final Dialog dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_search_item);

        WindowManager.LayoutParams wlp = window.getAttributes();

        // Width spans the screen and height follows the list content, with DialogAnimation applied
        // to the window.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.windowAnimations = R.style.DialogAnimation;

        RecyclerView rcvItems = dialog.findViewById(R.id.rcvItems);
        ImageView ivCloseTripDialog = dialog.findViewById(R.id.ivCloseTripDialog);

        Context context = getApplicationContext();
        rcvItems.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // onItemClick reads through itemsAdapter, which this statement assigns before the list can
        // receive any click.
        itemsAdapter = new ProductSearchAdapter(this, productItems, productItems, rcvItems) {
            @Override
            public void onItemClick(View view, int viewModelPosition) {
                // Items whose total_quantity is below 1 ignore taps, so only items with a quantity
                // of at least one open the detail screen.
                if (itemsAdapter.getItems().get(viewModelPosition).getTotal_quantity() >= 1) {
                    String productId = itemsAdapter.getItems().get(viewModelPosition).getId();
                    String storeId = itemsAdapter.getItems().get(viewModelPosition).getStoreId();
                    // The item's store id is passed to cart.saveStoreId before the detail screen opens.
                    cart.saveStoreId(storeId);
                    openItemDetail(productId);
                }
            }
        };
        ivCloseTripDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rcvItems.setAdapter(itemsAdapter);
        // Shows the dialog only if it is not already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
