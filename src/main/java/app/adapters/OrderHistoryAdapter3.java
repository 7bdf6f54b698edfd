/*
 * Shows an order history list in which some adapter positions are date headers and the rest are
 * order rows, both read from the same orders list. Positions listed in headerPositions become view
 * type 1 and show a today label, a yesterday label or a formatted day taken from that entry's
 * createdAt; every other position shows store image, cancel and refund state, price, order number
 * and times. The context is captured in onCreateViewHolder, so binding and header construction
 * rely on RecyclerView creating a holder before any bind. Tapping an order row hands its id to the
 * owning fragment's openOrderDetail.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.mart.history.OrderHistoryFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DividerItemDecoration;

import api.response.ApiResponseParser;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.OrderHistory;
import com.elrotia.user.mart.models.datamodels.Store;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

public class OrderHistoryAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DividerItemDecoration.ItemTypeCheck {

    private OrderHistoryFragment listener;
    private ArrayList<OrderHistory> orders;
    private Context context;
    /**
     * Adapter positions that render as headers; they must line up with indices in orders, because
     * a header position still reads its createdAt from orders.get(position).
     */
    private TreeSet<Integer> headerPositions;
    private ApiResponseParser dateFormatters = ApiResponseParser.getInstance();

    /**
     * The context field is not set here; it stays null until the first onCreateViewHolder call.
     */
    public OrderHistoryAdapter3(OrderHistoryFragment orderActivity, TreeSet<Integer> headerPosition, ArrayList<OrderHistory> orders) {

        this.orders = orders;
        this.headerPositions = headerPosition;
        this.listener = orderActivity;
    }

    /**
     * Calendar.add rolls across month and year ends, so on 1 March the result is the last day of
     * February, formatted with the shared dateFormat so it can be compared with header strings.
     */
    private String getYesterday() {
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DATE, -1);
        return dateFormatters.dateFormat.format(yesterdayDate.getTime());
    }

    /**
     * Must agree with getItemViewType, where 1 marks a header, so the divider decoration can tell
     * header rows apart.
     */
    @Override
    public boolean viewTypeIsHeader(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getItemCount() {
        return this.orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return headerPositions.contains(position) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            OrderHistory order = orders.get(position);
            String date = order.getCreatedAt();
            String today = dateFormatters.dateFormat.format(new Date());
            if (holder instanceof OrderHeaderViewHolder) {
                OrderHeaderViewHolder headerHolder = (OrderHeaderViewHolder) holder;

                // For header rows createdAt is compared as a raw string with dateFormat output and
                // parsed with dateFormat below, while order rows parse the same field as an ISO
                // timestamp, so header entries carry a date in dateFormat's pattern.
                if (date.equals(today))
                    headerHolder.headerText.setText(context.getString(R.string.text_today));
                else if (date.equals(getYesterday()))
                    headerHolder.headerText.setText(context.getString(R.string.text_yesterday));
                else {
                    Date date2 = dateFormatters.dateFormat.parse(order.getCreatedAt());
                    // The label is the dayFormat day turned into an int and passed through
                    // AppUtils.ordinalSuffix, then a space and the monthYearFormat text.
                    String dateLabel = AppUtils.ordinalSuffix(Integer.valueOf(dateFormatters.dayFormat.format(date2))) + " " + dateFormatters.monthYearFormat.format(date2);
                    headerHolder.headerText.setText(dateLabel);
                }
            } else {
                OrderViewHolder orderHolder = (OrderViewHolder) holder;
                Store store = order.getStoreDetail();
                Glide.with(context).load(store.getImageUrl()).dontAnimate()
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null))
                        .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null)).into(orderHolder.storeImage);

                // Any status other than 25 shows the cancel icon and dims the store image with a
                // translucent white filter; a refund line appears only when the refund amount is
                // above zero.
                if (order.getOrderStatus() != 25) {
                    orderHolder.canceledIcon.setVisibility(View.VISIBLE);

                    orderHolder.storeImage.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.color_app_transparent_white, null));
                    if (order.getRefundAmount() > 0) {
                        orderHolder.refundText.setVisibility(View.VISIBLE);
                        orderHolder.refundText.setText(context.getResources().getString(R.string.text_refund) + " " + dateFormatters.priceFormat.format(order.getRefundAmount()));
                    } else {
                        orderHolder.refundText.setVisibility(View.GONE);
                    }
                } else {
                    // Status 25 resets the icon, refund text and filter explicitly, since a
                    // recycled holder may still show a previous row's cancelled state.
                    orderHolder.canceledIcon.setVisibility(View.GONE);
                    orderHolder.refundText.setVisibility(View.GONE);
                    orderHolder.storeImage.setColorFilter(ResourcesCompat.getColor(context.getResources(), android.R.color.transparent, null));
                }
                // Price text is the currency string followed directly by the formatted total, with
                // no separator between them.
                orderHolder.priceText.setText(order.getCurrency() + dateFormatters.priceFormat.format(orders.get(position).getTotal()));
                Date date1 = null;
                TimeZone tz = TimeZone.getDefault();
                // The 'Z' in the pattern is matched as a literal, so the timestamp is read as UTC
                // and shown in the device's default time zone. The result is shown in English month
                // names whatever the device locale.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                DateFormat targetFormat = new SimpleDateFormat("MMM dd,yyyy, HH:mm:ss", new Locale("en"));
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                targetFormat.setTimeZone(tz);

                try {
                    // On a parse failure date1 stays null and the text below is set to an empty
                    // string rather than left with a previous row's value.
                    date1 = df.parse(order.getCreatedAt());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }


                orderHolder.storeName.setText(date1 != null ? targetFormat.format(date1) : "");
                String orderNumber = context.getResources().getString(R.string.text_order_number) + " #" + order.getUniqueId();
                orderHolder.orderNumber.setText(orderNumber);
                // This second parse uses the shared isoUtcFormat; if it fails, the ParseException
                // jumps to the outer catch, so the order number is already set but the time text
                // and divider keep their previous values.
                orderHolder.orderTime.setText(dateFormatters.timeAmPmFormat.format(dateFormatters.isoUtcFormat.parse(order.getCreatedAt())).toUpperCase());
                // The divider is hidden under the last row and under any row followed by a header,
                // so no line appears just before a new date section.
                if (orders.size() - 1 == position || headerPositions.contains(position + 1))
                    orderHolder.divider.setVisibility(View.GONE);
                else
                    orderHolder.divider.setVisibility(View.VISIBLE);
            }
        } catch (ParseException exception) {
            // Only ParseException is caught and logged; whatever binding steps ran before the
            // failure stay on the row.
            AppLogger.logException(OrderHistoryAdapter3.class.getName(), exception);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder creation refreshes the shared context from the parent, which
        // onBindViewHolder and the header holder constructor both read.
        context = parent.getContext();
        if (viewType == 1) {
            return new OrderHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_store_product_header, parent, false));
        }
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ordres_mart, parent, false));
    }


    protected class OrderHeaderViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView headerText;

        public OrderHeaderViewHolder(View view) {
            super(view);
            headerText = view.findViewById(R.id.tvStoreProductName);
            // Reads the adapter's context field, which onCreateViewHolder assigns just before this
            // constructor runs.
            AppUtils.setRoundBackground(OrderHistoryAdapter3.this.context, headerText);
        }
    }

    protected class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView storeImage;
        MyAppTitleFontTextView storeName;
        MyAppTitleFontTextView priceText;
        MyFontTextView orderTime;
        MyFontTextView orderNumber;
        View divider;
        ImageView canceledIcon;
        MyFontTextView refundText;


        public OrderViewHolder(View view) {
            super(view);
            storeImage = view.findViewById(R.id.ivHistoryStoreImage);
            storeName = view.findViewById(R.id.tvHistoryStoreName);
            orderTime = view.findViewById(R.id.tvHistoryOrderTime);
            priceText = view.findViewById(R.id.tvHistoryOrderPrice);
            orderNumber = view.findViewById(R.id.tvHistoryOrderNumber);
            divider = view.findViewById(R.id.viewDivProductItem);
            canceledIcon = view.findViewById(R.id.ivCanceled);
            refundText = view.findViewById(R.id.tvRefundAmount);
            view.findViewById(R.id.llProduct).setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or a rebind
            // is pending; the guard keeps orders.get from receiving -1.
            if (v.getId() == R.id.llProduct && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.openOrderDetail(orders.get(getAdapterPosition()).getId());
            }
        }
    }
}
