/*
 * Abstract product list for an item-browsing screen: it renders ProductItem rows with image,
 * current and struck-through old price, rating, store name and how many of that product the shared
 * cart holds, and narrows the rows with a name search. The rows shown are the items list; setItems
 * replaces it and rebuilds the filter from a copy, while publishResults swaps in a new list after
 * each search. Subclasses supply onItemClick, which the row holder calls with the clicked
 * position, and can open detail screens through openElectronicsItem or openClothItem. A null list
 * entry gets a separate view type and is drawn as a loading row.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.ElectronicsItemsActivity;
import com.elrotia.user.mart.ItemDetailActivityCloth;
import com.elrotia.user.mart.ItemDetailActivitynew_design;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.state.AppState;
import api.response.ApiResponseParser;
import app.util.AppLogger;
import app.util.SessionManager;
import app.util.AppUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable
{
    public static final String TAG="y9.g0";
    private final int viewTypeItem=1;
    private final int viewTypeLoading=2;
    public int columnCount=1;
    private int currentPage=0;
    private int pageSize=6;
    private int offset=0;
    private final int minimumQuantity = 0;
    double priceOffset=0;
    boolean isBusy=false;
    ProductItem selectedProduct=null;
    private int defaultQuantity=1;
    private Context context;
    private ElectronicsItemsActivity activity;

    /**
     * The list that positions index into; setItems and publishResults replace it by reference.
     */
    private ArrayList<ProductItem> items;
    private ArrayList<ProductItem> allItems;

    /**
     * Scratch values overwritten on every bind; they hold no state between rows.
     */
    private ItemtoAddCart cartItem;
    private String cartQuantity;

    private ApiResponseParser appSettings;
    public SessionManager sessionManager;
    public AppState cartManager;

    private long startTime;
    private ItemFilter itemFilter;



    public ItemListAdapter(ElectronicsItemsActivity activity, ArrayList<ProductItem> items, ArrayList<ProductItem> allItems, RecyclerView recyclerView) {
        super();
        context = activity;
        this.activity=activity;

        this.items = items;
        this.allItems = allItems;

        appSettings = ApiResponseParser.getInstance();
        sessionManager = SessionManager.getInstance(context);
        cartManager = AppState.getInstance();
        // The current time is formatted and parsed back with the same pattern, so startTime keeps
        // only the fields timeFormat12 writes out; if parsing fails it stays 0.
        String currentTime = appSettings.timeFormat12.format(System.currentTimeMillis());
        try {
            Date date = appSettings.timeFormat12.parse(currentTime);
            startTime = date.getTime();
            AppLogger.log(TAG, "currentTime=" + startTime);
        } catch (ParseException e) {
            AppLogger.logError(TAG, e);
        }

        // searchResults is created here; performFiltering builds its own list for each query.
        searchResults = new ArrayList<>();
    }

    private ArrayList<ProductItem> searchResults;

    /**
     * Returns the quantity of the first cart entry whose name equals the given one ignoring case,
     * or "0" when none matches; onBindViewHolder compares against that "0". Two products whose
     * names differ only in case therefore show the same count.
     */
    private String getCartQuantity(String name)
    {
        int quantity=0;
        Log.d("sssss11a",new Gson().toJson(cartManager.getCartItems())+"a");

        for(int i=0; i<cartManager.getCartItems().size(); i++)
        {
             cartItem=cartManager.getCartItems().get(i);
            if(cartItem.getName().equalsIgnoreCase(name))
            {
                quantity=cartItem.getQuantity();
                Log.d("sssss11a",new Gson().toJson(cartItem)+"a");
                break;
            }
        }
        return ""+quantity;
    }

    public  ArrayList<ProductItem> getItems()
    {
        return items;
    }
    public abstract void onItemClick(View v, int position);



    /**
     * Starts the detail screen from the adapter's context with the id under the "itemId" extra;
     * openClothItem does the same for the cloth detail screen.
     */
    public void openElectronicsItem(String itemId){

        Intent i = new Intent(context, ItemDetailActivitynew_design.class);
        i.putExtra("itemId",itemId);
        context.startActivity(i);
    }
    public void openClothItem(String itemId){
        Intent i = new Intent(context, ItemDetailActivityCloth.class);
        i.putExtra("itemId",itemId);
        context.startActivity(i);

    }

    @Override
    public Filter getFilter() {

        // The filter is built lazily from the current items and kept, so each search runs over the
        // copy taken when it was built, not over earlier search results; setItems replaces it.
        if(itemFilter == null)
        {
            itemFilter = new ItemFilter(items);
        }
        return itemFilter;
    }

    @Override
    public int getItemCount() {
        return (items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to type 0, which onCreateViewHolder turns into a loading row; this
        // reads items by position, so it must stay in step with getItemCount.
        return items.get(position) != null ? viewTypeItem : 0;
    }

    /**
     * No notify call is made here, so the caller must call notifyDataSetChanged after swapping
     * lists. The new filter copies the list, so later edits to it do not reach searches.
     */
    public void setItems(ArrayList<ProductItem> list)
    {
        this.items=list;
        itemFilter = new ItemFilter(this.items);
    }

    /**
     * Does nothing unless scheduleRunning is set; otherwise it stops the scheduler, waits up to 60
     * s, then cancels running tasks and waits another 60 s, logging if it still has not stopped.
     * The calling thread can block for up to 120 s.
     */
    public void stopScheduler()
    {
        if(scheduleRunning)
        {
            AppLogger.log(TAG, "Schedule Stop");
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    // pool didn't terminate after the first try
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                        // pool didn't terminate after the second try
                        AppLogger.log(TAG, "Pool did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                AppLogger.logError(TAG, ie);
                // (Re-)Cancel if current thread also interrupted
                scheduler.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
            // Cleared even when termination timed out, so a second call does not wait again.
            scheduleRunning = false;
        }

    }

    private boolean scheduleRunning;
    private ScheduledExecutorService scheduler;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DecimalFormat numFlat = new DecimalFormat("##");
        // Loading rows have nothing to bind.
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        ProductItem product;
        product = items.get(position);

        // Only the first image URL is used, with "_thumbnail" appended; the placeholder also
        // serves as the error image. getImageUrl() must not return null.
        if (product.getImageUrl().size() != 0) {

            AppLogger.log("STORE_IMG1", product.getImageUrl().get(0));
            if (product.getImageUrl().size() > 0) {

                String url = product.getImageUrl().get(0)+ "_thumbnail";
                Glide.with(context).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .apply(new RequestOptions()
                        .placeholder(R.drawable.notfound_cat)
                        .error(R.drawable.notfound_cat))
                        .into(viewHolder.productImage);
            }
        } else {
            // Clearing the pending request first keeps a recycled row from later receiving the
            // previous product's picture.
            Glide.with(context).clear(viewHolder.productImage);
            viewHolder.productImage.setImageResource(R.drawable.notfound_cat);
        }


// The old price is shown struck through only when the price before offer is above the current
// price; e.g. 120 against 90 shows 90 with 120 struck through, each formatted by
// AppUtils.formatPrice, while equal prices hide the old price.
if(product.getItemPriceWithoutOffer()>product.getPrice() )
{
    viewHolder.oldPriceText.setVisibility(View.VISIBLE);
    viewHolder.priceText.setVisibility(View.VISIBLE);
    double offer=product.getItemPriceWithoutOffer()-product.getPrice();
    offer=product.getItemPriceWithoutOffer();
    viewHolder.oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    viewHolder.priceText.setText("$"+AppUtils.formatPrice(
            product.getPrice())+"");
    viewHolder.oldPriceText.setText("$"+AppUtils.formatPrice(
            product.getItemPriceWithoutOffer())+"");


}
else
{
    viewHolder.priceText.setVisibility(View.VISIBLE);
    viewHolder.priceText.setText("$"+AppUtils.formatPrice(
            product.getPrice())+"");
    viewHolder.oldPriceText.setVisibility(View.GONE);
}
        viewHolder.nameText.setText(product.getName());
        viewHolder.rateText.setText(product.getItem_rate()+"");
        String[] strings = product.getStore_name().toString().split("\\s+");
        String firstWord = strings[0];
        viewHolder.storeNameText.setText(product.getStore_name().toString());
        // The count is read from the shared AppState cart at bind time, so the badge refreshes
        // only when the row is rebound.
        cartQuantity=getCartQuantity(product.getName());

        // Both branches set the icon and the badge visibility, so a recycled row never keeps the
        // previous product's cart state.
        if(!cartQuantity.equals("0"))
        {
            viewHolder.cartCountText.setText(cartQuantity+"");
            viewHolder.cartCountText.setVisibility(View.VISIBLE);
            viewHolder.addToCartIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_check_box_24));
        }
        else
        {
            viewHolder.cartCountText.setVisibility(View.GONE);
            viewHolder.addToCartIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.add_cart_suuq));

        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any other type, including 0 from a null entry, inflates the loading layout.
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_list_elect, parent, false);
            vh = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(view);
        }
        return vh;
    }


    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar loadingBar;

        public LoadingViewHolder(View v) {
            super(v);
            this.loadingBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The whole row is the click target; the position is read at click time with
     * getAdapterPosition, which is RecyclerView.NO_POSITION (-1) while the row is being removed,
     * and is passed to onItemClick unchanged.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView productImage, addToCartIcon;
        TextView nameText, oldPriceText, priceText,rateText,storeNameText,cartCountText;
       public  ItemViewHolder(View view)
        {
            super(view);
            productImage = view.findViewById(R.id.ivDeliverySoreImage);
            addToCartIcon = view.findViewById(R.id.addCartimg);
            view.setOnClickListener(this);
            nameText = (TextView) view.findViewById(R.id.tvDeliveryName);
            priceText=(TextView) view.findViewById(R.id.tvProductPricing);
            oldPriceText=(TextView) view.findViewById(R.id.tvitem_oldprice);
            cartCountText=(TextView) view.findViewById(R.id.tvCartCount);
            storeNameText=(TextView) view.findViewById(R.id.tv_sold_by);
            rateText=(TextView) view.findViewById(R.id.tv_rate);
        }

        @Override
        public void onClick(View view) {
            // Clicks on the favourites icon are ignored
            if (view.getId() == R.id.ivFavourites) {

            } else {
                ItemListAdapter.this.onItemClick(view, getAdapterPosition());
            }
        }

    }


    /**
     * Keeps its own copy of the list it was built from, so lists the adapter publishes do not feed
     * back into later searches.
     */
    private class ItemFilter extends Filter {

        private ArrayList<ProductItem> items;

        ItemFilter(ArrayList<ProductItem> list) {

            synchronized (this) {
                this.items = new ArrayList<>();
                this.items.addAll(list);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence filterQuery) {
            String search = filterQuery.toString();
            FilterResults filterResults = new FilterResults();

            // The query is trimmed; a blank query returns this filter's own copied list, restoring
            // the rows the filter was built from.
            if (!search.trim().isEmpty()) {

                // Each non-empty query builds a new list, which publishResults makes the adapter's
                // items.
                ArrayList<ProductItem> searchResults = new ArrayList<>();

                for (ProductItem item : items) {

                    // Case-insensitive substring match by upper-casing both sides; e.g. query "
                    // pho " matches "iPhone" and "Phone case".
                    if (item.getName().toUpperCase().contains(search.trim().toUpperCase())) {
                        searchResults.add(item);
                    }
                }
                filterResults.values = searchResults;

            } else {
                // After a blank search, the adapter's items and this filter share one list object.
                filterResults.values = items;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Runs on the main thread; the unchecked cast holds because performFiltering only
            // stores ArrayList<ProductItem> in values.
            ItemListAdapter.this.items = (ArrayList<ProductItem>) filterResults.values;

            Log.d("dff43--x",new Gson().toJson(ItemListAdapter.this.items));
            notifyDataSetChanged();
        }
    }

}
