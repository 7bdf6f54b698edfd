/*
 * Abstract RecyclerView adapter that lists EProducts rows with image, name and available-item
 * count, leaving row clicks to the subclass through onItemClick. Search goes through a
 * ProductFilter created on the first getFilter call, which copies products at that moment. Its
 * publishResults replaces products with the result list, so getItemCount and binding follow the
 * last search. setProducts swaps in a new list and a new filter over it. The constructor derives
 * currentTime from the shared ApiResponseParser formatter, and stopSchedule shuts down the
 * scheduler when scheduleRunning is set.
 */
package app.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.EProducts;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import api.response.ApiResponseParser;
import app.util.AppLogger;
import app.util.SessionManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Log tag used by stopSchedule.
     */
    public static final String TAG = "y9.d0";
    /**
     * Returned by getItemViewType: headerTypeId (2) for position 0 and itemTypeId (1) for every
     * other row. onCreateViewHolder ignores the type, so both use the same layout.
     */
    private final int itemTypeId = 1, headerTypeId = 2;
    public int mode = 1;
    private Context context;
    /**
     * The list being shown; publishResults replaces it with the filter output, so after a search
     * it may not be the list passed in.
     */
    private ArrayList<EProducts> products;
    private boolean showPrices;
    private ProductFilter filter;
    private Handler slideHandler;
    private ScheduledExecutorService scheduler;
    private List<Ads> ads;
    private String filterType;
    private long currentTime;
    private ArrayList<EProducts> filteredProducts;
    private ApiResponseParser formatter;
    private boolean scheduleRunning;
    private RecyclerView rv;
    private int position = 0;

    public ProductAdapter(final Context context, ArrayList<EProducts> products, boolean showPrices) {

        this.context = context;
        this.products = products;
        this.showPrices = showPrices;
        this.formatter = ApiResponseParser.getInstance();
        // Formats the current time with timeFormat12 and parses it back, so currentTime keeps only
        // what that pattern writes out. A ParseException is logged and leaves currentTime at 0.
        String currentTimeStr = formatter.timeFormat12.format(System.currentTimeMillis());
        try {
            Date d = formatter.timeFormat12.parse(currentTimeStr);
            currentTime = d.getTime();
            Gson gson = new Gson();
            String productsJson = gson.toJson(products);
            AppLogger.log("xxxxcc", productsJson);
            AppLogger.log(ProductAdapter.class.getName(), "currentTime=" + currentTime);
        } catch (ParseException e) {
            AppLogger.logException(ProductAdapter.class.getName(), e);
        }
        // Each non-empty search fills a new list, so publishResults never gets the list the
        // adapter is currently showing.
        filteredProducts = new ArrayList<>();
        initHandler();
    }

    private void initHandler() {
        // The no-argument Handler is bound to the Looper of the thread that builds the adapter.
        // Each message moves position one step through ads and wraps around: with 3 ads it goes 0,
        // 1, 2, 0, and rv scrolls smoothly to each one.
        slideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (position == ads.size() - 1) {
                    position = 0;
                } else position = position + 1;
                rv.smoothScrollToPosition(position);
            }
        };
    }

    private boolean isHeaderPosition(int pos) {
        return pos == 0;
    }

    @Override
    public Filter getFilter() {
        // Created once and then reused. Its copy of products is taken at this first call, so later
        // empty queries return that copy.
        if (filter == null) {
            filter = new ProductFilter(products);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (isHeaderPosition(position)) {
            return headerTypeId;
        } else return itemTypeId;
    }

    public abstract void onItemClick(View child, int pos);

    public ArrayList<EProducts> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<EProducts> products) {
        this.products = products;
        // The new filter copies the new list, so a later empty query restores this list rather
        // than the one passed earlier.
        this.filter = new ProductFilter(this.products);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        DecimalFormat df2 = new DecimalFormat("##");
        ProductViewHolder holder = (ProductViewHolder) viewHolder;
        if (viewHolder instanceof ProductViewHolder) {
            // Reads products, the list last published by the filter, so position refers to the
            // filtered rows.
            EProducts toBind = products.get(position);

            // When the session's isLoadProductImage setting is off, the image view is not touched
            // on this bind.
            if (SessionManager.getInstance(context).isLoadProductImage()) {
                Glide.with(context)
                     .load(toBind.getProductImage())
                     .dontAnimate()
                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                     .centerCrop()
                     .placeholder(R.drawable.notfound_cat)
                     .into(holder.image);
            }
            holder.nameText.setText(toBind.getName());

            // Count, then a space, then the text_available_items string; an item count of 5 starts
            // the text with "5 ".
            holder.itemCountText.setText(toBind.getItemCount() + " " + context.getResources().getString(R.string.text_available_items));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eproduct_list_layout, parent, false);
        viewHolder = new ProductViewHolder(view);
        return viewHolder;
    }

    /**
     * Acts only while scheduleRunning is true. After shutdown it waits up to 60 seconds, then
     * calls shutdownNow and waits up to 60 more. The calling thread can therefore block for about
     * two minutes.
     */
    public void stopSchedule() {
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
                AppLogger.logException(TAG, ie);
                scheduler.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
            // Reset even when the pool did not terminate, so a second call does nothing.
            scheduleRunning = false;
        }
    }

    private class ProductFilter extends Filter {
        /**
         * The filter's private snapshot of products. Every search runs over this list, not over
         * the current products field.
         */
        private ArrayList<EProducts> items = new ArrayList<>();

        ProductFilter(ArrayList<EProducts> items) {
            // The lock is the filter object itself, the same lock the empty-query branch takes to
            // read items.
            synchronized (this) {
                this.items.addAll(items);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String textToSearch = charSequence.toString();
            FilterResults results = new FilterResults();
            // Trimming makes a blank query such as "  " count as empty, which returns the full
            // snapshot.
            textToSearch = textToSearch.trim();
            if (textToSearch.length() > 0) {
                // A new list for each non-empty query, written to the adapter field from the
                // filter's worker thread.
                filteredProducts = new ArrayList<>();
                // Names are matched only when filterType differs from both the text_item and the
                // text_tag strings; TextUtils.equals treats a null filterType as different from
                // both.
                if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_item))) {
                    for (EProducts item : items) {
                    }
                } else if (!TextUtils.equals(filterType, context.getResources().getString(R.string.text_tag))) {
                    for (EProducts product : items) {
                        // Case-insensitive substring test: both sides are uppercased, so "cola"
                        // matches "Coca-Cola".
                        if (product.getName().toUpperCase().contains(textToSearch.toUpperCase())) {
                            filteredProducts.add(product);
                        }
                    }
                }
                results.count = filteredProducts.size();
                results.values = filteredProducts;
            } else {
                synchronized (this) {
                    // The snapshot itself is returned, so after an empty query products and the
                    // filter share one list object.
                    results.values = this.items;
                    results.count = this.items.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread. products becomes either the filter's own copy or the
            // filteredProducts list built for this query.
            products = (ArrayList<EProducts>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Row holder; the click listener is attached to the whole row view in the constructor.
     */
    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        MyFontTextView nameText;
        MyFontTextView newPriceText;
        MyFontTextView oldPriceText;
        MyFontTextView percentageText;
        MyFontTextView itemCountText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivStoreImage);
            itemView.setOnClickListener(this);
            nameText = (MyFontTextView) itemView.findViewById(R.id.tvName);
            newPriceText = (MyFontTextView) itemView.findViewById(R.id.tvNewPrice);
            oldPriceText = (MyFontTextView) itemView.findViewById(R.id.tvOldPrice);
            percentageText = (MyFontTextView) itemView.findViewById(R.id.tvPercentage);
            itemCountText = (MyFontTextView) itemView.findViewById(R.id.tvItemCount);
        }

        @Override
        public void onClick(View v) {
            // v is the row view the listener was set on, so the ivFavourites check compares the
            // row's own id. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
            // is pending, and that value is passed on as is.
            if (v.getId() != R.id.ivFavourites) {
                onItemClick(v, getAdapterPosition());
            }
        }
    }

}
