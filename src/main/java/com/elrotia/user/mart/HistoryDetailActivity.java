/*
 * Shows the detail of one past order. Each time the activity starts, it reads "order_id" from the
 * intent and requests that order's detail from the server. On success the response is kept in the
 * public orderHistoryDetail field, and the food-store preference is set from the first store in
 * the cart. A pager is then created once, holding an OrderDetailFragment. The tab selection
 * listener restyles three custom tab views from an inflated layout, so that the selected position
 * is highlighted.
 */
package com.elrotia.user.mart;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import network.ApiClient;

import app.adapters.TabsPagerAdapter;
import app.mart.history.OrderDetailFragment;
import app.mart.history.OrderHistoryFragment;
import app.util.AppLogger;
import app.util.AppUtils;

import com.faras.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.elrotia.user.mart.models.responsemodels.OrderHistoryDetailResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryDetailActivity extends BaseMartActivity {
    /*
     * Views defined in xml
     */

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * These come from a view inflated from R.layout.customtablayout in onCreate, not from the
     * activity's own layout.
     */
    LinearLayout tabCartLayout, tabOtherLayout, tabInvoiceLayout;
    TextView tabCartText, tabOtherText, tabInvoiceText;

    /*
     * Object to be used in activity
     */

    public TabsPagerAdapter pagerAdapter;
    /**
     * Stays null until a successful detail response arrives.
     */
    public OrderHistoryDetailResponse orderHistoryDetail;

    /*
     * Activity life cycle methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attachToRoot false; only its child views are kept, in the
        // fields above.
        View view = inflater.inflate(R.layout.customtablayout, null, false);
        tabCartLayout = view.findViewById(R.id.ll);
        tabOtherLayout = view.findViewById(R.id.ll2);
        tabInvoiceLayout = view.findViewById(R.id.ll3);
        tabCartText = (TextView) view.findViewById(R.id.tvtab1);
        tabOtherText = (TextView) view.findViewById(R.id.tvtab2);
        tabInvoiceText = (TextView) view.findViewById(R.id.tvtab3);
        tabCartText.setText(getString(R.string.text_cart));
        tabOtherText.setText(getString(R.string.text_other_detail));
        tabInvoiceText.setText(getString(R.string.text_invoice));
        initToolbar();
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
        initViews();
        // The food-store flag is reset here and set again from the fetched order, so a value left
        // by an earlier screen does not carry over.
        preferences.setFoodStore(false);
        onLayoutReady();
        setTitleText("Order Details");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Highlight the tab at the selected position
                int pos = tab.getPosition();
                // The selected position gets the round_green_food background and white text, and
                // the other two get rounded_corner_eb and black. For example, selecting position 1
                // highlights the "other detail" tab. Positions other than 0, 1 and 2 change
                // nothing.
                switch (pos) {
                    case 0:
                        tabCartLayout.setBackground(getResources().getDrawable(R.drawable.round_green_food));
                        tabOtherLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));
                        tabInvoiceLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));

                        tabCartText.setTextColor(getResources().getColor(R.color.whiteColor));
                        tabOtherText.setTextColor(getResources().getColor(R.color.blackColor));
                        tabInvoiceText.setTextColor(getResources().getColor(R.color.blackColor));
                        break;
                    case 1:
                        tabCartLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));
                        tabOtherLayout.setBackground(getResources().getDrawable(R.drawable.round_green_food));
                        tabInvoiceLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));
                        tabCartText.setTextColor(getResources().getColor(R.color.blackColor));
                        tabOtherText.setTextColor(getResources().getColor(R.color.whiteColor));
                        tabInvoiceText.setTextColor(getResources().getColor(R.color.blackColor));
                        break;
                    case 2:
                        tabCartLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));
                        tabOtherLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));
                        tabInvoiceLayout.setBackground(getResources().getDrawable(R.drawable.round_green_food));
                        tabCartText.setTextColor(getResources().getColor(R.color.blackColor));
                        tabOtherText.setTextColor(getResources().getColor(R.color.blackColor));
                        tabInvoiceText.setTextColor(getResources().getColor(R.color.whiteColor));

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching in onStart means the order is requested again each time the activity becomes
        // visible.
        loadOrderFromIntent();
    }

    /*
    Initilize views defined in xml
     */
    protected void initViews() {
        tabLayout = findViewById(R.id.historyTabsLayout);
        viewPager = (ViewPager) findViewById(R.id.historyViewpager);
        // setElevation is only available from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.dimen_app_tab_elevation));
        }
    }

    protected void onLayoutReady() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean isGpsProviderEnabled) {
        if (isGpsProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /*
     * Method which is called on back press
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /*
    *****************METHODS TO INITIALIZE INTERNAL CLASSES EVENTS AND CALLBACKS*****************
     */


    private void fetchOrderDetail(String id) {
        AppUtils.showProgressDialogDefault(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            // The server_token field in this body is filled from the auth token, which is also
            // passed as the call's first argument.
            jsonObject.put("order_id", id);
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("server_token", preferences.getAuthToken());
            // Log the request without the session token
            JSONObject loggedObject = new JSONObject(jsonObject.toString());
            loggedObject.remove("server_token");
            Log.d("getOrderHistoryDetail", new Gson().toJson(loggedObject));
        } catch (JSONException e) {
            AppLogger.logWarning(OrderHistoryFragment.class.getName(), e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getOrderHistoryDetail(preferences.getAuthToken(), ApiClient.toRequestBody(jsonObject))
                .enqueue(new Callback<OrderHistoryDetailResponse>() {
                    @Override
                    public void onResponse(Call<OrderHistoryDetailResponse> call, Response<OrderHistoryDetailResponse> response) {
                        if (apiResponseHandler.isResponseValid(response)) {
                            if (response.body().isSuccess()) {
                                orderHistoryDetail = response.body();
                                Gson gson = new Gson();
                                Log.d("getOrderHistoryDetailx", gson.toJson(orderHistoryDetail));
                                // Boolean.TRUE.equals makes a null food-store value count as
                                // false. Only the first store in the cart decides the flag.
                                preferences.setFoodStore(Boolean.TRUE.equals(orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getStores().get(0).Is_food_store()));
                                Gson gs = new Gson();
                                // Calling this again on a later fetch does nothing, because the
                                // pager adapter is only created once.
                                setupViewPager(viewPager);
                                toolbarSearchText.setVisibility(View.GONE);
                                toolbarTitle.setVisibility(View.GONE);
                            } else {
                                AppUtils.showErrorByCode(response.body().getErrorCode(), HistoryDetailActivity.this);
                            }
                            AppUtils.dismissProgressDialog();
                        }
                    }
                    @Override
                    public void onFailure(Call<OrderHistoryDetailResponse> call, Throwable t) {
                        // On a network failure the error is only logged; the user sees no message,
                        // and the pager stays as it was.
                        AppUtils.dismissProgressDialog();
                        AppLogger.logError(OrderHistoryFragment.class.getName(), t);
                        Log.d("getOrderHistoryDetailx", String.valueOf(t.getMessage()));
                    }
                });
    }

    private void setupViewPager(ViewPager viewPager) {
        // The adapter is created and attached only on the first call, with a single page titled
        // with the "other detail" string.
        if (pagerAdapter == null) {
            pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(new OrderDetailFragment(), getString(R.string.text_other_detail));
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private void loadOrderFromIntent() {
        // Without extras, no request is made and the screen stays empty.
        if (getIntent().getExtras() != null) {
            String id = getIntent().getExtras().getString("order_id");
            fetchOrderDetail(id);
        }
    }

}
