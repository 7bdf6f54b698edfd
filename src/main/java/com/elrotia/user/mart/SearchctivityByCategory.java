/*
 * Search screen that lists shop categories fetched from the server and lets the user search items
 * by name. On create it binds views, requests the category list, wires the search field and reads
 * saved recent searches from a local SQLite table, emptying that table once it holds five or more
 * rows. A search from the keyboard action or the clear-search icon posts the name to the server.
 * If items come back they are kept in cartManager and the results screen opens with the typed
 * word. Tapping a category opens the store screen for it.
 */
package com.elrotia.user.mart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.responsemodels.CategoryListsResponse;
import com.elrotia.user.mart.models.responsemodels.searchItemsByNameResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;

import network.ApiClient;
import app.adapters.CategoryAdapter;
import app.adapters.RecentSearchAdapter;
import database.DbHelper;
import model.RecentSearch;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchctivityByCategory extends BaseMartActivity implements TextView.OnEditorActionListener {

    private RecyclerView categoriesView;
    private RecyclerView recentSearchesView;
    private CategoryAdapter categoryAdapter;
    RecentSearchAdapter recentSearchAdapter;

    ArrayList<RecentSearch> recentSearches;
    DbHelper dbHelper;
    SQLiteDatabase database;
    EditText searchEditText;
    TextView clearAllText, recentTitleText;

    /**
     * Passes only the typed word as the "search_word" extra. The found items were already handed
     * to cartManager by searchItemsByName before this is called.
     */
    private void startSearchActivity() {
        Intent intent = new Intent(this, Searchctivity.class);
        intent.putExtra("search_word",searchEditText.getText().toString());
        startActivity(intent);
    }


    /**
     * Reads every row of the recently table, taking the first column as an int and the second as a
     * string, in the table's column order. Returns an empty list, never null, when the table has
     * no rows. The cursor is closed, but the database handle stays in the database field.
     */
    private ArrayList<RecentSearch> loadRecentSearches() {
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select *from recently", null);
        ArrayList<RecentSearch> recentSearches = new ArrayList<>();
        // moveToFirst returns false on an empty result, which skips the do-while. Without that
        // check the first getInt would throw on a cursor positioned before the first row.
        if (cursor.moveToFirst()) {

            do {
                RecentSearch recentSearch = new RecentSearch(cursor.getInt(0), cursor.getString(1));
                recentSearches.add(recentSearch);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recentSearches;
    }


    /**
     * Posts the user id and a fixed From_new_suuq value of 2 with the access token, showing a
     * progress dialog until the call returns or fails.
     */
    private void loadCategories() {
        AppUtils.showProgressDialogDefault(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", preferences.getUserId());
            json.put("From_new_suuq", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getClient()
                .create(ApiInterface.class)
                .getECategoryLists(preferences.getAccessToken(), ApiClient.toRequestBody(json))
                .enqueue(new Callback<CategoryListsResponse>() {
                    @Override
                    public void onResponse(Call<CategoryListsResponse> call, Response<CategoryListsResponse> response) {
                        AppUtils.dismissProgressDialog();
                        // The adapter and the click lookup both read cartManager.getCategoryList()
                        // rather than the response body, so a tapped position indexes that same
                        // list.
                        if (apiResponseHandler.checkResponse(response, false)) {
                            categoryAdapter = new CategoryAdapter(cartManager.getCategoryList(), SearchctivityByCategory.this);
                            categoriesView.setLayoutManager(new LinearLayoutManager(SearchctivityByCategory.this));
                            categoriesView.setAdapter(categoryAdapter);
                            // A new touch listener is added on each successful response. A click
                            // resolves its position against the category list as it stands at tap
                            // time.
                            categoriesView.addOnItemTouchListener(new RecyclerItemClickListener(SearchctivityByCategory.this, categoriesView, new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    openCategory(cartManager.getCategoryList().get(position));
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {

                                }


                            }));
                        }
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<CategoryListsResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        // On network failure the category list is never built and only the error
                        // is logged.
                        AppLogger.logError("HOME_FRAGMENT", t);
                    }
                });
    }

    /**
     * Sends the name to the search endpoint. Any non-empty result list replaces the search items
     * in cartManager and opens the results screen; anything else shows a Not found toast.
     */
    private void searchItemsByName(String name) {
        AppUtils.showProgressDialogDefault(this, false);
        JSONObject json = new JSONObject();
        try {

            json.put("name", name.isEmpty() ? "" : name);

        } catch (JSONException e) {
            AppLogger.logError("STORES_ACTIVITY", e);
        }
        ApiClient.getClient()
                .create(ApiInterface.class)
                .search_items_by_name_and_stores(preferences.getAccessToken(), ApiClient.toRequestBody(json))
                .enqueue(new Callback<searchItemsByNameResponse>() {
                    @Override
                    public void onResponse(Call<searchItemsByNameResponse> call, Response<searchItemsByNameResponse> response) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.log("searach: ", new Gson().toJson(response.body()));
                        // A null body, a failed flag or zero found items all count as no result.
                        // For example, a word with no matches shows the toast instead of opening
                        // an empty results screen.
                        if (response.body() != null && response.body().isSuccess() && response.body().getFoundItems().size() != 0) {

                            cartManager.setSearchItems(response.body().getFoundItems());


                            if (response.body().getFoundItems().size() > 0) {
                                // Clears the in-memory recent list and drops both adapters before
                                // leaving for the results screen. The saved rows in the database
                                // are left as they are.
                                recentSearches.clear();
                                categoryAdapter = null;
                                recentSearchAdapter = null;
                                startSearchActivity();


                            }


                        } else {
                            AppUtils.showToast("Not found", SearchctivityByCategory.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<searchItemsByNameResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        // A failed call only logs the formatted message and shows no toast, unlike
                        // the empty-result case.
                        AppLogger.log("EItemsListError", ApiClient.formatError(t.getMessage()));
                    }
                });
    }

    /**
     * The whole CategoryLists object goes under the "category_id" key, so the receiving screen
     * gets an object rather than an id. CLEAR_TOP closes any screens above an existing
     * EcommerceStore in the task.
     */
    private void openCategory(CategoryLists selectedCategory) {
        Intent intent = new Intent(this, EcommerceStore.class);
        intent.putExtra("category_id", selectedCategory);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Must run before loadCategories and setListeners, which use categoriesView and
     * searchEditText.
     */
    protected void bindViews() {
        recentSearchesView = findViewById(R.id.rcvRecentSearchItems);
        categoriesView = findViewById(R.id.rcvSearchItems);
        clearAllText = findViewById(R.id.txt_clear_all);
        recentTitleText = findViewById(R.id.ttirecent);
        searchEditText = findViewById(R.id.tvToolbarSearchx);
    }

    protected void setListeners() {
        searchEditText.setOnEditorActionListener(this);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Loss of connectivity shows the base class's confirm dialog, and regaining it dismisses
        // the dialog.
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
        // Disabled location providers show the same confirm dialog as lost connectivity.
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchctivity_mart_by_category);
        bindViews();
        initToolbar();
        loadCategories();
        setListeners();
        // dbHelper must exist before the first loadRecentSearches call below, which opens its
        // readable database.
        dbHelper = new DbHelper(this);
        if (loadRecentSearches() != null) {
            recentSearches = loadRecentSearches();
            // The recent-searches title shows only with four or more saved rows. For example,
            // three rows keep it hidden.
            if (recentSearches.size() > 3) {
                recentTitleText.setVisibility(View.VISIBLE);
            }
            // With five or more rows the table is emptied and the activity recreated. The new
            // instance reads zero rows, so the title stays hidden and the clear-and-recreate does
            // not repeat.
            if (recentSearches.size() > 4) {
                if (loadRecentSearches() != null) {
                    database = dbHelper.getWritableDatabase();
                    database.execSQL("DELETE FROM recently");
                    database.close();
                    recreate();
                }


            }


        }
        // Clear all empties the same table and recreates the screen, so the title and list reflect
        // zero rows.
        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadRecentSearches() != null) {
                    database = dbHelper.getWritableDatabase();
                    database.execSQL("DELETE FROM recently");
                    database.close();
                    recreate();
                }

            }
        });
        // The clear-search icon works as a search button, but only when the field has text. The
        // keyboard search action below sends the field even when it is empty.
        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchItemsByName(searchEditText.getText().toString());
                }
            }
        });



    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the search action from the toolbar search field by returning true. Any
        // other view or action returns false, so the system's default handling runs.
        if (v.getId() == R.id.tvToolbarSearchx) {
            AppLogger.log("searach11z", "222");
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchItemsByName(searchEditText.getText().toString());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // recentSearches is assigned in onCreate, which runs before onStart, onRestart and
        // onResume, so the size check reads a list. The refresh runs only once an adapter has been
        // set.
        if (recentSearches.size() > 0 && recentSearchAdapter != null) {
            recentSearchAdapter.notifyDataSetChanged();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (recentSearches.size() > 0 && recentSearchAdapter != null) {
            recentSearchAdapter.notifyDataSetChanged();

        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (recentSearches.size() > 0 && recentSearchAdapter != null) {
            recentSearchAdapter.notifyDataSetChanged();

        }

    }
}
