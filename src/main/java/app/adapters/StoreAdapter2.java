/*
 * Lists stores as cards with a cover image, a logo, name, address, slogan, rating, delivery-time
 * range, distance from the device's current location, and closed, busy or discount badges. Each
 * bind runs a haversine computation that writes its results into adapter fields (distanceKm,
 * distanceUnit, distanceValue, travelMinutes). The same bind then reads them back for its row, so
 * binds must run one at a time. Search goes through a cached StoreFilter that matches names
 * case-insensitively against a snapshot of the stores. It publishes the matches into
 * filteredStores, the list that rows are read from.
 */
package app.adapters;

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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import api.response.ApiResponseParser;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.Store;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoreAdapter2 extends RecyclerView.Adapter<StoreAdapter2.StoreViewHolder> implements Filterable {
    /**
     * Boxed and null until setDistance first runs. onBindViewHolder calls computeDistance before
     * it formats this value.
     */
    Double distanceKm;
    String distanceUnit;
    int zone;
    private ArrayList<Store> stores;
    private ArrayList<Store> filteredStores;
    private Context context;
    private ApiResponseParser responseParser;
    private StoreFilter storeFilter;

    private long lastUpdateMillis;

    List<String> productNames = new ArrayList<>();

    private List<EProducts> products = new ArrayList<>();


    public StoreAdapter2(ArrayList<Store> stores, Context context, int zone) {
        super();
        this.stores = stores;
        // Both fields alias the caller's list. StoreFilter refills filteredStores in place on the
        // UI thread, so the caller's list changes with it.
        this.filteredStores = stores;
        this.context = context;
        this.zone = zone;

        responseParser = ApiResponseParser.getInstance();
        // Formatting the current time with timeFormat and parsing it back drops every field the
        // pattern doesn't hold. lastUpdateMillis is therefore the current time truncated to that
        // pattern, and it stays 0 if parsing fails.
        String dateString = responseParser.timeFormat.format(System.currentTimeMillis());
        try {
            Date dateObj = responseParser.timeFormat.parse(dateString);
            lastUpdateMillis = dateObj.getTime();
        } catch (final ParseException e) {
            // The error is logged under StoreAdapter's class name.
            AppLogger.logError(StoreAdapter.class.getName(), e);
        }
    }


    double travelMinutes = 0.0;

    private void setTravelMinutes(double minutes) {
        this.travelMinutes = minutes;
    }

    // Haversine distance in km between the two points; also stores a travel time estimate at 25 km/h.
    private void computeDistance(float lat1, float lng1, float lat2, float lng2) {


        Log.d("get_items_time","lat1: "+lat1+" lng1: "+lng1+" lat2: "+lat2+" lng2: "+lng2);

        // Coordinate differences in radians. Two points 0.01 degrees of latitude apart give dLat
        // of about 0.0001745.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lng2 - lng1);

        // a is the haversine of the central angle. For the 0.01-degree example, a ≈ 7.6e-9, and c
        // = 2·atan2(√a, √(1−a)) ≈ 0.0001745 rad.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
        double R = 6371000; // Radius of earth in metres
        // The metre value is narrowed to float before dividing. 6371000 × 0.0001745 ≈ 1112 m,
        // which gives about 1.112 km.
        double km = (float) (R * c) / 1000;
        // At 25 km/h, 1.112 km takes about 0.0445 h, which is stored as about 2.67 minutes.
        double hours = km / 25;

        setTravelMinutes(hours * 60);

        String formatted = AppUtils.formatDistance(km);

        // Double.parseDouble accepts only a dot as the decimal separator, so any comma is replaced
        // first: "0,45" becomes "0.45". Other non-numeric text would make the parse throw.
        String dotted = formatted.replace(",", ".");

        Log.d("---------", "" + dotted);

        distanceValue = Double.parseDouble(dotted);

        // Above 1 km the raw distance is kept; at or below 1 km the formatted value is used. Both
        // cases set the unit to "km".
        if (km > 1)
            setDistance(km, "km");
        else setDistance(Double.parseDouble(dotted), "km");


    }

    double distanceValue = 0.0;


    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        // Rows come from filteredStores, which publishResults refills.
        final Store store = this.filteredStores.get(position);

        holder.productsList.setText(store.getSlogan());

        Glide.with(context).load(store.getCover_image_url()).placeholder(R.drawable.notfound_cat).centerCrop().into(holder.ads);
        Glide.with(context).load(store.getImageUrl()).placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.logo);

        holder.name.setText(store.getName());
        holder.address.setText(store.getAddress());

        String rateStr = new Gson().toJson(store.getRate());
        Log.d("www21", rateStr);
        double rate = store.getRate();
        // A rate of exactly 0.0 shows as "2.0"; any other rate goes through formatRating.
        holder.rating.setText(rate == 0.0?"2.0" : AppUtils.formatRating(store.getRate()));

        // The location list must hold at least two entries, latitude at index 0 and longitude at
        // index 1. A null entry throws when it is unboxed to float.
        List<Float> location = store.getLocation();

        Float lat = location.get(0);
        Float lng = location.get(1);

        // The store is passed first and the device second. The haversine result is symmetric, so
        // the order doesn't change the distance.
        computeDistance(lat, lng,
                (float) LocationManager2.getInstance().getCurrentLocation().latitude,
                (float) LocationManager2.getInstance().getCurrentLocation().longitude);

        // Reads the fields that computeDistance has just set for this store.
        holder.distance.setText(String.format("%s %s", responseParser.decimalFormat.format(distanceKm), distanceUnit));

        holder.deliveryTime.setText(store.getDeliveryTime() + " - " + store.getDeliveryTimeMax());


        // Both badges are hidden first, so a recycled row doesn't keep the closed state of a store
        // bound earlier.
        holder.closedLayout.setVisibility(View.GONE);
        holder.reOpenTime.setVisibility(View.GONE);
        if (store.isStoreClosed()) {
            holder.closedLayout.setVisibility(View.VISIBLE);
            holder.tag.setText(context.getResources().getText(R.string.text_store_closed));
            holder.reOpenTime.setVisibility(View.VISIBLE);
            holder.reOpenTime.setText(store.getReOpenTime());
        }
        // Busy is checked after closed. A store that is both shows the busy text with the reopen
        // time hidden.
        if (store.isBusy()) {
            holder.closedLayout.setVisibility(View.VISIBLE);
            holder.tag.setText(context.getResources().getText(R.string.text_store_busy));
            holder.reOpenTime.setVisibility(View.GONE);
        }
        // For an open store with a positive discount, the closed or busy badge is hidden again and
        // the discount is shown. An open, busy, discounted store therefore shows only the
        // discount.
        if (store.isStoreClosed()) {
            holder.discountLayout.setVisibility(View.GONE);
        } else if (store.isIs_discount_available()) {
            if (store.getDiscount() > 0) {
                holder.closedLayout.setVisibility(View.GONE);
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.discountValue.setText("" + store.getDiscount());
            } else {
                holder.discountLayout.setVisibility(View.GONE);
            }
        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(LayoutInflater.from(context).inflate(R.layout.recommended_liked_layout, parent, false));
    }

    public void setDistance(double distance, String units) {
        distanceKm = distance;
        distanceUnit = units;
    }


    @Override
    public Filter getFilter() {
        // The filter is created once, on first use, and its snapshot of stores is fixed at that
        // moment.
        if (storeFilter == null)
            storeFilter = new StoreFilter(this.stores);
        return storeFilter;
    }

    @Override
    public int getItemCount() {
        return filteredStores.size();
    }

    protected class StoreViewHolder extends RecyclerView.ViewHolder {

        ImageView logo, ads;
        TextView name, address, rating, distance, tag, reOpenTime, deliveryTime, discountValue, productsList;
        CardView adsCard;
        LinearLayout closedLayout, discountLayout;

        public StoreViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivlogoImage);
            ads = itemView.findViewById(R.id.ivAds);
            name = itemView.findViewById(R.id.tvStoreName);
            address = itemView.findViewById(R.id.tvstore_address);
            rating = itemView.findViewById(R.id.tvStoreRatings);
            distance = itemView.findViewById(R.id.store_distance);
            tag = itemView.findViewById(R.id.tvTag);
            reOpenTime = itemView.findViewById(R.id.tvStoreReOpenTime);
            closedLayout = itemView.findViewById(R.id.llStoreClosed);
            deliveryTime = itemView.findViewById(R.id.tvDeliveryTime);
            adsCard = itemView.findViewById(R.id.LinearLayout_store_ads);
            discountValue = itemView.findViewById(R.id.tvDiscountValue);
            discountLayout = itemView.findViewById(R.id.tvDiscountValuelayout);
            productsList = itemView.findViewById(R.id.productslist);

        }
    }

    private class StoreFilter extends Filter {
        /**
         * A separate copy, so clearing and refilling filteredStores, which aliases the caller's
         * list, leaves this snapshot intact.
         */
        private ArrayList<Store> allStores = new ArrayList<>();

        StoreFilter(ArrayList<Store> shops) {
            synchronized (this) {
                allStores.addAll(shops);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence sequence) {
            String query = sequence.toString();
            FilterResults fr = new FilterResults();
            final String q = query.trim();
            // A blank or whitespace-only query returns all stores.
            if (q.length() > 0) {
                ArrayList<Store> result = new ArrayList<>();
                if (!q.isEmpty()) {
                    AppLogger.log("SERVER_ZONE1--", new Gson().toJson(allStores));
                    for (Store store : allStores) {
                        // Both sides are upper-cased, so the query "mart" matches "Super MART".
                        // getName() must not return null.
                        if (store.getName().toUpperCase().contains(q.toUpperCase())) {
                            result.add(store);
                        }
                    }
                }
                fr.count = result.size();
                fr.values = result;
            } else {
                // A blank query returns allStores itself, not a copy. publishResults then copies
                // its contents into filteredStores.
                fr.count = allStores.size();
                fr.values = allStores;
            }
            AppLogger.log("SERVER_ZONE1-x", new Gson().toJson(fr.values));
            return fr;
        }

        @Override
        protected void publishResults(CharSequence sequence, FilterResults filterResults) {
            // The result list built in performFiltering is copied into filteredStores here, on
            // the UI thread.
            StoreAdapter2.this.filteredStores.clear();
            StoreAdapter2.this.filteredStores.addAll((ArrayList<Store>) filterResults.values);
            // stores is re-pointed at the published list, which for a blank query is the filter's
            // own allStores snapshot.
            StoreAdapter2.this.stores = (ArrayList<Store>) filterResults.values;
            AppLogger.log("SERVER_ZONE1-x-", new Gson().toJson(allStores));
            StoreAdapter2.this.notifyDataSetChanged();
        }
    }
}
