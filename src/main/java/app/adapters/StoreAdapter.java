/*
 * Binds Store objects to horizontal rows showing image, name, slogan, rating, distance from the
 * last known location, and closed, busy or discount badges; clicks go to the subclass's
 * onStoreClick. computeDistance works out each row's distance into shared fields, and the same
 * bind reads them right after. The filter searches its own copy of the stores and publishes the
 * matches into stores, so the full set survives repeated searches. setStores swaps the list and
 * rebuilds the filter over it.
 */
package app.adapters;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.content.Context;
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
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.Store;

import api.response.ApiResponseParser;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Recycler View Store Adapter class.
 */
public abstract class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> implements Filterable {

    /**
     * The list that rows are bound from; a published filter result replaces it with the matching
     * subset.
     */
    private ArrayList<Store> stores;

    private ApiResponseParser config;
    String distanceUnit;
    /**
     * Written by computeDistance during each bind and read straight after to format that row's
     * distance text.
     */
    Double distanceValue;

    /**
     * Rebuilt by each non-empty filter query; the filtered rows reach the list through stores, not
     * through this field.
     */
    private ArrayList<Store> filteredStores;
    private String searchText;

    /**
     * Travel minutes and distance in km from the latest computeDistance call, overwritten on every
     * bind.
     */
    double travelMinutes = 0.0, distanceKm = 0.0;

    private StoreFilter storeFilter;
    private List<EProducts> products = new ArrayList<EProducts>();
    List<String> labels = new ArrayList<String>();


    private Context context;

    /**
     * The current time as parsed back through timeFormat12; it stays unset if parsing fails.
     */
    private long currentTime;

    public StoreAdapter(Context context, ArrayList<Store> stores) {
        this.context = context;
        this.stores = stores;
        this.config = ApiResponseParser.getInstance();

        // Formatting and reparsing keeps only the fields that timeFormat12 holds and drops the
        // rest of the timestamp.
        String currentTimeString = this.config.timeFormat12.format(System.currentTimeMillis());
        try {
            currentTime = this.config.timeFormat12.parse(currentTimeString).getTime();
            AppLogger.log(StoreAdapter.class.getName(), "currentTime=" + currentTime);
            AppLogger.log("ccx11", "storeTypesLists=" + new Gson().toJson(stores));
        } catch (ParseException e) {
            AppLogger.logError(StoreAdapter.class.getName(), e);
        }
        // Starts empty; the rows are bound from stores, not this list.
        filteredStores = new ArrayList<Store>();

    }

    /**
     * Haversine great-circle distance with an earth radius of 6371000 m, divided by 1000 to get
     * km. Travel time assumes 25 km/h; e.g. 5 km gives 5 / 25 * 60 = 12 minutes.
     */
    private void computeDistance(float rest_lat, float rest_long, final float current_lat, final float current_lng) {
        Log.d("get_items_time", "lat1: " + rest_lat + " lng1: " + rest_long + " lat2: " + current_lat + " lng2: " + current_lng);
        double lat = Math.toRadians(current_lat - rest_lat);
        double lon = Math.toRadians(current_lng - rest_long);
        double a = sin(lat / 2) * sin(lat / 2) + cos(Math.toRadians(rest_lat))
                * cos(Math.toRadians(current_lat)) * sin(lon / 2) * sin(lon / 2);
        double c = 2 * atan2(sqrt(a), sqrt(1 - a));
        float distance = (float) (6371000. * c);
        double dis = distance / 1000f;
        setTravelMinutes((dis / 25) * 60);
        // Floors to three decimals and turns a decimal comma into a dot so that parseDouble works
        // in comma locales; e.g. 0.45678 km becomes "0.456".
        String distStr = AppUtils.formatThreeDecimalsFloor(dis).replace(",", ".");

        Log.d("---------", "" + distStr);

        distanceKm = Double.parseDouble(distStr);
        // Above 1 km the unrounded value is stored, otherwise the floored one; the unit is km in
        // both cases.
        if (dis > 1) {
            setDistance(dis, "km");
        } else {
            setDistance(Double.parseDouble(distStr), "km");
        }

    }





    private void setTravelMinutes(double travelMinutes) {
        this.travelMinutes = travelMinutes;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }

    /**
     * The kind of search the list answers. Its filter matches store names, so this is the store
     * search (the text_store label), never the item search.
     */
    public String getSearchType() {
        return context.getResources().getString(R.string.text_store);
    }


    /**
     * The filter copies the list it is built with, so it is rebuilt here so that later searches
     * run over the new stores.
     */
    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
        this.storeFilter = new StoreFilter(this.stores);
    }

    /**
     * Called by the view holder with the tapped view and the adapter position.
     */
    public abstract void onStoreClick(View view, int position);

    @Override
    public void onBindViewHolder(StoreViewHolder viewHolder, int position) {
        // Bound from stores, which after a filter publish holds only the matching subset.
        Store store = this.stores.get(position);
        // products ends up holding the product list of the last bound store.
        products = store.getProductslist();


        // getImageUrl must not be null. A thumbnail is requested by appending _thumbnail to the
        // URL.
        if (!store.getImageUrl().isEmpty()) {
            String url = store.getImageUrl();
            AppLogger.log("STORE_IMG", store.getImageUrl());
            url = url + "_thumbnail";

            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.notfound_cat)
                    .into(viewHolder.storeImage);
        } else {
            // Clearing cancels any earlier Glide load into the recycled view, so that load cannot
            // overwrite the placeholder.
            Glide.with(context).clear(viewHolder.storeImage);
            viewHolder.storeImage.setImageResource(R.drawable.notfound_cat);
        }


        // location holds latitude first and longitude second and needs at least two entries; the
        // device position comes from LocationManager2's last location.
        List<Float> store_loc = store.getLocation();
        Float store_lat = store_loc.get(0);
        Float store_long = store_loc.get(1);
        computeDistance(store_lat, store_long,
                (float) LocationManager2.getInstance().getLastLocation().latitude,
                (float) LocationManager2.getInstance().getLastLocation().longitude);

        viewHolder.nameView.setText(store.getName());
        viewHolder.descView.setText(store.getSlogan().toString());

        // A store with a zero rating shows 2.0 instead of 0.
        if (store.getRate() == 0.0) {
            viewHolder.ratingView.setText("2.0");

        } else {
            viewHolder.ratingView.setText(AppUtils.formatOneDecimal(store.getRate()));

        }
        // Uses the distanceValue and distanceUnit that computeDistance has just written for this
        // store.
        viewHolder.distanceView.setText(String.format("%s %s", config.decimalFormat.format(distanceValue), distanceUnit));

        // Reset first because holders are recycled; the closed, busy and discount checks below may
        // show it again.
        viewHolder.closedLayout.setVisibility(View.GONE);
        if (store.isStoreClosed()) {
            viewHolder.closedLayout.setVisibility(View.VISIBLE);
            viewHolder.tagView.setText(context.getResources().getText(R.string.text_store_closed));
            viewHolder.reopenTimeView.setVisibility(View.VISIBLE);
            viewHolder.reopenTimeView.setText(store.getReOpenTime());
        }
        // Checked after the closed state, so a store that is both closed and busy shows the busy
        // tag with no reopen time.
        if (store.isBusy()) {
            viewHolder.closedLayout.setVisibility(View.VISIBLE);
            viewHolder.tagView.setText(context.getResources().getText(R.string.text_store_busy));
            viewHolder.reopenTimeView.setVisibility(View.GONE);
        }

        // A discount on an open store hides the closed or busy badge; a closed store never shows
        // its discount.
        if (!store.isStoreClosed() && store.isIs_discount_available() && store.getDiscount() > 0.0) {
            viewHolder.closedLayout.setVisibility(View.GONE);
            viewHolder.discountLayout.setVisibility(View.VISIBLE);
            viewHolder.discountView.setText("" + store.getDiscount());
        } else {
            viewHolder.discountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Gives 0 while no list is set.
        return this.stores != null ? this.stores.size() : 0;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.restaurant_item_mart_horizental, viewGroup, false);
        return new StoreViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        // Created lazily over the current stores; setStores replaces it.
        if (this.storeFilter == null) {
            this.storeFilter = new StoreFilter(this.stores);
        }
        return this.storeFilter;
    }

    public void setDistance(double distance, String unit) {
        this.distanceValue = distance;
        this.distanceUnit = unit;

    }

    /**
     * Sends taps on several row views to onStoreClick; coverImage, addressView, ratingView and
     * tagView have no listener.
     */
    protected class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView storeImage, coverImage;
        MyAppTitleFontTextView nameView;
        TextView ratingView;
        TextView tagView;
        TextView reopenTimeView;
        LinearLayout closedLayout;
        LinearLayout discountLayout;
        TextView addressView;
        TextView timeView;
        TextView distanceView;
        TextView descView;
        LinearLayout dataLayout, cardLayout;
        TextView discountView;


        public StoreViewHolder(View view) {
            super(view);
            closedLayout = view.findViewById(R.id.llStoreClosed);
            discountLayout = view.findViewById(R.id.llDiscount);

            dataLayout = view.findViewById(R.id.llData);
            cardLayout = view.findViewById(R.id.llStoreCard);
            storeImage = view.findViewById(R.id.ivStoreImage);
            coverImage = view.findViewById(R.id.ivStoreCover);
            nameView = view.findViewById(R.id.tvStoreName);
            ratingView = view.findViewById(R.id.tvStoreRatings);
            reopenTimeView = view.findViewById(R.id.tvStoreReOpenTime);
            discountView = view.findViewById(R.id.tv_discount);
            addressView = view.findViewById(R.id.tvstore_address);
            timeView = view.findViewById(R.id.store_time);
            distanceView = view.findViewById(R.id.store_distance);
            descView = view.findViewById(R.id.store_desc);

            dataLayout.setOnClickListener(this);
            nameView.setOnClickListener(this);
            descView.setOnClickListener(this);
            distanceView.setOnClickListener(this);
            discountLayout.setOnClickListener(this);
            timeView.setOnClickListener(this);
            storeImage.setOnClickListener(this);

            tagView = view.findViewById(R.id.tvTag);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ivStoreImage:
                case R.id.llData:
                case R.id.store_time:
                case R.id.llDiscount:
                case R.id.store_distance:
                case R.id.store_desc:
                case R.id.tvStoreName:
                    // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or
                    // rebound, and it is passed on unchanged.
                    StoreAdapter.this.onStoreClick(v, this.getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Searches a copy of the stores taken at construction, so narrowing stores with a result does
     * not shrink what later queries search.
     */
    private class StoreFilter extends Filter {
        private ArrayList<Store> storeList = new ArrayList<>();

        public StoreFilter(ArrayList<Store> stores) {
            synchronized (this) {
                storeList.addAll(stores);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String filterQuery = charSequence.toString();
            FilterResults filterResults = new FilterResults();
            String filterQueryTrimmed = filterQuery.trim();
            // A query of only whitespace counts as empty and returns all stores.
            if (filterQueryTrimmed.length() > 0) {
                // A new filteredStores list is built on every query, and
                // matching ignores case through toUpperCase.
                filteredStores = new ArrayList<Store>();
                if (!filterQueryTrimmed.isEmpty()) {
                    AppLogger.log("SERVER_ZONE1--", new Gson().toJson(storeList));
                    // e.g. query " pi " trims and upper-cases to "PI" and matches "Pizza Place"
                    // and "Spice Corner".
                    for (Store store : storeList) {
                        if (store.getName().toUpperCase().contains(filterQueryTrimmed.toUpperCase())) {
                            filteredStores.add(store);
                        }
                    }
                }
                filterResults.count = filteredStores.size();
                filterResults.values = filteredStores;
            } else {
                // An empty query returns a fresh copy of all stores, so the adapter's list and the
                // filter's copy stay separate objects.
                filterResults.values = new ArrayList<Store>(storeList);
                filterResults.count = storeList.size();
            }

            AppLogger.log("SERVER_ZONE1-x", new Gson().toJson(filteredStores));

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. The published list becomes stores, so rows and getItemCount
            // use it until the next publish or setStores.
            stores = (ArrayList<Store>) filterResults.values;
            AppLogger.log("SERVER_ZONE1-x-", new Gson().toJson(storeList));
            notifyDataSetChanged();
        }
    }


}
