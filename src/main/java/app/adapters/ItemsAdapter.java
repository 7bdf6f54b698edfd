/*
 * Shows a list of products in a RecyclerView, drawing for each non-null ProductItem its thumbnail,
 * a sold-out badge, its name and its price, plus a struck-through original price and a discount
 * percentage when it is on offer. Null entries in the list appear as loading rows. The constructor
 * adds a scroll listener that asks an OnLoadMoreListener for the next page when the user nears the
 * end. The loading flag then blocks further requests until onLoadMoreDone is called. Search goes
 * through ItemsFilter, which searches a snapshot of the list and swaps the matching products in as
 * the displayed list.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import api.response.ApiResponseParser;
import app.state.OnLoadMoreListener;
import app.util.AppLogger;
import app.util.AppUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Abstract because subclasses decide what a row tap does through onItemClick.
 */
public abstract class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final String TAG = "y9.z";
    private final int typeItem = 1;
    private final int typeLoading = 2;
    public int defaultType = typeItem;
    /**
     * The list currently on screen; the filter's publishResults replaces it with the search
     * results, so it is not always the list passed to the constructor.
     */
    private ArrayList<ProductItem> products;
    /**
     * Only its size is read here, as the upper bound for paging: no more pages are requested once
     * the adapter holds that many rows.
     */
    private ArrayList<ProductItem> allProducts;
    // search view related variables
    private ArrayList<ProductItem> filteredProducts;
    /**
     * Built on first use in getFilter and rebuilt by setProducts.
     */
    private ItemsFilter filter;
    /**
     * Chooses the match mode in performFiltering by comparing against the text_item and text_tag
     * string resources; any other value, null included, means a match on the product name.
     */
    private String searchType;
    /**
     * Set to true right after a page is requested and cleared only by onLoadMoreDone; while it is
     * true, scrolling requests nothing.
     */
    private boolean loading;
    private boolean scheduled;
    private Context context;
    private ApiResponseParser formatter;
    private int scrollPosition = 0;
    private OnLoadMoreListener loadMoreListener;
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private int visibleThreshold = 6;
    private int totalItemCount;
    private int lastVisiblePosition;
    private Handler autoScrollHandler;
    /**
     * Position the auto-scroll handler moves to next; it cycles from 0 to ads.size() - 1 and then
     * wraps.
     */
    private int adIndex = 0;
    private RecyclerView recyclerView;
    private List<Ads> ads;
    private ScheduledExecutorService scheduler;

    /**
     * Returned for null list entries; onCreateViewHolder gives every type other than typeItem the
     * loading layout.
     */
    private final int typeNone = 0;
    private long currentTime;

    public ItemsAdapter(Context context, ArrayList<ProductItem> products, ArrayList<ProductItem> allProducts,RecyclerView recyclerView) {
        this.context = context;
        this.products = products;
        this.allProducts = allProducts;
        formatter = ApiResponseParser.getInstance();

        // Formats the current time with timeFormat12 and parses it back, so currentTime holds the
        // value of the formatted text rather than the raw clock reading.
        String time = formatter.timeFormat12.format(System.currentTimeMillis());
        try {
            currentTime = formatter.timeFormat12.parse(time).getTime();
            AppLogger.log(ItemsAdapter.class.getName(), "currentTime=" + currentTime);
        } catch (ParseException e) {
            AppLogger.logException(ItemsAdapter.class.getName(), e);
        }

        filteredProducts = new ArrayList<>();

        setupHandler();
        // Paging is wired only for a LinearLayoutManager or a subclass; with any other layout
        // manager, scrolling never calls onLoadMore.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    if (!loading) {
                        // With 20 rows and the last visible position at 14, 20 <= 14 + 6 and a
                        // page is requested; at position 13, 20 > 19 and nothing happens.
                        if (totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                            Log.d("eItemsAdapter", totalItemCount + "//" + lastVisiblePosition+"//"+allProducts.size());
                            if (loadMoreListener != null) {
                                // For example, 20 rows shown and 50 in allProducts triggers a
                                // request; once the row count reaches 50, no more are made.
                                if (totalItemCount < allProducts.size()) {
                                    loadMoreListener.onLoadMore();
                                    loading = true;
                                }
                            }
                        }
                    }
                }
            });
        }
    }
 /**
  * Each message moves adIndex one step through the ads, going back to 0 after the last one, and
  * smooth-scrolls the list to that position. The no-argument Handler binds to the Looper of the
  * thread that builds it, so the adapter must be created on a Looper thread such as the main
  * thread.
  */
 private void setupHandler() {
   autoScrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adIndex == ads.size() - 1) {
                    adIndex = 0;
                } else {
                    adIndex++;
                }
                recyclerView.smoothScrollToPosition(adIndex);
            }
        };
 }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemsFilter(products);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // The count includes null entries, and each of them shows as a loading row.
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        return products.get(position) != null ? typeItem : typeNone;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DecimalFormat f = new DecimalFormat("##");
        if (holder instanceof ItemViewHolder) {

            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            ProductItem item = products.get(position);

            // Loads the first URL with "_thumbnail" appended, using notfound_cat both while
            // loading and on error. When there are no URLs, the pending Glide request is cleared
            // so that a recycled holder does not later receive the previous row's image.
            if (item.getImageUrl().size() != 0) {
                AppLogger.log("STORE_IMG1", item.getImageUrl().get(0));
                if (item.getImageUrl().size() > 0) {
                    Glide.with(context).load(item.getImageUrl().get(0)+"_thumbnail").diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat)).into(viewHolder.storeImage);
                }
            } else {
                Glide.with(context).clear(viewHolder.storeImage);
                viewHolder.storeImage.setImageResource(R.drawable.notfound_cat);
            }


            // A quantity of 0 or below counts as sold out; both branches set visibility because
            // the holder may come from a row in the other state.
            if (item.getTotal_quantity() < 1) {
                viewHolder.soldOut.setVisibility(View.VISIBLE);
                viewHolder.soldOut.setImageResource(R.drawable.sold);
            } else {
                viewHolder.soldOut.setVisibility(View.GONE);
            }


            // The discount layout is used only when the original price is strictly higher than the
            // current one.
            if (item.getItemPriceWithoutOffer() > item.getPrice()) {
                viewHolder.oldPrice.setVisibility(View.VISIBLE);
                viewHolder.percentage.setVisibility(View.VISIBLE);
                viewHolder.newPrice.setVisibility(View.VISIBLE);

                double diff = item.getItemPriceWithoutOffer() - item.getPrice();
                // Original 50 and price 40 give diff 10 and percentage 20, shown as "20% "
                // followed by the text_off string.
                double percentage = diff / item.getItemPriceWithoutOffer() * 100;

                // setPaintFlags adds strike-through to the view's existing paint flags.
                viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // Both prices are floored to two decimals by AppUtils and prefixed with a dollar
                // sign.
                viewHolder.newPrice.setText("$" +AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                viewHolder.oldPrice.setText( "$" +AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                viewHolder.percentage.setText( AppUtils.formatWhole((float) (percentage))+ "% " + context.getResources().getString(R.string.text_off));

            } else {
                viewHolder.newPrice.setVisibility(View.VISIBLE);
                viewHolder.newPrice.setText("$" +AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                // The old price and percentage are hidden here because a recycled holder may still
                // show them from a discounted row.
                viewHolder.oldPrice.setVisibility(View.GONE);
                viewHolder.percentage.setVisibility(View.GONE);
            }


            viewHolder.name.setText(item.getName());

        } else {
            // Any holder that is not an ItemViewHolder is taken to be a LoadingViewHolder, which
            // matches the two layouts that onCreateViewHolder inflates.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == typeItem) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_list, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }


    public abstract void onItemClick(View view, int position);

    public ArrayList<ProductItem> getProducts() {
        return products;
    }

    /**
     * Replaces the displayed list and rebuilds the filter, so later searches run on a snapshot of
     * the new list; it does not notify the RecyclerView itself.
     */
    public void setProducts(ArrayList<ProductItem> products) {
        this.products = products;
        filter = new ItemsFilter(this.products);
    }

    /**
     * Acts only while scheduled is true. It asks the scheduler to shut down and waits up to 60
     * seconds, then forces a shutdown and waits up to 60 more, so the caller can block for as long
     * as two minutes. If the wait is interrupted, it forces a shutdown and restores the thread's
     * interrupt flag.
     */
    public void stopSchedule() {
        if (scheduled) {
            AppLogger.log(TAG, "Schedule Stop");
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                        AppLogger.log(TAG, "Pool did not terminate");
                    }
                }
            } catch (InterruptedException e) {
                AppLogger.logException(TAG, e);
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
            scheduled = false;
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The owner must call this once a requested page has arrived; until then, no further page is
     * requested.
     */
    public void onLoadMoreDone() {
        loading = false;
    }


    @SuppressWarnings("unused")
    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name, percentage, newPrice, oldPrice;
        ImageView soldOut;
        ImageView storeImage;

        public ItemViewHolder(View view) {
            super(view);

            storeImage = view.findViewById(R.id.ivStoreImage);
            soldOut = view.findViewById(R.id.ivSoldOut);

            view.setOnClickListener(this);
            name = (TextView) view.findViewById(R.id.tvName);
            newPrice = (TextView) view.findViewById(R.id.tvNewPrice);
            oldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
            percentage = (TextView) view.findViewById(R.id.tvPercentage);
        }

        @Override
        public void onClick(View v) {

                // Compares the id of the clicked view, which is the row view, with ivFavourites;
                // the tap is forwarded only when they differ.
                if (v.getId() != R.id.ivFavourites) {
                    onItemClick(v, getAdapterPosition());
                }

        }
    }


    /**
     * Copies the product list when it is built, so replacing or changing products later, including
     * through publishResults, does not change what is searched.
     */
    private class ItemsFilter extends Filter {
        private ArrayList<ProductItem> original = new ArrayList<>();

        ItemsFilter(ArrayList<ProductItem> products) {
            synchronized (this) {
                original.addAll(products);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();
            FilterResults result = new FilterResults();
            // A query that is empty or only whitespace returns the whole snapshot.
            if (query.trim().length() > 0) {
                // Each run builds a new filteredProducts list, so results from earlier queries
                // never pile up.
                filteredProducts = new ArrayList<>();
                if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_item))) {
                    for (ProductItem item : original) {
                    }
                } else if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_tag))) {
                } else {
                    for (ProductItem item : original) {
                        // A case-insensitive substring match of the trimmed query; " app " matches
                        // "Pineapple".
                        if (item.getName().toUpperCase().contains(query.trim().toUpperCase())) {
                            filteredProducts.add(item);
                        }
                    }
                }


                result.count = filteredProducts.size();
                result.values = filteredProducts;
            } else {
                synchronized (this) {
                    // Returns the snapshot list itself, so after publishing, products and the
                    // snapshot are the same object.
                    result.values = original;
                    result.count = original.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter calls this on the UI thread; it replaces the displayed list and redraws every
            // row.
            products = (ArrayList<ProductItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds only an indeterminate progress bar, used for null list entries.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
