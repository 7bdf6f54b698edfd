/*
 * Shows the user's orders as two lists, current orders and order history, each fetched from the
 * server with the session's token and user id. Fetches run whenever the fragment starts or resumes
 * and on swipe-to-refresh, and both are asynchronous and independent. Each response clears and
 * refills a field-held list in place, then rebuilds that list's adapter and shows or hides its
 * section. Current orders are sorted newest first, and a tap routes to a completion, tracking or
 * installment screen based on bank confirmation and status. The host activity, parser and lists
 * are set in onActivityCreated, which runs before onStart, so every fetch can rely on them.
 */
package app.mart.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.TripHistoryActivity;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.mart.MuraabahaInstallment;
import com.elrotia.user.mart.OrderCompleteActivity;
import com.elrotia.user.mart.OrderTrackActivity;
import com.elrotia.user.mart.OrdersActivity;
import com.elrotia.user.mart.models.datamodels.Order;
import com.elrotia.user.mart.models.datamodels.OrderHistory;
import com.elrotia.user.mart.models.responsemodels.OrderHistoryResponse;
import com.elrotia.user.mart.models.responsemodels.OrdersResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import api.response.ApiResponseParser;
import app.adapters.OrderAdapter;
import app.adapters.OrderHistoryAdapter;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.util.AppLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host's sessionManager and appState supply every token, id and phone value sent to the server
 * or to the opened screens.
 */
public class OrdersFragment extends Fragment {
    private View rootView;
    private TripHistoryActivity activity;
    public ApiResponseParser responseParser;
    private RecyclerView historyList;
    private RecyclerView currentOrdersList;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The same list instance is cleared and refilled, then handed to each new history adapter.
     */
    private ArrayList<OrderHistory> historyOrders;
    private OrderHistoryAdapter historyAdapter;
    private ArrayList<Order> currentOrders;
    private OrdersActivity ordersActivity;
    private OrderAdapter currentOrdersAdapter;
    /**
     * Kept between refreshes so the previous listener can be removed before a new one is added;
     * without this, each reload would stack another listener and one tap would open several
     * screens.
     */
    private RecyclerView.OnItemTouchListener currentOrdersClickListener;
    MyAppTitleFontTextView currentOrdersTitle;
    MyAppTitleFontTextView oldOrdersTitle;

    /**
     * The fragment framework recreates fragments through a public no-argument constructor, so this
     * one must stay.
     */
    public OrdersFragment() {
    }

    /**
     * Returns the order that sorts newest first, because date2 is compared to date1. For example,
     * a 2nd-of-month date against a 5th-of-month date gives a positive result, so the 5th comes
     * first. A string that fails to parse compares as equal (0) instead of throwing. Needs
     * responseParser, which is set in onActivityCreated.
     */
    private int compareDates(String str_date_1, String str_date_2) {
        try {
            DateFormat dateFormat = responseParser.isoUtcFormat;
            Date date1 = dateFormat.parse(str_date_1);
            Date date2 = dateFormat.parse(str_date_2);
            return date2.compareTo(date1);
        } catch (ParseException e) {
            AppLogger.handleException(OrderHistoryFragment.class.getName(), e);
            return 0;
        }
    }

    /**
     * onStart also loads, so a fresh start sends each request twice, and whichever response
     * arrives last decides what is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCurrentOrders();
        loadOrderHistory("", "");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a TripHistoryActivity, or this cast throws. Its sessionManager and
        // appState are read by every request and screen below.
        activity = (TripHistoryActivity) getActivity();
        // The parser is a shared singleton bound to the host here; compareDates and both response
        // callbacks use it, so no load may run before this step.
        responseParser = ApiResponseParser.getInstance();
        responseParser.init(activity);
        // Creating the lists here gives each new host a fresh, empty pair before the first load in
        // onStart.
        currentOrders = new ArrayList<>();
        historyOrders = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_muraabaha_orders, container, false);

        historyList = rootView.findViewById(R.id.rcvOrderHistory);
        currentOrdersList = rootView.findViewById(R.id.rcvCurrentOrder);
        emptyLayout = rootView.findViewById(R.id.llEmpty);
        oldOrdersTitle = rootView.findViewById(R.id.tct_old_order);
        currentOrdersTitle = rootView.findViewById(R.id.tct_current_order);
        refreshLayout = rootView.findViewById(R.id.srlOrdersHistory);
        // A swipe reloads both lists, but only the current-orders callbacks stop the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentOrders();
                loadOrderHistory("", "");
            }
        });
        return rootView;
    }


    /**
     * On a success flag the history list takes the server's order list; on a false flag it is
     * emptied; either way the section is redrawn. If the helper rejects the response, or the call
     * fails, the previous list and views stay as they were.
     */
    private void loadOrderHistory(String start_date, String end_date) {

        JSONObject object = new JSONObject();
        final String TAG = OrderHistoryFragment.class.getName();
        try {

            object.put("start_date", start_date);
            object.put("end_date", end_date);
            object.put("user_id", activity.sessionManager.getUserId());
            object.put("server_token", activity.sessionManager.getServerToken());
            object.put("type", 9);

        } catch (JSONException e) {
            AppLogger.handleException(TAG, e);
        }

        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so the callbacks can touch views directly.
        ApiClient.getClient().create(ApiInterface.class).getOrdersHistory(activity.sessionManager.getServerToken(), ApiClient.toRequestBody(object)).enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {

                if (responseParser.isResponseSuccessful(response)) {
                    if(response.body().isSuccess()) {
                        Log.d("eeeee129",new Gson().toJson(response.body().getOrderList()));
                        // Clearing and adding to the same instance, instead of assigning a new
                        // list, keeps the field shared with the adapter built in
                        // updateHistoryVisibility.
                        OrdersFragment.this.historyOrders.clear();
                        OrdersFragment.this.historyOrders.addAll(response.body().getOrderList());
                    }else {
                        OrdersFragment.this.historyOrders.clear();
                    }
                    // Called for both flag values, so a false flag hides the history list and its
                    // title.
                    updateHistoryVisibility();
                }
            }

            @Override
            public void onFailure(Call<OrderHistoryResponse> call, Throwable error) {
                AppLogger.logError("Error - " + "getmuraabah_" + "getOrdersHistory" + ":-" + "onFailure" + " " + error.getMessage());
            }
        });
    }


    /**
     * Same request shape as the history load but without dates; the result is sorted by createdAt,
     * newest first, before display.
     */
    private void loadCurrentOrders() {

        JSONObject object = new JSONObject();
        try {
            object.put("server_token", activity.sessionManager.getServerToken());
            object.put("user_id", activity.sessionManager.getUserId());
            object.put("type", 9);
        } catch (JSONException e) {
            AppLogger.logException("CURRENT_ORDER_FRAGMENT", e);
        }

        ApiClient.getClient().create(ApiInterface.class).getOrders(activity.sessionManager.getServerToken(), ApiClient.toRequestBody(object)).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {

                if (responseParser.isResponseSuccessful(response)) {
                    refreshLayout.setRefreshing(false);
                    // Clearing before the success check means a false success flag still reaches
                    // showCurrentOrders with an empty list, which shows the empty layout.
                    currentOrders.clear();

                    if(response.body().isSuccess()) {
                        currentOrders.addAll(response.body().getOrderList());

                        // Newest orders first
                        Collections.sort(currentOrders, new Comparator<Order>() {
                            @Override
                            public int compare(Order a, Order b) {
                                return compareDates(a.getCreatedAt(), b.getCreatedAt());
                            }
                        });
                    }

                    showCurrentOrders(currentOrders);
                }
                // Stops the spinner even when the helper rejects the response. It is also stopped
                // in onFailure.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable error) {
                refreshLayout.setRefreshing(false);
                AppLogger.logError("Error - " + "getmuraabah_" + "getOrders" + ":-" + "onFailure" + " " + error.getMessage());
            }
        });
    }

    /**
     * The order is sent both whole and by id, with two flags that the completion screen reads.
     * CLEAR_TOP finishes any activities above an existing instance of that screen.
     */
    private void openOrderComplete(Order order, boolean goToInvoice, boolean goToHome) {
        Intent intent = new Intent(activity, OrderCompleteActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("order_id", order.getId());
        intent.putExtra("GO_TO_INVOICE", goToInvoice);
        intent.putExtra("GO_TO_HOME", goToHome);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Older versions use overridePendingTransition, which applies to the activity just
        // started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            //noinspection deprecation
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }
    /**
     * Started through the fragment, so it opens on the host's task even though the intent is built
     * with the SDK's application context; no slide transition is applied here.
     */
    private void openOrderTrack(Order order) {
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), OrderTrackActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("price", order.getOrderTotalPrice());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Sends the order's cart and payment ids together with the session's token, user, phone,
     * country code and the app state's country id, so the installment screen receives them as
     * extras.
     */
    private void openMuraabahaInstallment(Order order) {
        Intent intent = new Intent(activity, MuraabahaInstallment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("cart_unique_token", activity.sessionManager.getCartUniqueToken());
        intent.putExtra("cart_id", order.getCart_id());
        intent.putExtra("phone", activity.sessionManager.getPhone());
        intent.putExtra("country_code", activity.sessionManager.getCountryCode());
        intent.putExtra("server_token", activity.sessionManager.getServerToken());
        intent.putExtra("user_id", activity.sessionManager.getUserId());
        intent.putExtra("order_payment_id", order.getOrder_payment_id());
        intent.putExtra("country_id", activity.appState.getCountryId());
        intent.putExtra("user_id", activity.sessionManager.getUserId());
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            //noinspection deprecation
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    /**
     * History has no empty message of its own; an empty list just hides the list and its title.
     * Otherwise a new layout manager and adapter are set on each call.
     */
    private void updateHistoryVisibility() {
        if (historyOrders.isEmpty()) {
            historyList.setVisibility(View.GONE);
            oldOrdersTitle.setVisibility(View.GONE);
        } else {

            historyList.setVisibility(View.VISIBLE);
            oldOrdersTitle.setVisibility(View.VISIBLE);

            historyList.setLayoutManager(new LinearLayoutManager(activity));
            historyAdapter = new OrderHistoryAdapter(historyOrders, activity);
            historyList.setAdapter(historyAdapter);
        }
    }

    /**
     * The current-orders title stays visible in both branches; only this method shows or hides
     * emptyLayout.
     */
    private void showCurrentOrders(ArrayList<Order> orders) {
        if (orders.isEmpty()) {
            currentOrdersList.setVisibility(View.GONE);
            currentOrdersTitle.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);

        } else {
            currentOrdersList.setVisibility(View.VISIBLE);
            currentOrdersTitle.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            currentOrdersAdapter = new OrderAdapter(activity, orders);
            currentOrdersList.setLayoutManager(new LinearLayoutManager(activity));
            currentOrdersList.setAdapter(currentOrdersAdapter);

            if (currentOrdersClickListener != null) {
                currentOrdersList.removeOnItemTouchListener(currentOrdersClickListener);
            }
            currentOrdersClickListener = new RecyclerItemClickListener(activity, currentOrdersList, new OnItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                    // orders is the sorted currentOrders list, so position matches the row the
                    // adapter shows.
                    Order order = orders.get(position);

                    // Routing example: bank-confirmed with status 25 opens the completion screen
                    // with both flags true; bank-confirmed with any other status opens tracking;
                    // not bank-confirmed opens the installment screen.
                    if (order.isBank_confirm()) {

                        if (order.getOrderStatus() == 25) {
                            openOrderComplete(order, true, true);
                        } else {
                            openOrderTrack(order);
                        }
                    } else {
                        openMuraabahaInstallment(order);

                    }
                }

                @Override
                public void onItemLongClick(View v, int position) {
                }
            });
            currentOrdersList.addOnItemTouchListener(currentOrdersClickListener);
        }
    }

    /**
     * Runs before onResume on each start, giving the lists data as soon as the fragment becomes
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadCurrentOrders();
        loadOrderHistory("", "");

    }
}
