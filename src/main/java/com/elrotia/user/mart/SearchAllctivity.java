/*
 * Shows full search results for a word passed in the "search_word" extra or read from a scanned
 * barcode. onCreate first sets up the handler and the shared hitsList and pagedItems arrays.
 * readSearchWordFromIntent then calls searchItems, which posts the word to the search endpoint
 * and, on a successful non-empty reply, records the word in the "recently" table. The reply's
 * first result feeds two lists. Its hits go to a two-column grid that starts with up to maxItems
 * entries and grows by pageSize on each load-more. Its facet counts go to a horizontal row whose
 * taps open EProductActivity for that category.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.elrotia.user.mart.models.CaptureAct;
import com.elrotia.user.mart.parser.ApiInterface;

import app.adapters.SearchItemsAdapter;
import app.adapters.SearchMatchAdapter;

import network.ApiClient;
import network.ApiClient;

import app.state.OnLoadMoreListener;

import database.DbHelper;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchAllctivity extends BaseMartActivity {

    LinearLayout matchingStoresLayout;
    LinearLayout searchItemsLayout;
    private RecyclerView storesView;
    private RecyclerView itemsView;
    /**
     * All hits of the latest reply. pagedItems holds the part of it currently shown in the grid,
     * plus a null placeholder while a load-more is pending.
     */
    private JsonArray hitsList;
    DbHelper dbHelper;
    SQLiteDatabase db;

    private SearchItemsAdapter itemsAdapter;
    private SearchMatchAdapter storesAdapter;
    private JsonArray pagedItems;

    /**
     * Number of hits appended per load-more, while maxItems is the size of the first page.
     */
    private int pageSize = 7;
    private Handler handler;

    public static int maxItems = 6;

    /**
     * Appends the word as a new row of the "recently" table, which Searchctivity reads back as its
     * recent-search list. It is called only after a successful, non-empty reply, so failed
     * searches are not recorded.
     */
    private void saveRecentSearch(String item) {
        db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("select_search", item);
        db.insert("recently", null, cv);
    }

    /**
     * Null contents means the scan was cancelled or read nothing, so no search is opened.
     */
    private void onScanResult(ScanIntentResult scanResult) {
        if (scanResult.getContents() != null)
            openSearch(scanResult.getContents());

    }

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, which
     * registerForActivityResult requires. Each scan result is routed to onScanResult.
     */
    ActivityResultLauncher<ScanOptions> scannerLauncher =
            registerForActivityResult(new ScanContract(), result -> SearchAllctivity.this.onScanResult(result));

    /**
     * The extra is optional; without extras the screen stays empty and no request is sent.
     */
    private void readSearchWordFromIntent() {
        if (getIntent().getExtras() != null) {
            String searchWord = getIntent().getExtras().getString("search_word");
            toolbarSearchText.setText(searchWord);
            searchItems(searchWord);
        }
    }

    private void startScanner() {
        ScanOptions options = new ScanOptions();
        options.setPrompt("Scanning");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);
        scannerLauncher.launch(options);
    }

    /**
     * Saves the category name in preferences, then opens EProductActivity with the id and name;
     * CLEAR_TOP and CLEAR_TASK start it in a fresh task. Android 14 and later take the slide
     * animation through overrideActivityTransition, older versions through
     * overridePendingTransition.
     */
    public void openStoreCategory(String id, String name) {
        preferences.setCategoryName(name);
        Intent intent = new Intent(SearchAllctivity.this, EProductActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("category_id", id);
        intent.putExtra("name", name);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public void hideKeyboard(final Context context, final View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected void bindViews() {
        itemsView = findViewById(R.id.rcvSearchItems);
        storesView = findViewById(R.id.rcvMatchingStores);
        matchingStoresLayout = (LinearLayout) findViewById(R.id.linearlayout_MatchingStores);
        searchItemsLayout = (LinearLayout) findViewById(R.id.linearlayout_SearchItems);
        // Only the grid gets its layout manager here; the stores row receives a horizontal one
        // when a reply arrives.
        itemsView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2));
    }

    /**
     * Requests up to 100 matches for the word. The reply is handled asynchronously in the Retrofit
     * callback, and a failure is only logged.
     */
    public void searchItems(final String searchWord) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("filter_by", "");
            jsonObject.put("name", searchWord);
            jsonObject.put("per_page", 100);
        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        Log.d("getItemsList---", new Gson().toJson(jsonObject));


        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).search_itemLast(preferences.getSessionToken(), ApiClient.toRequestBody(jsonObject));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Proceeds only when the body exists and carries success set to true; any other
                // reply leaves both lists untouched.
                if (response.body() != null && response.body().has("success") && response.body().get("success").getAsBoolean()) {
                    JsonArray jsonArray = response.body().getAsJsonArray("results");


                    JsonArray jsonMyItems = new JsonArray();
                    JsonArray counts = new JsonArray();

                    if (jsonArray.size() > 0) {

                        JsonArray data_hits = jsonArray.get(0).getAsJsonObject().getAsJsonArray("hits");


                        saveRecentSearch(searchWord);
                        hitsList = jsonArray.get(0).getAsJsonObject().getAsJsonArray("hits");

                        // Store matches come from the counts array of the first facet_counts
                        // entry; each entry is later read for category_id and value.
                        counts = jsonArray.get(0).getAsJsonObject().getAsJsonArray("facet_counts").get(0).getAsJsonObject().getAsJsonArray("counts");


                        Log.d("ccvcx---", new Gson().toJson(hitsList.size()));

                        Log.d("ccvcx---", new Gson().toJson(counts));

                        // Fills the first page. With at least maxItems hits this adds hits 0 to 5;
                        // with fewer it adds nothing, leaving the next block to copy them all. For
                        // example, 20 hits give a first page of 6, and 4 hits give 4.
                        for (int i = 0; i < maxItems; i++) {
                            if (hitsList.size() >= maxItems) {
                                pagedItems.add(hitsList.get(i));
                            }
                        }

                        if (hitsList.size() < maxItems) {

                            for (int i = 0; i < hitsList.size(); i++) {
                                pagedItems.add(hitsList.get(i));
                            }


                        }


                        // The adapter gets both the visible pagedItems and the full hitsList; taps
                        // on grid items do nothing here.
                        itemsAdapter = new SearchItemsAdapter(pagedItems, hitsList, SearchAllctivity.this, itemsView) {
                            @Override
                            public void onItemClick(View view, int position) {

                            }
                        };


                        itemsAdapter.setLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {


                                Log.d("ccvcxv___________", new Gson().toJson(pagedItems.size()));

                                // Null entry stands for the loading row
                                pagedItems.add((JsonElement) null);
                                // Announces the placeholder at its new last index so the adapter
                                // can draw the loading row.
                                itemsAdapter.notifyItemInserted(pagedItems.size() - 1);

                                //Load more data for reyclerview
                                handler.postDelayed(new Runnable() {
                                    // Runs 2000 ms later on the thread whose looper the handler
                                    // was created with in onCreate.
                                    @Override
                                    public void run() {


                                        Log.d("ccvcxc", new Gson().toJson(pagedItems.size()));
                                        //Remove loading item
                                        pagedItems.remove(pagedItems.size() - 1);
                                        // After the removal, the placeholder's old index equals
                                        // the new size, so that is the position reported as
                                        // removed.
                                        itemsAdapter.notifyItemRemoved(pagedItems.size());


                                        //Load data
                                        int index = pagedItems.size();
                                        // Next page bounds, clamped to the hit count. With 20 hits
                                        // and 6 shown, this gives 6 to 13, then 13 to 20, then
                                        // index 20 with end clamped to 20, which adds nothing.
                                        int end = index + pageSize;


                                        if (end > hitsList.size()) {
                                            end = hitsList.size();
                                        }

                                        // With fewer than maxItems hits the whole list is already
                                        // on screen, so nothing is appended and onLoadMoreDone is
                                        // not reached.
                                        if (hitsList.size() >= maxItems) {

                                            for (int i = index; i < end; i++) {
                                                if (hitsList.size() >= end) {
                                                    pagedItems.add(hitsList.get(i));
                                                    itemsAdapter.notifyItemInserted(pagedItems.size() - 1);
                                                }
                                            }


                                            // Signals the adapter that this page's rows have been
                                            // added.
                                            itemsAdapter.onLoadMoreDone();
                                        }
                                    }
                                }, 2000);
                            }
                        });


                        itemsView.setAdapter(itemsAdapter);


                        LinearLayoutManager layoutManager
                                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

                        storesView.setLayoutManager(layoutManager);


                        // The stores row gets an adapter and click handling only when the first
                        // facet has counts.
                        if (counts.size() > 0) {
                            storesAdapter = new SearchMatchAdapter(counts, SearchAllctivity.this);
                            storesView.setAdapter(storesAdapter);
                            // Local copy so the click listener reads the counts of this reply.
                            JsonArray facetCounts = counts;
                            storesView.addOnItemTouchListener(new RecyclerItemClickListener(SearchAllctivity.this, storesView, new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {


                                    Log.d("ssdsd", new Gson().toJson(facetCounts));

                                    if (facetCounts.size() > 0) {

                                        // Entries without category_id cannot be opened and show a
                                        // toast instead.
                                        if (facetCounts.get(position).getAsJsonObject().has("category_id")) {
                                            openStoreCategory(facetCounts.get(position).getAsJsonObject().get("category_id").getAsString().toString(), facetCounts.get(position).getAsJsonObject().get("value").getAsString().toString());
                                        } else {
                                            AppUtils.showToast("Invalid store", SearchAllctivity.this);
                                        }
                                    }


                                }

                                @Override
                                public void onItemLongClick(View view, int position) {


                                }
                            }));
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failures are only logged; the screen keeps its previous state.
                AppLogger.log("EItemsListError", ApiClient.formatError(t.getMessage()));
            }
        });
    }

    protected void setupExtras() {

    }

    /**
     * Shows the base class's confirm dialog while offline and dismisses it once connectivity
     * returns; onLocationProvidersChanged does the same for location providers.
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
    public void onTaskCompleted(String title, int count) {

    }

    @Override
    public void onLocationProvidersChanged(boolean isProvidersEnabled) {
        if (isProvidersEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }


    /**
     * After super.onBackPressed starts closing the screen, the keyboard is hidden for
     * storeSearchEdit and the reverse slide animation is applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard(SearchAllctivity.this, storeSearchEdit);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Only the third toolbar icon, set to the barcode image in onCreate, is handled; it opens the
     * scanner.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivToolbarRightIcon3) {
            startScanner();
        }
    }

    /**
     * The layout must be set before bindViews looks up views. dbHelper, handler, hitsList and
     * pagedItems must exist before readSearchWordFromIntent triggers a search whose callback uses
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchctivity_mart);
        bindViews();
        initToolbar();
        dbHelper = new DbHelper(this);

        handler = new Handler();

        hitsList = new JsonArray();
        pagedItems = new JsonArray();

        readSearchWordFromIntent();

        setRightIcon3(R.drawable.barcode_scanner, SearchAllctivity.this);
        toolbarTitle.setVisibility(View.GONE);
        clearSearchText.setVisibility(View.GONE);
        setupExtras();
        // Tapping the search text goes back instead of editing it on this screen.
        toolbarSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
