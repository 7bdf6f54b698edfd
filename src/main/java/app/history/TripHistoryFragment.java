/*
 * Shows the user's trip history as a list grouped under date headers, with optional filtering by a
 * from/to date range. onStart posts a history request, and onTaskCompleted routes the reply by
 * request code to onHistoryResponse. That method parses the reply into allTrips and builds the
 * grouped list and header positions for the adapter. The date pickers write the date texts and
 * range limits, and a search filters allTrips by those texts and regroups the result. The hosting
 * activity supplies the response parser, session data and dialogs.
 */
package app.history;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.TripHistoryActivity;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyTitleFontTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import app.model.TripSettings;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.ImageFileHelper;

import adapters.TripHistoryAdapter;

import callbacks.ApiCallback;

import network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TripHistoryFragment extends Fragment implements View.OnClickListener, ApiCallback {
    public ImageFileHelper helper;
    private View rootView;
    private RecyclerView recyclerView;
    private TripHistoryAdapter adapter;
    /**
     * Filled by onTripDetailResponse from a successful detail reply, just before the receipt
     * dialog is shown.
     */
    TripSettings tripDetail;
    /**
     * The list the adapter shows: each header entry followed by its trips. groupByDate clears and
     * refills this same object and returns it.
     */
    private ArrayList<TripSettings> trips;
    /**
     * Indexes in trips that hold header entries, kept in ascending order by the TreeSet and passed
     * to the adapter with the list.
     */
    private TreeSet<Integer> headerPositions;
    private MyTitleFontTextView noItemText;
    private ImageView searchButton;
    private MyFontTextView fromDateText;
    private MyFontTextView toDateText;
    private RelativeLayout fromDateLayout;
    private RelativeLayout toDateLayout;
    private TripHistoryActivity activity;

    private DatePickerDialog.OnDateSetListener fromDateListener;
    private DatePickerDialog.OnDateSetListener toDateListener;
    /**
     * Starts as the current moment. Once a to-date is picked, it holds local midnight of that date
     * and caps the from picker.
     */
    private Calendar selectedCalendar;
    /**
     * Today's day, month (zero-based) and year, captured once here; both pickers always open on
     * this date.
     */
    private int dayOfMonth;
    private int month;
    private int year;
    /**
     * fromDateSet and toDateSet record that a picker was confirmed, which turns on the other
     * picker's limit.
     */
    private boolean fromDateSet;
    private boolean toDateSet;
    /**
     * Written by both listeners, so it holds whichever date was picked last.
     */
    private String selectedDate;
    /**
     * Local midnight of the chosen from-date, used as the to picker's minimum.
     */
    private long fromDateMillis;
    /**
     * Distinct trip dates in first-seen order after sorting, rebuilt on each groupByDate call.
     */
    private ArrayList<Date> uniqueDates;
    /**
     * Unfiltered trips from the last history reply. onHistoryResponse sorts it in place through
     * groupByDate, and a search filters its entries into a new list.
     */
    private ArrayList<TripSettings> allTrips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trip_history, container, false);
        helper = new ImageFileHelper(activity);
        noItemText = (MyTitleFontTextView) rootView.findViewById(R.id.tvNoItemHistory);
        searchButton = (ImageView) rootView.findViewById(R.id.ivSearchHistory);
        fromDateText = (MyFontTextView) rootView.findViewById(R.id.tvFromDate);
        toDateText = (MyFontTextView) rootView.findViewById(R.id.tvToDate);
        fromDateLayout = (RelativeLayout) rootView.findViewById(R.id.rlFromDate);
        toDateLayout = (RelativeLayout) rootView.findViewById(R.id.rlToDate);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        allTrips = new ArrayList<>();
        trips = new ArrayList<>();
        headerPositions = new TreeSet<>();
        uniqueDates = new ArrayList<>();
        selectedCalendar = Calendar.getInstance(); // get a java.util.Calendar
        dayOfMonth = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        month = selectedCalendar.get(Calendar.MONTH);
        year = selectedCalendar.get(Calendar.YEAR);
        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                // The picker's month is zero-based, so 1 is added; month and day are written
                // without zero padding. searchTrips later parses this text with the parser's
                // dateFormat.
                selectedDate = year + "-" + (month + 1) + "-" + day;
                fromDateText.setText(selectedDate);
                Calendar fromCalendar = Calendar.getInstance();
                // clear() drops the time fields, so the stored millis are local midnight of the
                // chosen day.
                fromCalendar.clear();
                fromCalendar.set(year, month, day);
                fromDateMillis = fromCalendar.getTimeInMillis();
                fromDateSet = true;
            }
        };
        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                selectedDate = year + "-" + (month + 1) + "-" + day;
                toDateText.setText(selectedDate);
                // Clearing before set leaves selectedCalendar at midnight of the to-date;
                // showFromDatePicker uses it as the maximum.
                selectedCalendar.clear();
                selectedCalendar.set(year, month, day);
                toDateSet = true;
            }
        };

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is assigned here, and every later callback (start, clicks, replies) reads it
        // for the parser, session and dialogs.
        activity = (TripHistoryActivity) getActivity();
        // Clicks go to the activity, which hands them to this fragment's onClick.
        fromDateLayout.setOnClickListener(activity);
        toDateLayout.setOnClickListener(activity);
        searchButton.setOnClickListener(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // History is requested on every start, so returning to the fragment replaces any filtered
        // list with the full history.
        requestHistory();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.rlFromDate:
                showFromDatePicker();
                break;
            case R.id.rlToDate:
                showToDatePicker();
                break;
            case R.id.ivSearchHistory:
                searchTrips();
                break;
        }

    }

    private void searchTrips() {
        // A search runs only when neither text still shows the placeholder string. The filtered
        // trips are regrouped and shown through a new adapter.
        if (!TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_select_date)) && !TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_select_date))) {
            adapter = new TripHistoryAdapter(activity, groupByDate(filterByDate(allTrips, fromDateText.getText().toString(), toDateText.getText().toString())), headerPositions);
            recyclerView.setAdapter(adapter);
        } else {
            // Otherwise a single toast says which date is missing: both, only the from-date, or
            // only the to-date.
            if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_select_date)) && TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_select_date))) {
                AppUtils.showErrorToast(getResources().getString(R.string.msg_plz_select_valid_date), activity);
            } else if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_select_date))) {
                AppUtils.showErrorToast(getResources().getString(R.string.msg_plz_select_from_date), activity);
            } else {
                AppUtils.showErrorToast(getResources().getString(R.string.msg_plz_select_to_date), activity);
            }
        }
    }

    /**
     * Parses both strings with dayMonthFormat and compares the second to the first, so a
     * comparator built on it puts later dates first. If either string fails to parse, the error is
     * logged and 0 is returned, treating the pair as equal.
     */
    private int compareDates(String first, String second) {
        Date date1 = null;
        Date date2 = null;
        try {
            DateFormat sdformat = activity.responseParser.dayMonthFormat;
            date1 = sdformat.parse(second);
            date2 = sdformat.parse(first);

            return date1.compareTo(date2);
        } catch (ParseException e) {
            AppLogger.error("TripHistoryActivity", e);
        }

        return 0;
    }

    /**
     * Keeps trips whose parsed date lies between the two bounds, inclusive at both ends, in their
     * original order. If a bound fails to parse, the result is empty. If a trip date fails, the
     * loop stops and the matches found so far are returned.
     */
    private ArrayList<TripSettings> filterByDate(ArrayList<TripSettings> trips, String fromDate, String toDate) {
        ArrayList<TripSettings> filteredTrips = new ArrayList<>();
        try {
            DateFormat sdformat = activity.responseParser.dateFormat;
            Date date1 = sdformat.parse(fromDate);
            Date date2 = sdformat.parse(toDate);
            for (int j = 0; j < trips.size(); j++) {
                Date date = sdformat.parse(trips.get(j).getTripDate());
                if (date.compareTo(date1) >= 0 && date.compareTo(date2) <= 0) {
                    AppLogger.debug("date", "ok");
                    filteredTrips.add(trips.get(j));
                }

            }
        } catch (ParseException e) {
            AppLogger.error("TripHistoryActivity", e);
        }

        return filteredTrips;
    }

    /**
     * Builds this.trips as, for each distinct date from newest to oldest, a header entry followed
     * by every trip on that date. Example: trips 1, 2 and 3 dated A, B and A, with A later than B,
     * give [header A, trip 1, trip 3, header B, trip 2] and headerPositions {0, 3}.
     */
    private ArrayList<TripSettings> groupByDate(ArrayList<TripSettings> trips) {
        // All three shared collections are emptied first, so each call starts from scratch.
        this.trips.clear();
        uniqueDates.clear();
        headerPositions.clear();
        try {
            DateFormat sdformat = activity.responseParser.dateFormat;
            Calendar now = Calendar.getInstance();
            // Sorts the caller's list in place. Collections.sort is stable, so trips with equal
            // dates keep their relative order.
            Collections.sort(trips, new Comparator<TripSettings>() {

                @Override
                public int compare(TripSettings o1, TripSettings o2) {
                    return compareDates(o1.getTripDate(), o2.getTripDate());
                }
            });
            // The HashSet only detects repeats: add returns false for a date already seen. Because
            // the list is sorted, uniqueDates ends up newest first.
            HashSet<Date> listToSet = new HashSet<Date>();
            for (int j = 0; j < trips.size(); j++) {
                AppLogger.debug("TripHistoryActivity", trips.get(j).getTripDate() + "");
                if (listToSet.add(sdformat.parse(trips.get(j).getTripDate()))) {
                    uniqueDates.add(sdformat.parse(trips.get(j).getTripDate()));
                }
            }

            for (int i = 0; i < uniqueDates.size(); i++) {

                now.setTime(uniqueDates.get(i));
                TripSettings tripGroup = new TripSettings();
                // A header is a bare TripSettings holding only the formatted date and a fixed
                // source-address string. Its index is recorded in headerPositions.
                tripGroup.setUserCreateDate(sdformat.format(uniqueDates.get(i)));
                tripGroup.setSourceAddress("Rowan");
                this.trips.add(tripGroup);
                headerPositions.add(this.trips.size() - 1);
                // Scans every trip for each date, so the work grows with dates times trips.
                // Matching compares the parsed Date values exactly.
                for (int j = 0; j < trips.size(); j++) {
                    Calendar nowTripCal = Calendar.getInstance();
                    nowTripCal.setTime(sdformat.parse(trips.get(j).getTripDate()));
                    if (now.getTime().compareTo(nowTripCal.getTime()) == 0) {
                        this.trips.add(trips.get(j));
                    }

                }
            }


        } catch (ParseException e) {
            // A parse failure is logged, and the partly built list is still returned.
            AppLogger.error("TripHistoryActivity", e);
        }

        return this.trips;
    }

    /**
     * Request trip history
     */
    private void requestHistory() {
        // Sends the user id and token as a JSON POST with request code 18. onTaskCompleted uses
        // that code to route the reply, and the reply handler closes the progress dialog shown
        // next.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", activity.sessionManager.getUserId());
            jsonObject.accumulate("token", activity.sessionManager.getAuthToken());
            new ApiRequest(activity, "https://trips.example/userhistory", jsonObject, 18, this, "POST");
            AppUtils.showProgressDialog(activity, getResources().getString(R.string.msg_waiting_for_history), false, null);
        } catch (JSONException e) {
            AppLogger.error("TripHistoryActivity", e);
        }
    }

    /**
     * Handle response of  USER_TRIP_DETAIL request
     *
     * @param response server response
     */
    private void onTripDetailResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // On a true success flag, the details are parsed and the receipt dialog opens; on
            // false, only the progress dialog closes. A missing flag makes getBoolean throw, and
            // the exception is only logged.
            if (json.getBoolean("success") != false) {
                tripDetail = activity.responseParser.parseTripDetails(response);
                AppUtils.dismissProgressDialog();
                activity.showReceiptDialog(activity, false);

            } else {
                AppUtils.dismissProgressDialog();
            }
        } catch (JSONException e) {
            AppLogger.error("HistoryDetailActivity", e);
        }
    }

    /**
     * DatePicker used for fromDate selection
     */
    private void showFromDatePicker() {
        // The from picker opens on today and cannot go past the chosen to-date, or past the
        // current moment if no to-date is set.
        DatePickerDialog dpd = new DatePickerDialog(activity,
                fromDateListener, year, month, dayOfMonth);
        if (toDateSet) {
            dpd.getDatePicker().setMaxDate(selectedCalendar.getTimeInMillis());
        } else {
            dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        dpd.show();
    }

    /**
     * DatePicker used for toDate selection
     */
    private void showToDatePicker() {
        // The to picker is capped at the current moment and, once a from-date is chosen, cannot go
        // before that date's midnight.
        DatePickerDialog dpd = new DatePickerDialog(activity,
                toDateListener, year, month, dayOfMonth);
        if (fromDateSet) {
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.getDatePicker().setMinDate(fromDateMillis);
        } else {
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dpd.show();
    }

    /**
     * Show / hide recyclerView based on trip history exist or not
     *
     * @param tripExist if true trip exist
     */
    private void updateEmptyView(boolean tripExist) {
        if (tripExist) {
            noItemText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noItemText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // An empty response reaches no handler; only the history request's dialog is dismissed here.
        if (TextUtils.isEmpty(response)) {
            if (requestCode == 18) AppUtils.dismissProgressDialog();
            return;
        }
        // Codes 18 and 19 select the handler; any other code is ignored.
        switch (requestCode) {
            case 18:
                AppLogger.debug("USER_HISTORY", response);
                onHistoryResponse(response);
                break;
            case 19:
                AppLogger.debug("USER_TRIP_DETAIL", response);
                onTripDetailResponse(response);
                break;
        }
    }

    private void onHistoryResponse(String response) {
        // allTrips is emptied before parseTripHistory fills it. The returned flag reports whether
        // the reply held trips.
        allTrips.clear();
        boolean isTripExist = activity.responseParser.parseTripHistory(response, allTrips);
        boolean tripExist = false;
        if (isTripExist) {
            trips = groupByDate(allTrips);
            adapter = new TripHistoryAdapter(activity, trips, headerPositions);
            recyclerView.setAdapter(adapter);
            // The list is shown only if the parser reported trips and allTrips holds at least one.
            // When the parser returns false, the old adapter is kept but hidden.
            if (allTrips.size() > 0) {
                tripExist = true;
            }
        }
        updateEmptyView(tripExist);
        // Closes the progress dialog that requestHistory opened, on every path through this
        // method.
        AppUtils.dismissProgressDialog();
    }
}
