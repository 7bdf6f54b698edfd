/*
 * Abstract adapter that lists product groups, each row showing the group's image, name,
 * available-item count and a horizontal strip of its items. Subclasses decide what a tap on a
 * whole row does through onItemClick. Binding builds a SupermarketProductAdapter for the strip:
 * tapping its last entry opens the whole group through the activity, and tapping an item in stock
 * saves its store id and opens it. ProductFilter searches a copy of products taken when the filter
 * is created and swaps its results into products, so setProducts also rebuilds the filter.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.response.ApiResponseParser;
import app.util.AppLogger;
import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.SupermarketsProductsActivity;
import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.EProducts;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class SupermarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final int viewTypeItem = 1;
    private final int viewTypeHeader = 2;
    SupermarketProductAdapter subAdapter;
    private List<Ads> banners;
    private ArrayList<EProducts> products;
    private ArrayList<EProducts> filteredProducts;
    private Context context;
    private Handler autoScrollHandler;
    private long startTime;
    private ProductFilter filter;
    private SupermarketsProductsActivity activity;
    private ApiResponseParser dateFormatter;
    private RecyclerView recyclerView;
    private String searchType;

    /**
     * Index of the banner last scrolled to; the handler advances it one step per message and wraps
     * at the end.
     */
    private int bannerIndex = 0;
    public int currentPage = 1;
    String productTag;
    public SupermarketAdapter(SupermarketsProductsActivity supermarketsProductsActivity, ArrayList<EProducts> no_items, String productTag) {
        this.context = supermarketsProductsActivity;
        this.productTag = productTag;
        this.activity = supermarketsProductsActivity;
        this.products = no_items;

        dateFormatter = ApiResponseParser.getInstance();
        // Formatting the current time and parsing it back leaves startTime with only the fields
        // timeFormat12 prints. If parsing fails, the error is logged and startTime stays 0.
        String timeString = dateFormatter.timeFormat12.format(System.currentTimeMillis());

        try {
            startTime = dateFormatter.timeFormat12.parse(timeString).getTime();
            AppLogger.log("xxxxcc", new Gson().toJson(no_items));
            AppLogger.log(SupermarketAdapter.class.getName(), "currentTime=" + startTime);
        } catch (ParseException e) {
            AppLogger.logError(SupermarketAdapter.class.getName(), e);
        }
        // Each filter run with a non-empty query builds a new list for its results.
        filteredProducts = new ArrayList<>();
        setupBannerHandler();
    }

    private void setupBannerHandler() {
        autoScrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Wraps from the last banner back to the first, so with three banners the index
                // runs 0, 1, 2, 0.
                if (bannerIndex == banners.size() - 1) {
                    bannerIndex = 0;
                } else {
                    bannerIndex++;
                }
                recyclerView.smoothScrollToPosition(bannerIndex);
            }
        };
    }

    /**
     * Only position 0 counts as the header.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused after that, so it keeps searching the list it copied at
        // that time until setProducts replaces it.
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
        // Position 0 reports viewTypeHeader, but onCreateViewHolder inflates supermarket_header
        // for both types, and binding treats every row as a product group.
        if (isHeaderPosition(position)) {
            return viewTypeHeader;
        }
        return viewTypeItem;
    }

    public abstract void onItemClick(View view, int position);

    public void setProducts(ArrayList<EProducts> no_items) {
        // The new list is kept by reference. Rebuilding the filter makes later searches run over
        // the new items instead of the old copy.
        this.products = no_items;

        filter = new ProductFilter(products);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DecimalFormat kmFormat = new DecimalFormat("##");
        StoreViewHolder viewHolder = (StoreViewHolder) holder;
        // onCreateViewHolder creates only StoreViewHolder, so this check always passes.
        if (holder instanceof StoreViewHolder) {

            EProducts product = products.get(position);
            // Glide caches both the original and the transformed image on disk, crops the image to
            // fill the view and shows notfound_cat while it loads.
            Glide.with(context).load(product.getProductImage()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.notfound_cat).into(viewHolder.storeImage);
            viewHolder.nameText.setText(product.getName());
            viewHolder.itemCountText.setText(product.getItemCount() + " " + context.getResources().getString(R.string.text_available_items));
            viewHolder.productsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // A new strip adapter is built on each bind, with the group's item list passed as both
            // list arguments, so subAdapter holds only the latest one.
            subAdapter = new SupermarketProductAdapter(activity, product.getNo_items(), product.getNo_items(), viewHolder.productsRecycler) {
                @Override
                public void onItemClick(View view, int itemPosition) {
                    Log.d("product_id11v", SupermarketAdapter.this.productTag + "11");
                    // The last entry opens the whole product list
                    if (itemPosition == product.getNo_items().size() - 1) {
                        SupermarketAdapter.this.activity.openProduct(product);
                    } else if (product.getNo_items().get(itemPosition).getTotal_quantity() >= 1.0) {
                        // Reached only for entries other than the last whose total quantity is at
                        // least 1; an entry at 0.0, for example, ignores the tap. The store id is
                        // saved through cartStorage before the item opens.
                        String pro_id = product.getNo_items().get(itemPosition).getId();
                        String store_id = product.getNo_items().get(itemPosition).getStoreId();
                        cartStorage.saveStoreId(store_id);
                        openItemDetail(pro_id);
                    }
                }
            };
            viewHolder.productsRecycler.setAdapter(subAdapter);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supermarket_header, parent, false);
        return new StoreViewHolder(view);


    }

    ;

    protected class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView storeImage;
        TextView nameText;
        MyFontTextView newPriceText, oldPriceText, percentageText, itemCountText;
        RecyclerView productsRecycler;

        public StoreViewHolder(View view) {
            super(view);
            storeImage = (ImageView) view.findViewById(R.id.ivStoreImage);
            // The listener is set on the whole row, so a tap anywhere on it reaches onClick.
            view.setOnClickListener(this);
            nameText = (TextView) view.findViewById(R.id.tvName);
            newPriceText = (MyFontTextView) view.findViewById(R.id.tvNewPrice);
            oldPriceText = (MyFontTextView) view.findViewById(R.id.tvOldPrice);
            percentageText = (MyFontTextView) view.findViewById(R.id.tvPercentage);
            itemCountText = (MyFontTextView) view.findViewById(R.id.tvItemCount);
            productsRecycler = (RecyclerView) view.findViewById(R.id.rcvStore);


        }

        @Override
        public void onClick(View view) {
            // A click whose view id is ivFavourites does nothing. Any other click reports the
            // holder's current adapter position to the subclass, which is NO_POSITION (-1) if the
            // holder is no longer bound to a position.
            switch(view.getId()) {
                case R.id.ivFavourites:
                    break;
                default:
                    SupermarketAdapter.this.onItemClick(view, getAdapterPosition());
                    break;
            }
        }
    }

    private class ProductFilter extends Filter {
        /**
         * A private copy of the products given at construction, so later changes to the adapter's
         * own list do not reach it.
         */
        private ArrayList<EProducts> allProducts = new ArrayList<>();

        ProductFilter(ArrayList<EProducts> products) {
            synchronized(this) {
                allProducts.addAll(products);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String searchText = charSequence.toString();
            FilterResults results = new FilterResults();
            // The query is trimmed first, so a query of only spaces counts as empty and returns
            // every product.
            searchText = searchText.trim();

            if (searchText.length() > 0) {
                filteredProducts = new ArrayList<>();

                if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_item))) {
                    for (EProducts product : allProducts) {

                    }
                } else if (!TextUtils.equals(searchType, context.getResources().getString(R.string.text_tag))) {
                    // Name and query are both upper-cased and compared as a substring, so "mil"
                    // finds "Fresh Milk".
                    for (EProducts product : allProducts) {
                        if (product.getName().toUpperCase().contains(searchText.toUpperCase())) {
                            filteredProducts.add(product);
                        }
                    }
                }
                results.count = filteredProducts.size();
                results.values = filteredProducts;
            } else {
                synchronized(this) {
                    results.values = allProducts;
                    results.count = allProducts.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // products becomes the result list itself, which is either allProducts or the
            // filteredProducts list built by that run, not a copy.
            products = (ArrayList<EProducts>) filterResults.values;
            // After the swap, getItemCount and binding read the result list.
            notifyDataSetChanged();
        }
    }

}
