/*
 * Lists e-commerce offers page by page, with a sort dialog and a filter dialog that restart the
 * list from page one. loadOffers posts page, sort order, price range, category and product id; its
 * response records totalPages and the price bounds, and showOffers appends the page to allOffers,
 * which the adapter displays. A scroll listener armed by a user drag asks for the next page once
 * the last item is visible and more pages remain. Sorting, applying a price range or picking a
 * category resets currentPage to 1 and clears both lists before reloading. sortOrder is static, so
 * the chosen order is shared by every instance of this screen.
 */
package com.elrotia.user.mart;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.ecommerce_offers_list;
import com.elrotia.user.mart.models.responsemodels.EcommerceOfferListResponse;
import com.elrotia.user.mart.models.responsemodels.items_offers;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.ArrayList;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.EcommerceOffersAdapter;
import app.adapters.OffersFilterAdapter;

public class Ecommerce_offers extends BaseMartActivity {

    /**
     * Layout counts refreshed on every scroll event and compared to detect reaching the end of the
     * list.
     */
    int visibleItemCount, totalItemCount, firstVisibleItemPosition;
    /**
     * Sent as sort_by; starts at 0 and becomes 1 to 4 from the sort dialog, and being static it
     * outlives this activity instance.
     */
    private static int sortOrder;
    private LinearLayout filterSortBar;
    private TextView sortButton;
    private TextView filterButton;
    private String productId;
    private String offersCategoryId;
    private String storeName;
    private RecyclerView offersRecycler;
    /**
     * Offers from the most recent response only; replaced on each response.
     */
    private ArrayList<ecommerce_offers_list> pageOffers;
    /**
     * Backing list of the adapter; on the first page it is the same list object as that page,
     * later pages are appended to it.
     */
    private ArrayList<ecommerce_offers_list> allOffers;

    private EcommerceOffersAdapter offersAdapter;
    public OffersFilterAdapter filterAdapter;

    /**
     * Page count from the last response; while it is 0 no scroll can request a further page.
     */
    private int totalPages = 0;
    /**
     * Price bounds from the last response, used to label and range the filter dialog's seek bar.
     */
    private Double minPrice = 0.0;
    private Double maxPrice = 0.0;

    /**
     * One-based page number sent to the server.
     */
    int currentPage = 1;
    /**
     * Armed by a user drag and cleared when the end is reached, so one drag triggers at most one
     * next-page request.
     */
    Boolean loadingMore = false;
    /**
     * Sent as min and max; both start at 0 and are set back to 0 when a category is picked.
     */
    int minSelected = 0;
    int maxSelected = 0;
    /**
     * Same object as preferences, used for the session token.
     */
    public SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_ecommerce_offers);
        filterSortBar = (LinearLayout) findViewById(com.faras.R.id.llFilterandSort);
        sortButton = (TextView) findViewById(com.faras.R.id.btnSort);
        filterButton = (TextView) findViewById(com.faras.R.id.btnfilter);
        offersRecycler = (RecyclerView) findViewById(com.faras.R.id.rcv_Ecommerce_offers);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        offersRecycler.setLayoutManager(layoutManager);
        pageOffers = new ArrayList<>();
        allOffers = new ArrayList<>();
        session = preferences;
        // The extras are read first, so the product id narrows the first page.
        readIntentExtras();
        // The first page goes out with no category.
        loadOffers(currentPage, sortOrder, minSelected, maxSelected, null, productId);
        AppLogger.logDebug("sort_by2", sortOrder + "====");

        initToolbar();
        titleText.setText(getResources().getString(com.faras.R.string.text_ecommerce_offers));

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Loads the next page once the user has scrolled to the end of the list
        offersRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag arms the next-page load.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    loadingMore = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 5 children visible, first visible 15, 20 items in total, so 5 + 15 ==
                // 20 counts as the end; with currentPage 1 and totalPages 3, page 2 is requested.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (loadingMore) {
                    if (((visibleItemCount + firstVisibleItemPosition) == totalItemCount)) {
                        loadingMore = false;

                        if (currentPage < totalPages) {
                            currentPage++;
                            AppLogger.logDebug("sort_by2", sortOrder + "====");
                            // Uses offersCategoryId so later pages keep the category the list was
                            // last loaded with.
                            loadOffers(currentPage, sortOrder, minSelected, maxSelected, offersCategoryId, productId);

                        }
                    }
                }

            }
        });
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }


        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }


        });

    }

    /**
     * Each call sends one page request; the callback decides whether the result starts a new list
     * or extends the current one.
     */
    private void loadOffers(final int pagination, final int sort_by, int minVal, int maxVal, String categoryId, String productId) {
        AppUtils.showProgressDialogDefault(Ecommerce_offers.this, false);
        // A first page follows a clear of allOffers, which the list still shows until it is told.
        if (pagination == 1 && offersAdapter != null) offersAdapter.notifyDataSetChanged();
        // Remembered for scroll-loaded pages; sort and price filter pass null here, so a category
        // picked earlier no longer applies to them or their later pages.
        offersCategoryId = categoryId;


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", pagination);
            jsonObject.put("sort_by", sort_by);
            jsonObject.put("min", minVal);
            jsonObject.put("max", maxVal);
            // A null categoryId or productId leaves that key out of the body, because
            // JSONObject.put with null removes the mapping.
            jsonObject.put("category_id", categoryId);
            jsonObject.put("product_id", productId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiInterface apiService;
        apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<EcommerceOfferListResponse> call = apiService.get_ecommerce_offers(session.getSessionToken(), ApiClient.toRequestBody(jsonObject));
        call.enqueue(new Callback<EcommerceOfferListResponse>() {
            @Override
            public void onResponse(Call<EcommerceOfferListResponse> call, final Response<EcommerceOfferListResponse> response) {

                if (response.isSuccessful()) {
                    AppLogger.logInfo("EcommerceOfferListResponse:- success ");

                    AppUtils.dismissProgressDialog();

                    // The sort and filter bar is hidden whenever the returned page is empty,
                    // including a later page.
                    if (response.body().getOffers().isEmpty()) {
                        filterSortBar.setVisibility(View.GONE);
                    } else {
                        filterSortBar.setVisibility(View.VISIBLE);
                    }
                    AppLogger.logDebug("EcommerceOfferListResponse22", new Gson().toJson(response.body()) + "8888");
                    AppLogger.logDebug("totalPages", totalPages + "8888");


                    // Overwritten on every response, so the latest request decides how many pages
                    // the scroll listener may load.
                    totalPages = response.body().getPages();
                    maxPrice = response.body().getMax_price();
                    minPrice = response.body().getMin_price();


                    // The page is kept separately so showOffers can either adopt it or append it.
                    pageOffers = response.body().getOffers();

                    showOffers();

                } else {
                    AppLogger.logError("Error - EcommerceOfferListResponse:-not success ");
                    AppUtils.dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<EcommerceOfferListResponse> call, Throwable t) {
                AppLogger.logError("Error - EcommerceOfferListResponse:-onFailure " + t.getMessage());

                AppUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Without an adapter the page itself becomes allOffers; otherwise its items are appended.
     * Example: 10 offers on page 1 give an adapter over those 10, and 10 more on page 2 grow
     * allOffers to 20 before the change is notified.
     */
    private void showOffers() {
        AppUtils.dismissProgressDialog();

        if (offersAdapter == null) {
            allOffers = pageOffers;
            AppLogger.logDebug("EcommerceOfferListResponse3", new Gson().toJson(pageOffers));
            offersAdapter = new EcommerceOffersAdapter(getApplicationContext(), allOffers);

            offersRecycler.setAdapter(offersAdapter);
        } else

        {
            for (int i = 0; i < pageOffers.size(); i++) {
                allOffers.add(pageOffers.get(i));
            }
            offersAdapter.notifyDataSetChanged();
        }
        AppUtils.dismissProgressDialog();

        offersAdapter.notifyItemInserted(allOffers.size());
    }


    /**
     * productId is read only when there is no "name" extra; an intent with a name sets storeName
     * and leaves productId null.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("name") != null) {
                storeName = getIntent().getStringExtra("name");
            } else {
                storeName = "";
                productId = getIntent().getStringExtra("product_id");
            }


        }
    }

    /**
     * Builds the price and category filter dialog; the category list is fetched anew each time it
     * opens.
     */
    private void showFilterDialog() {


        final Dialog dialog = new Dialog(Ecommerce_offers.this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.faras.R.layout.dialog_items_filter);


        // These layout params are changed now but applied only after show, at the end of the
        // method.
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        wlp.gravity = Gravity.END | Gravity.BOTTOM;
        dialog.getWindow().getAttributes().windowAnimations = com.faras.R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout llSoreFilter = (LinearLayout) (dialog.findViewById(com.faras.R.id.llSoreFilter));
        MyFontTextView txtprice = (MyFontTextView) (dialog.findViewById(com.faras.R.id.txtprice));
        Button btnApplyFilter = (Button) (dialog.findViewById(com.faras.R.id.btnApplyFilter));
        RangeSeekBar rangeSeekbar = (RangeSeekBar) dialog.findViewById(com.faras.R.id.rangeSeekbar);
        MyFontTextView tvPriceHightoLow = (MyFontTextView) (dialog.findViewById(com.faras.R.id.tvPriceHightoLow));
        ListView rcvitemscategory = (ListView) dialog.findViewById(com.faras.R.id.rcvitemscategory);

        ImageView ivClose = (ImageView) (dialog.findViewById(com.faras.R.id.ivClose));
        TextView minValue = (TextView) (dialog.findViewById(com.faras.R.id.TextViewMin));
        TextView maxValue = (TextView) (dialog.findViewById(com.faras.R.id.TextViewMax));
        maxValue.setText("$" + maxPrice);
        minValue.setText("$" + minPrice);
        // The seek bar spans 0 to the last maxPrice with its lower thumb at the last minPrice.
        rangeSeekbar.setRangeValues(0, maxPrice);
        rangeSeekbar.setSelectedMinValue(minPrice);

        rangeSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValu, Object maxVal) {
                try {
                    // Copies the thumbs into the fields the next apply sends and shows them; an
                    // exception while reading them is ignored.
                    minSelected = (int) bar.getSelectedMinValue();
                    maxSelected = (int) bar.getSelectedMaxValue();


                    minValue.setText("$" + String.valueOf(minSelected));

                    maxValue.setText("$" + String.valueOf(maxSelected));
                } catch (Exception ex) {
                }
            }
        });


        // Restarts at page 1 with the current sort order and selected range and no category.
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage = 1;
                pageOffers.clear();
                allOffers.clear();
                loadOffers(currentPage, sortOrder, minSelected, maxSelected, null, productId);
                AppLogger.logDebug("maxVal333", minSelected + "/" + maxSelected);
                dialog.dismiss();
            }
        });

        // The filter request uses fixed values, not the screen's current sort, range or category.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 1);
            jsonObject.put("sort_by", 0);
            jsonObject.put("min", 0);
            jsonObject.put("max", 0);
            jsonObject.put("category_id", "");
            jsonObject.put("product_id", "");


        } catch (JSONException je) {

            AppLogger.logException("STORES_ACTIVITY", je);
        }
        ApiInterface apiService;
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<items_offers> call = apiService.get_ecommerce_offer_filters(session.getSessionToken(), ApiClient.toRequestBody(jsonObject));
        call.enqueue(new Callback<items_offers>() {
            @Override
            public void onResponse(Call<items_offers> call, final Response<items_offers> response) {

                try {
                    if (response.isSuccessful()) {
                        if (response.body().getCategories().size() > 3) {
                            AppLogger.logDebug("get_id22", response.body().getCategories().get(3).get_id());
                        }
                        filterAdapter = new OffersFilterAdapter(Ecommerce_offers.this, response.body().getCategories());
                        rcvitemscategory.setAdapter(filterAdapter);
                        // Picking a category clears the price range and loads page 1 of that
                        // category, whose id loadOffers keeps for later pages.
                        rcvitemscategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                AppLogger.logDebug("get_id222", response.body().getCategories().get(position).get_id());
                                currentPage = 1;
                                pageOffers.clear();
                                allOffers.clear();
                                minSelected = 0;
                                maxSelected = 0;
                                loadOffers(currentPage, sortOrder, minSelected, maxSelected, response.body().getCategories().get(position).get_id(), productId);


                                dialog.dismiss();

                            }
                        });

                    } else {
                        AppUtils.dismissProgressDialog();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<items_offers> call, Throwable t) {

                AppLogger.logDebug("EItemsListError", ApiClient.formatErrorMessage(t.getMessage()));
            }
        });
        // Tapping the outer layout closes the dialog without changing anything.
        llSoreFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(wlp);
    }

    /**
     * Each option stores its sort code, resets to page 1, clears both lists and reloads with the
     * current price range and no category.
     */
    private void showSortDialog() {

        final Dialog dialog = new Dialog(Ecommerce_offers.this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.faras.R.layout.mart_bottom_sheet);


        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.END | Gravity.BOTTOM;
        dialog.getWindow().getAttributes().windowAnimations = com.faras.R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown before its views are wired; the listeners are attached while it is visible.
        dialog.show();

        LinearLayout llCloseDialog = (LinearLayout) (dialog.findViewById(com.faras.R.id.llCloseDialog));
        MyFontTextView tvNew = (MyFontTextView) (dialog.findViewById(com.faras.R.id.tvNew));
        MyFontTextView tvPriceLowtoHigh = (MyFontTextView) (dialog.findViewById(com.faras.R.id.tvPriceLowtoHigh));
        MyFontTextView tvPriceHightoLow = (MyFontTextView) (dialog.findViewById(com.faras.R.id.tvPriceHightoLow));
        MyFontTextView tvPopular = (MyFontTextView) (dialog.findViewById(com.faras.R.id.tvPopular));
        ImageView ivClose = (ImageView) (dialog.findViewById(com.faras.R.id.ivClose));
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sort by newest: 1


                currentPage = 1;
                pageOffers.clear();
                allOffers.clear();
                sortOrder = 1;

                loadOffers(currentPage, sortOrder, minSelected, maxSelected, null, productId);
                dialog.dismiss();
            }
        });
        tvPriceLowtoHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sort by price, low to high: 3
                currentPage = 1;
                pageOffers.clear();
                allOffers.clear();
                sortOrder = 3;

                loadOffers(currentPage, sortOrder, minSelected, maxSelected, null, productId);
                dialog.dismiss();
            }
        });
        tvPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sort by popularity: 2
                sortOrder = 2;

                currentPage = 1;
                pageOffers.clear();
                allOffers.clear();


                loadOffers(currentPage, sortOrder, minSelected, maxSelected, null, productId);

                dialog.dismiss();
            }
        });
        tvPriceHightoLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sort by price, high to low: 4
                currentPage = 1;
                pageOffers.clear();
                allOffers.clear();
                sortOrder = 4;

                loadOffers(currentPage, sortOrder, minSelected, maxSelected, null, productId);
                dialog.dismiss();
            }
        });
        llCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The width, gravity and size changes made above take effect only here.
        dialog.getWindow().setAttributes(wlp);

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Left empty; the back icon is wired directly in onCreate instead.
     */
    @Override
    protected void onToolbarBack() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Runs after the activity begins finishing, so the slide animation replaces the default exit
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

    }
}
