/*
 * Runs a search-as-you-type screen: each change to the toolbar input calls searchItems, which
 * fetches up to 50 matches and lists them vertically. An empty input brings back the
 * recent-searches list. Recent searches are read from the "recently" table through
 * loadRecentSearches, can be deleted one at a time or all at once, and are hidden when a reply
 * arrives. Picking a suggestion, pressing the keyboard's search action, tapping clearSearchText or
 * scanning a barcode all lead to openSearchResults. That method hands the word to SearchAllctivity
 * in the "search_word" extra.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.ApiClient;
import network.ApiClient;

import app.util.AppLogger;

import model.RecentSearch;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.elrotia.user.mart.models.CaptureAct;
import com.elrotia.user.mart.parser.ApiInterface;

import database.DbHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import app.adapters.RecentSearchAdapter;
import app.adapters.SearchAdapter;

public class Searchctivity extends BaseMartActivity implements TextView.OnEditorActionListener {

    private RecyclerView itemsView;
    private RecyclerView recentView;
    SearchAdapter itemsAdapter;
    TextView clearAllView;
    RecentSearchAdapter recentAdapter;
    /**
     * Results array of the latest successful reply; only its first entry's hits are shown.
     */
    JsonArray storeResults;
    DbHelper dbHelper;
    SQLiteDatabase db;
    ArrayList<RecentSearch> recentSearches;
    TextView recentTitleView;
    /**
     * Kept so the previous reply's click listener can be removed before a new one is added.
     */
    private RecyclerView.OnItemTouchListener suggestionClickListener;

    private void startScanner() {
        ScanOptions options = new ScanOptions();
        options.setPrompt("Search any item");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);
        scannerLauncher.launch(options);
    }

    /**
     * Reads every row of "recently", taking column 0 as the int id and column 1 as the text. It
     * always returns a list, which is empty when the table has no rows, and it closes the cursor
     * before returning.
     */
    private ArrayList<RecentSearch> loadRecentSearches() {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select *from recently", null);

        ArrayList<RecentSearch> recentList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                recentList.add(new RecentSearch(cursor.getInt(0), cursor.getString(1)));
            } while (cursor.moveToNext());

        }
        cursor.close();
        return recentList;
    }

    /**
     * CLEAR_TOP with CLEAR_TASK starts the results screen in a fresh task; the query travels in
     * the "search_word" extra that SearchAllctivity reads.
     */
    private void openSearchResults(String query) {
        Intent intent = new Intent(this, SearchAllctivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("search_word", query);
        startActivity(intent);

    }

    /**
     * Null contents means nothing was scanned, so no results screen opens.
     */
    private void onScanResult(ScanIntentResult scanResult) {
        if (scanResult.getContents() != null)
            openSearchResults(scanResult.getContents());

    }

    /**
     * Registered as a field so it exists before the activity starts, as registerForActivityResult
     * requires.
     */
    ActivityResultLauncher<ScanOptions> scannerLauncher =
            registerForActivityResult(new ScanContract(), result -> Searchctivity.this.onScanResult(result));

    /**
     * With a non-empty word the input is filled and searched at once; otherwise the input only
     * gets focus. Because onCreate calls this before attaching the text watcher, setText here does
     * not start a second search.
     */
    private void readSearchWordFromIntent() {
        if (getIntent().getExtras() != null) {
            String searchWord = getIntent().getExtras().getString("search_word");
            if (!searchWord.isEmpty()) {
                toolbarSearchInput.setText(searchWord);
                toolbarSearchInput.requestFocus();
                searchItems(searchWord);
            } else {
                toolbarSearchInput.requestFocus();
            }


        }

    }

    /**
     * Deletes the row with the given id. If the recent list was already set up, it then reloads
     * all rows and replaces the adapter so the list reflects the deletion.
     */
    public void deleteRecentSearch(String id) {
        Log.d("searach11z", id);
        SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
        writableDb.delete("recently", "recently.id=?", new String[]{id});
        if (recentAdapter != null) {
            if (loadRecentSearches() != null) {
                recentSearches = loadRecentSearches();
                recentAdapter = new RecentSearchAdapter(recentSearches, Searchctivity.this);
                recentView.setAdapter(recentAdapter);
            }
            Log.d("searach11z--", id);
        }
    }


    /**
     * Sends one request per call. Because the text watcher calls this on every change, several
     * requests can be pending, and whichever reply arrives last decides the suggestions shown.
     */
    public void searchItems(final String searchWord) {
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("filter_by", "");
            jsonObject.put("name", searchWord);
            jsonObject.put("per_page", 50);

        } catch (JSONException e) {
            AppLogger.logException("STORES_ACTIVITY", e);
        }

        Log.d("getItemsList---", new Gson().toJson(jsonObject));


        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).search_itemLast(preferences.getSessionToken(), ApiClient.toRequestBody(jsonObject));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Replies without success or with an empty results array change nothing, so the
                // previous suggestions stay on screen.
                if (response.body() != null && response.body().has("success") && response.body().get("success").getAsBoolean() && response.body().getAsJsonArray("results").size() > 0) {


                    storeResults = response.body().getAsJsonArray("results");
                    JsonArray hits = null;
                    if (storeResults.size() > 0) {
                        // Recent searches are hidden while suggestions are shown.
                        recentView.setVisibility(View.GONE);
                        hits = storeResults.get(0).getAsJsonObject().getAsJsonArray("hits");
                    }


                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(Searchctivity.this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);

                    itemsView.setLayoutManager(layoutManager);

                    itemsAdapter = new SearchAdapter(Searchctivity.this, hits);
                    itemsView.setAdapter(itemsAdapter);

                    // Effectively final copy so the anonymous click listener can capture it.
                    JsonArray finalHits = hits;

                    // Without removing the old listener, each keystroke would add another, and one
                    // tap would open the results screen once per listener.
                    if (suggestionClickListener != null) {
                        itemsView.removeOnItemTouchListener(suggestionClickListener);
                    }
                    suggestionClickListener = new RecyclerItemClickListener(Searchctivity.this, itemsView, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {


                            if (itemsAdapter != null) {
                                if (finalHits.size() > 0) {

                                    // Opens the results screen with the tapped hit's document
                                    // name, not the typed text.
                                    openSearchResults(finalHits.get(position).getAsJsonObject().get("document").getAsJsonObject().get("name").getAsString());


                                }
                            }


                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                    itemsView.addOnItemTouchListener(suggestionClickListener);


                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are only logged, and the current suggestions stay as they are.
                AppLogger.log("EItemsListError", ApiClient.formatError(t.getMessage()));
            }
        });
    }

    /**
     * Routes editor actions of the search input to onEditorAction.
     */
    protected void setupSearchListener() {
        toolbarSearchInput.setOnEditorActionListener(this);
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
    public void onLocationProvidersChanged(boolean isProvidersEnabled) {
        if (isProvidersEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Hides the keyboard, then sets the slide animation: through overrideActivityTransition as a
     * close transition on Android 14 and later, through overridePendingTransition on older
     * versions.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard(this, storeSearchEdit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivToolbarRightIcon3) {
            startScanner();
        }
    }

    /**
     * dbHelper is created before readSearchWordFromIntent and the recent-list load, and the
     * intent's word is searched before the text watcher is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchctivity_all);
        bindViews();
        initToolbar();
        dbHelper = new DbHelper(this);
        readSearchWordFromIntent();
        toolbarTitle.setVisibility(View.GONE);
        setRightIcon3(R.drawable.barcode_scanner, Searchctivity.this);
        setupSearchListener();

        if (loadRecentSearches() != null) {
            recentSearches = loadRecentSearches();

            // The recent list and its title appear only with more than two saved searches, and
            // clear-all only with more than five. With exactly 3, the list shows but clear-all
            // stays hidden.
            if (recentSearches.size() > 2) {

                recentTitleView.setVisibility(View.VISIBLE);
                recentView.setVisibility(View.VISIBLE);
            } else {

                recentTitleView.setVisibility(View.GONE);
                recentView.setVisibility(View.GONE);
            }

            if (recentSearches.size() > 5) {
                clearAllView.setVisibility(View.VISIBLE);
            } else {
                clearAllView.setVisibility(View.GONE);
            }


            recentAdapter = new RecentSearchAdapter(recentSearches, Searchctivity.this);
            recentView.setAdapter(recentAdapter);
        }
        // Deletes every recent search and closes the database; recreate then rebuilds the activity
        // so onCreate reloads the now empty list and hides it.
        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadRecentSearches() != null) {
                    db = dbHelper.getWritableDatabase();
                    db.execSQL("DELETE FROM recently");
                    db.close();
                    recreate();
                }
            }
        });


        toolbarSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change starts a request for the current text. Clearing the input
                // hides suggestions and shows the recent list, even when onCreate hid it for
                // having two or fewer entries.
                if (s.length() > 0) {
                    itemsView.setVisibility(View.VISIBLE);
                    searchItems(String.valueOf(s));
                } else {
                    itemsView.setVisibility(View.GONE);
                    recentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("ssss", "'2bb");

            }
        });


        // This button submits the typed text to the results screen when it is not empty.
        clearSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toolbarSearchInput.getText().toString().isEmpty()) {
                    openSearchResults(toolbarSearchInput.getText().toString());
                }
            }
        });

    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Handles only the toolbar search input. For its search action the event is consumed even
        // when the text is empty; other actions return false so default handling continues.
        if (view.getId() == R.id.tvToolbarSearchx) {
            AppLogger.log("searach11z", "222");
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!toolbarSearchInput.getText().toString().isEmpty()) {
                    openSearchResults(toolbarSearchInput.getText().toString());
                }
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void hideKeyboard(final Context context, final View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Only the recent list gets its layout manager here; the suggestions list gets one when each
     * reply arrives.
     */
    protected void bindViews() {
        itemsView = findViewById(R.id.rcvItems);
        recentView = findViewById(R.id.rcvRecentSearchItems);
        recentTitleView = findViewById(R.id.ttirecent);
        clearAllView = findViewById(R.id.txt_clear_all);
        recentView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }
}
