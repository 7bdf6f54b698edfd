/*
 * Renders past orders: creation time converted from a UTC timestamp to a readable local one,
 * quantity, currency-prefixed total, order number, store thumbnail and a status line. The status
 * follows one of two rules. Orders flagged by isIs_emuraabaha show PENDING or SCHEDULED from bank
 * confirmation. All others show the message getStatusText gives for the larger of the delivery and
 * order status codes.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Order;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import api.response.ApiResponseParser;

public class OrderHistoryAdapter2 extends RecyclerView.Adapter<OrderHistoryAdapter2.OrderViewHolder> {
    private ArrayList<Order> orders;
    private Context context;
    public ApiResponseParser appSettings;

    public OrderHistoryAdapter2(Context context, ArrayList<Order> orders) {
        this.orders = orders;
        this.context = context;
        appSettings = ApiResponseParser.getInstance();
        appSettings.init(context);

        Log.d("dddf---",new Gson().toJson(orders));
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cartItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ordres_mart, parent, false);
        return new OrderViewHolder(cartItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        Order order = orders.get(position);
        TimeZone tz = TimeZone.getDefault();

        // The trailing 'Z' is matched as literal text, so the parser's time zone is set to UTC
        // explicitly.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Output uses the device's default time zone and a 24-hour clock; e.g. a stamp of
        // 14:05:09.000Z shows as 16:05:09 on a UTC+2 device.
        SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd,yyyy, HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // If parsing fails, parsedTime stays null and the raw createdAt string is shown instead,
        // so an unparsable timestamp still appears as received.
        Date parsedTime = null;
        try {
            parsedTime = df.parse(order.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formattedTime = parsedTime != null ? outFormat.format(parsedTime) : order.getCreatedAt();

        holder.storeNameText.setText("Date: "+ formattedTime);
        holder.quantityText.setText(context.getResources().getString(R.string.text_qty) + ":" + order.getQuantity());
        // The currency text sits directly before the number from the shared priceFormat, with no
        // space between them.
        holder.priceText.setText(String.valueOf(
                order.getCurrency() +
                        ApiResponseParser.getInstance()
                                .priceFormat
                                .format(order.getOrderTotalPrice())));

        // For these orders the numeric status codes are not used; bank confirmation alone picks
        // the label.
        if(order.isIs_emuraabaha())
        {

            if(order.isBank_confirm()==false)
            {
                holder.statusText.setText("PENDING");
            }
            else if(order.isBank_confirm()==true)
            {
                holder.statusText.setText("SCHEDULED");
            }

        }
        else {
            int status;

            // Takes the larger code; e.g. order status 5 with delivery status 19 gives 19, the
            // delivery-started message. Equal codes use the delivery status.
            if (order.getDeliveryStatus() < order.getOrderStatus()) {
                status = order.getOrderStatus();
            } else {
                status = order.getDeliveryStatus();
            }
            String statusString = getStatusText(status);
            holder.statusText.setText(statusString);
        }
        String orderText = context.getResources().getString(R.string.text_order_number) + " #" + order.getUniqueId();
        holder.orderNumberText.setText(orderText);
        // The thumbnail URL is the store image with "_thumbnail" appended; the placeholder shows
        // while it loads.
        Glide.with(context).load(order.getStoreImage()+ "_thumbnail").placeholder(R.drawable.notfound_circle).into(holder.storeImage);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    // Maps a numeric order/delivery status code to its display message
    private String getStatusText(int status) {
        // Several codes share one message; e.g. 7, 9, 105, 109, 111 and 112 all give the ready
        // message. Any code not listed, including 0, falls to the unknown text.
        String statusString;
        switch (status) {
            case 3:
                statusString = context.getResources().getString(R.string.msg_store_accepted);
                break;

            case 5:
                statusString = context.getResources().getString(R.string.msg_store_prepare_order);
                break;

            case 7:
            case 9:
            case 105:
            case 109:
            case 111:
            case 112:
                statusString = context.getResources().getString(R.string.msg_store_ready_order);
                break;

            case 11:
            case 13:
            case 15:
            case 17:
                statusString = context.getResources().getString(R.string.msg_delivery_man_picked_order);
                break;

            case 19:
                statusString = context.getResources().getString(R.string.msg_delivery_man_started_delivery);
                break;

            case 21:
                statusString = context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination);
                break;

            case 25:
                statusString = context.getResources().getString(R.string.msg_delivery_man_complete_delivery);
                break;

            case 103:
                statusString = context.getResources().getString(R.string.msg_store_rejected);
                break;

            case 1:
                statusString = context.getResources().getString(R.string.msg_wait_for_accept_order_by_store);
                break;

            default:
                statusString = context.getResources().getString(R.string.text_unknown);
                break;
        }
        return statusString;
    }

    protected class OrderViewHolder extends RecyclerView.ViewHolder {

        MyAppTitleFontTextView storeNameText,priceText,orderNumberText,quantityText;
        MyFontTextView statusText;
        ImageView storeImage;

        public OrderViewHolder(View itemView) {
            super(itemView);
            storeNameText = itemView.findViewById(R.id.tvOrderStoreName);
            statusText = itemView.findViewById(R.id.tvOrderStatus);
            priceText = itemView.findViewById(R.id.tvOrderPricing);
            storeImage = itemView.findViewById(R.id.ivOrderStoreImage);
            orderNumberText = itemView.findViewById(R.id.tvOrderNumber);
            quantityText = itemView.findViewById(R.id.tvHistoryOrderPriceQ);
        }
    }
}
