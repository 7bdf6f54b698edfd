/*
 * Shows a user's in-progress orders and past orders in two lists on one screen, fetching both from
 * the server whenever the fragment starts, resumes or is pulled to refresh. fetchCurrentOrders and
 * fetchOrderHistory each post a JSON body built from the host TripHistoryActivity's session. On a
 * successful reply, each refills a shared list field in place and hands it to updateCurrentOrders
 * or updateHistoryVisibility, which toggle visibility and attach fresh adapters. Tapping a current
 * order opens the completion or tracking screen, depending on its status. The host activity and
 * both lists are set up in onActivityCreated, which the fragment lifecycle runs before onStart and
 * onResume issue the first requests.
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
import com.elrotia.user.mart.OrderCompleteActivity;
import com.elrotia.user.mart.OrderTrackActivity;
import com.elrotia.user.mart.OrdersActivity;
import com.elrotia.user.mart.models.datamodels.Order;
import com.elrotia.user.mart.models.datamodels.OrderHistory;
import com.elrotia.user.mart.models.responsemodels.OrderHistoryResponse;
import com.elrotia.user.mart.models.responsemodels.OrdersResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import network.ApiClient;
import api.response.ApiResponseParser;
import app.adapters.OrderHistoryAdapter;
import app.adapters.OrderHistoryAdapter2;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrdersFragment2 extends Fragment {
    private RecyclerView orderHistoryRecycler, currentOrderRecycler;
    private LinearLayout emptyLayout;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<Order> currentOrders;
    private ArrayList<OrderHistory> orderHistoryList;
    /**
     * Shared parser singleton, initialised in onActivityCreated. It supplies the ISO UTC date
     * format used for sorting and the response check that both callbacks run first.
     */
    public ApiResponseParser appHelper;
    private OrderHistoryAdapter orderHistoryAdapter;
    private OrderHistoryAdapter2 currentOrderAdapter;
    private TripHistoryActivity tripHistoryActivity;
    private OrdersActivity ordersActivity;
   MyAppTitleFontTextView currentOrderTitle,oldOrderTitle;
    /**
     * The touch listener currently attached to currentOrderRecycler, kept so updateCurrentOrders
     * can detach it before adding a new one.
     */
    private RecyclerView.OnItemTouchListener currentOrderClickListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casts the host to TripHistoryActivity, whose sessionManager supplies the user id and
        // token for every request; a different host fails the cast.
        tripHistoryActivity = (TripHistoryActivity) getActivity();
        appHelper = ApiResponseParser.getInstance();
        appHelper.init(tripHistoryActivity);
        // The lists are created once and later refilled in place by the callbacks, so the adapters
        // and the click listener work on the same instances.
        currentOrders = new ArrayList<>();
        orderHistoryList = new ArrayList<>();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_suuq_orders, container, false);
        orderHistoryRecycler = rootView.findViewById(R.id.rcvOrderHistory);
        currentOrderRecycler=rootView.findViewById(R.id.rcvCurrentOrder);
        emptyLayout = rootView.findViewById(R.id.llEmpty);

        oldOrderTitle=rootView.findViewById(R.id.tct_old_order);
        currentOrderTitle=rootView.findViewById(R.id.tct_current_order);

        refreshLayout = rootView.findViewById(R.id.srlOrdersHistory);

        // Pull-to-refresh reloads both sections; only the current-orders callback turns the
        // spinner off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchCurrentOrders();
                fetchOrderHistory("","");
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sections are reloaded each time the fragment returns to the foreground, for example
        // after the order screens opened on tap.
        fetchCurrentOrders();
        fetchOrderHistory("","");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each reply clears and refills its list, so overlapping fetches from onStart, onResume
        // and refresh leave the last reply's data on screen.
        fetchCurrentOrders();
        fetchOrderHistory("","");
    }

    /**
     * Orders by creation time, newest first: it returns second.compareTo(first), so if first is
     * earlier than second the result is positive and first sorts after second. If either string
     * fails to parse with isoUtcFormat, the error is logged and 0 is returned, treating the pair
     * as equal.
     */
    private int compareDates(String first, String second) {
        try {
            DateFormat dateFormat = appHelper.isoUtcFormat;
            Date secondDate = dateFormat.parse(second);
            Date firstDate = dateFormat.parse(first);
            return secondDate.compareTo(firstDate);
        } catch (ParseException e) {
            AppLogger.handleException(OrderHistoryFragment.class.getName(), e);
        }
        return 0;
    }

    /**
     * Requests past orders; the body carries the date range, user id, server token and type 2, and
     * the token is also passed separately to getOrdersHistory.
     */
    private void fetchOrderHistory(String startDate, String endDate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start_date",startDate);
            jsonObject.put("end_date",endDate);
            jsonObject.put("user_id", tripHistoryActivity.sessionManager.getUserId());
            jsonObject.put("server_token", tripHistoryActivity.sessionManager.getServerToken());
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            AppLogger.handleException(OrderHistoryFragment.class.getName(), e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                .getOrdersHistory(tripHistoryActivity.sessionManager.getServerToken(), ApiClient.toRequestBody(jsonObject))
                .enqueue(new Callback<OrderHistoryResponse>() {
                    @Override
                    public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                        // A reply that fails isResponseSuccessful leaves the list and views
                        // unchanged, as does onFailure.
                        if (appHelper.isResponseSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                Gson gson = new Gson();
                                Log.d("eeeee12", gson.toJson(response.body().getOrderList()));
                                orderHistoryList.clear();
                                orderHistoryList.addAll(response.body().getOrderList());
                            } else {
                                // A server-side failure empties the list, so
                                // updateHistoryVisibility hides the history section rather than
                                // showing the previous entries.
                                orderHistoryList.clear();
                                AppLogger.logError("Error - getOrdersHistory- not success");
                            }
                            updateHistoryVisibility();
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                        AppLogger.logError("Error - getOrdersHistory-onFailure" + t.getMessage());
                    }
                });
    }

    /**
     * Requests the user's current orders with the same session fields and type 2, then sorts them
     * newest first with compareDates before display.
     */
    private void fetchCurrentOrders() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", tripHistoryActivity.sessionManager.getServerToken());
            jsonObject.put("user_id", tripHistoryActivity.sessionManager.getUserId());
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            AppLogger.handleThrowable("CURRENT_ORDER_FRAGMENT", e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                .getOrders(tripHistoryActivity.sessionManager.getServerToken(), ApiClient.toRequestBody(jsonObject))
                .enqueue(new Callback<OrdersResponse>() {
                    @Override
                    public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                        if (appHelper.isResponseSuccessful(response)) {
                            refreshLayout.setRefreshing(false);
                            // Cleared before the success check, so an unsuccessful reply reaches
                            // updateCurrentOrders as an empty list and shows the empty state.
                            currentOrders.clear();
                            if (response.body().isSuccess()) {
                                currentOrders.addAll(response.body().getOrderList());
                                Collections.sort(currentOrders, new Comparator<Order>() {
                                    @Override
                                    public int compare(Order o1, Order o2) {
                                        return compareDates(o1.getCreatedAt(), o2.getCreatedAt());
                                    }
                                });
                            } else {
                                AppLogger.logError("Error - getOrders- not success");
                            }
                            updateCurrentOrders(currentOrders);
                        }
                        // The spinner is turned off on every response path, including replies
                        // rejected by isResponseSuccessful.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<OrdersResponse> call, Throwable t) {
                        AppLogger.logError("Error - getOrders- onFailure" + t.getMessage());
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing OrderCompleteActivity in the task and closes the
     * activities above it. showInvoice and goToHome are sent as GO_TO_INVOICE and GO_TO_HOME.
     */
    private void openOrderComplete(Order order, boolean showInvoice, boolean goToHome) {
        // The order travels both as a whole extra and as its id.
        Intent intent = new Intent(tripHistoryActivity, OrderCompleteActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("order_id", order.getId());
        intent.putExtra("GO_TO_INVOICE", showInvoice);
        intent.putExtra("GO_TO_HOME", goToHome);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            tripHistoryActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        else
            tripHistoryActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);    }
    /**
     * Opens the tracking screen with the tapped order; the intent is built from the application
     * context obtained through FacebookSdk rather than from the host activity.
     */
    private void openOrderTrack(Order order) {
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), OrderTrackActivity.class);
        intent.putExtra("order", order);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Hides the history list and its title when empty. Otherwise it shows them and, on every call,
     * attaches a new layout manager and a new OrderHistoryAdapter over orderHistoryList.
     */
    private void updateHistoryVisibility() {
        if (orderHistoryList.isEmpty()) {
            orderHistoryRecycler.setVisibility(View.GONE);
            oldOrderTitle.setVisibility(View.GONE);
        } else {
            orderHistoryRecycler.setVisibility(View.VISIBLE);
            oldOrderTitle.setVisibility(View.VISIBLE);
            orderHistoryRecycler.setLayoutManager(new LinearLayoutManager(tripHistoryActivity));
            orderHistoryAdapter = new OrderHistoryAdapter(orderHistoryList, tripHistoryActivity);
            orderHistoryRecycler.setAdapter(orderHistoryAdapter);
        }
    }

    /**
     * An empty list hides only the recycler: the current-order title stays visible and emptyLayout
     * appears in its place.
     */
    private void updateCurrentOrders(ArrayList<Order> orders) {
        if (orders.isEmpty()) {
            currentOrderRecycler.setVisibility(View.GONE);
            currentOrderTitle.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            currentOrderRecycler.setVisibility(View.VISIBLE);
            currentOrderTitle.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);


            // A new adapter and layout manager are built on every non-empty update.
            currentOrderAdapter = new OrderHistoryAdapter2(tripHistoryActivity, orders);
            currentOrderRecycler.setLayoutManager(new LinearLayoutManager(tripHistoryActivity));
            currentOrderRecycler.setAdapter(currentOrderAdapter);
            // Removing the previous listener keeps exactly one attached; without it, each refresh
            // would add another and a single tap would open the target screen several times.
            if (currentOrderClickListener != null) {
                currentOrderRecycler.removeOnItemTouchListener(currentOrderClickListener);
            }
            currentOrderClickListener = new RecyclerItemClickListener(tripHistoryActivity, currentOrderRecycler, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // orders is the currentOrders field, so the position indexes the same sorted
                    // list the adapter was built with.
                    Order order = orders.get(position);
                    // Status 25 opens the completion screen, any other status the tracking screen
                    if (order.getOrderStatus() == 25) {
                        openOrderComplete(order, true, true);
                    } else {
                        openOrderTrack(order);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            currentOrderRecycler.addOnItemTouchListener(currentOrderClickListener);

        }

    }
}
