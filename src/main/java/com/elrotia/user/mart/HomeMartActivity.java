/*
 * Runs the mart home screen. On every start it fetches the category list from the server, shows it
 * in a two-column grid, and opens a store category when one is tapped. The toolbar's right icons
 * open the cart, which needs location, or a barcode scanner whose result goes to openSearch.
 * Tapping the toolbar search text opens the search screen. An IME search action instead runs
 * searchItems, which lists the hits of the first result group and opens the search screen with a
 * tapped hit's name. The categoryList field is shared by the loader and the tap listener, so a tap
 * reads whatever list was loaded last.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.mart.models.CaptureAct;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.responsemodels.CategoryListsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import network.ApiClient;

import app.adapters.CategoryAdapter2;
import app.adapters.SearchAdapter;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

public class HomeMartActivity extends BaseMartActivity implements TextView.OnEditorActionListener
{


    private RecyclerView recyclerItems, recyclerCategory;
    MyFontEdittextView searchEdit;
    SearchAdapter itemAdapter;
    ArrayList<CategoryLists> categoryList;
    CategoryAdapter2 categoryAdapter;
    LinearLayout categoryLayout;
    private ShimmerFrameLayout shimmerLayout;

    /**
     * Holds the "results" array from the last search that returned a non-empty array; only the
     * "hits" of its first element are displayed.
     */
    JsonArray searchHits;

    private ArrayList<ProductItem> productList;
    /**
     * Empty until a category is tapped, then holds that category's id (also written to
     * preferences).
     */
    String selectedCategoryId = "";
    private Handler handler = new Handler();
    /**
     * Kept as fields so each rebuild can remove the old listener before adding a new one, which
     * stops a single tap from firing several handlers.
     */
    private RecyclerItemClickListener categoryTouchListener;
    private RecyclerItemClickListener searchTouchListener;



    /**
     * Connectivity and location-provider changes share one confirmation dialog: it is shown when
     * the resource is lost and dismissed when it returns.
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
    public void onLocationProvidersChanged(boolean enabled) {
        if (enabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-in-left and slide-out-right pair gives the reverse of the slide used when
        // openSearchScreen opens a screen.
        overridePendingTransition(com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case com.faras.R.id.ivToolbarRightIcon3:
                // The location check comes first, so with location off the dialog appears and the
                // cart is never opened.
                if (!AppUtils.isLocationEnabled(this)) {
                    showConfirmDialog();
                    return;
                }
                // Both a non-empty address and a non-null location are required; if either is
                // missing the tap does nothing.
                if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getLocation() != null) {
                    openCartClearingTop();
                }
                break;

            case com.faras.R.id.ivToolbarRightIcon3x:
                startScan();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.home_mart_activity);
        initToolbar();
        // Created before any request is sent, so the logging in onResume and onDestroy serializes
        // an empty list until the first load replaces it.
        categoryList = new ArrayList<>();
        initViews();
        productList = new ArrayList<>();
        setToolbarSearchVisible(true);
        bindClickListeners();
        setRightIcon3(com.faras.R.drawable.green_cart, HomeMartActivity.this);


        setToolbarTitle(getResources().getString(com.faras.R.string.mart));
        // Called here and again in onResume, so the badge also refreshes after returning from
        // another screen.
        updateCartCount();
        toolbarSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty word opens the search screen with no preset query; the query is then
                // typed there.
                openSearchScreen("");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        Log.d("ssw1222s--", new Gson().toJson(categoryList) + "11");

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action from the view with id tvToolbarSearch is consumed (returns
        // true). Any other action or view falls through to false, so the system's default handling
        // runs.
        switch (v.getId()) {
            case com.faras.R.id.tvToolbarSearch:
                AppLogger.logDebug("searach11z", "222");
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchItems(toolbarSearchText.getText().toString());

                        return true;
                }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount();
        Log.d("ssw1222onResume", new Gson().toJson(categoryList) + "11");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Categories and cart are re-requested on every start, not only on creation, so coming
        // back to this screen refreshes both.
        loadCategories();
        fetchCart();
        // This runs right after the requests are enqueued, before any response arrives; the
        // success path of loadCategories also hides the shimmer.
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        Log.d("ssw1222s", new Gson().toJson(categoryList) + "11");

    }


    protected void initViews() {
        categoryLayout = (LinearLayout) findViewById(com.faras.R.id.layout_category);
        recyclerCategory = (RecyclerView) findViewById(com.faras.R.id.rcvStoreCategory);
        searchEdit = (MyFontEdittextView) findViewById(com.faras.R.id.etStoreSearchcccc);
        shimmerLayout = findViewById(com.faras.R.id.shimmer_electronics);
        recyclerItems = (RecyclerView) findViewById(com.faras.R.id.rcvItems);


        // Two columns, so categories fill the grid row by row: items 0 and 1 on the first row, 2
        // and 3 on the next.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerCategory.setLayoutManager(gridLayoutManager);

    }

    private void loadCategories() {
        // The request body carries the user id and a fixed From_new_suuq value of 2. A
        // JSONException from put is only printed, and the request is still sent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("user_id", preferences.getUserId());
            jsonObj.put("From_new_suuq", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogger.logInfo("get_suuq_category_Lists :- Call ");
        ApiClient.getClient().create(ApiInterface.class)
                .getECategoryLists(preferences.getAuthHeader(), ApiClient.makeJSONRequestBody(jsonObj))
                .enqueue(new Callback<CategoryListsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<CategoryListsResponse> call, @NonNull Response<CategoryListsResponse> response) {
                        Log.d("ccc123", new Gson().toJson(String.valueOf(response.body()) + "---"));
                        // Only a response that apiResponseHandler accepts replaces categoryList
                        // and rebuilds the grid. Otherwise the previous list and adapter stay in
                        // place.
                        if (apiResponseHandler.isSuccess(response, false)) {
                            categoryList = response.body().getCatLists();
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            showCategories();
                        }


                        // Runs for every response received, whether or not isSuccess passed; the
                        // onFailure path only logs.
                        AppUtils.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<CategoryListsResponse> call, @NonNull Throwable t) {
                        AppLogger.handleException("HOME_FRAGMENT", t);
                        AppLogger.logError("Error - get_suuq_category_Lists :- onFailure " + t.getMessage());
                    }
                });

    }

    private void openSearchScreen(String word) {
        // The word is passed as the "search_word" extra. It is empty when coming from the toolbar
        // tap and is a hit's document name when coming from search results.
        Intent intent = new Intent(this, Searchctivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("search_word", word);
        startActivity(intent);
        // API 34 and later use overrideActivityTransition for the open animation; older versions
        // fall back to overridePendingTransition with the same two animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        } else {
            overridePendingTransition(com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
    }


    private void showCategories() {
        // A new adapter is built around the current categoryList on every load rather than
        // updating the old one.
        categoryAdapter = new CategoryAdapter2(categoryList, this);
        recyclerCategory.setAdapter(categoryAdapter);
        // Each call to showCategories replaces the previous touch listener on the RecyclerView.
        if (categoryTouchListener != null) {
            recyclerCategory.removeOnItemTouchListener(categoryTouchListener);
        }
        categoryTouchListener = new RecyclerItemClickListener(this, recyclerCategory, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Log.d("ssw1222", new Gson().toJson(categoryList) + "11");



                // The size guard blocks indexing into an empty list. Otherwise position indexes
                // categoryList directly, matching the order the adapter was built from.
                if (categoryList.size() > 0) {
                    preferences.putCategoryId(categoryList.get(position).get_id());
                    selectedCategoryId = categoryList.get(position).get_id();
                    // Passes the tapped item together with its id, name, banner image and grid
                    // position. For example, tapping the third cell sends position 2 and the
                    // fields of categoryList.get(2).
                    openStoreCategory(categoryList.get(position), categoryList.get(position).get_id(), categoryList.get(position).getCategoryName(), categoryList.get(position).getBanner_image(), position);

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerCategory.addOnItemTouchListener(categoryTouchListener);
    }


    private void handleScanResult(ScanIntentResult result) {
        // The scanner library returns null contents when the scan is cancelled, so only an actual
        // scanned code triggers a search.
        if (result.getContents() != null) {
            openSearch(result.getContents());
        }

    }

    /**
     * Registered as a field initializer so registration happens before the activity reaches
     * STARTED, which registerForActivityResult requires. Scan results come back through
     * handleScanResult.
     */
    ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(
            new ScanContract(),
            result -> handleScanResult(result)
    );

    private void startScan() {
        ScanOptions options = new ScanOptions();
        // Shows a prompt, beeps on a read, locks orientation, and uses CaptureAct as the capture
        // screen.
        options.setPrompt("Scanning");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);
        scanLauncher.launch(options);
    }


    protected void bindClickListeners() {
        // Both right toolbar icons route to this activity's onClick, which tells them apart by
        // view id.
        rightIcon3.setOnClickListener(this);
        rightIcon3Extra.setOnClickListener(this);
    }

    public void searchItems(String name) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The request sends an empty filter_by and the raw typed text as name.
            jsonObj.put("filter_by", "");
            jsonObj.put("name", name);

        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }
        AppLogger.logInfo("search_suuq1 :- Call ");
        ApiClient.getClient().create(ApiInterface.class)
                .search_itemLast(preferences.getAuthHeader(), ApiClient.makeJSONRequestBody(jsonObj))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        // The body must be non-null and contain "success" set to true, and the
                        // "results" array must be non-empty; otherwise the current list is left
                        // untouched.
                        if (response.body() != null && response.body().has("success") && response.body().get("success").getAsBoolean()) {
                            if (response.body().getAsJsonArray("results").size() > 0) {
                                JsonArray hits = null;
                                searchHits = response.body().getAsJsonArray("results");
                                if (searchHits.size()>0) {
                                    AppLogger.logInfo("search_suuq1 :- Success ");
                                    // Only the first result group is used. Its "hits" array feeds
                                    // both the adapter and the tap handler, so positions in the
                                    // list match indexes in hits.
                                    hits = searchHits.get(0)
                                            .getAsJsonObject()
                                            .getAsJsonArray("hits");
                                }else {
                                    AppLogger.logInfo("search_suuq1 :- not Success ");
                                }

                                // A final copy is needed so the anonymous click listener below can
                                // capture the hits array.
                                final JsonArray results = hits;

                                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);


                                recyclerItems.setLayoutManager(llm);
                                itemAdapter = new SearchAdapter(HomeMartActivity.this, hits);
                                recyclerItems.setAdapter(itemAdapter);

                                // Each successful search replaces the previous touch listener on
                                // recyclerItems.
                                if (searchTouchListener != null) {
                                    recyclerItems.removeOnItemTouchListener(searchTouchListener);
                                }
                                searchTouchListener = new RecyclerItemClickListener(HomeMartActivity.this, recyclerItems, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        if (itemAdapter != null && results.size() > 0) {
                                            // The tapped hit's document name becomes the search
                                            // word. For example, a tap at position 1 reads
                                            // results.get(1).document.name and opens the search
                                            // screen with that text.
                                            openSearchScreen(results.get(position).getAsJsonObject().get("document").getAsJsonObject().get("name").getAsString());
                                        }
                                    }

                                    @Override
                                    public void onItemLongClick(View view, int position) {

                                    }
                                });
                                recyclerItems.addOnItemTouchListener(searchTouchListener);
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        AppLogger.logError("Error - search_suuq1 :- onFailure " + t.getMessage());
                    }
                });

    }


}
