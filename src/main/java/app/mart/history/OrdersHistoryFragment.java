/*
 * Shows two lists for the user: current orders, newest first, and past orders, each fetched by its
 * own asynchronous request. onActivityCreated takes the host and shared parser and creates both
 * backing lists, onCreateView binds the views and hooks swipe-to-refresh, and onStart, onResume
 * and each swipe start both requests. Each callback refills its list in place and attaches a new
 * adapter; tapping a current order opens the completion screen or the tracking screen depending on
 * its status. The empty layout follows only the current orders.
 */
package app.mart.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.faras.R;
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

import app.adapters.OrderHistoryAdapter;
import app.adapters.OrderHistoryAdapter2;
import network.ApiClient;
import api.response.ApiResponseParser;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.util.AppLogger;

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
import com.facebook.FacebookSdk;

public class OrdersHistoryFragment extends Fragment {

  private RecyclerView orderHistoryList;
  private RecyclerView currentOrderList;
  private LinearLayout emptyLayout;
  private SwipeRefreshLayout refreshLayout;
  private ArrayList<Order> currentOrders;
  private ArrayList<OrderHistory> orderHistory;
  private TripHistoryActivity tripActivity;
  private OrdersActivity ordersActivity;
  private RecyclerItemClickListener currentOrderClickListener;
  private OrderHistoryAdapter2 currentOrderAdapter;
  private OrderHistoryAdapter orderHistoryAdapter;

  MyAppTitleFontTextView oldOrderTitle, currentOrderTitle;
  private View rootView;

  public ApiResponseParser apiHelper;

  /**
   * Parses both timestamps with the parser's ISO UTC format and compares d2 to d1, reversing the
   * order so later dates sort first. Example: d1 at 10:00 and d2 at 09:00 gives -1, putting d1
   * ahead. Unparsable input returns 0, so that pair counts as equal.
   */
  private int compareDates(String d1, String d2) {
    try {
      DateFormat f = apiHelper.isoUtcFormat;
      return f.parse(d2).compareTo(f.parse(d1));
    } catch (ParseException e) {
      AppLogger.logException(OrderHistoryFragment.class.getName(), e);
    }
    return 0;
  }


  /**
   * Sends the date range, user id, token and type 3; the callers here pass empty strings for both
   * dates. Needs tripActivity, apiHelper and orderHistory from onActivityCreated.
   */
  private void loadOrderHistory(String startDate, String endDate) {
    JSONObject params = new JSONObject();
    try {
      params.put("start_date", startDate);
      params.put("end_date", endDate);
      params.put("user_id", tripActivity.sessionManager.getUserId());
      params.put("server_token", tripActivity.sessionManager.getSessionToken());
      params.put("type", 3);
    } catch (JSONException e) {
      AppLogger.logException(OrderHistoryFragment.class.getName(), e);
    }

    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    apiInterface.getOrdersHistory(tripActivity.sessionManager.getSessionToken(), ApiClient.createRequestBody(params)).enqueue(
        new Callback<OrderHistoryResponse>() {
          @Override
          public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
            if (apiHelper.isResponseSuccessful(response)) {
              if (response.body().isSuccess()) {
                // The list is cleared and refilled in place; a success false body leaves it empty,
                // so the view hides the past-order section.
                orderHistory.clear();
                orderHistory.addAll(response.body().getOrderList());
              } else {
                orderHistory.clear();
              }
              // This callback leaves the refresh spinner alone; the current-orders request is the
              // one that stops it.
              updateOrderHistoryView();
            }
          }

          @Override
          public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
            // A failed history request is only logged and the previous list stays on screen.
            AppLogger.logThrowable(OrderHistoryFragment.class.getName(), t);
          }
        }
    );
  }

  /**
   * Fetches the active orders with the same token, user id and type 3 as the history request.
   */
  private void loadCurrentOrders() {
    JSONObject params = new JSONObject();
    try {
      params.put("server_token", tripActivity.sessionManager.getSessionToken());
      params.put("user_id", tripActivity.sessionManager.getUserId());
      params.put("type", 3);
    } catch (JSONException e) {
      AppLogger.logThrowable("CURRENT_ORDER_FRAGMENT", e);
    }

    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    apiInterface.getOrders(tripActivity.sessionManager.getSessionToken(), ApiClient.createRequestBody(params)).enqueue(
        new Callback<OrdersResponse>() {
          @Override
          public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
            if (apiHelper.isResponseSuccessful(response)) {
              refreshLayout.setRefreshing(false);
              // Clearing comes before the success check, so a success false body empties the list
              // and shows the empty layout.
              currentOrders.clear();
              if (response.body().isSuccess()) {
                currentOrders.addAll(response.body().getOrderList());
                // Sorts newest first by createdAt through compareDates.
                Collections.sort(currentOrders, new Comparator<Order>() {
                  @Override
                  public int compare(Order o1, Order o2) {
                    return compareDates(o1.getCreatedAt(), o2.getCreatedAt());
                  }
                });
              }
              showCurrentOrders(currentOrders);
            }
            // Runs for every response, usable or not, so the spinner is always turned off.
            refreshLayout.setRefreshing(false);
          }

          @Override
          public void onFailure(Call<OrdersResponse> call, Throwable t) {
            AppLogger.logThrowable("CURRENT_ORDER_FRAGMENT", t);
            refreshLayout.setRefreshing(false);
          }
        }
    );
  }

  /**
   * Passes the order, its id and the two flags to the completion screen; FLAG_ACTIVITY_CLEAR_TOP
   * closes activities above an existing instance in the task instead of stacking a second one.
   */
  private void openOrderComplete(Order order, boolean goToInvoice, boolean goToHome) {
    Intent goToOrder = new Intent(tripActivity, OrderCompleteActivity.class);
    goToOrder.putExtra("order", order);
    goToOrder.putExtra("order_id", order.getId());
    goToOrder.putExtra("GO_TO_INVOICE", goToInvoice);
    goToOrder.putExtra("GO_TO_HOME", goToHome);
    goToOrder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(goToOrder);
    // From API level UPSIDE_DOWN_CAKE on, overrideActivityTransition is used; older versions fall
    // back to overridePendingTransition with the same slide animations.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      tripActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
    } else {
      tripActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
  }


  private void openOrderTrack(Order order) {
    // The tracking intent is built on an application context rather than the host activity, and
    // only the order is passed.
    Intent track = new Intent(FacebookSdk.getApplicationContext(), OrderTrackActivity.class);
    track.putExtra("order", order);
    track.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(track);
  }

  /**
   * Empty history hides the list and its title but leaves the empty layout alone; a non-empty list
   * gets a new layout manager and adapter on each call.
   */
  private void updateOrderHistoryView() {
    if (orderHistory.isEmpty()) {
      orderHistoryList.setVisibility(View.GONE);
      oldOrderTitle.setVisibility(View.GONE);


    } else {
      orderHistoryList.setVisibility(View.VISIBLE);
      oldOrderTitle.setVisibility(View.VISIBLE);
      orderHistoryList.setLayoutManager(new LinearLayoutManager(tripActivity));
      orderHistoryAdapter = new OrderHistoryAdapter(orderHistory, tripActivity);
      orderHistoryList.setAdapter(orderHistoryAdapter);
    }
  }

  /**
   * Empty current orders hide the list, keep the title visible and show the empty layout.
   */
  private void showCurrentOrders(final ArrayList<Order> orders) {
    if (orders.isEmpty()) {
      currentOrderList.setVisibility(View.GONE);
      currentOrderTitle.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.VISIBLE);

    } else {
      emptyLayout.setVisibility(View.GONE);
      currentOrderList.setVisibility(View.VISIBLE);
      currentOrderTitle.setVisibility(View.VISIBLE);
      currentOrderAdapter = new OrderHistoryAdapter2(tripActivity, orders);
      currentOrderList.setLayoutManager(new LinearLayoutManager(tripActivity));
      currentOrderList.setAdapter(currentOrderAdapter);
      // The previous touch listener is removed before a new one is added, so repeated loads do not
      // stack listeners that would each open a screen per tap.
      if (currentOrderClickListener != null) {
        currentOrderList.removeOnItemTouchListener(currentOrderClickListener);
      }
      currentOrderClickListener = new RecyclerItemClickListener(tripActivity, currentOrderList,
          new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
              // position indexes the list passed to this call, which is the same list the adapter
              // shows.
              Order order = orders.get(position);
              // Status 25 opens the completion screen with the invoice and home flags both true;
              // any other status opens tracking.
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
      currentOrderList.addOnItemTouchListener(currentOrderClickListener);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The cast assumes the host is a TripHistoryActivity; its session manager supplies the token
    // and user id.
    tripActivity = (TripHistoryActivity) getActivity();

    apiHelper = ApiResponseParser.getInstance();
    apiHelper.init(tripActivity);

    // Both lists are created here; onStart, which runs after this, is the first place that fills
    // them.
    currentOrders = new ArrayList<>();
    orderHistory = new ArrayList<>();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_suuq_orders, container, false);
    orderHistoryList = rootView.findViewById(R.id.rcvOrderHistory);
    currentOrderList = rootView.findViewById(R.id.rcvCurrentOrder);
    emptyLayout = rootView.findViewById(R.id.llEmpty);
    oldOrderTitle = rootView.findViewById(R.id.tct_old_order);
    currentOrderTitle = rootView.findViewById(R.id.tct_current_order);
    refreshLayout = rootView.findViewById(R.id.srlOrdersHistory);
    refreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // A swipe reloads both lists.
            loadCurrentOrders();
            loadOrderHistory("", "");
          }
        }
    );
    return rootView;
  }


  public void onResume() {
    super.onResume();
    loadCurrentOrders();
    loadOrderHistory("", "");
  }


  @Override
  public void onStart() {
    super.onStart();
    loadCurrentOrders();
    loadOrderHistory("", "");
  }
}
