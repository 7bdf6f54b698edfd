/*
 * Lists delivery orders from a JSON array. Each row shows the creation time converted from a UTC
 * timestamp, the sender and receiver, the amount, what was delivered and a status text mapped from
 * the numeric code, with canceled orders in red. Tapping a row hands that order's JSON object to
 * the fragment's showDialog. The adapter reads the array it was given and does not change it.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyFontTextView;

import app.mart.history.DeliveryOrdersFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DeliveryOrdersAdapter extends RecyclerView.Adapter<DeliveryOrdersAdapter.OrderViewHolder> {
    private JsonArray orders;
    private Context context;
    /**
     * The fragment that receives row taps through showDialog.
     */
    private DeliveryOrdersFragment listener;

    public DeliveryOrdersAdapter(DeliveryOrdersFragment deliveryOrdersFragment, Context applicationContext, JsonArray jsonArray) {
        this.orders = jsonArray;
        this.context = applicationContext;
        this.listener = deliveryOrdersFragment;
    }

    /**
     * Codes 0 and 1 share the not-yet-picked-up message, and 105 means canceled. Any other code
     * yields an empty string, so the status view is blank.
     */
    private String getStatusText(int statusCode) {
        switch (statusCode) {

            case 0:
            case 1:
                return context.getResources().getString(R.string.msg_order_not_pickup_at);

            case 2:
                return context.getResources().getString(R.string.msg_delivery_man_started_delivery);

            case 3:
                return context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination);

            case 4:
                return context.getResources().getString(R.string.completed);

            case 105:
                return context.getResources().getString(R.string.text_canceled);

            default:
                return "";
        }
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        final int pos = position;
        final JsonObject order = orders.get(position).getAsJsonObject();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The parse pattern expects milliseconds and a literal 'Z'. Setting the UTC zone below
        // makes that 'Z' count as UTC, while the display format uses the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd,yyyy, HH:mm:ss");

        sdf.setTimeZone(tz);

        // If parsing fails, date stays null and the raw "created_at" string is shown instead.
        Date date = null;
        try {
            date = sdf.parse(order.get("created_at").getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.orderDateView.setText(date != null ? displayFormat.format(date) : order.get("created_at").getAsString());
        holder.senderView.setText(order.get("sender_name").getAsString());
        holder.receiverView.setText(order.get("receiver_name").getAsString());
        // The amount string is shown as given, with only a "$" prefix.
        holder.amountView.setText("$" + order.get("amount").getAsString());
        // "description" is read without a presence check, while "delivery" is checked with has. A
        // non-empty description wins and is shown as "Other (text)". Otherwise the "delivery"
        // value is shown, or an empty text, which clears a recycled row.
        if (!TextUtils.isEmpty(order.get("description").getAsString())) {
            holder.deliveredItemView.setText("Other (" + order.get("description").getAsString() + ")");
        } else if(  order.has("delivery"))

        {
            holder.deliveredItemView.setText(order.get("delivery").getAsString());
        } else {
            holder.deliveredItemView.setText("");
        }
        Log.d("kfffiiiedd66",String.valueOf(order.get("status").getAsInt()));
        holder.statusView.setText(getStatusText(order.get("status").getAsInt()));
        // Only code 105 turns the status red. Every other code restores the colors saved in the
        // holder, so a recycled row does not stay red.
        if (order.get("status").getAsInt() == 105) {

            holder.statusView.setTextColor(ContextCompat.getColor(
                    context, R.color.red_color));
        } else {
            holder.statusView.setTextColor(holder.defaultStatusColors);
        }

        holder.historyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is captured when the row is bound, and the click looks up the order at that
                // index in the adapter's array.
                listener.showDialog(orders.get(pos).getAsJsonObject());
            }
        });
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deg_deg_orders_layout, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    protected class OrderViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView senderView;
        MyFontTextView receiverView;
        MyFontTextView deliveredItemView;
        MyFontTextView amountView;
        MyFontTextView statusView;
        MyFontTextView orderDateView;
        LinearLayout historyContainer;
        ColorStateList defaultStatusColors;

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.senderView = (MyFontTextView) itemView.findViewById(R.id.tvSender);
            this.receiverView = (MyFontTextView) itemView.findViewById(R.id.tvReceiver);
            this.deliveredItemView = (MyFontTextView) itemView.findViewById(R.id.tvDeliveredItem);
            this.amountView = (MyFontTextView) itemView.findViewById(R.id.tvAmount);
            this.statusView = (MyFontTextView) itemView.findViewById(R.id.tvStatus);
            // Saved before any binding so later rows can return to the layout's own status color.
            this.defaultStatusColors = this.statusView.getTextColors();
            this.orderDateView = (MyFontTextView) itemView.findViewById(R.id.tvOrder_date);
            this.historyContainer = (LinearLayout) itemView.findViewById(R.id.llHistory);
        }
    }
}
