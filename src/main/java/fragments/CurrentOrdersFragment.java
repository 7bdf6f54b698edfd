/*
 * Lists the signed-in user's running orders from one list that is kept for the fragment's whole
 * life and handed to the adapter. Both onStart and pull-to-refresh call loadCurrentOrders. Its
 * callback empties the list, refills it from a successful reply and then calls showOrders, which
 * switches between the list and the empty layout. A tap looks its position up in the same list and
 * opens either the tracking screen or the completion screen, depending on the order's status.
 */
package fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.faras.R;
import com.elrotia.user.mart.OrderCompleteActivity;
import com.elrotia.user.mart.OrderTrackActivity;
import com.elrotia.user.mart.models.datamodels.Order;
import com.elrotia.user.mart.models.responsemodels.OrdersResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import network.ApiClient;
import app.adapters.OrderAdapter;
import app.util.AppLogger;
import app.util.SessionManager;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Current orders" tab: the user's orders that are still running, reloaded whenever the tab
 * starts and on pull-to-refresh. A tap opens the order's tracking screen, or its completion
 * screen (invoice) once the order is completed (status 25).
 */
public class CurrentOrdersFragment extends Fragment {

    private static final String TAG = "CurrentOrdersFragment";
    /**
     * Status value that makes openOrder open the completion screen (invoice) instead of tracking.
     */
    private static final int ORDER_STATUS_COMPLETED = 25;

    private RecyclerView orderList;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Final and only ever cleared and refilled, so the list object given to OrderAdapter in
     * onCreateView stays the one each reload changes.
     */
    private final ArrayList<Order> orders = new ArrayList<>();
    private OrderAdapter orderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_orders, container, false);
        orderList = view.findViewById(R.id.rcvCurrentOrders);
        emptyLayout = view.findViewById(R.id.llCurrentOrdersEmpty);
        refreshLayout = view.findViewById(R.id.srlCurrentOrders);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentOrders();
            }
        });

        orderList.setLayoutManager(new LinearLayoutManager(getContext()));
        orderAdapter = new OrderAdapter(getContext(), orders);
        orderList.setAdapter(orderAdapter);
        orderList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), orderList, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Bounds check, because a tap can be reported for a position that a reload has
                // since removed.
                if (position >= 0 && position < orders.size()) {
                    openOrder(orders.get(position));
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start means coming back from a tracking or completion screen shows
        // fresh statuses.
        loadCurrentOrders();
    }

    private void loadCurrentOrders() {
        Context context = getContext();
        // Without an attached context there is no session to read, so no request is made.
        if (context == null) {
            return;
        }
        SessionManager session = SessionManager.getInstance(context);
        JSONObject params = new JSONObject();
        try {
            // A JSON failure is only logged, and the request still goes out with whatever fields
            // were put.
            params.put("server_token", session.getServerToken());
            params.put("user_id", session.getUserId());
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
        // The server token goes both as the call's first argument and inside the JSON body.
        ApiClient.getClient().create(ApiInterface.class)
                .getOrders(session.getServerToken(), ApiClient.toRequestBody(params))
                .enqueue(new Callback<OrdersResponse>() {
                    @Override
                    public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                        // The refresh spinner is stopped on both success and failure before the
                        // list is touched.
                        refreshLayout.setRefreshing(false);
                        // Clearing before the success check means an unsuccessful or empty reply
                        // shows the empty layout rather than the previous orders.
                        orders.clear();
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                                && response.body().getOrderList() != null) {
                            orders.addAll(response.body().getOrderList());
                        }
                        showOrders();
                    }

                    @Override
                    public void onFailure(Call<OrdersResponse> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        AppLogger.logError(TAG, t);
                        // On a network failure the list keeps its previous orders and only the
                        // views are refreshed.
                        showOrders();
                    }
                });
    }

    private void showOrders() {
        // The callback can arrive after the fragment has left its activity; the views are then
        // left alone, although the list has already been changed.
        if (!isAdded()) {
            return;
        }
        orderAdapter.notifyDataSetChanged();
        orderList.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openOrder(Order order) {
        Intent intent;
        // Example: an order with status 25 opens OrderCompleteActivity with GO_TO_INVOICE true,
        // while status 10 opens OrderTrackActivity with the order's total price.
        if (order.getOrderStatus() == ORDER_STATUS_COMPLETED) {
            intent = new Intent(getActivity(), OrderCompleteActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("order_id", order.getId());
            intent.putExtra("GO_TO_INVOICE", true);
        } else {
            intent = new Intent(getActivity(), OrderTrackActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("price", order.getOrderTotalPrice());
        }
        startActivity(intent);
    }
}
