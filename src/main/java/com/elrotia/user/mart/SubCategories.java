/*
 * Runs a category browser screen with three lists: a vertical list of categories taken from the
 * shared AppState, a four-column grid of products in the chosen category, and a vertical list of
 * home-section items for that category. onCreate sets up the views, then setupCategories marks
 * category index 3 as the default selection and starts two separate Retrofit requests keyed by its
 * id. Tapping a category whose type is not 1 starts both requests again for that category and
 * moves the selected flag. Each product response clears and refills subProducts, which every grid
 * adapter is built from, while each section response replaces the section adapter. A progress
 * dialog is shown before requests go out and removed in the response and failure callbacks.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import com.elrotia.user.UserSession;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.categoryProducts_List;
import com.elrotia.user.mart.models.responsemodels.products_in_category_mobile;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.CategoryListAdapter;
import app.adapters.HomeSectionAdapter;
import app.adapters.SubCategoryProductAdapter;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;

/**
 * titleText, backIcon and apiResponseHandler are not declared here, so they come from
 * BaseMartActivity, which also supplies the confirm dialog and drawer helpers.
 */
public class SubCategories extends BaseMartActivity {

    private RecyclerView allCategoriesRecycler;
    private RecyclerView subProductsRecycler;
    private RecyclerView homepageProductsRecycler;
    private CategoryListAdapter categoryAdapter;
    private SubCategoryProductAdapter productsAdapter;
    /**
     * Backing list handed to every SubCategoryProductAdapter; loadProductsInCategory clears and
     * refills this same list rather than replacing it.
     */
    private ArrayList<EProducts> subProducts;
    /**
     * Only ever assigned false, here and in setupProductsAdapter, and passed to the adapter
     * constructor.
     */
    private boolean isRefreshing;
    /**
     * Set by readStoreExtras, like deliveryStore and sweetStore; stays null when the intent
     * carries no extras.
     */
    private Deliveries supermarketStore;
    private HomeSectionAdapter categoryProductsAdapter;
    TextView shopByBrandsTitle;

    private Deliveries deliveryStore;
    private Deliveries sweetStore;
    private ShimmerFrameLayout shimmerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_categories);

        isRefreshing = false;

        allCategoriesRecycler = (RecyclerView) findViewById(R.id.rcvAllStoreCategory);
        subProductsRecycler = (RecyclerView) findViewById(R.id.rcvSubProducts);
        homepageProductsRecycler = (RecyclerView) findViewById(R.id.rcvhomepage);

        shopByBrandsTitle = (TextView) findViewById(R.id.tvShopByBrands);
        shimmerLayout = findViewById(R.id.shimmer_all_category);


        // Four columns, so a category with 10 products fills two full rows and half of a third.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        subProductsRecycler.setHasFixedSize(true);
        subProductsRecycler.setLayoutManager(gridLayoutManager);

        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        allCategoriesRecycler.setLayoutManager(categoriesLayoutManager);


        subProducts = new ArrayList<>();

        homepageProductsRecycler.setHasFixedSize(true);
        homepageProductsRecycler.setLayoutManager(new LinearLayoutManager(SubCategories.this));


        // The dialog shown here is removed by setupCategories once the first two requests are
        // enqueued, not when they finish.
        AppUtils.showProgressDialog(this, false);
        setupCategories();
        readStoreExtras();

        initToolbar();
        titleText.setText(getResources().getString(R.string.text_view_all));

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    int selectedIndex = 0;

    /**
     * Builds a new grid adapter over subProducts. A tap reads the product from the adapter's own
     * list and opens its items by id.
     */
    private void setupProductsAdapter() {
        isRefreshing = false;
        // A new adapter is built on every successful product response, so the click handler reads
        // the field productsAdapter, which by then points to the newest adapter.
        productsAdapter = new SubCategoryProductAdapter(getApplicationContext(), subProducts,
                isRefreshing) {
            @Override
            public void onItemClick(View v, int position) {



                // The position is looked up in the adapter's own list, so it matches the grid the
                // user tapped.
                EProducts product = productsAdapter.getProducts().get(position);

                AppLogger.log("productsffffj", product.get_id().toString());


                openItemsList(product.get_id());

            }
        };
        subProductsRecycler.setAdapter(productsAdapter);

    }

    /**
     * Needs at least four categories in AppState, because index 3 is read without a size check. On
     * the first call it builds the adapter, picks the default category and attaches the tap
     * listener; on later calls it only redraws the list.
     */
    private void setupCategories() {


        // The shimmer placeholder is hidden and the real list shown before any data arrives,
        // because the categories already sit in AppState.
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
allCategoriesRecycler.setVisibility(View.VISIBLE);

        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        } else {
            // With nine or more categories, index 8 exists and its name is replaced by the
            // delivery time text; with eight or fewer nothing is renamed.
            if (AppState.getInstance().getCategories().size() > 8) {
                AppState.getInstance().getCategories().get(8)
                        .setCategoryName(AppState.getInstance().getDeliveryTime());
            }
            categoryAdapter = new CategoryListAdapter(AppState.getInstance().getCategories(), SubCategories.this);
            allCategoriesRecycler.setAdapter(categoryAdapter);

            // Category 3 is the default highlight, and its id drives both initial requests and the
            // heading.
            AppState.getInstance().getCategories().get(3).setSelected(1);

            loadProductsInCategory(AppState.getInstance().getCategories().get(3).get_id());

            shopByBrandsTitle.setText(AppState.getInstance().getCategories().get(3).getCategoryName());
            loadCategoryProducts(AppState.getInstance().getCategories().get(3).get_id());
            AppUtils.removeProgressDialog();
            // The listener is added only inside the branch that creates the adapter, so it is
            // attached once.
            allCategoriesRecycler
                    .addOnItemTouchListener(new RecyclerItemClickListener(this, allCategoriesRecycler, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // A category of type 1 triggers no loading and leaves the heading
                            // unchanged, yet the selection flags below still move to it.
                            if (AppState.getInstance().getCategories().get(position).getCategory_type() != 1) {


                                shopByBrandsTitle.setText(AppState.getInstance().getCategories().get(position).getCategoryName());
                                loadProductsInCategory(AppState.getInstance().getCategories().get(position).get_id());

                                loadCategoryProducts(AppState.getInstance().getCategories().get(position).get_id());
                                // Shown after both requests are enqueued; each response or failure
                                // callback removes it.
                                AppUtils.showProgressDialog(SubCategories.this, false);
                            }


                            // All flags are cleared first so that exactly one category ends up
                            // selected.
                            for (int i = 0; i < AppState.getInstance().getCategories().size(); i++) {
                                AppState.getInstance().getCategories().get(i).setSelected(0);
                            }

                            // Example: tapping position 1 sets flag 1, then the second branch
                            // below clears it and sets flag 3. The requests above already used
                            // category 1's id; only the highlight moves.
                            AppState.getInstance().getCategories().get(position).setSelected(1);
                            // A selection of one of the first three categories is shown on category 3
                            if (AppState.getInstance().getCategories().get(0).getSelected() == 1) {
                                AppState.getInstance().getCategories().get(0)
                                        .setSelected(0);
                                AppState.getInstance().getCategories().get(3)
                                        .setSelected(1);
                            } else if (AppState.getInstance().getCategories().get(1).getSelected() == 1) {
                                AppState.getInstance().getCategories().get(1)
                                        .setSelected(0);
                                AppState.getInstance().getCategories().get(3)
                                        .setSelected(1);
                            } else if (AppState.getInstance().getCategories().get(2).getSelected() == 1) {
                                AppState.getInstance().getCategories().get(2)
                                        .setSelected(0);
                                AppState.getInstance().getCategories().get(3)
                                        .setSelected(1);
                            } else {
                                AppState.getInstance().getCategories().get(position)
                                        .setSelected(1);
                            }


                            // Redraws the list so the moved highlight becomes visible.
                            categoryAdapter.notifyDataSetChanged();


                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }));


        }
    }

    /**
     * getParcelable returns null for any key that is absent, so a missing store leaves its field
     * null.
     */
    private void readStoreExtras() {
        if (getIntent().getExtras() != null) {
            deliveryStore = getIntent()
                    .getExtras().getParcelable("delivery_store");
            sweetStore = getIntent()
                    .getExtras().getParcelable("sweet_store");
            supermarketStore = getIntent()
                    .getExtras().getParcelable("supermarket_store");
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    public void onLocationProvidersChanged(boolean isLocationProviderEnabled) {
        if (isLocationProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then openMainDrawer; onToolbarBack and the back
        // icon both go through here.
        super.onBackPressed();

        openMainDrawer();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onPause() {
        // Stops the animation while paused; onResume starts it again.
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        super.onPause();
    }


    /**
     * Posts {"category_id": id, "is_visible": true} with the access token. A non-empty result
     * replaces the section adapter and shows the list; an empty result hides it.
     */
    private void loadCategoryProducts(String categoryId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", categoryId);
            jsonObject.put("is_visible", true);
        } catch (JSONException ex) {
            // put on a string value does not normally throw, and the request is still sent after a
            // logged exception.
            AppLogger.logException("STORES_ACTIVITY", ex);
        }

        Call<categoryProducts_List> request = ApiClient.getClient()
                .create(ApiInterface.class)
                .get_category_page_items(UserSession.getAccessToken(), ApiClient.toRequestBody(jsonObject));

        request.enqueue(new Callback<categoryProducts_List>() {
            @Override
            public void onResponse(Call<categoryProducts_List> call, Response<categoryProducts_List> response) {
                // Paired with the removal at the end of this callback, so the dialog stays up only
                // while the body is handled.
                AppUtils.showProgressDialog(SubCategories.this, false);

                if (response.isSuccessful() && response.body() != null) {


                    try {


                        // A null list throws a NullPointerException here, which the catch below
                        // turns into a hidden list.
                        if (!response.body().getCategoryProducts().isEmpty()) {
                            homepageProductsRecycler.setVisibility(View.VISIBLE);

                            categoryProductsAdapter =
                                    new HomeSectionAdapter
                                            (getApplicationContext(), response.body().getCategoryProducts());
                            homepageProductsRecycler.setAdapter(categoryProductsAdapter);

                        } else {
                            homepageProductsRecycler
                                    .setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        AppLogger.log(" tvMobileAccessoriesm_bodyex", ex.getMessage());
                        homepageProductsRecycler
                                .setVisibility(View.GONE);
                    }


                }
                // Runs for unsuccessful responses too, so a failed status never leaves the dialog
                // open.
                AppUtils.removeProgressDialog();
            }

            @Override
            public void onFailure(Call<categoryProducts_List> call, Throwable t) {
                // On a network failure the list keeps whatever section items it already showed.
                AppLogger.log("EItemsListError", ApiClient.getErrorMessage(t.getMessage()));
                AppUtils.removeProgressDialog();
            }
        });
    }

    /**
     * Posts {"category_id": id} with the access token and refills subProducts from the reply.
     */
    private void loadProductsInCategory(String categoryId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", categoryId);

        } catch (JSONException ex) {
            AppLogger.logException("STORES_ACTIVITY", ex);
        }

        Call<products_in_category_mobile> request = ApiClient.getClient()
                .create(ApiInterface.class)
                .get_products_in_category_Filter(UserSession.getAccessToken(), ApiClient.toRequestBody(jsonObject));
        request.enqueue(new Callback<products_in_category_mobile>() {
            @Override
            public void onResponse(Call<products_in_category_mobile> call, Response<products_in_category_mobile> response) {

                // Cleared on every response, even an invalid or unsuccessful one, so a failed
                // reply leaves the grid empty rather than showing the previous category.
                subProducts.clear();
                if (productsAdapter != null) {
                    // The current adapter is told at once, because its backing list just became
                    // empty.
                    productsAdapter.notifyDataSetChanged();
                }
                // isValidResponse comes from the base class; the body is read only after it
                // passes.
                if (apiResponseHandler.isValidResponse(response)) {
                    if (response.body().isSuccess()) {
                        AppUtils.removeProgressDialog();
                        // With a null product list no new adapter is built, and the grid stays
                        // empty from the clear above.
                        if (!(response.body().getProducts() == null)) {
                            for (EProducts element :
                                    response.body().getProducts()) {
                                subProducts.add(element);
                            }
                            // A new adapter is created for each successful reply rather than
                            // notifying the old one.
                            setupProductsAdapter();
                        }
                    }
                }
                // Covers every path through this callback; on success this is a second removal
                // after the one above.
                AppUtils.removeProgressDialog();
            }

            @Override
            public void onFailure(Call<products_in_category_mobile> call, Throwable t) {
                // onFailure does not touch subProducts, so the grid keeps the products from the
                // last successful reply.
                AppLogger.log("EProductListError", ApiClient.getErrorMessage(t.getMessage()));
                AppUtils.removeProgressDialog();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (shimmerLayout != null) {
            // Restarts the placeholder animation that onPause stopped.
            shimmerLayout.startShimmer();
        }
        // Redraws the grid on return, in case subProducts changed while paused. The adapter is null
        // until the first product response arrives.
        if (productsAdapter != null) {
            productsAdapter.notifyDataSetChanged();
        }
    }
}
