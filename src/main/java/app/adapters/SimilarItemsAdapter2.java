/*
 * Shows products as RecyclerView rows with a thumbnail, name, price and sold-out badge, plus the
 * earlier price and the percentage off for discounted items. The shown list can be narrowed by a
 * search term. Subclasses supply onItemClick, which each row's holder calls with its adapter
 * position. getFilter builds one SimilarItemsFilter holding a copy of the list at that moment.
 * Each search result replaces items, the list that getItemCount and binding read, and an empty
 * term puts the copy back. The constructor also derives currentTime from the shared
 * ApiResponseParser's timeFormat12.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.response.ApiResponseParser;
import app.util.AppLogger;
import app.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class SimilarItemsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The list being shown. publishResults replaces this reference, so after a search it holds the
     * filter's result list rather than the caller's list.
     */
    private ArrayList<ProductItem> items;
    private Context context;
    private ApiResponseParser appConfig;
    private long currentTime;
    private SimilarItemsFilter itemFilter;
    private ArrayList<ProductItem> filteredItems;
    private String searchType;

    public SimilarItemsAdapter2(Context context, ArrayList<ProductItem> items) {
        this.context = context;
        this.items = items;
        this.appConfig = ApiResponseParser.getInstance();
        // Formatting the current time and parsing it back leaves currentTime holding only what
        // timeFormat12 prints. If parsing fails, currentTime stays 0.
        String currentTimeString = appConfig.timeFormat12.format(System.currentTimeMillis());
        try {
            Date dateObj = appConfig.timeFormat12.parse(currentTimeString);
            currentTime = dateObj.getTime();
            AppLogger.info(SimilarItemsAdapter2.class.getName(), "currentTime=" + currentTime);
        } catch (ParseException e) {
            AppLogger.error(SimilarItemsAdapter2.class.getName(), e);
        }

        // Not used by the filter; each non-empty search builds its own list.
        this.filteredItems = new ArrayList<>();
        AppLogger.info("item_idx18---", "1112");
    }

    public abstract void onItemClick(View view, int position);

    /**
     * The filter is made on the first call and then reused. Its copy of items is taken at that
     * point, so items added to the caller's list afterwards appear in no filtered or restored
     * list.
     */
    @Override
    public Filter getFilter() {
        if (itemFilter == null)
            itemFilter = new SimilarItemsFilter(this.items);
        return itemFilter;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DecimalFormat decimalFormat = new DecimalFormat("##");
        if (holder instanceof SimilarItemViewHolder) {
            final SimilarItemViewHolder storesViewHolder = (SimilarItemViewHolder) holder;
            final ProductItem product = items.get(position);
            // When there is at least one URL, the first one gets the _thumbnail suffix and loads
            // over notfound_cat. When there is none, any pending load on the recycled view is
            // cleared first, so it cannot later overwrite the notfound_cat image.
            if (product.getImageUrl().size() != 0) {
                AppLogger.info("STORE_IMG",product.getImageUrl().get(0));
                if (product.getImageUrl().size() > 0) {
                    String url = product.getImageUrl().get(0) + "_thumbnail";
                    Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat)).into(storesViewHolder.storeImage);

                }
            } else {
                Glide.with(context).clear(storesViewHolder.storeImage);
                storesViewHolder.storeImage.setImageResource(R.drawable.notfound_cat);
            }


            // A total quantity below 1.0, such as 0, shows the sold badge. The row stays clickable
            // anyway.
            if(product.getTotal_quantity() < 1.0) {
                storesViewHolder.soldOutImage.setVisibility(View.VISIBLE);
                storesViewHolder.soldOutImage.setImageResource(R.drawable.sold);
            } else {
                storesViewHolder.soldOutImage.setVisibility(View.GONE);
            }
            storesViewHolder.nameText.setText(product.getName());

            if (product.getItemPriceWithoutOffer()> product.getPrice()){
                storesViewHolder.oldPriceText.setVisibility(View.VISIBLE);
                storesViewHolder.percentageText.setVisibility(View.VISIBLE);
                storesViewHolder.newPriceText.setVisibility(View.VISIBLE);

                // For example, an earlier price of 20.0 and a price of 15.0 give (20 - 15) / 20 *
                // 100 = 25.0. The branch requires the earlier price to exceed the price, so the
                // divisor is positive whenever the price is not negative.
                double itemPerc = (product.getItemPriceWithoutOffer() - product.getPrice())/ product.getItemPriceWithoutOffer()*100;


                // setPaintFlags adds strike-through to the view's existing paint flags.
                storesViewHolder.oldPriceText.setPaintFlags(storesViewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                storesViewHolder.newPriceText.setText("$"+ AppUtils.formatTwoDecimalsFloor(product.getPrice()));
                storesViewHolder.oldPriceText.setText("$"+ AppUtils.formatTwoDecimalsFloor(product.getItemPriceWithoutOffer()));
                // The percentage is cast to float for the formatter and followed by the text_off
                // string.
                storesViewHolder.percentageText.setText(AppUtils.formatTwoDecimalsFloor((float) itemPerc)+"%"+" " +context.getResources().getString(R.string.text_off));


            }else {
                storesViewHolder.newPriceText.setVisibility(View.VISIBLE);
                storesViewHolder.newPriceText.setText("$"+AppUtils.formatTwoDecimalsFloor(product.getPrice()));
                // Hiding the old price and the percentage matters for recycled rows that showed a
                // discount before. The strike-through flag stays set, but the view is not visible.
                storesViewHolder.oldPriceText.setVisibility(View.GONE);
                storesViewHolder.percentageText.setVisibility(View.GONE);
            }



        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View singleRowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_list_similarity, parent, false);
        return new SimilarItemViewHolder(singleRowItem);
    }

    private class SimilarItemsFilter extends Filter {

        private ArrayList<ProductItem> originalItems = new ArrayList<>();

        SimilarItemsFilter(ArrayList<ProductItem> all) {
            synchronized (this) {
                this.originalItems.addAll(all);
            }
        }

        /**
         * Filter runs this on a worker thread. The term is trimmed first, so a blank term restores
         * the whole copy. Otherwise, unless searchType equals the item or tag string, the products
         * kept are those whose upper-cased name contains the upper-cased term; for example, the
         * term tea matches Green Tea.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            String searchTerm = prefix.toString();
            FilterResults results = new FilterResults();
            searchTerm = searchTerm.trim();
            if (searchTerm.length() > 0) {

                ArrayList<ProductItem> filteredItems = new ArrayList<>();
                if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_item))) {
                    for (ProductItem product : originalItems) {

                    }
                } else if (!TextUtils.equals(searchType, context.getResources().getString(R.string.text_tag))) {
                    for (ProductItem product : this.originalItems) {
                        if (product.getName().toUpperCase().contains(searchTerm.toUpperCase())) {
                            filteredItems.add(product);
                        }
                    }
                }
                results.count = filteredItems.size();
                // Hands over a new list built for this search, which becomes items after
                // publishing.
                results.values = filteredItems;


            } else {
                synchronized (this) {

                    // The copy itself is handed back rather than a new list, so after publishing,
                    // items and originalItems are the same list.
                    results.values = originalItems;
                    results.count = originalItems.size();
                }
            }
            return results;


        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Filter calls this on the UI thread. The whole list is rebound because a search can
            // drop any rows.
            items = (ArrayList) results.values;
            notifyDataSetChanged();

        }
    }

    /**
     * The whole row is its own click target, registered once when the holder is created.
     */
    protected class SimilarItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        TextView nameText,oldPriceText,newPriceText,percentageText;
        ImageView storeImage,soldOutImage;

        public SimilarItemViewHolder(View itemView) {
            super(itemView);
            storeImage = (ImageView) itemView.findViewById(R.id.ivStoreImage);
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            newPriceText = (TextView) itemView.findViewById(R.id.tvNewPrice);
            oldPriceText = (TextView) itemView.findViewById(R.id.tvOldPrice);
            percentageText = (TextView) itemView.findViewById(R.id.tvPercentage);
            soldOutImage=(ImageView)itemView.findViewById(R.id.ivSoldOut);

        }



        @Override
        public void onClick(View view) {


            // The listener sits on the row view, so view is that row. onItemClick receives
            // getAdapterPosition(), which is RecyclerView.NO_POSITION (-1) once the row has left
            // the adapter, and implementations must handle that value.
            if (view.getId() != R.id.ivFavourites ) {
                onItemClick(view, getAdapterPosition());
            }

        }
    }
}
