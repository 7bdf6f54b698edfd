/*
 * Lists the user's past orders grouped under date headers, with an optional from/to date filter
 * and pull-to-refresh. fetchOrderHistory posts the date range with the session's user id and
 * token, and a successful reply replaces the orders list. updateEmptyState then toggles the empty
 * view, and updateAdapter regroups the orders into displayedOrders and headerPositions, which the
 * adapter holds by reference. The two date pickers store local-midnight timestamps and flags that
 * the apply button turns into the request's dates, while reset clears the flags and reloads
 * everything. openOrderDetail opens the detail screen for one order.
 */
package app.mart.history;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.HistoryDetailActivity;
import com.elrotia.user.Food.OrdersActivity;
import com.elrotia.user.mart.models.datamodels.OrderHistory;
import com.elrotia.user.mart.models.responsemodels.OrderHistoryResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import androidx.appcompat.content.res.AppCompatResources;

import network.ApiClient;

import app.util.AppLogger;
import app.util.DividerItemDecoration;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.OrderHistoryAdapter3;

public class OrderHistoryFragment extends Fragment implements View.OnClickListener {

    private OrdersActivity activity;

    /**
     * Public, so code outside this class can reach the filter panel. hideDateFilter hides it after
     * an apply.
     */
    public LinearLayout dateFilterLayout;
    private MyFontTextView applyButton;
    private MyFontTextView resetButton;
    private MyFontTextView fromDateView;
    private MyFontTextView toDateView;

    private RecyclerView orderList;

    /**
     * Today's day, month and year, captured once in onActivityCreated. Both pickers always open on
     * this date, because later picks do not update these three fields.
     */
    private int day;
    private int month;
    private int year;
    /**
     * Shared by both date listeners, which clear and reset it on every pick.
     */
    private Calendar calendar;
    /**
     * fromMillis and toMillis count only while the matching selected flag is true. Reset clears
     * the flags but leaves the old values, which are then ignored.
     */
    private long fromMillis;
    private long toMillis;
    private boolean fromDateSelected;
    private boolean toDateSelected;

    private OrderHistoryAdapter3 orderAdapter;
    private LinearLayout emptyView;

    private DatePickerDialog.OnDateSetListener fromDateListener, toDateListener;
    /**
     * Rebuilt by groupOrdersByDate on every update. headerPositions and displayedOrders are the
     * same instances the adapter received, so they are cleared and refilled rather than replaced.
     */
    private ArrayList<Date> uniqueDates;
    private TreeSet<Integer> headerPositions;
    /**
     * orders holds the server list as received; displayedOrders is that list sorted and
     * interleaved with header entries.
     */
    private ArrayList<OrderHistory> orders;
    private ArrayList<OrderHistory> displayedOrders;

    private SwipeRefreshLayout refreshLayout;

    private DividerItemDecoration dividerDecoration;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be the Food OrdersActivity (its history tab); any other
        // host throws ClassCastException here.
        activity = (OrdersActivity) this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        dateFilterLayout = view.findViewById(R.id.llDateFilter);
        applyButton = view.findViewById(R.id.tvApply);
        resetButton = view.findViewById(R.id.tvReset);
        fromDateView = view.findViewById(R.id.tvFromDate);
        toDateView = view.findViewById(R.id.tvToDate);

        orderList = view.findViewById(R.id.rcvOrderHistory);
        emptyView = view.findViewById(R.id.llEmpty);
        refreshLayout = view.findViewById(R.id.srlOrdersHistory);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        uniqueDates = new ArrayList<>();
        headerPositions = new TreeSet<>();
        displayedOrders = new ArrayList<>();
        orders = new ArrayList<>();

        // The first load asks for the whole history with both dates empty.
        fetchOrderHistory("", "");

        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // clear drops the current time of day, so the stored value is local midnight of
                // the chosen date. The to-date listener does the same, so both ends of a range are
                // midnights.
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                fromMillis = calendar.getTimeInMillis();
                fromDateSelected = true;
                // The label uses dateFormat, while the request built on apply uses dateUsFormat.
                fromDateView.setText(activity.parseContent.dateFormat.format(calendar.getTime()));
            }
        };

        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                toMillis = calendar.getTimeInMillis();
                toDateSelected = true;
                toDateView.setText(activity.parseContent.dateFormat.format(calendar.getTime()));
            }
        };

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads without dates, even when the labels still show a
                // selected range.
                fetchOrderHistory("", "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFromDate:
                showFromDatePicker();
                break;
            case R.id.tvToDate:
                showToDatePicker();
                break;
            case R.id.tvApply:
                // A side that is not currently selected is sent as an empty date.
                fetchOrderHistory(fromDateSelected ? activity.parseContent.dateUsFormat.format(new Date(fromMillis)) : "",
                        toDateSelected ? activity.parseContent.dateUsFormat.format(new Date(toMillis)) : "");

                hideDateFilter();
                break;
            case R.id.tvReset:
                // The flags and labels are cleared before the unfiltered reload, so a later apply
                // sends empty dates unless new ones are picked.
                resetDateFilter();
                fetchOrderHistory("", "");
                break;

        }
    }


    /**
     * The first call creates the layout manager, adapter and divider. Later calls only reset the
     * divider and notify, since the adapter already holds the refilled lists.
     */
    private void updateAdapter() {
        groupOrdersByDate();
        if (orderAdapter != null) {
            dividerDecoration.reset();
            orderAdapter.notifyDataSetChanged();
        } else {
            orderList.setLayoutManager(new LinearLayoutManager(activity));
            orderAdapter = new OrderHistoryAdapter3(this, headerPositions, displayedOrders);
            orderList.setAdapter(orderAdapter);
            dividerDecoration = new DividerItemDecoration();
            orderList.addItemDecoration(dividerDecoration);
        }

    }


    // Builds the displayed list: a header entry for each date, followed by that date's orders.
    private void groupOrdersByDate() {

        // Cleared in place, not reassigned, because the adapter keeps references to these same
        // lists.
        displayedOrders.clear();
        uniqueDates.clear();
        headerPositions.clear();

        try {

            DateFormat df = activity.parseContent.dateFormat;
            Calendar calendar1 = Calendar.getInstance();
            // Sorted with compareCreatedAt, so headers and the orders under them come out in that
            // order. uniqueDates keeps first-seen order because the HashSet only filters out
            // repeats.
            Collections.sort(orders, new Comparator<OrderHistory>() {
                @Override
                public int compare(OrderHistory o1, OrderHistory o2) {
                    return compareCreatedAt(o1.getCreatedAt(), o2.getCreatedAt());
                }
            });

            HashSet<Date> hashSet = new HashSet<>();
            for (int index1 = 0; index1 < orders.size(); index1++) {
                AppLogger.debug(OrderHistoryFragment.class.getName(), "" + orders.get(index1).getCreatedAt());
                // Orders whose createdAt parses to an equal Date under dateFormat share one
                // header.
                if (hashSet.add(df.parse(orders.get(index1).getCreatedAt()))) {
                    uniqueDates.add(df.parse(orders.get(index1).getCreatedAt()));
                }
            }

            for (int index2 = 0; index2 < uniqueDates.size(); index2++) {
                calendar1.setTime(uniqueDates.get(index2));
                // A header is a blank OrderHistory with only createdAt set to the formatted date,
                // and its index goes into headerPositions. For example, orders dated A, A, B give
                // [header A, order 1, order 2, header B, order 3] with positions {0, 3}.
                OrderHistory orderHistory = new OrderHistory();
                orderHistory.setCreatedAt(df.format(uniqueDates.get(index2)));
                displayedOrders.add(orderHistory);
                headerPositions.add(displayedOrders.size() - 1);

                // Every order is rescanned for each date, and an order is added under the header
                // whose date equals its own parsed date.
                for (int index3 = 0; index3 < orders.size(); index3++) {
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(df.parse(orders.get(index3).getCreatedAt()));
                    if (calendar1.getTime().compareTo(calendar2.getTime()) == 0) {
                        displayedOrders.add(orders.get(index3));
                    }
                }
            }

        } catch (ParseException e) {
            AppLogger.logException(OrderHistoryFragment.class.getName(), e);
        }
    }


    private void showFromDatePicker() {
        DatePickerDialog dpDialog = new DatePickerDialog(activity, fromDateListener, year, month, day);
        dpDialog.setTitle(getResources().getString(R.string.text_select_from_date));
        dpDialog.getDatePicker();
        (toDateSelected ? dpDialog.getDatePicker() : dpDialog.getDatePicker()).setMaxDate(toDateSelected ? toMillis : Calendar.getInstance().getTimeInMillis());
        dpDialog.show();
    }

    private void showToDatePicker() {
        DatePickerDialog dpDialog = new DatePickerDialog(activity, toDateListener, year, month, day);
        dpDialog.setTitle(getResources().getString(R.string.text_select_to_date));
        // The to-date may not be after now, nor before the from-date when one is selected.
        if (fromDateSelected) {

            dpDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpDialog.getDatePicker().setMinDate(fromMillis);
        } else {
            dpDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dpDialog.show();
    }

    private void updateEmptyState() {
        // The empty check uses the raw orders list, not displayedOrders.
        if (orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            orderList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
        }
    }


    private void resetDateFilter() {
        fromDateSelected = false;
        toDateSelected = false;
        toDateView.setText(getResources().getString(R.string.text_to));
        fromDateView.setText(getResources().getString(R.string.text_from));
    }

    /**
     * Each createdAt is parsed as ISO UTC, reformatted with dateTimeFormat, and the two strings
     * are compared second against first, so the sort is descending by that string. A parse failure
     * returns 0, which treats the pair as equal.
     */
    private int compareCreatedAt(String createdAt1, String createdAt2) {
        int result = 0;
        try {
            DateFormat isoFormat = activity.parseContent.isoUtcFormat;
            DateFormat formatter = activity.parseContent.dateTimeFormat;
            String date1 = formatter.format(isoFormat.parse(createdAt1));
            String date2 = formatter.format(isoFormat.parse(createdAt2));
            return date2.compareTo(date1);
        } catch (ParseException pe) {
            AppLogger.logException(OrderHistoryFragment.class.getName(), pe);
        }

        return result;
    }


    private void hideDateFilter() {
        dateFilterLayout.setVisibility(View.GONE);

        // The toolbar icon goes back to the filter drawable once the panel is hidden.
        activity.toolbarIcon.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.filter_store));
    }


    /**
     * Call this to update History fragment, Pass start & end date to filter.
     *
     * @param startDate Starting Date
     * @param endDate Ending Date
     */
    private void fetchOrderHistory(String startDate, String endDate) {
        // The spinner stops when a response or a failure arrives.
        refreshLayout.setRefreshing(true);
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("start_date", startDate);
            jsonPayload.put("end_date", endDate);
            jsonPayload.put("user_id", activity.sessionManager.getUserId());
            jsonPayload.put("server_token", activity.sessionManager.getServerToken());
        } catch (JSONException e) {
            // A JSONException is only logged, so the request is still sent with the fields put
            // before it.
            AppLogger.logException(OrderHistoryFragment.class.getName(), e);

        }
        // The server token is sent both in the body and as the call's first argument.
        Call<OrderHistoryResponse> orderHistoryCall = ApiClient.getClient().create(ApiInterface.class).getOrdersHistory(activity.sessionManager.getServerToken(), ApiClient.toRequestBody(jsonPayload));
        orderHistoryCall.enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {

                refreshLayout.setRefreshing(false);
                // When isResponseSuccessful rejects the reply, only the spinner stops; the list
                // and the empty view keep their previous state.
                if (activity.parseContent.isResponseSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        orders.clear();
                        orders.addAll(response.body().getOrderList());
                    } else {
                        // A reply flagged unsuccessful empties the list, so the empty view is
                        // shown.
                        orders.clear();
                    }
                    updateEmptyState();
                    updateAdapter();
                }
            }

            @Override
            public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                // On failure the previously loaded orders stay on screen.
                refreshLayout.setRefreshing(false);
                AppLogger.logError(OrderHistoryFragment.class.getName(), t);
            }
        });
    }

    /**
     * Opens HistoryDetailActivity with the order id under the "order_id" extra, then applies the
     * slide transition.
     */
    public void openOrderDetail(String orderId) {

        Intent intent = new Intent(activity, HistoryDetailActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);

        // Override activity transition animation based on Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // For Android 14 (API 34) and above
            activity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_OPEN,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
            );
        } else {
            // For versions below Android 14
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

}
