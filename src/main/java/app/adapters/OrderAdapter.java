/*
 * Binds a list of Order objects to rows that show the order date, two price texts, a status text,
 * the order number and the store image. onBindViewHolder derives the date from createdAt. It takes
 * the status from bank confirmation for emuraabaha orders and otherwise from the larger of the
 * delivery and order status codes, mapped through getStatusText. The constructor initialises the
 * shared ApiResponseParser, whose priceFormat formats the total.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Order;

import api.response.ApiResponseParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private ArrayList<Order> orders;
    public ApiResponseParser appConfig;
    private Context context;


    public OrderAdapter(Context context, ArrayList<Order> orders) {
        this.orders = orders;
        this.context = context;
        // The shared parser is initialised with this context before any bind reads its
        // priceFormat.
        appConfig = ApiResponseParser.getInstance();
        appConfig.init(context);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);

        // In the parse pattern 'Z' is a quoted literal, so no offset is read from the text, and
        // createdAt is taken as UTC time. It must match the
        // pattern exactly, including three millisecond digits.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // This output format has no time zone set, so the UTC instant is shown in the device's
        // default zone; the pattern puts a space after the month.
        DateFormat sdf1 = new SimpleDateFormat("MM /dd/yyyy");
        df.setTimeZone(tz);


        Date req = null;
        // A createdAt that fails to parse leaves req null, and the row shows an empty date instead
        // of failing the bind.
        try {
            req = df.parse(order.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.storeNameView.setText(req != null ? sdf1.format(req) : "");

        // Shows the raw total after a dollar sign, while pricingView below uses the order's
        // currency and priceFormat.
        holder.priceQuantityView.setText("$" + order.getOrderTotalPrice());
        holder.pricingView.setText("" + order.getCurrency() + ApiResponseParser.getInstance().priceFormat.format(order.getOrderTotalPrice()));
        // emuraabaha orders ignore the status codes: they show PENDING until the bank confirms and
        // SCHEDULED after that.
        if (order.isIs_emuraabaha()) {
            if (!order.isBank_confirm()) {
                holder.statusView.setText("PENDING");

            } else if (order.isBank_confirm()) {
                holder.statusView.setText("SCHEDULED");

            }

        } else {
            String status;
            // The larger code wins; e.g. order 5 with delivery 0 gives 5 (preparing), and delivery
            // 19 with order 7 gives 19. On a tie the delivery code is used, which has the same
            // value.
            if (order.getDeliveryStatus() < order.getOrderStatus()) {
                status = getStatusText(order.getOrderStatus());
            } else {
                status = getStatusText(order.getDeliveryStatus());
            }
            holder.statusView.setText(status);

        }
        holder.orderNumberView.setText(" #" + order.getUniqueId());

        // dontAnimate skips Glide's transition, and notfound_cat shows while the image loads and
        // when the URL is null.
        Glide.with(context)
                .load(order.getStoreImage())
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null))
                .fallback(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null))
                .into(holder.storeImageView);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ordres_mart_e_muraabah, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    // Maps an order or delivery status code to its display text.
    private String getStatusText(int status) {
        String text;
        // Several codes share one text; e.g. 7, 9, 105, 109, 111 and 112 all read as ready. Any
        // code not listed, such as 0, falls to text_unknown.
        switch (status) {

            case 1:
                text = context.getResources().getString(R.string.msg_wait_for_accept_order_by_store);
                break;
            case 3:
                text = context.getResources().getString(R.string.msg_store_accepted);
                break;
            case 5:
                text = context.getResources().getString(R.string.msg_store_prepare_order);
                break;
            case 7:
            case 9:
            case 105:
            case 109:
            case 111:
            case 112:
                text = context.getResources().getString(R.string.msg_store_ready_order);
                break;
            case 11:
            case 13:
            case 15:
            case 17:
                text = context.getResources().getString(R.string.msg_delivery_man_picked_order);
                break;
            case 19:
                text = context.getResources().getString(R.string.msg_delivery_man_started_delivery);
                break;
            case 21:
                text = context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination);
                break;

            case 25:
                text = context.getResources().getString(R.string.msg_delivery_man_complete_delivery);
                break;

            case 103:
                text = context.getResources().getString(R.string.msg_store_rejected);
                break;
            default:
                text = context.getResources().getString(R.string.text_unknown);
        }
        return text;
    }

    /**
     * Views are looked up once per inflated row; storeNameView holds the formatted order date, not
     * a store name.
     */
    protected class OrderViewHolder extends RecyclerView.ViewHolder {

        MyAppTitleFontTextView storeNameView, pricingView;
        ImageView storeImageView;
        MyAppTitleFontTextView orderNumberView;
        MyFontTextView priceQuantityView;

        MyFontTextView statusView;

        public OrderViewHolder(View view) {
            super(view);

            storeNameView = view.findViewById(R.id.tvOrderStoreName);
            statusView = view.findViewById(R.id.tvOrderStatus);
            pricingView = view.findViewById(R.id.tvOrderPricing);
            storeImageView = view.findViewById(R.id.ivOrderStoreImage);
            orderNumberView = view.findViewById(R.id.tvOrderNumber);
            priceQuantityView = view.findViewById(R.id.tvHistoryOrderPriceQ);

        }

    }

}
