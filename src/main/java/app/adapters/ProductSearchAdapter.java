/*
 * Shows product search results with price, store name, and how many of each product the cart
 * holds, and filters them by name. The items list drives the RecyclerView: a null entry gets a
 * loading-spinner row, and any other entry gets a product row. getFilter builds one ProductFilter
 * from items as they are then; each query result replaces items and refreshes the list. On every
 * bind, cart quantities are looked up by product name in the shared AppState. Row clicks go to the
 * abstract onItemClick, which a subclass supplies.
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
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import api.response.ApiResponseParser;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Adapter listing searched products together with their quantity in the cart.
 * Supports filtering the products by name.
 */

public abstract  class ProductSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final int typeItem = 1;
    private final int typeLoading = 2;
    public int currentPage = 1;
    private int offset = 0, pageSize = 6;
    private int filterMode = 0;
    private final int initialState = 0;
    private ProductFilter productFilter;
    double totalPrice = 0;
    boolean isLoading = false;
    ProductItem selectedItem = null;
    private ItemtoAddCart cartItem;
    /**
     * Holds the cart quantity text of the row bound most recently; onBindViewHolder sets it before
     * reading it.
     */
    private String cartQuantity;
    /**
     * Set in the constructor; it stays 0 when the formatted time cannot be parsed back.
     */
    private long timestamp;
    private ApiResponseParser formatters;
    private int quantityStep = 1;
    /**
     * items is what the list shows and what each filter result replaces.
     */
    private ArrayList<ProductItem> items, allItems;
    private ArrayList<ProductItem> filteredItems;
    private Context context;
    public SessionManager session;
    public AppState cart;

    /*
     * A parameterized constructor to initialize the list with the received values.
     * */
    public ProductSearchAdapter(Context context, ArrayList<ProductItem> items, ArrayList<ProductItem> allItems, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.allItems = allItems;
        this.formatters = ApiResponseParser.getInstance();
        this.session = SessionManager.getInstance(this.context);
        this.cart = AppState.getInstance();
        // Formats the current time with timeFormat12 and parses that text back, so timestamp keeps
        // only what that format holds of the current time. On ParseException the error is logged
        // and timestamp stays 0.
        String currentTime = formatters.timeFormat12.format(System.currentTimeMillis());
        try {
            Date parsedDate = formatters.timeFormat12.parse(currentTime);
            this.timestamp = parsedDate.getTime();

            AppLogger.debug(ProductSearchAdapter.class.getName(), "currentTime=" + timestamp);
        } catch (ParseException e) {
            AppLogger.error(ProductSearchAdapter.class.getName(), e);
        }
        // Result list for non-empty queries. The filter replaces it with a new list for each
        // non-empty query.
        filteredItems=new ArrayList<>();
    }

    /**
     * Scans the cart entries in order and returns, as text, the quantity of the first entry whose
     * name equals itemName ignoring case; with no match it returns "0". For example, an entry
     * "Milk" with quantity 3 and itemName "milk" gives "3". Matching is by name, so products
     * sharing a name show the same count.
     */
    private  String getCartQuantity(String itemName){
        int cartCountd = 0;
        Log.d("sssss11a", new Gson().toJson(cart.getCartItems()) + "a");
        for (int j = 0; j < cart.getCartItems().size(); j++) {
            // Writes the shared cartItem field while scanning, so afterwards it holds the matched
            // entry or the last entry checked.
            cartItem = cart.getCartItems().get(j);
            if (cartItem.getName().equalsIgnoreCase(itemName)) {
                cartCountd = cartItem.getQuantity();
                Log.d("sssss11a", new Gson().toJson(cartItem) + "a");
                break;
            }
        }
       return cartCountd+"";
    }

    public ArrayList<ProductItem> getItems() {
        return items;
    }

    /**
     * Opens the detail screen and passes the product id as the "itemId" extra.
     */
    public void openItemDetail(String itemId) {
        Intent itemIntent = new Intent(context, ItemDetailActivitynew.class);
        itemIntent.putExtra("itemId", itemId);
        context.startActivity(itemIntent);
    }

    /**
     * The filter is created on the first call and then reused. Its snapshot of products is
     * therefore the items list as it was at that first call.
     */
    @Override
    public Filter getFilter() {
        if (productFilter == null) {
            productFilter = new ProductFilter(items);
        }
        return productFilter;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports type 0, which onCreateViewHolder turns into a loading row; any
        // product reports typeItem.
        return (items.get(position) != null) ? typeItem : initialState;
    }


    /*
     * Called whenever a product of the list is clicked.
     * */
    public abstract void onItemClick(View view, int adapterPosition);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { // Bind view with the data
        DecimalFormat precision = new DecimalFormat("##");
        ProductViewHolder itemPictureViewHolder;
        final ProductItem currentItem;
        // Loading rows have nothing to bind.
        if (!(holder instanceof ProductViewHolder)) {
            return;
        }
        itemPictureViewHolder = (ProductViewHolder) holder;
        currentItem = items.get(position);

        // The first image URL with "_thumbnail" appended is loaded, so ".../p1" requests
        // ".../p1_thumbnail". With no URLs, the fallback drawable is loaded only when the
        // session's load-images setting is on.
        if (currentItem.getImageUrl().size() != 0) {
            AppLogger.debug("STORE_IMG", currentItem.getImageUrl().get(0));

            String link = currentItem.getImageUrl().get(0) + "_thumbnail";
            Glide.with(context) // Fetching from Glide with the required parameters
                    .load(link)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.notfound_cat)
                    .into(itemPictureViewHolder.deliveryImage);


        } else {

            if (SessionManager.getInstance(context).isLoadImages()) {
                Glide.with(context) // Fetching from Glide with the required parameters
                        .load(R.drawable.notfound_cat)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat))
                        .into(itemPictureViewHolder.deliveryImage);
            }
        }

        float itemprice_without_offer=(float) currentItem.getItemPriceWithoutOffer();
        float itemprice=(float) currentItem.getPrice();

        // Prices are compared as floats. With 12.0 before offer and 9.5 now, the row shows "$"
        // with 9.5 formatted and, struck through, "$" with 12.0 formatted. Equal prices show only
        // the current price and hide the old one.
        if(itemprice_without_offer>itemprice) {
            itemPictureViewHolder.oldPriceView.setVisibility(View.VISIBLE);
            itemPictureViewHolder.priceView.setVisibility(View.VISIBLE);
            // OR-ing keeps the existing paint flags and adds strike-through.
            itemPictureViewHolder.oldPriceView.setPaintFlags(itemPictureViewHolder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemPictureViewHolder.priceView.setText("$"+AppUtils.formatTwoDecimalsFloor( currentItem.getPrice()));

            itemPictureViewHolder.oldPriceView.setText("$"+AppUtils.formatTwoDecimalsFloor( currentItem.getItemPriceWithoutOffer()));
        } else {
            itemPictureViewHolder.priceView.setVisibility(View.VISIBLE);
            itemPictureViewHolder.priceView.setText("$" + AppUtils.formatTwoDecimalsFloor(currentItem.getPrice()));
            itemPictureViewHolder.oldPriceView.setVisibility(View.GONE);
        }


        itemPictureViewHolder.nameView.setText(currentItem.getName());

        String storeFirstName = currentItem.getStore_name().toString().split("\\s+")[0];
        itemPictureViewHolder.storeNameView.setText(currentItem.getStore_name());

        // Looked up on every bind, so counts follow cart changes once the list is refreshed.
        cartQuantity= getCartQuantity(currentItem.getName());

        // A quantity of "0" means the product is not in the cart: the count is hidden and the
        // add-to-cart icon shown. Any other quantity shows the count and the check-box icon.
        if (!cartQuantity.equals("0")) {
            itemPictureViewHolder.cartCountView.setText(""+cartQuantity);
            itemPictureViewHolder.cartCountView.setVisibility(View.VISIBLE);
            itemPictureViewHolder.addCartImage.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_check_box_24));
        } else {
            itemPictureViewHolder.cartCountView.setVisibility(View.GONE);
            itemPictureViewHolder.addCartImage.setImageDrawable(context.getResources().getDrawable(R.drawable.add_cart_suuq));
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than typeItem, including 0 for null entries, gets the loading
        // layout.
        if (viewType == typeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_list_search, parent, false);
            vh = new ProductViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }


    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView deliveryImage;
        ImageView addCartImage;
        TextView nameView, priceView, oldPriceView, cartCountView, storeNameView;

        public ProductViewHolder(View itemView) { // Layout XML attached
            super(itemView);
            deliveryImage = itemView.findViewById(R.id.ivDeliverySoreImage);
            addCartImage = itemView.findViewById(R.id.addCartimg);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.tvDeliveryName);
            priceView = itemView.findViewById(R.id.tvProductPricing);
            oldPriceView = itemView.findViewById(R.id.tvitem_oldprice);
            cartCountView = itemView.findViewById(R.id.tvCartCount);
            storeNameView = itemView.findViewById(R.id.tv_sold_by);
        }

        @Override
        public void onClick(View view) {
            // Clicks on a view with id ivFavourites are not forwarded; the others pass the row's
            // current adapter position.
            if (!(view.getId() == R.id.ivFavourites)) {
                onItemClick(view, getAdapterPosition());
            }
        }
    }

    /*
     * This class manages a progressbar symbol while new content is being fetched and loaded.
     * */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }


    /*
     * Custom filter class to handle search queries.
     * */
    private class ProductFilter extends Filter {
        //used to get full content from the main item list
        private ArrayList<ProductItem> originalItems = new ArrayList<>();

        /**
         * Copies the products into originalItems, so a later query still searches the full set
         * after items has been replaced by a narrower result.
         */
        ProductFilter(ArrayList<ProductItem> items) {
            //So we have a copy of the full list of contents
            super();
            synchronized (this) {
                originalItems.addAll(items);
            }
        }

        /*
         * An overridden function to perform the filtering.
         * */

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread. The query is trimmed and matched
            // case-insensitively as a substring of each name, so " mil " matches "Milk". A blank
            // or whitespace-only query returns the whole snapshot.
            String toSearch = constraint.toString();
            FilterResults results = new FilterResults();
            toSearch = toSearch.trim();
            if (toSearch.length() > 0) {
                // A new list for each query leaves the list published for the previous query
                // untouched while this one is built.
                filteredItems = new ArrayList<>();
                for (ProductItem product : originalItems) {
                    Log.d("dff43", new Gson().toJson(product));

                    if (product.getName().toUpperCase().contains(toSearch.toUpperCase())) {
                        filteredItems.add(product);
                    }
                }
                Log.d("dff43--", new Gson().toJson(filteredItems));

                results.count = filteredItems.size();
                results.values = filteredItems;
            } else {
                synchronized (this) {
                    // For an empty query the snapshot list itself is published, so items then
                    // refers to originalItems.
                    results.values = originalItems;
                    results.count = originalItems.size();
                }
            }
            return results;
        }

        /*
         * An overridden function to publish the results of the filtering.
         * */

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. From here on getItemCount, getItemViewType and binding all
            // read the result list, redrawn by notifyDataSetChanged.
            items = (ArrayList<ProductItem>) results.values;
            Log.d("dff43--x", new Gson().toJson(items));

            notifyDataSetChanged();
        }
    }
}
