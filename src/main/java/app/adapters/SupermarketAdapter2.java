/*
 * Lists supermarket stores with an image, a name, an address and the distance from the device, and
 * filters them by name through Filterable. Filter results replace filteredStores, which drives
 * both getItemCount and binding, while stores keeps the full list. For each bound row,
 * updateDistance stores its result through setDistance in distanceValue and distanceUnit, and the
 * bind reads those fields right after. That call must therefore come before the distance text is
 * built. Stores with a non-zero discount stay in the list but are collapsed to an empty row.
 */
package app.adapters;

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
import com.elrotia.user.mart.SupermarketsActivity;
import com.elrotia.user.mart.models.datamodels.CategoryLists;

import api.response.ApiResponseParser;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SupermarketAdapter2 extends RecyclerView.Adapter<SupermarketAdapter2.StoreHolder> implements Filterable {
    private final int viewTypeItem = 1;
    private final int viewTypeHeader = 2;
    private int filterMode = 0;
    String distanceUnit;
    Double distanceValue;
    int searchRadius = 90;
    private ArrayList<CategoryLists> filteredStores;
    private ArrayList<CategoryLists> stores;
    private SupermarketsActivity activity;
    private ApiResponseParser formats;
    int sortIndex = 0;
    double travelMinutes = 0.0d;
    double distanceKm = 0.0d;

    public SupermarketAdapter2(ArrayList<CategoryLists> stores, SupermarketsActivity activity) {
        this.activity = activity;
        this.stores = stores;
        // Both fields start as the same list, so every store is shown until a filter publishes a
        // result.
        this.filteredStores = stores;
        this.formats = ApiResponseParser.getInstance();
    }

    // Haversine distance in km between the store and the current location; also updates the travel time estimate
    private void updateDistance(float lat1, float lng1, float lat2, float lng2) {


        Log.d("get_items_time", "lat1: "+lat1+" lng1: "+lng1+" lat2: "+lat2+" lng2: "+lng2);
        // earthRadius is in metres, so distance comes out in metres; it is cast to float and
        // divided by 1000 to give km.
        double earthRadius = 6371000;
        double dLat = Math.toRadians((lat2 - lat1));
        double dLng = Math.toRadians((lng2 - lng1));
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = sindLat * sindLat
                + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2))
                * sindLng * sindLng;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = (earthRadius * c);

        float meterConversion = 1000.0f;

        double km = (float) distance / meterConversion;  //km

            // The travel time assumes 25 km/h; for example, 5 km gives 5 / 25 * 60 = 12 minutes in
            // travelMinutes.
            double speedKmH = 25.0d;

            setTravelMinutes((km / speedKmH) * 60.0);


        String formatted = AppUtils.formatThreeDecimalsFloor(km);
        // Commas are turned into dots so Double.parseDouble accepts the text when the formatter
        // writes a comma as the decimal separator.
        String dotted = formatted.replace(",", ".");
        Log.d("---------",""+dotted);

        this.distanceKm  = Double.parseDouble(dotted);     //km

        if (!(km > 1)) { // up to 1 km the formatted value is used, otherwise the raw distance
            setDistance(Double.parseDouble(dotted), "km");

        } else {
            setDistance(km, "km");

        }

    }
    private void setTravelMinutes(double minutes) {
        this.travelMinutes = minutes;
    }


    public ArrayList<CategoryLists> getFilteredStores() {
        return this.filteredStores;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String search = constraint.toString();
                ArrayList<CategoryLists> resultList;
                // An empty constraint returns the stores list itself. Otherwise the match is a
                // case-insensitive substring test on the category name, so "mart" matches
                // "SuperMart".
                if (search.isEmpty()) {
                    resultList = stores;
                } else {
                    ArrayList<CategoryLists> filteredList = new ArrayList<>();
                    for (int index = 0; index < stores.size(); index++) {
                        CategoryLists store = stores.get(index);
                        if (store.getCategoryName().toLowerCase().contains(search.toLowerCase())) {
                            filteredList.add(store);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the main thread; this replaces the list that binding
                // reads and redraws every row.
                filteredStores = (ArrayList<CategoryLists>) results.values;
                AppLogger.log("564322afilter", new Gson().toJson(filteredStores));
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredStores.size();
    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.supermarket_list_layout, parent, false);
        return new StoreHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StoreHolder holder, int position) {

        CategoryLists filteredStore = this.filteredStores.get(position);

        // Only stores with a zero discount are displayed. Other stores get GONE and 0 by 0 layout
        // params so they take no space. The visible branch restores the params captured in
        // StoreHolder because holders are reused.
        if(filteredStore.getDiscount() == 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(holder.defaultParams);

            String coverImage = filteredStore.getCover_image_url();
            // When the cover image URL is empty, the featured image is loaded instead.
            if (coverImage.isEmpty()) {
                Glide.with(activity).load(filteredStore.getFeaturedImage()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.notfound_circle).into(holder.storeImage);
            } else {
                Glide.with(activity).load(coverImage).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.notfound_circle).into(holder.storeImage);
            }

            holder.nameText.setText(filteredStore.getCategoryName());
            holder.addressText.setText(filteredStore.getAddress());
            // The text is cleared first so a reused row shows no old distance when the store
            // location or the current location is null.
            holder.distanceText.setText("");

            if (filteredStore.getLocation() != null) {
                if (LocationManager2.getInstance().getCurrentLocation() != null) {
                    // The store location list holds latitude at index 0 and longitude at index 1,
                    // matching the parameter order of updateDistance.
                    List<Float> storeLatLong = filteredStore.getLocation();
                    updateDistance(storeLatLong.get(0), storeLatLong.get(1), (float) LocationManager2.getInstance().getCurrentLocation().latitude, (float) LocationManager2.getInstance().getCurrentLocation().longitude);
                    holder.distanceText.setText(String.format("%s %s", this.formats.distanceFormat.format(this.distanceValue), this.distanceUnit));
                } else {
                    // Without a current location, binding stops and the distance text stays empty.
                    return;
                }
            } else {
                return;
            }
        }else{

            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }


    }

    /**
     * Each call to updateDistance overwrites both values, so they always describe the store bound
     * most recently.
     */
    public void setDistance(double distance, String distanceUnit) {
        this.distanceValue = distance;
        this.distanceUnit = distanceUnit;
    }

    protected class StoreHolder extends RecyclerView.ViewHolder {
        ImageView storeImage;
        LinearLayout cardLayout;
        TextView nameText;
        TextView addressText;
        TextView distanceText;
        ViewGroup.LayoutParams defaultParams;

        public StoreHolder(View v) {
            super(v);
            // These are the params the inflated row received, kept for restoring a row that was
            // collapsed for a discounted store.
            defaultParams = v.getLayoutParams();
            storeImage = v.findViewById(R.id.ivStoreImage);
            nameText = v.findViewById(R.id.tvName);
            cardLayout = v.findViewById(R.id.cvStore);
            addressText = v.findViewById(R.id.tvNamex);
            distanceText = v.findViewById(R.id.store_distance);

        }
    }
}
