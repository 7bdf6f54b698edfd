/*
 * Shows product categories as circular image tiles and turns a tap into loading that category's
 * items in the hosting supermarket activity. The shown list is `products`. getFilter lazily builds
 * a ProductFilter from a copy of it, and publishResults replaces `products` with the filtered
 * list. setProducts swaps the list and rebuilds the filter, so the copy follows the new list. A
 * tile is highlighted when its id equals the category id saved in the activity's preferences. A
 * tap saves the name and id there, asks the activity to load that category's items and redraws
 * every tile, so the highlight moves to the tapped tile.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.SuppermarketItemsActivity;
import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.EProducts;

import api.response.ApiResponseParser;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Abstract adapter for circular product tiles. The row count is the itemCount passed in, capped at
 * the size of `products`, so every position below it is a valid index into `products`.
 */
public abstract class ProductListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private ApiResponseParser timeHelper;
    private final int itemViewType = 1;
    private final int headerViewType = 2;
    /**
     * For example, itemCount 8 with 5 products shows 5 tiles, and itemCount 3 with 5 products
     * shows 3.
     */
    int itemCount;
    String title;
    boolean isPaused = false;
    private RecyclerView recyclerView;
    private Context context;
    private ArrayList<EProducts> products;
    private List<Ads> ads;
    /**
     * The time of day at construction, round-tripped through timeHelper.timeFormat12. It stays 0
     * if parsing fails.
     */
    private long currentTime;
    /**
     * Replaced by a new list on each non-empty filter run, and that list becomes `products` when
     * the result is published.
     */
    private ArrayList<EProducts> matchedProducts;
    private ProductFilter filter;
    private SuppermarketItemsActivity activity;
    private String searchType;
    public int displayMode = 1;
    private int selectedPosition;
    private Handler autoScrollHandler;
    /**
     * The ad index the handler scrolls to next.
     */
    private int adPosition = 0;
    private boolean isSingleStore;


    public ProductListAdapter2(SuppermarketItemsActivity activity, ArrayList<EProducts> products, boolean isSingleStore, int itemCount, String title) {
        this.context = activity;
        this.activity = activity;
        this.products = products;
        this.itemCount = itemCount;
        this.title = title;
        this.isSingleStore = isSingleStore;
        timeHelper = ApiResponseParser.getInstance();

        // Formats the current time and parses it back, so currentTime keeps only what timeFormat12
        // prints. A ParseException is logged and leaves currentTime at 0.
        String currentTimeStr = timeHelper.timeFormat12.format(System.currentTimeMillis());

        try {
            Date mCurrentDate = timeHelper.timeFormat12.parse(currentTimeStr);
            currentTime = mCurrentDate.getTime();
            Gson gsonmb = new Gson();
            String jsonmb = gsonmb.toJson(products);
            AppLogger.log("xxxxcc", jsonmb);
            AppLogger.log(ProductListAdapter2.class.getName(), "currentTime=" + currentTime);
        } catch (ParseException e) {
            AppLogger.logError(ProductListAdapter2.class.getName(), e);
        }


        matchedProducts = new ArrayList<>();
        initAutoScroll();
    }


    private void initAutoScroll() {
        // Each message advances adPosition by one and wraps after the last ad. With 3 ads,
        // starting from 0, the sequence is 1, 2, 0, 1. The no-argument Handler binds to the looper
        // of the thread that built the adapter. It reads ads and recyclerView, which must be set
        // before a message arrives.
        autoScrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adPosition == ads.size() - 1) {
                    adPosition = 0;
                } else {
                    adPosition++;
                }

                recyclerView.smoothScrollToPosition(adPosition);
            }
        };
    }


    private boolean isHeaderPosition(int position) {
        return position == 0;
    }


    @Override
    public Filter getFilter() {
        // Built once, on the first call, from the current products. setProducts replaces it, so a
        // new list is filtered from its own copy.
        if (filter == null) {
            filter = new ProductFilter(products);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return Math.min(itemCount, products.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports headerViewType and every other position reports itemViewType, but
        // onCreateViewHolder inflates the same tile for both.
        if (isHeaderPosition(position)) {
            return headerViewType;
        }
        return itemViewType;
    }

    public ArrayList<EProducts> getProducts() {
        return products;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DecimalFormat format = new DecimalFormat("##");
        // onCreateViewHolder only creates ProductViewHolder, so this cast holds for every view
        // type.
        final ProductViewHolder viewHolder = (ProductViewHolder) holder;
        if (holder instanceof ProductViewHolder) {
            final EProducts product = products.get(position);


            // When image loading is off, nothing is loaded or cleared here.
            if (SessionManager.getInstance(context).isImageLoadEnabled()) {
                Glide.with(context)
                        .load(product.getProductImage()).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.notfound_cat).into(viewHolder.productImage);


            }

            // This replaces the listener the holder set on itemView in its constructor, so taps on
            // the tile run this code.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captures the position at bind time, not at click time.
                    selectedPosition = position;
                    AppUtils.showProgressDialogDefault(context, false);
                    activity.preferences.setCategoryName(product.getName());
                    activity.preferences.putCategoryId(product.get_id());
                    activity.loadEItemsByProduct(product.get_id());
                    // Redraws every tile so the border and name styling, read from preferences
                    // below, moves to the tapped category.
                    notifyDataSetChanged();
                    if (position != products.size()) {
                        if (position == products.size()) {
                            activity.scrollToPosition(position - 2);
                        } else {
                            activity.scrollToPosition(position + 2);
                        }
                    }
                }
            });


            // For example, discount 15 shows "15%" and "off" on two lines. A zero or negative
            // discount hides the badge.
            if (product.getDiscount() > 0) {
                viewHolder.discountLayout.setVisibility(View.VISIBLE);
                viewHolder.discountText.setText(product.getDiscount() + "%\noff");
            } else {
                viewHolder.discountLayout.setVisibility(View.GONE);
            }

            viewHolder.nameText.setText(product.getName());
            viewHolder.itemCountText.setText(product.getItemCount() + " " + context.getResources().getString(R.string.text_available_items));


            // The saved category id is compared as a string with this product's id. A match gets a
            // green border, a solid green name background and white text.
            if (activity.preferences.getSelectedCategoryId().toString().equals(product.get_id())) {
                viewHolder.productImage.setBorderColor(context.getResources().getColor(R.color.color_app_green));
                viewHolder.nameText.setBackground(context.getResources().getDrawable(R.drawable.suuq_round_circle_green_solid));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));


            } else {
                // Both branches set the border, background and text color, so a recycled tile does
                // not keep another tile's highlight.
                viewHolder.productImage.setBorderColor(context.getResources().getColor(R.color.img_w));
                viewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.greyColor70));

            }


        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same circular tile layout is used for every view type.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supermarket_sub_list_layout_circle, parent, false);
        ProductViewHolder vh = new ProductViewHolder(itemView);
        return vh;
    }


    /**
     * Does not notify the adapter, so the caller must refresh the view for the new list to show.
     * The new filter copies this list, so later filtering searches it rather than the old copy.
     */
    public void setProducts(ArrayList<EProducts> products) {
        this.products = products;
        filter = new ProductFilter(this.products);
    }

    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        de.hdodenhof.circleimageview.CircleImageView productImage;
        MyFontTextView nameText, newPriceText, oldPriceText, percentageText, itemCountText;
        LinearLayout discountLayout, storeCard;

        TextView discountText;

        public ProductViewHolder(View view) {
            super(view);

            productImage = view.findViewById(R.id.ivStoreImage);
            view.setOnClickListener(this);
            nameText = view.findViewById(R.id.tvName);
            newPriceText = view.findViewById(R.id.tvNewPrice);
            oldPriceText = view.findViewById(R.id.tvOldPrice);
            percentageText = view.findViewById(R.id.tvPercentage);
            itemCountText = view.findViewById(R.id.tvItemCount);
            discountLayout = view.findViewById(R.id.llDiscount);
            discountText = view.findViewById(R.id.tv_discount);
            storeCard = view.findViewById(R.id.cvStore);
        }

        /**
         * Ignores clicks on ivFavourites and passes any other view, with the holder's adapter
         * position, to onProductClick.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivFavourites:
                    break;
                default:
                    onProductClick(v, getAdapterPosition());
            }
        }
    }


    /**
     * Called with the clicked row view and its adapter position.
     */
    public abstract void onProductClick(View v, int position);


    /**
     * Holds its own copy of the list taken when it is built. Each run starts from that copy, even
     * after publishResults has narrowed `products`.
     */
    private class ProductFilter extends Filter {

        private ArrayList<EProducts> items = new ArrayList<>();

        ProductFilter(ArrayList<EProducts> input) {
            // Locks the filter itself, the same lock the empty-query branch holds while reading
            // items.
            synchronized (this) {
                items.addAll(input);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence s) {
            // The query is trimmed, so "  tea " searches for "tea". A query that is empty after
            // trimming returns the whole copy.
            String filterString = s.toString();
            FilterResults results = new FilterResults();
            final String filterPattern = filterString.trim();

            if (filterPattern.length() > 0) {
                matchedProducts = new ArrayList<>();

                if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_item))) {
                    for (EProducts s2 : items) {
                    }
                } else if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_tag))) {
                    // products are not matched by tag

                } else {
                    // Name search uppercases both sides and tests for a substring. For example,
                    // "mil" matches "Milk" and "Family Pack".
                    for (EProducts product : items) {
                        if (product.getName().toUpperCase().contains(filterPattern.toUpperCase())) {
                            matchedProducts.add(product);
                        }
                    }

                }


                results.count = matchedProducts.size();
                results.values = matchedProducts;
            } else {
                synchronized (this) {
                    // Returns the copy itself, so once this result is published, `products` and
                    // items are the same list object.
                    results.values = items;
                    results.count = items.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Runs on the UI thread. Swapping `products` changes what getProducts returns and the
            // row count, which is still capped by itemCount.
            products = (ArrayList<EProducts>) results.values;
            notifyDataSetChanged();
        }
    }

}
