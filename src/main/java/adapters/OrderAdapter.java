package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The user's eMurabaha (instalment) orders of one cart, as sent by the server: order number, date,
 * total and whether the bank has confirmed it. The installment screen opens the tapped order.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private final JsonArray orders;

    public OrderAdapter(JsonArray orders) {
        this.orders = orders != null ? orders : new JsonArray();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_murabaha_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        JsonObject order = orders.get(position).getAsJsonObject();
        String number = JsonText.get(order, "unique_id");
        holder.number.setText("#" + (number.isEmpty() ? JsonText.get(order, "_id") : number));
        holder.date.setText(formatDate(JsonText.get(order, "created_at")));
        double total = order.has("total") ? JsonText.getDouble(order, "total") : JsonText.getDouble(order, "order_total_price");
        holder.total.setText("$" + String.format(Locale.US, "%.2f", total));
        // Same wording as the order list: pending until the bank confirms, then scheduled.
        holder.status.setText(JsonText.getBoolean(order, "bank_confirm") ? "SCHEDULED" : "PENDING");
    }

    /** The server's UTC ISO time shown as MM/dd/yyyy in the device zone; other text as sent. */
    private static String formatDate(String createdAt) {
        if (createdAt.isEmpty()) {
            return "";
        }
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(serverFormat.parse(createdAt));
        } catch (ParseException e) {
            return createdAt;
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView number;
        final MyFontTextView date;
        final MyFontTextView total;
        final MyFontTextView status;

        OrderViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tvMurabahaOrderNumber);
            date = itemView.findViewById(R.id.tvMurabahaOrderDate);
            total = itemView.findViewById(R.id.tvMurabahaOrderTotal);
            status = itemView.findViewById(R.id.tvMurabahaOrderStatus);
        }
    }
}
