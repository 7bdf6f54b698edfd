/*
 * Lists the user's store orders in two RecyclerViews, current orders and order history, which
 * share one empty-state layout. onCreate creates the backing lists, binds the views and calls
 * loadOrders, which requests both lists at once. Each callback refills its list in place, then
 * updates visibility and the adapter. Current orders are sorted newest first by creation date, and
 * pull-to-refresh, onResume and order-status changes refetch only that list. Tapping a current
 * order opens either the completed-order screen or the tracking screen, depending on its status.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.mart.models.datamodels.Order;
import com.elrotia.user.mart.models.datamodels.OrderHistory;
import com.elrotia.user.mart.models.responsemodels.OrderHistoryResponse;
import com.elrotia.user.mart.models.responsemodels.OrdersResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.mart.history.OrderHistoryFragment;
import app.util.AppLogger;

import network.ApiClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.RecyclerItemClickListener;
import listeners.OnItemClickListener;

import app.adapters.OrderHistoryAdapter;
import app.adapters.OrderHistoryAdapter2;

public class OrdersActivity extends BaseMartActivity implements BaseMartActivity.OrderStatusListener {

    private RecyclerView historyRecycler;
    private LinearLayout emptyLayout;
    private RecyclerView currentRecycler;
    MyAppTitleFontTextView historyTitle;
    MyAppTitleFontTextView currentOrdersTitle;
    private ArrayList<OrderHistory> historyOrders;
    private ArrayList<OrderHistory> historyBuffer;
    private ArrayList<Order> currentOrders;
    private OrderHistoryAdapter historyAdapter;
    private OrdersActivity activityContext;
    private OrderHistoryAdapter2 currentAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Parses both strings with the response handler's shared date format and compares the second
     * against the first, so the order is reversed: if after is later than before, the result is
     * positive. A string that fails to parse is logged and makes the pair compare as equal (0).
     */
    private int compareDates(String before, String after) {
        try {
            DateFormat format = apiResponseHandler.dateFormat;
            return format.parse(after).compareTo(format.parse(before));
        } catch (ParseException e) {
            AppLogger.logException(OrderHistoryFragment.class.getName(), e);
            return 0;
        }
    }


    /**
     * The result goes into historyOrders, which the history adapter holds by reference, so the
     * list is cleared and refilled rather than replaced.
     */
    private void fetchOrderHistory(String startDate, String endDate) {
        JSONObject params = new JSONObject();
        try {
            params.put("start_date", startDate);
            params.put("end_date", endDate);
            params.put("user_id", preferences.getUserId());
            params.put("server_token", preferences.getAuthToken());
        } catch (JSONException e) {
            AppLogger.logException(OrderHistoryFragment.class.getName(), e);
        }

        ApiClient.getClient()
                .create(ApiInterface.class)
                .getOrdersHistory(preferences.getAuthToken(), ApiClient.toRequestBody(params))
                .enqueue(new Callback<OrderHistoryResponse>() {
                    @Override
                    public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                        // A response that fails apiResponseHandler's check changes nothing. A
                        // valid reply without success empties the history.
                        if (apiResponseHandler.isValid(response)) {
                            if (response.body().isSuccess()) {
                                historyOrders.clear();
                                historyOrders.addAll(response.body().getOrderList());
                            } else {
                                historyOrders.clear();
                            }
                            // Visibility is updated before the adapter so that the empty layout
                            // reflects the state of both lists.
                            updateHistoryVisibility();
                            refreshHistoryList();
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                        // A network failure is only logged, and the history list keeps its
                        // previous contents.
                        AppLogger.logError(OrderHistoryFragment.class.getName(), t);
                    }
                });
    }

    /**
     * Called from loadOrders, onResume, pull-to-refresh and onOrderStatusChanged; each call
     * replaces currentOrders with the server's list.
     */
    private void fetchCurrentOrders() {
        JSONObject params = new JSONObject();
        try {
            params.put("server_token", preferences.getAuthToken());
            params.put("user_id", preferences.getUserId());
        } catch (JSONException e) {
            AppLogger.logError("CURRENT_ORDER_FRAGMENT", e);
        }
        ApiClient.getClient()
                .create(ApiInterface.class)
                .getOrders(preferences.getAuthToken(), ApiClient.toRequestBody(params))
                .enqueue(new Callback<OrdersResponse>() {
                    @Override
                    public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                        if (apiResponseHandler.isValid(response)) {
                            // The spinner is stopped on every path of both callbacks, including
                            // invalid responses, because onResume starts it before calling here.
                            refreshLayout.setRefreshing(false);
                            currentOrders.clear();
                            if (response.body().isSuccess()) {
                                currentOrders.addAll(response.body().getOrderList());
                                // Because compareDates is reversed, a later order sorts ahead of
                                // an earlier one: orders created on day 2 and day 1 end up as day
                                // 2, then day 1.
                                Collections.sort(currentOrders, new Comparator<Order>() {
                                    @Override
                                    public int compare(Order o1, Order o2) {
                                        return compareDates(o1.getCreatedAt(), o2.getCreatedAt());
                                    }
                                });
                            }
                            updateCurrentVisibility();
                            refreshCurrentList(currentOrders);
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<OrdersResponse> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        AppLogger.logError("CURRENT_ORDER_FRAGMENT", t);
                    }
                });

    }

    /**
     * Passes the order, its id and both navigation flags as extras. On API 34 and later the open
     * transition is set with overrideActivityTransition, while earlier versions use
     * overridePendingTransition with the same animations.
     */
    private void openOrderComplete(Order order, boolean isToOpenInvoiceScreen, boolean isToGoHome) {
        Intent i = new Intent(activityContext, OrderCompleteActivity.class);
        i.putExtra("order", order);
        i.putExtra("order_id", order.getId());
        i.putExtra("GO_TO_INVOICE", isToOpenInvoiceScreen);
        i.putExtra("GO_TO_HOME", isToGoHome);
        startActivity(i);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Unlike openOrderComplete, this uses the application context and sets no custom transition.
     */
    private void openOrderTrack(Order order) {
        Intent i = new Intent(getApplicationContext(), OrderTrackActivity.class);
        i.putExtra("order", order);
        startActivity(i);
    }

    /**
     * The adapter is created once, on the first call with a non-empty list; later calls only
     * notify it, and recycler visibility is then left to updateHistoryVisibility. While the list
     * stays empty, the adapter remains null and each call hides the recycler and its title.
     */
    private void refreshHistoryList() {
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        } else {
            if (historyOrders.isEmpty()) {
                historyRecycler.setVisibility(View.GONE);
                historyTitle.setVisibility(View.GONE);
            } else {
                historyRecycler.setVisibility(View.VISIBLE);
                historyTitle.setVisibility(View.VISIBLE);
                historyRecycler.setLayoutManager(new LinearLayoutManager(this));
                historyAdapter = new OrderHistoryAdapter(historyOrders, this);
                historyRecycler.setAdapter(historyAdapter);
            }
        }
    }

    /**
     * Follows the same pattern as refreshHistoryList. The adapter and click listener are bound to
     * the list passed in, which is currentOrders, so later in-place refills only need a notify.
     */
    private void refreshCurrentList(final ArrayList<Order> orders) {
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        } else {
            if (orders.isEmpty()) {
                currentRecycler.setVisibility(View.GONE);
            } else {
                currentRecycler.setVisibility(View.VISIBLE);
                currentOrdersTitle.setVisibility(View.VISIBLE);
                currentAdapter = new OrderHistoryAdapter2(this, orders);
                currentRecycler.setLayoutManager(new LinearLayoutManager(activityContext));
                currentRecycler.setAdapter(currentAdapter);
                // The touch listener is added only together with the adapter, which is created
                // once, so each tap is handled a single time.
                currentRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activityContext, currentRecycler, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Reads the order at the tapped position from the same list the adapter
                        // shows.
                        Order order = orders.get(position);
                        AppLogger.logDebug("ORDER_STATUS1--", new Gson().toJson(order));
                        // Status 25: order already completed, open its summary instead of tracking
                        if (order.getOrderStatus() == 25) {
                            openOrderComplete(order, true, true);
                        } else {
                            openOrderTrack(order);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
            }
        }
    }

    /**
     * emptyLayout is shared with updateCurrentVisibility, so it shows only while both lists are
     * empty, whichever response arrives last.
     */
    private void updateHistoryVisibility() {
        if (historyOrders.isEmpty()) {
            emptyLayout.setVisibility(currentOrders.isEmpty() ? View.VISIBLE : View.GONE);
            historyRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors updateHistoryVisibility for the current list: emptyLayout appears only when both
     * lists are empty.
     */
    private void updateCurrentVisibility() {
        if (currentOrders.isEmpty()) {
            emptyLayout.setVisibility(historyOrders.isEmpty() ? View.VISIBLE : View.GONE);
            currentRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            currentRecycler.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
    }

    protected void bindViews() {
        historyRecycler = findViewById(R.id.rcvOrderHistory);
        currentRecycler = findViewById(R.id.rcvCurrentOrder);
        emptyLayout = findViewById(R.id.llEmpty);
        historyTitle = findViewById(R.id.tct_old_order);
        currentOrdersTitle = findViewById(R.id.tct_current_order);
        refreshLayout = findViewById(R.id.srlOrdersHistory);
        // Pull-to-refresh reloads only the current orders; the history is fetched just once, from
        // loadOrders.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchCurrentOrders();
                Log.d("orderHistoryArrayList1d", "kkkkk");

            }
        });
    }

    /**
     * Both requests run in parallel and may complete in either order, which the shared
     * empty-layout checks allow for.
     */
    public void loadOrders() {
        fetchOrderHistory("","");
        fetchCurrentOrders();
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Shows the base class confirm dialog while offline and dismisses it once the connection
        // returns.
        if (connected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Implements OrderStatusListener from BaseMartActivity; a status change refetches only the
     * current orders.
     */
    @Override
    public void onOrderStatusChanged() {
        fetchCurrentOrders();
    }

    @Override
    public void onLocationProvidersChanged(boolean locationEnabled) {
        // Handles the dialog the same way as connectivity, driven by the availability of location
        // providers.
        if (locationEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On API 34 and later the close transition is set with overrideActivityTransition; older
        // versions use overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityContext is this activity itself, used for intents and layout managers inside the
        // callbacks.
        activityContext = this;
        setContentView(R.layout.activity_orderss);
        initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
        // The lists must exist before loadOrders, whose callbacks and visibility helpers read both
        // of them.
        historyBuffer = new ArrayList<>();
        historyOrders = new ArrayList<>();
        currentOrders = new ArrayList<>();
        bindViews();
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the spinner and refetches current orders each time the screen comes to the
        // foreground, including right after onCreate. The callbacks stop the spinner.
        refreshLayout.setRefreshing(true);
        fetchCurrentOrders();

    }

}
