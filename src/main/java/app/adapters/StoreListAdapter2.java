/*
 * Lists stores as cards that show image, name, delivery-time range, rating, discount badge and
 * open, busy or closed state. The list can be narrowed by store name, by product item names or by
 * product tags. `stores` is the shown list, and getFilter lazily builds a StoreFilter that holds a
 * copy of it. Each published result replaces `stores`, while later runs still search the filter's
 * copy. The search mode comes from searchType, compared with localized string resources. Row
 * clicks go to the subclass through onStoreClick.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Store;

import api.response.ApiResponseParser;
import app.state.AppState;
import app.util.AppLogger;
import app.util.SessionManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class StoreListAdapter2 extends RecyclerView.Adapter<StoreListAdapter2.StoreViewHolder>  implements Filterable {
    double lastDistance =0;
    private ApiResponseParser timeHelper;
    private Context context;
    private ArrayList<Store> stores, matchedStores;
    /**
     * The time of day at construction after formatting and parsing with timeFormat12. It stays 0
     * if parsing fails.
     */
    private long currentTime;
    private StoreFilter filter;
    /**
     * Read by getSearchType and the filter. Null selects name search, because TextUtils.equals
     * with null matches neither resource string.
     */
    private String searchType;

    public StoreListAdapter2(Context context, ArrayList<Store> stores) {
        this.context = context;
        this.stores = stores;

        timeHelper = ApiResponseParser.getInstance();


        // Formats the current time and parses it back, so currentTime keeps only what timeFormat12
        // prints. A ParseException is only logged.
        String currentTimeStr = timeHelper.timeFormat12.format(System.currentTimeMillis());



        try {
            Date mCurrentDate = timeHelper.timeFormat12.parse(currentTimeStr);
            currentTime = mCurrentDate.getTime();
            AppLogger.log(StoreListAdapter2.class.getName(), "currentTime=" + currentTime);
        } catch (ParseException e) {
            AppLogger.logError(StoreListAdapter2.class.getName(), e);
        }

        // Each non-empty filter run builds its own result list, so this one is never installed
        // as `stores`.
        matchedStores = new ArrayList<>();
    }

    public String getSearchType() {
        return searchType;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }


    @Override
    public Filter getFilter() {
        // Built on the first call from the stores shown at that moment, then reused.
        if (filter == null) {
            filter = new StoreFilter(stores);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which is the filtered one after a filter has been published.
        return stores.size();
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        final Store store = stores.get(position);
        AppState manager = AppState.getInstance();
        AppLogger.log("STORE_IMG",store.getImageUrl());

        if (SessionManager.getInstance(context).isImageLoadEnabled()) {
            String url = "";

            // equals is called on the URL, so getImageUrl must not be null. An empty URL falls
            // back to a bundled resource URI, and Glide shows notfound_cat while loading or on
            // error.
            if (store.getImageUrl().equals("")) {
                url = String.valueOf(Uri.parse("android.resource://com.faras/2131231851"));

            } else {
                url = store.getImageUrl();

            }
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat)).into(holder.adImage);
        }




        // The location list must hold at least two entries, or get(1) throws.
        List<Float> storeLatLnt = store.getLocation();
        Float lat = storeLatLnt.get(0);
        Float lng = storeLatLnt.get(1);


        String discountStr = "";
        holder.storeNameText.setText(store.getName());
        // For example, delivery time 20 and maximum 35 show "20 - 35".
        String deliveryTimeFormatted = store.getDeliveryTime() + " - " + store.getDeliveryTimeMax();
        holder.deliveryTimeText.setText(deliveryTimeFormatted);


        // For example, rate 4.5 with 120 ratings shows "4.5 (120+)".
        holder.ratingText.setText(store.getRate() + " (" + store.getRateCount() + "+" + ")");


        // Needs both the flag and a positive value. For example, discount 10 shows "-10%".
        if (store.isIs_discount_available() && store.getDiscount() > 0) {

            discountStr = "-" + store.getDiscount() + "%";
            holder.discountValueText.setText(discountStr);
            holder.discountCard.setVisibility(View.VISIBLE);

        } else {
            holder.discountCard.setVisibility(View.GONE);
        }


        // Closed takes precedence over busy. A busy store shows the tag but hides the reopen time.
        // An open, non-busy store hides closedCard and shows estTimeCard.
        if (store.isStoreClosed()) {
            holder.estTimeCard.setVisibility(View.GONE);
            holder.closedCard.setVisibility(View.VISIBLE);
            holder.tagText.setText(context.getResources().getText(R.string.text_store_closed));
            // Made visible again here because the busy branch hides it on a card that may be
            // recycled.
            holder.reOpenTimeText.setVisibility(View.VISIBLE);

            holder.reOpenTimeText.setText(store.getReOpenTime());


        } else {
            if (store.isBusy()) {
                holder.estTimeCard.setVisibility(View.GONE);
                holder.closedCard.setVisibility(View.VISIBLE);
                holder.tagText.setText(context.getResources().getText(R.string.text_store_busy));
                holder.reOpenTimeText.setVisibility(View.GONE);
            } else {
                // Only closedCard is hidden, so tagText and reOpenTimeText keep their last values
                // inside the hidden card.
                holder.closedCard.setVisibility(View.GONE);
                holder.estTimeCard.setVisibility(View.VISIBLE);
            }
        }




    }


    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommended_stores_layout, parent, false);

        StoreViewHolder vh = new StoreViewHolder(itemView);
        return vh;

    }


    protected class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView closedCard, estTimeCard, discountCard;
        ImageView adImage;

        MyFontTextView ratingText, reOpenTimeText, deliveryTimeText, discountValueText, tagText;

        MyAppTitleFontTextView storeNameText;


        public StoreViewHolder(View view) {
            super(view);

            closedCard = view.findViewById(R.id.llStoreClosed);
            estTimeCard = view.findViewById(R.id.llStoreEstTime);
            discountCard = view.findViewById(R.id.cvDiscount);
            adImage = view.findViewById(R.id.ivAds);
            storeNameText = view.findViewById(R.id.tvStoreName);
            ratingText = view.findViewById(R.id.tvStoreRatings);
            reOpenTimeText = view.findViewById(R.id.tvStoreReOpenTime);
            deliveryTimeText = view.findViewById(R.id.tvDeliveryTime);
            discountValueText = view.findViewById(R.id.tvDiscountValue);
            // The whole card is the click target. Clicks route through onClick below.
            view.setOnClickListener(this);
            tagText = view.findViewById(R.id.tvTag);


        }

        @Override
        public void onClick(View v) {
            // Every click falls to default and passes the view and current adapter position to
            // onStoreClick. RecyclerView returns NO_POSITION (-1) for a row that is being removed.
            switch (v.getId()) {


                default:
                    onStoreClick(v, getAdapterPosition());
            }
        }
    }


    /**
     * Called with the clicked row view and its adapter position.
     */
    public abstract void onStoreClick(View v, int position);


    /**
     * Holds its own copy of the list taken when it is built. Each run starts from that copy, even
     * after publishResults has narrowed `stores`.
     */
    private class StoreFilter extends Filter {

        private ArrayList<Store> items = new ArrayList<>();

        StoreFilter(ArrayList<Store> input) {
            synchronized (this) {
                items.addAll(input);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence s) {
            String filterString = s.toString();
            FilterResults results = new FilterResults();
            final String filterPattern = filterString.trim();

            // The query is trimmed but its case is kept. Each branch uppercases both sides before
            // the substring test.
            if (filterPattern.length() > 0) {
                ArrayList<Store> matchedStores = new ArrayList<>();
                // A store matches if any of its product item names contains the query. The
                // contains check adds each store once, so a store with "Rice" and "Rice flour"
                // appears once for "rice". getProductItemNameList must not be null.
                if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_item))) {
                    for (Store store : items) {


                        for (String productName : store.getProductItemNameList()) {
                            if (productName.toUpperCase().contains(filterPattern.toUpperCase())) {
                                if (!matchedStores.contains(store)) {
                                    matchedStores.add(store);
                                }
                            }
                        }
                    }
                } else if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_tag))) {
                    // Same rule over famous product tags. getFamousProductsTags must not be null.
                    for (Store store : items) {


                        for (String productTag : store.getFamousProductsTags()) {
                            if (productTag.toUpperCase().contains(filterPattern.toUpperCase())) {
                                if (!matchedStores.contains(store)) {
                                    matchedStores.add(store);
                                }
                            }
                        }
                    }

                } else {
                    // Name search visits each store once, so no duplicate check is needed.
                    for (Store store : items) {
                        if (store.getName().toUpperCase().contains(filterPattern.toUpperCase())) {
                            matchedStores.add(store);
                        }
                    }

                }


                results.count = matchedStores.size();
                results.values = matchedStores;
            } else {
                synchronized (this) {
                    // Returns the copy itself, so once this result is published, `stores` and
                    // items are the same list object.
                    results.values = items;
                    results.count = items.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // After this, getStores() returns either the filter's copy or a list of matches, not the
            // list given to the constructor.
            stores = (ArrayList<Store>) results.values;
            notifyDataSetChanged();
        }
    }

}
