/*
 * Fetches the delivery user's orders from the server and shows them in a list, or an empty-state
 * layout when none come back. onCreateView binds the views and hooks swipe-to-refresh to
 * loadDeliveryOrders, onActivityCreated takes the host activity and the shared response parser,
 * and onStart starts a fetch each time the fragment starts. The request callback stores the
 * returned array in orderHistory and hands it to showOrders, which attaches a new adapter for each
 * result. showDialog is public and opens a detail dialog for one order's JSON, keeping at most one
 * open at a time.
 */
package app.mart.history;

import android.os.Bundle;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.TripHistoryActivity;
import com.elrotia.user.components.DeliveryDetailDialog;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.mart.OrdersActivity;
import com.elrotia.user.mart.parser.ApiInterface;

import app.adapters.DeliveryOrdersAdapter;
import network.ApiClient;
import api.response.ApiResponseParser;
import network.ApiClient;
import app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryOrdersFragment extends Fragment {

  private RecyclerView orderHistoryList;
  private RecyclerView currentOrderList;
  private LinearLayout emptyLayout;
  private SwipeRefreshLayout refreshLayout;
  private TripHistoryActivity tripActivity;
  private OrdersActivity ordersActivity;

  MyAppTitleFontTextView oldOrderTitle, currentOrderTitle;
  private View rootView;
  private JsonArray orderHistory;
  private DeliveryOrdersAdapter adapter;
  public ApiResponseParser apiHelper;

  private DeliveryDetailDialog dialog;

  /**
   * The Force refresh.
   */
  private boolean forceRefresh = false;
  private RecyclerView.AdapterDataObserver dataObserver = null;

  /**
   * Clears the reference after dismissing, so the next showDialog call builds a new dialog; a null
   * or already hidden dialog is left as it is.
   */
  private void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }
  }

  /**
   * Builds the request from the session token and delivery user id held by the host activity's
   * session manager and posts it asynchronously. Relies on onActivityCreated having set
   * tripActivity and apiHelper first.
   */
  private void loadDeliveryOrders() {
    JSONObject params = new JSONObject();
    try {
      params.put("server_token", tripActivity.sessionManager.getSessionToken());
      params.put("user_id", tripActivity.sessionManager.getDeliveryUserId());

      // Logs a copy with server_token removed, so the token stays out of the debug log while the
      // real request still carries it.
      JSONObject loggedParams = new JSONObject(params.toString());
      loggedParams.remove("server_token");
      Log.d("ccc45", new Gson().toJson(loggedParams));

    } catch (JSONException e) {
      AppLogger.logThrowable("CURRENT_ORDER_FRAGMENT", e);
    }
    ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
    apiInterface.getDeliveryOrders(tripActivity.sessionManager.getSessionToken(), ApiClient.createRequestBody(params)).enqueue(
        new Callback<JsonObject>() {
          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // The shared parser decides whether the HTTP response is usable; when it is not, the
            // list on screen is left unchanged and only the spinner stops.
            if (apiHelper.isResponseSuccessful(response)) {
              Log.d("ccc45", new Gson().toJson(response.body()));
              refreshLayout.setRefreshing(false);
              // A body reporting success false sets the stored orders to null, so showOrders
              // switches to the empty layout.
              if (response.body().get("success").getAsBoolean()) {

                orderHistory = response.body().getAsJsonArray("orderHistory");
              } else {
                orderHistory = null;
              }
              showOrders(orderHistory);
            }
            // Runs for every response, usable or not, so the refresh spinner is always turned off.
            refreshLayout.setRefreshing(false);
          }

          @Override
          public void onFailure(Call<JsonObject> call, Throwable t) {
            AppLogger.logThrowable("CURRENT_ORDER_FRAGMENT", t);
            refreshLayout.setRefreshing(false);
          }
        }
    );
  }

  /**
   * Null or an empty array shows the empty layout and hides the current-order list and title;
   * otherwise they are shown and a new adapter and layout manager are attached on each call.
   * Example: an array of 2 orders hides llEmpty and lists both rows.
   */
  private void showOrders(JsonArray orders) {
    if (orders != null && orders.size() > 0) {
      currentOrderList.setVisibility(View.VISIBLE);
      currentOrderTitle.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.GONE);

      Log.d("hshdjkkw", new Gson().toJson(orders));
      adapter = new DeliveryOrdersAdapter(DeliveryOrdersFragment.this, tripActivity, orders);
      currentOrderList.setLayoutManager(new LinearLayoutManager(tripActivity));
      currentOrderList.setAdapter(adapter);
    } else {
      currentOrderList.setVisibility(View.GONE);
      currentOrderTitle.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The cast assumes the host is a TripHistoryActivity; any other host throws ClassCastException
    // here.
    tripActivity = (TripHistoryActivity) getActivity();

    // The parser is a shared instance and is initialised with the host activity before any
    // response is checked.
    apiHelper = ApiResponseParser.getInstance();
    apiHelper.init(tripActivity);

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_deliveries, container, false);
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
            forceRefresh = false;
            // A swipe refetches the whole list; the spinner is stopped by the request callbacks,
            // not here.
            loadDeliveryOrders();
          }
        }
    );
    return rootView;
  }


  /**
   * Fetches on every start, so coming back to the fragment reloads the orders.
   */
  public void onStart() {
    super.onStart();
    loadDeliveryOrders();
  }

  public void showDialog(JsonObject data) {
    // Ignores the call while a dialog is already visible, so repeated taps open only one.
    if (dialog != null && dialog.isShowing()) {
      return;
    }

    dialog = new DeliveryDetailDialog(tripActivity, data) {

      @Override
      public void onClose() {
        // Closing goes through dismissDialog so the field is cleared as well as the dialog hidden.
        dismissDialog();
      }

    };
    // The dialog is built but not shown when the host is finishing, since showing a window on a
    // finishing activity fails.
    if (!tripActivity.isFinishing()) {
      dialog.show();
    }
  }

}
