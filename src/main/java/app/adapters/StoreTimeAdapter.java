/*
 * Shows a store's weekly opening hours as a sectioned list, with one section per day, a hidden
 * header row and one item row per opening period. getSectionItemCount decides how many rows a day
 * gets, and onBindItemViewHolder applies the same three special cases, so the two methods must
 * stay in step. The day name appears only on a day's first row, and today's rows use a stronger
 * text colour. The resource context is captured from the parent in onCreateViewHolder and is used
 * by every bind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.StoreTime;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.sectioned.SectionedAdapter;

public class StoreTimeAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    private List<StoreTime> storeTimes;
    /**
     * Reused to turn a day index into a localised day name. todayCalendar holds the time of
     * construction and decides which day counts as today.
     */
    private Calendar dayCalendar;
    private Calendar todayCalendar;
/**
 * Null until the first onCreateViewHolder; binding relies on RecyclerView creating a holder before
 * binding it.
 */
private Context context;
    public StoreTimeAdapter(List<StoreTime> storeTimes) {
        this.storeTimes = storeTimes;
        this.dayCalendar = Calendar.getInstance();
        this.todayCalendar = Calendar.getInstance();
    }

    @Override
    public int getSectionItemCount(int section) {
        // A day that is open around the clock, closed, or has no listed periods gets one row with
        // a single status text. Otherwise it gets one row per period, so two periods give two
        // rows.
        if (storeTimes.get(section).isStoreOpenFullTime()) {
            return 1;
        } else if (!storeTimes.get(section).isStoreOpenFullTime() && !storeTimes.get(section).isStoreOpen()) {
            return 1;
        } else if (storeTimes.get(section).getDayTime().size() == 0) {
            return 1;
        } else {
            return storeTimes.get(section).getDayTime().size();
        }
    }

    @Override
    public int getSectionCount() {
        return storeTimes.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // GONE together with zero height keeps headers from taking any space. This assumes header
        // rows never get VIEW_TYPE_ITEM.
        HiddenViewHolder viewHolder = (HiddenViewHolder) holder;
        viewHolder.itemView.setVisibility(View.GONE);
        viewHolder.itemView.getLayoutParams().height = 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int relativePosition, int absolutePosition) {
        StoreTimeViewHolder viewHolder = (StoreTimeViewHolder) holder;

        StoreTime storeTime = storeTimes.get(groupPosition);

        // Hidden by default so that only the first row of a multi-period day shows the name.
        // INVISIBLE rather than GONE keeps the space, so hours line up across rows.
        viewHolder.dayView.setVisibility(View.INVISIBLE);

        // Calendar counts Sunday as 1 through Saturday as 7, so subtracting 1 gives the 0-based
        // index that getDay is compared with. On a Wednesday, 4 - 1 = 3 matches day 3.
        if ((this.todayCalendar.get(Calendar.DAY_OF_WEEK) - 1) == storeTime.getDay()) {
            viewHolder.dayView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_text, null));
            viewHolder.hoursView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_text, null));
        } else {
            viewHolder.dayView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label, null));
            viewHolder.hoursView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label, null));
        }

        // The reverse mapping: day 3 sets DAY_OF_WEEK to 4, Wednesday, and the long name is taken
        // in the device locale.
        dayCalendar.set(Calendar.DAY_OF_WEEK, storeTime.getDay() + 1);
        viewHolder.dayView.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

        if (storeTime.isStoreOpenFullTime()) {
            viewHolder.dayView.setVisibility(View.VISIBLE);
            viewHolder.hoursView.setText(context.getResources().getString(R.string.text_open_24_hours));
        } else if (!storeTime.isStoreOpenFullTime() && !storeTime.isStoreOpen()) {
            viewHolder.dayView.setVisibility(View.VISIBLE);
            viewHolder.dayView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_headings, null));
            viewHolder.hoursView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_headings, null));
            viewHolder.hoursView.setText(context.getResources().getString(R.string.text_store_closed));
        } else if (storeTimes.get(groupPosition).getDayTime().size() == 0) {
            viewHolder.dayView.setVisibility(View.VISIBLE);
            viewHolder.dayView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_headings, null));
            viewHolder.hoursView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_headings, null));
            viewHolder.hoursView.setText(context.getResources().getString(R.string.text_store_closed));
        } else {
            // Only the day's first period row shows the day name.
            if (relativePosition == 0) {
                viewHolder.dayView.setVisibility(View.VISIBLE);
            }

            // relativePosition indexes this day's periods. It stays in range because
            // getSectionItemCount returned the list size for this case.
            viewHolder.hoursView.setText(storeTime.getDayTime().get(relativePosition).getStoreOpenTime() + " - " + storeTime.getDayTime().get(relativePosition).getStoreCloseTime());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because the constructor receives no context.
        context = parent.getContext();
        // The item rows carry the opening hours; every other type is a hidden header row
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_time, parent, false);
            return new StoreTimeViewHolder(v);
        } else {
            // Headers reuse the item layout; onBindHeaderViewHolder then hides it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_time, parent, false);
            return new StoreTimeAdapter.HiddenViewHolder(v);
        }
    }

    protected class StoreTimeViewHolder extends RecyclerView.ViewHolder {
        MyAppTitleFontTextView dayView;
        MyFontTextView hoursView;

        public StoreTimeViewHolder(View v) {
            super(v);
            dayView = (MyAppTitleFontTextView) v.findViewById(R.id.tvDow);
            hoursView = (MyFontTextView) v.findViewById(R.id.tvStoreTime);
        }
    }

    /**
     * Has no views of its own, because header rows are only hidden and never filled.
     */
    protected class HiddenViewHolder extends RecyclerView.ViewHolder {
        public HiddenViewHolder(View v) {
            super(v);
        }
    }
}
