/*
 * Lists products as rows showing image, name and available item count, and filters them by name.
 * The row count is the smaller of itemCount and the current products list. publishResults swaps
 * products for the filter's result list before notifying, so filtering shrinks or restores the
 * visible rows. The filter works on a copy of products taken when it is created; getFilter creates
 * it lazily, and updateProducts replaces it so the new list becomes the base for later queries.
 * Row clicks reach the subclass's onItemClick with the adapter position.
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

import api.response.ApiResponseParser;
import app.util.AppLogger;
import app.util.SessionManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Subclasses supply onItemClick. The row count is the itemCount constructor argument, capped at the
 * size of products, so every position below it is a valid index into products.
 */
public abstract class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final String TAG = "y9.u2";
    private final int typeHeader = 1;
    private final int typeItem = 2;
    public int columns = 1;
    private List<Ads> ads;
    private Context context;
    private ArrayList<EProducts> products, filteredProducts;
    private boolean autoScrolling;
    private String searchType;
    private int adIndex = 0;
    private Handler autoScrollHandler;
    private RecyclerView recyclerView;
    private ScheduledExecutorService scheduledExecutor;
    private ApiResponseParser config;
    private long startTime;
    private boolean showPrices;
    int itemCount;
    private ProductFilter productFilter;

    public ProductListAdapter(Context context, ArrayList<EProducts> products, boolean showPrices, int itemCount) {
        this.context = context;
        this.products = products;
        this.itemCount = itemCount;
        this.showPrices = showPrices;
        config = ApiResponseParser.getInstance();
        // Formats the current time with timeFormat12 and parses it back, so startTime keeps only
        // the fields that pattern carries; on ParseException the error is logged and startTime
        // stays 0.
        String currentTime = config.timeFormat12.format(System.currentTimeMillis());
        try {
            startTime = config.timeFormat12.parse(currentTime).getTime();
            // Logs the whole product list as JSON on construction.
            AppLogger.log("xxxxcc", new Gson().toJson(products));
            AppLogger.log(ProductListAdapter.class.getName(), "currentTime=" + startTime);
        } catch (ParseException e) {
            AppLogger.handleException(ProductListAdapter.class.getName(), e);
        }

        // ProductFilter replaces this list with a new one on every non-empty query.
        filteredProducts = new ArrayList<>();
        setupHandler();
    }

    private boolean isFirstPosition(int position) {
        return position == 0;
    }

    private void setupHandler() {
        autoScrollHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Advances one ad position per message, wrapping from the last index back to 0;
                // e.g. with 3 ads the index runs 0, 1, 2, 0.
                if (adIndex == ads.size() - 1)
                    adIndex = 0;
                else
                    adIndex++;

                recyclerView.smoothScrollToPosition(adIndex);

            }
        };
    }

    @Override
    public Filter getFilter() {
        // Built once on first request from the products list at that moment; later calls return
        // the same filter until updateProducts replaces it.
        if (productFilter == null)
            productFilter = new ProductFilter(products);
        return productFilter;
    }

    @Override
    public int getItemCount() {
        // e.g. itemCount 10 with 4 products gives 4 rows; itemCount 3 with 20 products gives 3.
        return Math.min(itemCount, products.size());
    }

    @Override
    public int getItemViewType(int position) {

        int viewType;
        // Position 0 reports typeItem and every other position typeHeader, but onCreateViewHolder
        // ignores viewType, so all rows get the same holder type.
        if (isFirstPosition(position)) {
            viewType = typeItem;
        } else {
            viewType = typeHeader;
        }
        return viewType;
    }

    public ArrayList<EProducts> getProducts() {
        return products;
    }

    public void updateProducts(ArrayList<EProducts> products) {
        this.products = products;
        // The new filter copies the new list, so later queries search it rather than the previous
        // products.
        productFilter = new ProductFilter(this.products);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DecimalFormat decimalFormat = new DecimalFormat("##");

        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productHolder = (ProductViewHolder) holder;
            // Reads from products, which after filtering is the filter's result list; getItemCount
            // keeps positions within its size.
            final EProducts product = products.get(position);
            // The image request runs only when the session setting allows product images; name and
            // count are set either way.
            if (SessionManager.getInstance(context).isLoadProductImage()) {
                Glide.with(context).load(product.getProductImage()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop().placeholder(R.drawable.notfound_cat).into(productHolder.image);
            }
            productHolder.name.setText(product.getName());
            // Shows the product's count, a space, then the text_available_items string, e.g. 12
            // followed by that string.
            productHolder.itemCount.setText(product.getItemCount() + " " + context.getResources().getString(R.string.text_available_items));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supermarket_sub_list_layout, parent, false);
        return new ProductViewHolder(view);
    }

    public abstract void onItemClick(View view, int position);

    /**
     * Acts only while autoScrolling is set. It stops accepting tasks, waits up to 60 seconds for
     * running ones, then forces shutdown and waits another 60. The flag is cleared afterwards, so
     * a repeat call does nothing.
     */
    public void stopAutoScroll() {

        if (autoScrolling) {
            AppLogger.log(TAG, "Schedule Stop");
            scheduledExecutor.shutdown();
            try {
                if (!scheduledExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduledExecutor.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!scheduledExecutor.awaitTermination(60, TimeUnit.SECONDS))
                        AppLogger.log(TAG, "Pool did not terminate");
                }
            } catch (InterruptedException e) {
                AppLogger.handleException(TAG, e);
                // (Re-)Cancel if current thread also interrupted
                scheduledExecutor.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
            autoScrolling = false;
        }
    }

    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        MyFontTextView name;
        MyFontTextView itemCount;
        MyFontTextView oldPrice;
        MyFontTextView newPrice;
        MyFontTextView percentage;

        public ProductViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ivStoreImage);
            // The whole row is the click target, with the holder itself as listener.
            view.setOnClickListener(this);
            name = (MyFontTextView) view.findViewById(R.id.tvName);
            newPrice = (MyFontTextView) view.findViewById(R.id.tvNewPrice);
            oldPrice = (MyFontTextView) view.findViewById(R.id.tvOldPrice);
            percentage = (MyFontTextView) view.findViewById(R.id.tvPercentage);
            itemCount = (MyFontTextView) view.findViewById(R.id.tvItemCount);
        }

        public void onClick(View view) {
            // Clicks from the ivFavourites view are not forwarded. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) when the row is no longer bound, and that value is
            // passed on unchanged.
            if (view.getId() != R.id.ivFavourites)
                onItemClick(view, this.getAdapterPosition());
        }
    }

    private class ProductFilter extends Filter {
        /**
         * Snapshot of the products list taken at construction; elements added to that list
         * afterwards are not seen.
         */
        private ArrayList<EProducts> items = new ArrayList<>();

        ProductFilter(ArrayList<EProducts> products) {
            synchronized (this) {
                items.addAll(products);
            }
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            String filterPattern = constraint.toString();
            FilterResults results = new FilterResults();
            // The query is trimmed first, so a query of only spaces counts as empty and restores
            // the full snapshot.
            filterPattern = filterPattern.trim();

            if (filterPattern.length() > 0) {
                filteredProducts = new ArrayList<>();

                if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_item))) {
                    for (final EProducts oProducts : items) {
                    }
                } else if (!TextUtils.equals(searchType, context.getResources().getString(R.string.text_tag))) {
                    // Applies when searchType matches neither the item nor the tag string: a
                    // case-insensitive substring match on name, e.g. "mil" matches "Milk" and
                    // "Semi MILK".
                    for (final EProducts product : items) {
                        if (product.getName().toUpperCase().contains(filterPattern.toUpperCase())) {
                            filteredProducts.add(product);
                        }
                    }
                }

                // The results reference the list built for this query; the next query builds
                // its own.
                results.count = filteredProducts.size();
                results.values = filteredProducts;

            } else {
                synchronized (this) {
                    // An empty query returns the snapshot list itself, so products then refers to
                    // the filter's own list.
                    results.values = items;
                    results.count = items.size();
                }
            }
            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // products becomes the result list; the row count is capped at its size.
            products=(ArrayList<EProducts>)results.values;
            notifyDataSetChanged();
        }

    }
}
