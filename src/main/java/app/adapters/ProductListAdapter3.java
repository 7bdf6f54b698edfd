/*
 * Shows products as circular tiles with a thumbnail, name, available-item count and discount
 * badge, and filters them by name through a nested Filter. The row count is the smaller of the
 * constructor's itemCount and the current list size, so a filter that returns fewer products also
 * shrinks the list. On publish, filtering replaces the adapter's products reference with the
 * result list, while the filter keeps its own copy of the list it first saw. Subclasses supply
 * onItemClick, which each row calls with its adapter position. A Handler also steps an ad index
 * through the ads list and scrolls the attached RecyclerView to it.
 */
package app.adapters;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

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

import api.response.ApiResponseParser;
import app.util.AppLogger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class ProductListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private ArrayList<EProducts> products;
    private Context context;
    private ArrayList<EProducts> filteredProducts;
    private ProductFilter productFilter;
    private String searchCategory;
    /**
     * View type constants returned by getItemViewType. onCreateViewHolder ignores the type and
     * inflates the same layout for both.
     */
    private final int typeNormal = 1, typeHeader = 2;
    int itemCount;
    private long currentTime;
    public int filterMode = 1;
    private boolean showCircles;
    private ApiResponseParser timeUtil;

    public abstract void onItemClick(View v, final int position);

    public ArrayList<EProducts> getProducts() {
        return products;
    }
    /**
     * Index of the ad slide currently scrolled to; the handler below advances it one step per
     * message.
     */
    private int currentAdIndex = 0;
    private Handler adRotationHandler;
    private RecyclerView recyclerView;
    private List<Ads> ads;

    /**
     * itemCount caps the row count, which never exceeds the size of products, because binding
     * indexes products directly.
     */
    public ProductListAdapter3(Context context_, ArrayList<EProducts> products_, boolean showCircle_, int itemCount_) {
        context = context_;
        products = products_;
        itemCount = itemCount_;
        showCircles = showCircle_;
        String strTime;
        timeUtil = ApiResponseParser.getInstance();

        // Formatting the current time with timeFormat12 and parsing it back keeps only the fields
        // that format prints. currentTime therefore holds that truncated instant rather than the
        // raw clock value.
        strTime = timeUtil.timeFormat12.format(System.currentTimeMillis());
        try {
            Date date = timeUtil.timeFormat12.parse(strTime);
            currentTime = date.getTime();

            AppLogger.log("xxxxcc", new Gson().toJson(products_));

            AppLogger.log(ProductListAdapter3.class.getName(),"currentTime="+currentTime);
        } catch (ParseException e) {
            // A parse failure is logged and leaves currentTime at its default of 0.
            AppLogger.handleException(ProductListAdapter3.class.getName(), e);
        }
        // Each non-empty filter run builds its own result list.
        filteredProducts = new ArrayList();
        initAdRotation();

    }

    private void initAdRotation() {
        // The no-argument Handler uses the looper of the thread that builds the adapter. With
        // three ads the index runs 0, 1, 2, 0, wrapping after the last slide.
        adRotationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (currentAdIndex == ads.size()-1) {
                    currentAdIndex = 0; // reset back to first slide
                } else {
                    currentAdIndex++; // go to the next slide
                }
                // Animates the target RecyclerView to the new slide index.
                recyclerView.smoothScrollToPosition(currentAdIndex);
            }
        };
    }

    /**
     * Only position 0 counts as the header.
     */
    private  boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * @return the current Filter object for this list
     */
    public Filter getFilter() {
        // The filter is built once, on first call, from the products list as it is at that moment.
        // Later calls reuse it, so it never sees products added to a newer list afterwards.
        if (productFilter == null) {
            productFilter = new ProductFilter(products);
        }

        return productFilter;
    }

    @Override
    public int getItemCount() {
        // The count comes from the constructor, capped at the size of the list currently shown.
        return Math.min(itemCount, products.size());
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 gets typeHeader and every other position gets typeNormal, but both bind as
        // ordinary product rows.
        if (isHeaderPosition(position))

            return typeHeader;

        return typeNormal;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DecimalFormat decimalFormat = new DecimalFormat("##");

        if (holder instanceof ProductViewHolder) {
            final ProductListAdapter3.ProductViewHolder productHolder = (ProductListAdapter3.ProductViewHolder) holder;
            final EProducts model = products.get(position);
            Log.d("dd12", model.getProductImage().toString());
            // The thumbnail URL is the product image URL with "_thumbnail" appended. Glide caches
            // both source and transformed images on disk and center-crops them into the image
            // view.
            Glide.with(context)
                    .load(model.getProductImage() + "_thumbnail")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.notfound_circle)
                    .into(productHolder.productImage);

            // A discount of 15 shows as "15%" above "off" on two lines. A discount of zero or
            // below hides the badge.
            if (model.getDiscount() > 0) {
                productHolder.discountLayout.setVisibility(View.VISIBLE);
                productHolder.discountText.setText(String.valueOf(model.getDiscount()) + "%\noff");

            } else {
                productHolder.discountLayout.setVisibility(View.GONE);
            }
            productHolder.nameText.setText(model.getName());
            // The text is the item count, a space, then the available-items string resource.
            productHolder.itemCountText.setText(model.getItemCount()+" "+context.getResources().getString(R.string.text_available_items));
        }
}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view_ = LayoutInflater.from(parent.getContext()).inflate(R.layout.supermarket_sub_list_layout_circle, parent, false);
        ProductViewHolder vh_ = new ProductViewHolder(view_);
        return vh_;
    }

    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyFontTextView nameText,newPriceText,oldPriceText,percentageText,itemCountText;
        ImageView productImage;
        LinearLayout discountLayout;
        TextView discountText;

        public ProductViewHolder(View view_) {
            super(view_);
            productImage = view_.findViewById(R.id.ivStoreImage);
            view_.setOnClickListener(this);
            nameText = view_.findViewById(R.id.tvName);
            newPriceText = view_.findViewById(R.id.tvNewPrice);
            oldPriceText = view_.findViewById(R.id.tvOldPrice);
            percentageText = view_.findViewById(R.id.tvPercentage);
            itemCountText = view_.findViewById(R.id.tvItemCount);
            discountLayout = view_.findViewById(R.id.llDiscount);
            discountText = view_.findViewById(R.id.tv_discount);
        }

        @Override
        public void onClick(View v) {
            // Clicks from a view with id ivFavourites are not forwarded. The listener sits on the
            // whole row, so v is normally the row view.
            if (v.getId() != R.id.ivFavourites) {
                onItemClick(v, this.getAdapterPosition());
            }
        }
    }

    private class ProductFilter extends Filter {
        /**
         * The filter's own copy of the products. Replacing the adapter's list in publishResults
         * does not change what later runs search.
         */
        private ArrayList<EProducts> products = new ArrayList<>();

        ProductFilter(ArrayList<EProducts> products_) {
            // Synchronized on the filter, as is the read in the empty-text branch, because
            // performFiltering runs on a background worker thread.
            synchronized (this) {
                this.products.addAll(products_);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence_) {
            String filterText = charSequence_.toString();

            FilterResults results = new FilterResults();
            // Surrounding spaces are trimmed, so text made only of spaces counts as empty and
            // restores the full copy.
            filterText = filterText.trim();
            if (filterText.length() > 0) {
                ArrayList<EProducts> filteredProducts = new ArrayList<>();
                // searchCategory is compared with the item and tag string resources. When it
                // matches neither, for example while it is null, the name search below runs.
                if (TextUtils.equals(searchCategory, context.getResources().getString(R.string.text_item))) {
                    for (final EProducts product : products) {
                    }
                } else if (TextUtils.equals(searchCategory, context.getResources().getString(R.string.text_tag))) {
                    for (final EProducts product : products) {
                    }
                } else {
                    for (final EProducts product : products) {
                        // The name match is a case-insensitive substring test, so "app" matches
                        // both "Apple" and "PINEAPPLE".
                        if (product.getName().toUpperCase().contains(filterText.toUpperCase())){
                            filteredProducts.add(product);
                        }
                    }
                }

                results.count = filteredProducts.size();
                // The results refer to a list built for this run only.
                results.values = filteredProducts;
            } else {
                synchronized (this) {
                    // Empty text publishes the filter's full copy, so the adapter then shows the
                    // list as it was when the filter was built.
                    results.values = products;
                    results.count = products.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence_, FilterResults filterResults_) {
            // With non-empty text the adapter's list becomes the list built by that run.
            ProductListAdapter3.this.products = (ArrayList<EProducts>) filterResults_.values;
            notifyDataSetChanged();
        }

    }
}
