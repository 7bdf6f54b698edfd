/*
 * Renders a trip history in a RecyclerView where some positions are date headers and the rest are
 * trip rows. The caller supplies the header positions: getItemViewType returns 1 for positions in
 * that set and 0 otherwise, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * then fills either a trip row (driver, address, fare, date and status) or a header labelled
 * today, yesterday or a formatted date. Headers and trips share one list, so a header reads its
 * date from the trip stored at the same index. Date parsing and formatting go through the shared
 * ResponseParser instance.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.TripHistoryActivity;
import com.elrotia.user.TripHistoryDetailActivity;
import com.elrotia.user.components.MyFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

import app.model.TripSettings;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import network.ResponseParser;

public class TripHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SessionManager prefs;
    /**
     * Positions in this set are drawn as date headers; the TreeSet keeps them sorted and free of
     * duplicates.
     */
    private TreeSet<Integer> dateSeparators;
    private ArrayList<TripSettings> trips;
    private ResponseParser dateHelper;
    private TripHistoryActivity activity;
    /**
     * Taken from the ResponseParser instance, so this adapter shares that formatter object. Trip
     * dates must be in this pattern for both the header string comparisons and the parsing to
     * work.
     */
    private SimpleDateFormat dateFormat;

    public TripHistoryAdapter(TripHistoryActivity tripHistoryActivity, ArrayList<TripSettings> trips, TreeSet<Integer> separators) {
        this.activity = tripHistoryActivity;
        this.trips = trips;
        this.dateSeparators = separators;
        this.dateHelper = ResponseParser.getInstance();
        // init is called before dateFormat is read on the next line, so the adapter takes the
        // format as it stands after initialisation with this activity.
        this.dateHelper.init(tripHistoryActivity);
        this.dateFormat = this.dateHelper.dateFormat;
        this.prefs = SessionManager.getInstance(this.activity);
    }

    private String getYesterday() {
        // Calendar.add rolls back across month and year boundaries. The result is formatted like
        // trip dates so headers can compare it by string equality.
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DATE, -1);
        return this.dateFormat.format(instance.getTime());
    }

    private void openTripDetail(String tripId, int unit, String currency) {
        Intent intent = new Intent(this.activity, TripHistoryDetailActivity.class);
        intent.putExtra("trip_id", tripId);
        intent.putExtra("unit", unit);
        // A trip without a city currency sends "$", so the detail screen always receives a
        // currency extra.
        if (currency != null) {
            intent.putExtra("currency", currency);
        } else {
            intent.putExtra("currency", "$");
        }
        this.activity.startActivity(intent);
        // On API 34 and above, overrideActivityTransition replaces the deprecated
        // overridePendingTransition; both slide the new screen in from the right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public int getItemCount() {
        return this.trips.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects a date header and 0 a trip row; onCreateViewHolder relies on exactly
        // these two values.
        return this.dateSeparators.contains(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every status branch below returns, so only header holders reach the code after this
        // block.
        if (holder instanceof TripViewHolder) {
            TripViewHolder tripViewHolder = (TripViewHolder) holder;
            TripSettings trip = this.trips.get(position);
            // The driver picture is loaded at 200×200. The ellipse drawable shows while it loads
            // and when the picture URL is null.
            com.bumptech.glide.Glide.with(activity).load(trip.getDriverPicture())
                    .fallback(R.drawable.ellipse)
                    .override(200, 200)
                    .placeholder(R.drawable.ellipse)
                    .into(tripViewHolder.driverPhoto);

            // The name parts are concatenated as they are, so a null middle name prints as "null"
            // between two spaces.
            String text = trip.getDriverFirstName() + " " + trip.getDriverMiddleName() + " " + trip.getDriverLastName();
            tripViewHolder.driverName.setText(text);
            // trim() needs a non-null source address.
            tripViewHolder.pickupAddress.setText(trip.getSourceAddress().trim());
            // The amount is totalFare × cityExchangeRate, e.g. 10 × 1.5 = 15. A non-null cityCurrency
            // is used as a prefix, followed by a space and the one-decimal format. Otherwise currency
            // is joined to the raw double with no space, e.g. "15.0".
            if (trip.getCityCurrency() != null) {
                StringBuilder costText = new StringBuilder();
                costText.append(trip.getCityCurrency());
                costText.append(" ");
                costText.append(AppUtils.formatOneDecimalHash(trip.getTotalFare() * trip.getCityExchangeRate()));
                tripViewHolder.tripCost.setText(costText.toString());
            } else {
                StringBuilder costText = new StringBuilder();
                costText.append(trip.getCurrency());
                costText.append(trip.getTotalFare() * trip.getCityExchangeRate());
                tripViewHolder.tripCost.setText(costText.toString());
            }
            // If getTripDate does not match dateFormat, the error is logged and tripTime
            // keeps its previous text.
            try {
                Date now = new Date();
                this.dateFormat.format(now);
                Date date = this.dateFormat.parse(this.trips.get(position).getTripDate());
                // Integer.valueOf throws NumberFormatException if dayFormat does not yield a plain
                // number, and that exception is not caught here.
                String ordinalSuffixLocalized = AppUtils.ordinalSuffixLocalized(activity, Integer.valueOf(this.dateHelper.dayFormat.format(date)));
                StringBuilder timeText = new StringBuilder();
                timeText.append(ordinalSuffixLocalized);
                timeText.append(" ");
                timeText.append(this.dateHelper.monthYearFormat.format(date));
                timeText.append(" ");
                // The stored creation time is appended after the day and month-year text,
                // separated by a space.
                timeText.append(trip.getUserCreateTime());
                tripViewHolder.tripTime.setText(timeText.toString());
            } catch (ParseException e) {
                AppLogger.logError("TripHistoryAdaptor", e);
            }
            // getIsTripCancelledByUser() == 1 is checked before getIsTripCancelledByProvider() == 1.
            // A row matching neither is shown as completed.
            if (this.trips.get(position).getIsTripCancelledByUser() == 1) {
                tripViewHolder.canceledBy.setText(activity.getResources().getString(R.string.text_canceled_by_user));
                tripViewHolder.canceledBy.setTextColor(activity.getResources().getColor(R.color.color_cancel));
                return;
            } else if (this.trips.get(position).getIsTripCancelledByProvider() == 1) {
                tripViewHolder.canceledBy.setText(activity.getResources().getString(R.string.text_canceled_by_driver));
                tripViewHolder.canceledBy.setTextColor(activity.getResources().getColor(R.color.color_cancel));
                return;
            } else {
                tripViewHolder.canceledBy.setText(activity.getResources().getString(R.string.text_completed));
                tripViewHolder.canceledBy.setTextColor(activity.getResources().getColor(R.color.color_finished));
                return;
            }
        }
        // Only a DateHeaderViewHolder reaches this line; the header reads its date from the trip
        // at the same position.
        DateHeaderViewHolder dateHeaderViewHolder = (DateHeaderViewHolder) holder;
        Date now = new Date();
        new Date();
        String today = this.dateFormat.format(now);
        // The match is exact string equality with today and yesterday in dateFormat. A date that
        // equals neither falls through to parsing.
        if (this.trips.get(position).getTripDate().equals(today)) {
            dateHeaderViewHolder.dateLabel.setText(this.activity.getString(R.string.text_today));
        } else if (this.trips.get(position).getTripDate().equals(getYesterday())) {
            dateHeaderViewHolder.dateLabel.setText(this.activity.getString(R.string.text_yesterday));
        } else {
            // Older dates get the same day and month-year formatting as trip rows. A parse failure
            // is logged, and the header keeps its recycled text.
            try {
                Date date = this.dateFormat.parse(this.trips.get(position).getTripDate());
                StringBuilder dateText = new StringBuilder();
                dateText.append(AppUtils.ordinalSuffixLocalized(activity, Integer.valueOf(this.dateHelper.dayFormat.format(date))));
                dateText.append(" ");
                dateText.append(this.dateHelper.monthYearFormat.format(date));
                dateHeaderViewHolder.dateLabel.setText(dateText.toString());
            } catch (ParseException e) {
                AppLogger.logError("TripHistoryAdaptor", e);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Any viewType other than 0 or 1 would yield a null holder; getItemViewType produces only
        // those two.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_history, parent, false);
            holder = new TripViewHolder(view);
        } else {
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_date, parent, false);
                holder = new DateHeaderViewHolder(view);
            } else {
                holder = null;
            }
        }
        return holder;
    }

    private class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView canceledBy;
        TextView driverName;
        ImageView driverPhoto;
        TextView pickupAddress;
        LinearLayout tripLayout;
        TextView tripCost;
        TextView tripTime;

        public TripViewHolder(View v) {
            super(v);
            this.driverName = (TextView) v.findViewById(R.id.tvHistoryDriverName);
            this.pickupAddress = (TextView) v.findViewById(R.id.tvHistorypickup);
            this.tripCost = (TextView) v.findViewById(R.id.tvHistoryTripCost);
            this.tripTime = (TextView) v.findViewById(R.id.tvHistoryTripTime);
            this.canceledBy = (TextView) v.findViewById(R.id.tvCanceledBy);
            this.driverPhoto = (ImageView) v.findViewById(R.id.ivDriverPhotoDialog);
            this.tripLayout = (LinearLayout) v.findViewById(R.id.llHistory);
            // Only the llHistory container listens for clicks, which the id check in onClick
            // matches.
            this.tripLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.llHistory) {
                // The position is read at click time so the trip matches the row's current place;
                // NO_POSITION appears while the row is being removed or the data is changing.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The trip id goes out as "trip_id", the unit as "unit" and the city currency as
                // "currency".
                TripHistoryAdapter.this.openTripDetail(TripHistoryAdapter.this.trips.get(position).getTripId(), TripHistoryAdapter.this.trips.get(position).getUnit(), TripHistoryAdapter.this.trips.get(position).getCityCurrency());
            }
        }
    }

    private class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView dateLabel;

        public DateHeaderViewHolder(View v) {
            super(v);
            this.dateLabel = (MyFontTextView) v.findViewById(R.id.tvDateSeparator);
        }
    }
}
