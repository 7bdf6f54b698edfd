/*
 * Shows past orders as RecyclerView rows with the store image, store name, total, quantity, order
 * number, creation time and a cancelled badge. The constructor keeps the caller's list, takes the
 * shared ApiResponseParser for its price and time formats, and logs the list as JSON.
 * onBindViewHolder reads one OrderHistory per row and parses its createdAt string twice: once with
 * a local UTC formatter for the date line, and once with appConfig's formatter for the time line.
 * Tapping a row opens HistoryDetailActivity with that order's id.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import api.response.ApiResponseParser;
import app.util.AppLogger;
import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.HistoryDetailActivity;
import com.elrotia.user.mart.models.datamodels.OrderHistory;
import com.elrotia.user.mart.models.datamodels.Store;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewHolder> {
    private ArrayList<OrderHistory> orders;
    private Context context;
    /**
     * A shared instance whose priceFormat, timeAmPmFormat and isoUtcFormat format the total and
     * the time line.
     */
    private ApiResponseParser appConfig;

    public OrderHistoryAdapter(ArrayList<OrderHistory> orders, Context context) {
        this.orders = orders;
        this.context = context;
        this.appConfig = ApiResponseParser.getInstance();
        Gson gson=new Gson();
        String orderHistoryArrayList = gson.toJson(orders);
        Log.d("orderHistoryArrayList11",orderHistoryArrayList);
    }

    /**
     * The adapter's context need not be an Activity, so FLAG_ACTIVITY_NEW_TASK is added to let
     * startActivity launch the detail screen from it.
     */
    public void openOrderDetail(View v, String orderId) {
        Intent intent = new Intent(context, HistoryDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(final OrderHistoryViewHolder holder, final int position) {
        // Only ParseException is caught here. It can come from the final time line, in which case
        // that line keeps its old text while every earlier field is already set.
        try {
            OrderHistory order = orders.get(position);
            order.getCreatedAt();
            Store store = order.getStoreDetail();

            // The store image URL gets the _thumbnail suffix, and notfound_circle shows until the
            // load finishes.
            Glide.with(context).load(store.getImageUrl()+"_thumbnail").placeholder(R.drawable.notfound_circle).into(holder.storeImage);
            // any status other than 25 gets the cancelled badge
            if (order.getOrderStatus() != 25) {
                holder.canceledImage.setVisibility(View.VISIBLE);
                // Cancelled rows dim the store image with a translucent white filter. The refund
                // line shows only for a refund amount above zero, so an amount of 0 hides it.
                holder.storeImage.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.color_app_transparent_white, null));
                if (order.getRefundAmount() > 0) {
                    holder.refundAmountText.setVisibility(View.VISIBLE);
                } else {
                    holder.refundAmountText.setVisibility(View.GONE);
                }
            } else {
                holder.canceledImage.setVisibility(View.GONE);
                holder.refundAmountText.setVisibility(View.GONE);
                // Resetting the filter to transparent clears any tint that a cancelled order left
                // on a recycled holder.
                holder.storeImage.setColorFilter(ResourcesCompat.getColor(context.getResources(),android.R.color.transparent, null));
            }
            // The currency string is placed directly before the formatted total, with no space
            // between them.
            holder.orderPriceText.setText(orders.get(position).getCurrency() + appConfig.priceFormat.format(orders.get(position).getTotal()));


            Date dateObj = null;
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // The quoted 'Z' is matched as literal text, and the timestamp is read in UTC.
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            DateFormat currentDateFormat = new SimpleDateFormat("MMM dd,yyyy, HH:mm:ss");
            utcFormat.setTimeZone(tz);
            // On a malformed timestamp, dateObj stays null and the date line is set to empty text
            // instead of keeping an old value.
            try {
                dateObj = utcFormat.parse(order.getCreatedAt());
            } catch (ParseException e) {
                e.printStackTrace();


            }
            // currentDateFormat uses the device's default time zone, so a stored time of 18:30 UTC
            // shows as 20:30 on a device at UTC+2.
            holder.orderStatusText.setText(dateObj != null ? currentDateFormat.format(dateObj) : "");

            holder.storeNameText.setText(order.getStoreDetail().getName());
            holder.orderPriceQtyText.setText(context.getResources().getString(R.string.text_qty)+":"+order.getQuantity());
            String orderNum = context.getResources().getString(R.string.text_order_number) + "#" + order.getUniqueId();
            holder.orderNumberText.setText(orderNum);
            // The time line is parsed and formatted with appConfig's formats and then upper-cased
            // for display.
            holder.orderTimeText.setText(appConfig.timeAmPmFormat.format(appConfig.isoUtcFormat.parse(order.getCreatedAt())).toUpperCase());
        } catch (ParseException e) {
            AppLogger.error(OrderHistoryAdapter3.class.getName(), e);
        }

        // The click uses the position captured at bind time, so the list must not shift without
        // notifying the adapter, or a tap opens a different order.
        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderDetail(v, orders.get(position).getId());
            }
        });
    }


    @Override
    public OrderHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.item_order_hsitory_mart, parent, false);
        return new OrderHistoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the row views, looked up once when the row layout is inflated.
     */
    class OrderHistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView storeImage;
        MyAppTitleFontTextView storeNameText;
        MyFontTextView orderTimeText;
        MyAppTitleFontTextView orderPriceText;
        MyAppTitleFontTextView orderNumberText,orderPriceQtyText;
        View dividerView;
        ImageView canceledImage;
        MyFontTextView refundAmountText;
        LinearLayout productLayout;
        MyFontTextView orderStatusText;

        public OrderHistoryViewHolder(View convertView) {
            super(convertView);
            storeImage = (ImageView) convertView.findViewById(R.id.ivHistoryStoreImage);
            storeNameText = (MyAppTitleFontTextView) convertView.findViewById(R.id.tvHistoryStoreName);
            orderTimeText = (MyFontTextView) convertView.findViewById(R.id.tvHistoryOrderTime);
            orderPriceText = (MyAppTitleFontTextView) convertView.findViewById(R.id.tvHistoryOrderPrice);
            orderNumberText = (MyAppTitleFontTextView) convertView.findViewById(R.id.tvHistoryOrderNumber);
            dividerView = (View) convertView.findViewById(R.id.viewDivProductItem);
            canceledImage = (ImageView) convertView.findViewById(R.id.ivCanceled);
            refundAmountText = (MyFontTextView) convertView.findViewById(R.id.tvRefundAmount);
            productLayout = (LinearLayout) convertView.findViewById(R.id.llProduct);
            orderStatusText = (MyFontTextView) convertView.findViewById(R.id.tvOrderStatus);
            orderPriceQtyText = convertView.findViewById(R.id.tvHistoryOrderPriceQ);
        }
    }
}
