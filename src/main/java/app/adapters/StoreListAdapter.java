/*
 * Binds Store objects to cards showing logo, cover, name, slogan, rating, distance from the
 * current location, and closed, busy or discount labels, and filters them by name. Subclasses
 * implement onItemClick, which the view holder calls with the adapter position when one of several
 * card views is tapped. The bound list is the stores field, which filtering replaces with the
 * matches, while StoreFilter keeps its own copy of the full list so clearing the search restores
 * it. Distance is computed on each bind into shared fields that the same bind then reads.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.Store;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import api.response.ApiResponseParser;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder> implements Filterable {
    public static final String TAG = StoreAdapter.class.getName();
    private Context context;
    private ArrayList<Store> stores;
    /**
     * The current time formatted and parsed back through the parser's dateFormat, so it carries
     * only that format's precision.
     */
    private long currentTime;
    private ApiResponseParser timeHelper;
    private StoreFilter filter;
    /**
     * Receives a new list of matches from StoreFilter on each non-empty search.
     */
    private ArrayList<Store> filteredStores;
    private String searchText;
    /**
     * Written by computeDistance on each bind, so they describe the row bound last.
     */
    double travelMinutes = 0, distanceValue = 0;
    /**
     * Written by setDistance inside computeDistance and read right after in onBindViewHolder for
     * the distance text.
     */
    Double distance;
    String distanceUnit;
    private List<EProducts> items = new ArrayList<>();
    List<String> itemNames = new ArrayList<>();


    public StoreListAdapter(Context context, ArrayList<Store> storeList) {
        this.context = context;
        this.stores = storeList;
        String client_timestamp;
        timeHelper = ApiResponseParser.getInstance();
        client_timestamp = timeHelper.dateFormat.format(System.currentTimeMillis());
        // A ParseException is logged and leaves currentTime at 0.
        try {
            currentTime = timeHelper.dateFormat.parse(client_timestamp).getTime();

            AppLogger.log(StoreAdapter.class.getName(), "currentTime=" + currentTime);
            AppLogger.log("ccx11","storeTypesLists="+new Gson().toJson(storeList));
        } catch (ParseException e) {
            AppLogger.logError(StoreAdapter.class.getName(), e);
        }
        filteredStores = new ArrayList<Store>();
    }

    // Haversine distance in km; also keeps the travel time at 25 km/h.
    private void computeDistance(float latitudeOne, float longitudeOne, float latitudeTwo, float longitudeTwo) {

        Log.d("get_items_time", "lat1: " + latitudeOne + " lng1: " + longitudeOne + " lat2: " + latitudeTwo + " lng2: " + longitudeTwo);
        final int EARTH_RADIUS_METERS = 6371000;

        double latitudeDiff = Math.toRadians(latitudeTwo - latitudeOne);
        double longitudeDiff = Math.toRadians(longitudeTwo - longitudeOne);
        double a = Math.sin(latitudeDiff / 2) * Math.sin(latitudeDiff / 2)
                + Math.cos(Math.toRadians(latitudeOne)) * Math.cos(Math.toRadians(latitudeTwo))
                * Math.sin(longitudeDiff / 2) * Math.sin(longitudeDiff / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // The product is cast to float before dividing, so kilometres carry float precision.
        // Example: c = 0.001 rad gives 6371000 × 0.001 = 6371 m, or 6.371 km.
        double distanceCompute = (float) (EARTH_RADIUS_METERS * c) / 1000.0F;

        // At 25 km/h, 5 km gives 5 / 25 × 60 = 12 minutes.
        setTravelMinutes((distanceCompute / 25 * 60));
        String formatted = AppUtils.formatDecimal(distanceCompute);
        // Commas become dots so Double.parseDouble accepts the text when formatDecimal uses a
        // comma as separator.
        String dotted = formatted.replace(",", ".");
        Log.d("---------", "" + dotted);
        distanceValue = Double.parseDouble(dotted);
        // Distances above 1 km are stored unrounded, shorter ones as the parsed formatted value;
        // both use the "km" unit and are formatted again with decimalFormat when shown.
        if(distanceCompute > 1.0){
            setDistance(distanceCompute, "km");
        } else{
            setDistance(Double.parseDouble(dotted), "km");
        }
    }

    private void setTravelMinutes(double travelMinutes) {
        this.travelMinutes = travelMinutes;
    }

    public String getSearchText() {
        return searchText;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }

    /**
     * Rebuilding the filter makes later searches run over a copy of the new list, as in
     * StoreAdapter.
     */
    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
        this.filter = new StoreFilter(this.stores);
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.restaurant_item_mart, parent, false);


        return new StoreViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final StoreViewHolder holder, int position) {

        // Reads stores, which after a search is the filtered list, so positions index the matches.
        Store store = stores.get(position);
        Log.d("**************","" +stores);
        String imageUrl;
        RequestBuilder<Drawable> coverRequest;
        int coverPlaceholder = R.drawable.notfound_cat;
        imageUrl = "";
        // The logo is requested only when a URL exists, and as the "_thumbnail" variant. An empty
        // URL shows the notfound_cat image.
        if (store.getImageUrl().isEmpty() == false) {
            AppLogger.log("STORE_IMG", store.getImageUrl());
            imageUrl = store.getImageUrl()+"_thumbnail";
            Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.notfound_cat)
                    .into(holder.logoImage);
        } else {
            // Clearing cancels any Glide load still pending on this recycled view, so a late image
            // from an earlier store does not replace the fallback.
            Glide.with(context).clear(holder.logoImage);
            holder.logoImage.setImageResource(R.drawable.notfound_cat);
        }

        // With a cover URL, notfound_ads becomes the placeholder; without one the cover falls back
        // to the logo's "_thumbnail" URL with notfound_cat.
        if(!store.getCover_image_url().isEmpty()) {
            AppLogger.log("STORE_IMG", store.getCover_image_url());
            imageUrl = store.getCover_image_url();
            coverRequest = Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();
            coverPlaceholder = R.drawable.notfound_ads;
        } else {
            imageUrl = store.getImageUrl()+"_thumbnail";
            coverRequest = Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();
        }

        // The placeholder is applied once here, to whichever request was built above.
        coverRequest
                .placeholder(coverPlaceholder)
                .into(holder.coverImage);

            List<Float> location = store.getLocation();
            LocationManager2 locationSession = LocationManager2.getInstance();
            // Must run before the distance text is set, because it writes the distance and
            // distanceUnit fields read below; location entries 0 and 1 go in as latitudeOne and
            // longitudeOne.
            computeDistance(location.get(0), location.get(1), (float) locationSession.getCurrentLatLng().latitude, (float) locationSession.getCurrentLatLng().longitude);
            holder.nameText.setText(store.getName());
            holder.descText.setText(store.getSlogan());
        // A rating of exactly 0.0 shows the fixed text "2.0"; other ratings go through
        // AppUtils.formatRating.
        if(store.getRate() == 0.0){
            holder.ratingText.setText("2.0");
        } else {
            holder.ratingText.setText(AppUtils.formatRating(store.getRate()));
        }

        holder.distanceText.setText(String.format("%s %s", timeHelper.decimalFormat.format(distance), distanceUnit));


        // Label checks run in order and later ones override: closed shows the overlay, closed text
        // and reopen time; busy then swaps in the busy text and hides the reopen time; a discount
        // on an open store hides the overlay again. Example: a busy, open store with an available
        // positive discount shows only the discount badge.
        if (store.isStoreClosed()) {
            holder.storeClosedLayout.setVisibility(View.VISIBLE);
            holder.tagText.setText(context.getResources().getText(R.string.text_store_closed));
            holder.reopenTimeText.setVisibility(View.VISIBLE);
            holder.reopenTimeText.setText(store.getReOpenTime());
        } else {
            holder.storeClosedLayout.setVisibility(View.GONE);
            holder.reopenTimeText.setVisibility(View.GONE);
        }
        if (store.isBusy()) {
            holder.storeClosedLayout.setVisibility(View.VISIBLE);
            holder.tagText.setText(context.getResources().getText(R.string.text_store_busy));
            holder.reopenTimeText.setVisibility(View.GONE);
        }

        if (!store.isStoreClosed() && store.isIs_discount_available() && store.getDiscount() > 0) {
            holder.storeClosedLayout.setVisibility(View.GONE);
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.discountText.setText("" + store.getDiscount());
        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return stores != null ? stores.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Built lazily over a copy of stores as they are at the first call.
        if (filter == null) {
            filter = new StoreFilter(stores);
        }
        return filter;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setDistance(double distance, String distanceUnit) {
        this.distance = distance;
        this.distanceUnit = distanceUnit;
    }

    public abstract void onItemClick(View view, int position);


    /**
     * Registers itself as click listener on the data card, name, description, distance, discount
     * layout, time and logo views; onClick passes only the listed ids on to onItemClick.
     */
    protected class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText, discountText, ratingText, descText, reopenTimeText, timeText, distanceText, addressText,tagText;
        LinearLayout storeClosedLayout, discountLayout, storeCardLayout;
        CardView dataCard;
        ImageView logoImage, coverImage;

        public StoreViewHolder(View itemView) {
            super(itemView);

            storeClosedLayout = (LinearLayout) itemView.findViewById(R.id.llStoreClosed);
            discountLayout = (LinearLayout) itemView.findViewById(R.id.llDiscount);
            dataCard=(CardView)itemView.findViewById(R.id.llData);
            storeCardLayout =(LinearLayout)itemView.findViewById(R.id.llStoreCard);

            logoImage = (ImageView) itemView.findViewById(R.id.ivlogoImage);
            coverImage = (ImageView) itemView.findViewById(R.id.ivStoreCover);
            nameText = (TextView) itemView.findViewById(R.id.tvStoreName);
            ratingText = (TextView) itemView.findViewById(R.id.tvStoreRatings);
            reopenTimeText = (TextView) itemView.findViewById(R.id.tvStoreReOpenTime);
            discountText = (TextView) itemView.findViewById(R.id.tv_discount);
            addressText = (TextView) itemView.findViewById(R.id.tvstore_address);
            timeText = (TextView) itemView.findViewById(R.id.store_time);
            distanceText = (TextView) itemView.findViewById(R.id.store_distance);
            descText = (TextView) itemView.findViewById(R.id.store_desc);

            dataCard.setOnClickListener(this);
            nameText.setOnClickListener(this);
            descText.setOnClickListener(this);

            distanceText.setOnClickListener(this);
            discountLayout.setOnClickListener(this);
            timeText.setOnClickListener(this);
            logoImage.setOnClickListener(this);
            tagText=(TextView)itemView.findViewById(R.id.tvTag);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llData:
                case R.id.tvStoreName:
                case R.id.store_desc:
                case R.id.store_time:
                case R.id.store_distance:
                case R.id.llDiscount:
                case R.id.ivStoreImage:
                case R.id.ivlogoImage:
                    // getAdapterPosition gives the row's current position, which after a search
                    // refers to the filtered stores list.
                    onItemClick(v, getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Filters by name over its own copy of the list, so repeated searches start from the full list
     * given at construction rather than from the narrowed stores field.
     */
    private class StoreFilter extends Filter {

        private ArrayList<Store> items = new ArrayList<>();

        StoreFilter(ArrayList<Store> items) {
            synchronized (this) {
                this.items.addAll(items);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence filterSequence) {

            String filterText = filterSequence.toString();
            FilterResults filterResults = new FilterResults();

            // performFiltering runs on a worker thread. Non-empty trimmed text keeps stores whose
            // name contains it, compared in upper case; for example "piz" matches "Pizza Hub".
            // Blank or whitespace-only text returns a new copy of every item.
            filterText = filterText.trim();
            if (filterText.length() > 0) {

                filteredStores = new ArrayList<Store>();
                if (!filterText.isEmpty()) {
                    AppLogger.log("SERVER_ZONE1--",new Gson().toJson(items));
                    for (Store store : items) {
                        if (store.getName().toUpperCase().contains(filterText.toUpperCase())) {
                            filteredStores.add(store);
                        }
                    }
                }

                filterResults.count = filteredStores.size();
                filterResults.values = filteredStores;
            } else {
                filterResults.values = new ArrayList<Store>(items);
                filterResults.count = items.size();
            }
            AppLogger.log("SERVER_ZONE1-x",new Gson().toJson(filteredStores));

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // publishResults runs on the UI thread; replacing stores here means getStores and
            // onBindViewHolder see the filtered list until the next search or setStores.
            stores = (ArrayList<Store>) filterResults.values;
            AppLogger.log("SERVER_ZONE1-x-",new Gson().toJson(items));
            notifyDataSetChanged();
        }
    }


}
