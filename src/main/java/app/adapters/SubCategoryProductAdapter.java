/*
 * Abstract RecyclerView adapter for sub-category product rows. Each row shows an EProducts image,
 * name and available-item count from the eproduct_list_layout_sub_category layout, and row clicks
 * go to the subclass's onItemClick. A SubCategoryFilter, created on the first getFilter call,
 * copies products at that moment and searches that copy. Its publishResults replaces products,
 * which getItemCount and onBindViewHolder then read. The constructor derives currentTime by
 * formatting and re-parsing the present time with the shared ApiResponseParser formatter.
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
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.EProducts;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import api.response.ApiResponseParser;
import app.util.AppLogger;
import app.util.SessionManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class SubCategoryProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * getItemViewType returns headerTypeId (2) for position 0 and itemTypeId (1) elsewhere;
     * onCreateViewHolder builds the same holder for both.
     */
    private final int itemTypeId = 1, headerTypeId = 2;
    public int mode = 1;
    private Context context;
    /**
     * Current rows; after a search this is the filter's result list rather than the list passed
     * in.
     */
    private ArrayList<EProducts> products;
    private boolean showPrices;
    private SubCategoryProductAdapter.SubCategoryFilter filter;
    private Handler handler;
    private List<Ads> ads;
    private String filterType;
    private long currentTime;
    private ArrayList<EProducts> filteredProducts;
    private ApiResponseParser formatter;
    private RecyclerView rv;
    private int position = 0;

    public SubCategoryProductAdapter(final Context context, ArrayList<EProducts> products, boolean showPrices) {

        this.context = context;
        this.products = products;
        this.showPrices = showPrices;
        this.formatter = ApiResponseParser.getInstance();
        // The round trip through timeFormat12 keeps only the fields its pattern prints. On a
        // ParseException the error is logged and currentTime stays 0.
        String currentTimeStr = formatter.timeFormat12.format(System.currentTimeMillis());
        try {
            Date d = formatter.timeFormat12.parse(currentTimeStr);
            currentTime = d.getTime();
            AppLogger.log(SubCategoryProductAdapter.class.getName(), "currentTime=" + currentTime);
        } catch (ParseException e) {
            AppLogger.logException(SubCategoryProductAdapter.class.getName(), e);
        }
        // Each non-empty search replaces it with a new list and fills that.
        filteredProducts = new ArrayList<>();
        initHandler();
    }

    private void initHandler() {
        // Bound to the Looper of the thread that builds the adapter. Each message advances
        // position through ads with wrap-around (2 ads give 0, 1, 0) and smooth-scrolls rv to it.
        handler = new Handler() {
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
        // Built once. This class has no setter for products, so the filter's snapshot is the list
        // present at the first getFilter call.
        if (filter == null) {
            filter = new SubCategoryProductAdapter.SubCategoryFilter(products);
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
        // Returns the current list, which is the filtered one after a search.
        return products;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        DecimalFormat df2 = new DecimalFormat("##");
        SubCategoryProductAdapter.SubCategoryViewHolder holder = (SubCategoryProductAdapter.SubCategoryViewHolder) viewHolder;
        if (viewHolder instanceof SubCategoryProductAdapter.SubCategoryViewHolder) {
            // position indexes products, so after a search it refers to the filtered rows.
            EProducts toBind = products.get(position);

            // With the session's product-image setting off, the image view is left as it was.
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

            // For an item count of 12 the text is "12 " followed by the text_available_items
            // string.
            holder.itemCountText.setText(toBind.getItemCount() + " " + context.getResources().getString(R.string.text_available_items));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eproduct_list_layout_sub_category, parent, false);

        viewHolder = new SubCategoryViewHolder(view);
        return viewHolder;
    }

    protected class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        MyFontTextView nameText;
        MyFontTextView newPriceText;
        MyFontTextView oldPriceText;
        MyFontTextView percentageText;
        MyFontTextView itemCountText;

        public SubCategoryViewHolder(View itemView) {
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
            // The listener is on the whole row, so v is the row view. getAdapterPosition may be
            // RecyclerView.NO_POSITION (-1) during a pending layout and is passed on unchanged.
            if (v.getId() != R.id.ivFavourites) {
                onItemClick(v, getAdapterPosition());
            }
        }
    }

    private class SubCategoryFilter extends Filter {
        /**
         * Snapshot filled in the constructor; every search reads this list.
         */
        private ArrayList<EProducts> items = new ArrayList<>();

        SubCategoryFilter(ArrayList<EProducts> items) {
            synchronized (this) {
                this.items.addAll(items);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String textToSearch = charSequence.toString();
            FilterResults results = new FilterResults();
            // Blank input such as " " trims to empty and returns the whole snapshot.
            textToSearch = textToSearch.trim();
            if (textToSearch.length() > 0) {
                // Replaces the outer field from the worker thread on each non-empty query.
                filteredProducts = new ArrayList<>();
                // Names are matched only if filterType equals neither the text_item nor the
                // text_tag string; a null filterType equals neither.
                if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_item))) {
                    for (EProducts item : items) {
                    }
                } else if (!TextUtils.equals(filterType, context.getResources().getString(R.string.text_tag))) {
                    for (EProducts product : items) {
                        // Both sides are uppercased, so "MILK" finds "Fresh milk".
                        if (product.getName().toUpperCase().contains(textToSearch.toUpperCase())) {
                            filteredProducts.add(product);
                        }
                    }
                }
                results.count = filteredProducts.size();
                results.values = filteredProducts;
            } else {
                synchronized (this) {
                    // Hands out the snapshot itself, so products and the filter then share one
                    // list object.
                    results.values = this.items;
                    results.count = this.items.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread. products becomes either the snapshot itself or the
            // filteredProducts list built by that search.
            products = (ArrayList<EProducts>) results.values;
            notifyDataSetChanged();
        }
    }

}
