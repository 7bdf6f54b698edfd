/*
 * Lists scheduled trip bookings in a RecyclerView, one row per TripSettings in the supplied list.
 * Each row shows the scheduled date and time joined by a comma, then the source address. The list
 * is kept by reference and its live size is the item count, so changes made to it elsewhere show
 * after the adapter is notified.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import java.util.ArrayList;

import app.model.TripSettings;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.BookingViewHolder> {
    private ArrayList<TripSettings> bookings;

    public BookingAdapter(ArrayList<TripSettings> tripBookings) {
        this.bookings = tripBookings;
    }

    @Override
    public void onBindViewHolder(BookingViewHolder holder, int position) {
        // Renders as "scheduledDate, scheduledTime"; a null value prints as "null".
        holder.bookingDate.setText(String.format("%s, %s", this.bookings.get(position).getScheduledDate(), this.bookings.get(position).getScheduledTime()));
        // The address is written as returned, and a null address leaves the text view empty
        // instead of failing.
        holder.bookingAddress.setText(this.bookings.get(position).getSourceAddress());
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false because RecyclerView attaches each row itself.
        return new BookingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_trip, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.bookings.size();
    }

    protected class BookingViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView bookingAddress;
        MyFontTextView bookingDate;

        public BookingViewHolder(View v) {
            super(v);
            this.bookingDate = (MyFontTextView) v.findViewById(R.id.tvBookingDate);
            this.bookingAddress = (MyFontTextView) v.findViewById(R.id.tvBookingAddress);
        }
    }
}
