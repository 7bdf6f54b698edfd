/*
 * Binds products to a RecyclerView, showing image, name, seller, rating, price with any discount,
 * and how many of each product are in the cart. Subclasses decide what a row tap does by
 * implementing onItemClick, and can call openItemDetail or openClothItemDetail to start a detail
 * screen with the item id. Search goes through an ItemFilter that keeps its own copy of the list
 * passed to getFilter or setItems. It publishes matches by replacing items, the list every bind
 * and count reads. Null entries in items become loading rows.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.ElectronicsItemsBrandsActivity;
import com.elrotia.user.mart.ItemDetailActivityCloth;
import com.elrotia.user.mart.ItemDetailActivitynew_design;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import api.response.ApiResponseParser;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class ItemListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final String TAG = "y9.j";
    public SessionManager session;
    public AppState cartManager;
    public int mode = 1;
    double lastPrice = 0;
    boolean loading = false;
    private int page = 0, pageSize = 6;
    private int startIndex = 0;
    private final int endIndex = 0;
    ProductItem selectedItem = null;
    private Context context;
    private int pageNumber = 1;
    private final int itemViewType = 1;
    private final int loadingViewType = 2;
    private ElectronicsItemsBrandsActivity activity;
    /**
     * items is the list bound on screen; filtering and setItems replace it, so positions always
     * refer to its current contents.
     */
    private ArrayList<ProductItem> items, allItems;
    private ApiResponseParser settings;
    private long lastTimeMillis;
    /**
     * Holds the latest non-empty search result; each such search assigns a fresh list.
     */
    private ArrayList<ProductItem> filteredItems;
    private ScheduledExecutorService scheduler;
    private boolean scheduleRunning;
    private ItemtoAddCart cartItem;
    private String quantityText;
    private ItemFilter itemFilter;

    public ItemListAdapter2(ElectronicsItemsBrandsActivity activity, ArrayList<ProductItem> items, ArrayList<ProductItem> allItems, RecyclerView homeRecycler) {
        this.context = activity;
        this.activity = activity;
        this.items = items;
        this.allItems = allItems;
        settings = ApiResponseParser.getInstance();
        session = SessionManager.getInstance(context);
        cartManager = AppState.getInstance();
        // Formats the current time through settings.timeFormat12 and parses it back, so
        // lastTimeMillis keeps only the fields that formatter writes. If parsing fails, the error
        // is logged and lastTimeMillis stays 0.
        String currTime = settings.timeFormat12.format(System.currentTimeMillis());
        try {
            lastTimeMillis = settings.timeFormat12.parse(currTime).getTime();
            AppLogger.log(ItemListAdapter2.class.getName(), "currentTime=" + lastTimeMillis);
        } catch (ParseException e) {
            AppLogger.logError(ItemListAdapter2.class.getName(), e);
        }

        this.filteredItems = new ArrayList<>();

    }

    /**
     * Returns, as text, the quantity of the first cart entry whose name equals name, ignoring case.
     * It returns "0" when nothing matches or the cart is empty.
     */
    private String getCartQuantity(String name) {

        int quantity = 0;
        Gson gson = new Gson();
        // Each call serializes the whole cart for logging before searching, so this cost is paid
        // for every bound row and grows with cart size.
        String json = gson.toJson(cartManager.getCartItems());
        Log.d("sssss11a", json + "a");
        for (int i = 0; i < cartManager.getCartItems().size(); i++) {
            // The loop stores each examined entry in the shared cartItem field, leaving it at the
            // matching entry, or at the last entry when none matches.
            cartItem = cartManager.getCartItems().get(i);
            if (cartItem.getName().equalsIgnoreCase(name)) {

                quantity = cartItem.getQuantity();
                String json1 = gson.toJson(cartItem);
                Log.d("sssss11a", json1 + "a");

                break;
            }
        }

        return quantity + "";

    }

    public ArrayList<ProductItem> getItems() {
        return items;
    }

    public abstract void onItemClick(View view, int position);

    public void openItemDetail(String itemId) {
        Intent itemDetailsIntent = new Intent(context, ItemDetailActivitynew_design.class);
        itemDetailsIntent.putExtra("itemId", itemId);
        context.startActivity(itemDetailsIntent);
    }

    public void openClothItemDetail(String itemId) {
        Intent itemDetailsIntent = new Intent(context, ItemDetailActivityCloth.class);
        itemDetailsIntent.putExtra("itemId", itemId);
        context.startActivity(itemDetailsIntent);
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use from items as they are at that moment; later searches
        // read that copy, not the narrowed on-screen list.
        if (itemFilter == null) {
            itemFilter = new ItemFilter(items);
        }
        return itemFilter;
    }

    public void setItems(ArrayList<ProductItem> items) {
        this.items = items;
        // A new ItemFilter is needed so that searches run over the new list rather than the copy
        // taken from the old one.
        itemFilter = new ItemFilter(items);

    }

    @Override
    public int getItemCount() {

        return items.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Null entries get type 0, which onCreateViewHolder maps to a loading row, so a null
        // placed in items shows as a progress indicator.
        return items.get(position) != null ? itemViewType : 0;
    }

    public void stopSchedule() {
        // Does nothing unless the schedule is marked running. Shutdown waits up to 60 seconds for
        // tasks to end, then forces cancellation and waits up to 60 more. If the waiting thread is
        // interrupted, tasks are cancelled at once and the interrupt flag is restored.
        if (scheduleRunning) {
            AppLogger.log(TAG, "Schedule Stop");
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                        AppLogger.log(TAG, "Pool did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                AppLogger.logError(TAG, ie);
                scheduler.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
            // The flag is cleared even when the pool did not terminate within the waits.
            scheduleRunning = false;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        DecimalFormat format = new DecimalFormat("##");
        // Loading rows are left as inflated; only ItemHolder rows are bound.
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            ProductItem item = items.get(position);


            boolean is_visible_in_store = item.is_visible_in_store();
            Log.d("is_visible_in_store", String.valueOf(is_visible_in_store));
            // Hidden items keep their position but their row view is set GONE. Setting VISIBLE
            // here is needed because a recycled holder may have been hidden by an earlier item.
            if (is_visible_in_store) {
                itemHolder.itemView.setVisibility(View.VISIBLE);
                if (item.getImageUrl().size() != 0) {
                    AppLogger.log("STORE_IMG1", item.getImageUrl().get(0));
                    if (item.getImageUrl().size() > 0) {
                        // Only the first image is used, with "_thumbnail" appended to its URL; the
                        // error drawable covers a failed load.
                        String url = item.getImageUrl().get(0) + "_thumbnail";
                        Glide.with(context)
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.notfound_cat)
                                        .error(R.drawable.notfound_cat))
                                .into(itemHolder.imageView);
                    }
                } else {
                    // Clearing cancels a pending load from the holder's previous item, so that
                    // image cannot land on this row.
                    Glide.with(context).clear(itemHolder.imageView);
                    itemHolder.imageView.setImageResource(R.drawable.notfound_cat);
                }

                // A discount shows when the price without offer exceeds the current price. For
                // example, 12.5 against 10 shows both prices with the old one struck through,
                // while 10 against 10 shows only the price and hides the old one.
                if (item.getItemPriceWithoutOffer() > item.getPrice()) {
                    itemHolder.oldPriceView.setVisibility(View.VISIBLE);
                    itemHolder.priceView.setVisibility(View.VISIBLE);
                    double money = item.getItemPriceWithoutOffer();
                    double money_perc = item.getPrice();
                    double differnce = item.getItemPriceWithoutOffer();
                    itemHolder.oldPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    itemHolder.priceView.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                    itemHolder.oldPriceView.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                } else {
                    itemHolder.priceView.setVisibility(View.VISIBLE);
                    itemHolder.priceView.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                    itemHolder.oldPriceView.setVisibility(View.GONE);
                }


                itemHolder.nameView.setText(item.getName());
                itemHolder.rateView.setText(item.getItem_rate() + "");
                // A null or empty store name displays as "Unknown Seller".
                if (item.getStore_name() != null && !item.getStore_name().isEmpty()) {
                    itemHolder.storeNameView.setText(item.getStore_name());
                } else {
                    itemHolder.storeNameView.setText("Unknown Seller");
                }
                // Cart quantity is matched by product name, ignoring case, not by id. "0" means
                // the product is not in the cart, which hides the count and shows the add-to-cart
                // icon; any other value shows the count and a check icon.
                quantityText = getCartQuantity(item.getName());
                if (!quantityText.equals("0")) {
                    itemHolder.cartCountView.setText("" + quantityText);
                    itemHolder.cartCountView.setVisibility(View.VISIBLE);
                    itemHolder.addCartImage.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_check_box_24));
                } else {
                    itemHolder.cartCountView.setVisibility(View.GONE);
                    itemHolder.addCartImage.setImageDrawable(context.getResources().getDrawable(R.drawable.add_cart_suuq));

                }

            } else {
                Log.d("is_visible_in_storefalse", String.valueOf(is_visible_in_store));
                itemHolder.itemView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Any view type other than itemViewType, including the 0 returned for null entries,
        // inflates the loading layout.
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_list_elect, parent, false);
            holder = new ItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);

            holder = new LoadingHolder(view);
        }

        return holder;
    }

    protected class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView nameView, storeNameView, rateView;
        TextView priceView, oldPriceView;
        TextView cartCountView;
        ImageView addCartImage;

        public ItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivDeliverySoreImage);
            addCartImage = view.findViewById(R.id.addCartimg);
            // The whole row is the click target, with this holder as its listener.
            view.setOnClickListener(this);

            nameView = view.findViewById(R.id.tvDeliveryName);
            priceView = view.findViewById(R.id.tvProductPricing);
            oldPriceView = view.findViewById(R.id.tvitem_oldprice);
            cartCountView = view.findViewById(R.id.tvCartCount);
            storeNameView = view.findViewById(R.id.tv_sold_by);
            rateView = view.findViewById(R.id.tv_rate);

        }

        @Override
        public void onClick(View v) {
            // Clicks on a view with id ivFavourites are not forwarded. getAdapterPosition is
            // RecyclerView.NO_POSITION (-1) if the row is clicked while its position is unknown,
            // so onItemClick implementations must handle -1.
            if (v.getId() != R.id.ivFavourites) {
                onItemClick(v, getAdapterPosition());
            }
        }
    }

    private class ItemFilter extends Filter {
        private ArrayList<ProductItem> items = new ArrayList<>();

        /**
         * Copies the given list, so later changes that replace the adapter's items, including
         * those made by this filter, do not alter what is searched.
         */
        ItemFilter(ArrayList<ProductItem> items) {
            synchronized (this) { // synchronized block
                this.items.addAll(items);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String filterString = charSequence.toString();

            FilterResults filterResults = new FilterResults();
            // The query is trimmed, so a query of only spaces restores the full copied list.
            filterString = filterString.trim();
            if (!filterString.isEmpty()) {
                // Each non-empty query fills a new filteredItems list, so the list on screen is
                // not changed while it is being filtered.
                filteredItems = new ArrayList<>();
                for (ProductItem item : items) {
                    if (item.getName().toUpperCase().contains(filterString.toUpperCase())) {
                        filteredItems.add(item);
                    }
                }
                filterResults.values = filteredItems;
            } else {
                // Returns the filter's own copy, which then becomes the adapter's items, so any
                // later change made through items alters this copy too.
                filterResults.values = this.items;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults filterResults) {
            // Runs on the UI thread; items is replaced and every row is rebound.
            ItemListAdapter2.this.items = (ArrayList<ProductItem>) filterResults.values;
            Log.d("dff43--x", new Gson().toJson(ItemListAdapter2.this.items));
            notifyDataSetChanged();
        }
    }

    /**
     * Row shown for null entries, holding only a progress bar.
     */
    public static class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


}
