/*
 * Shows the stores of one category handed over by the launching intent, lets the user narrow them
 * by typing, and opens the product screen for a tapped store. onCreate inflates the layout and
 * reads the CategoryLists extra, which sets the title and starts the store request at once. The
 * request callback builds the adapter and wires row taps, so storesAdapter stays null until a
 * successful response and typing does nothing before then. A tap saves the row's category name in
 * preferences and hands the row id and the outer category name to EProductActivity.
 */
package com.elrotia.user.mart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.responsemodels.CategoryListsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import app.adapters.CategoryStoreAdapter;

public class EcommerceStore extends BaseMartActivity {

    private RecyclerView storesRecycler;
    private RecyclerView itemRecycler;

    MyFontEdittextView searchField;
    private CategoryStoreAdapter storesAdapter;

    /**
     * Object read from the "category_id" extra and cast to CategoryLists, not a string id; it is
     * set only when the intent carries extras.
     */
    private CategoryLists selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_ecommerce_stores);
        initToolbar();
        findViews();
        readCategoryExtra();
        setupListeners();
        storesRecycler.setLayoutManager(new LinearLayoutManager(EcommerceStore.this));


        // Only onTextChanged does work, so the filter runs once per edit with the whole current
        // text.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Skipped until the first successful store response has created the adapter.
                if (storesAdapter != null) {
                    filterStores(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    protected void findViews() {
        storesRecycler = findViewById(com.faras.R.id.Rcvstores);
        searchField = findViewById(com.faras.R.id.serachestoress);
        storesRecycler.setLayoutManager(new LinearLayoutManager(this));


    }

    /**
     * Losing the connection shows the confirm dialog and regaining it dismisses it; location
     * changes below follow the same rule.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    protected void setupListeners() {

    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Hands the trimmed query to the adapter's Filter, which per android.widget.Filter runs in the
     * background and publishes the result later; for example "  shoe " is filtered as "shoe".
     */
    private void filterStores(CharSequence query) {
        if (storesAdapter != null) {
            storesAdapter.getFilter().filter(query.toString().trim());
        }
    }

    /**
     * Posts user_id and category_id with the session token; a JSONException is only printed, so
     * the request is still sent with whatever keys were added.
     */
    private void loadStores(final CategoryLists categoryLists) {
        AppUtils.showProgressDialogDefault(EcommerceStore.this, false);


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("category_id", categoryLists.get_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<CategoryListsResponse> call = apiService.getecom_stores(preferences.getSessionToken(), ApiClient.toRequestBody(jsonObject));
        call.enqueue(new Callback<CategoryListsResponse>() {
            @Override
            public void onResponse(Call<CategoryListsResponse> call, final Response<CategoryListsResponse> response) {
                Log.d("5645642aaR1", new Gson().toJson(response.body()));
                // On success a fresh adapter replaces any earlier one, and every successful
                // response adds another touch listener to the same RecyclerView.
                if (apiResponseHandler.isSuccessful(response)) {
                    AppLogger.logInfo("Ecommerce_stores :- success");
                    AppUtils.dismissProgressDialog();
                    storesAdapter = new CategoryStoreAdapter(response.body().getCatLists(), EcommerceStore.this);
                    storesRecycler.setAdapter(storesAdapter);

                    storesRecycler.addOnItemTouchListener(new RecyclerItemClickListener(EcommerceStore.this, itemRecycler, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Log.d("5645642aaR1-", new Gson().toJson(storesAdapter.getItems()));


                            // The position is looked up in getItems(), so it must index the list
                            // the adapter is showing at tap time.
                            preferences.setCategoryName(storesAdapter.getItems().get(position).getCategoryName());
                            // The id comes from the tapped row but the name from the category this
                            // screen was opened with, so the product screen receives the
                            // category's name.
                            openStoreProducts(storesAdapter.getItems().get(position).get_id(), categoryLists.getCategoryName());


                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    }));
                } else {
                    AppLogger.logError("Error - Ecommerce_stores :-not success");
                }
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CategoryListsResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLogger.logError("Error - Ecommerce_stores :-onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Sends the id as a String under "category_id" and the title under "name".
     */
    private void openStoreProducts(String storeId, String storeName) {
        Intent intent = new Intent(EcommerceStore.this, EProductActivity.class);
        intent.putExtra("category_id", storeId);
        intent.putExtra("name", storeName);
        startActivity(intent);
    }

    /**
     * With no extras, nothing is loaded and the toolbar title is left unset.
     */
    private void readCategoryExtra() {
        if (getIntent().getExtras() != null) {
            selectedCategory = (CategoryLists) getIntent().getExtras().get("category_id");
            setToolbarTitle(selectedCategory.getCategoryName());
            loadStores(selectedCategory);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity begins finishing, so the slide animation replaces the default
        // exit transition.
        overridePendingTransition(com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
