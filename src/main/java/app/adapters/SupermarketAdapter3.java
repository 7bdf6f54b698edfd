/*
 * Lists stores that have a discount, each showing image, name, address, discount and distance from
 * the current location, and filters them by name. onBindViewHolder hides zero-discount entries
 * instead of removing them. For visible ones it calls updateDistance, which writes distance, unit
 * and estimated minutes into adapter fields that the bind then reads back. Those fields therefore
 * hold values for the most recent row that computed a distance. Filtering swaps
 * filteredCategories, which getItemCount and onBindViewHolder both read, and the current location
 * comes from the LocationManager2 singleton.
 */
package app.adapters;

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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

public class SupermarketAdapter3 extends RecyclerView.Adapter<SupermarketAdapter3.StoreViewHolder> implements Filterable {


    private final int typeHeader = 1;
    private final int typeItem = 2;
    private ArrayList<CategoryLists> allCategories;
    private ArrayList<CategoryLists> filteredCategories;
    private ApiResponseParser responseParser;
    private SupermarketsActivity activity;
    private int lastPosition = 0;

    public SupermarketAdapter3(ArrayList<CategoryLists> categories, SupermarketsActivity activity) {
        this.activity = activity;
        this.allCategories = categories;
        // Both fields start as the same list object; only a non-empty query gives
        // filteredCategories its own list.
        this.filteredCategories = categories;
        this.responseParser = ApiResponseParser.getInstance();
    }

    int maxRadius = 90;
    /**
     * Shared scratch values set by updateDistance and read straight away in onBindViewHolder; they
     * are not kept per row.
     */
    Double distance;
    String distanceUnit;
    int minDistance = 0;
    double estimatedMinutes = 0;
    double distanceKm = 0;

    // Haversine distance between the two points; travel time assumes 25 km/h
    private void updateDistance(float lat1, float lon1, float lat2, float lon2) {
        Log.d("get_items_time", "lat1: " + lat1 + " lng1: " + lon1 + " lat2: " + lat2 + " lng2: " + lon2);
        // Haversine with the earth radius in metres, later converted to kilometres: a is the
        // squared half-chord and c the angular distance in radians.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double earthRadius = 6371000;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        Float dist = (float) (earthRadius * c);
        dist = dist / 1000;
        // Travel time at a constant 25 km/h: e.g. 5 km gives 0.2 hours, so 12 minutes.
        double hours = dist / 25.0;
        double time = 60 * hours;
        setEstimatedMinutes(time);
        // Cuts to three decimals, rounding down, and turns any comma separator into a dot so
        // Double.parseDouble accepts it; e.g. 0.4567 becomes "0.456".
        String dotted = AppUtils.formatThreeDecimalsFloor(dist).replace(",", ".");
        Log.d("---------", "" + dotted);

        // Above 1 km the unrounded distance is stored; at or below 1 km the three-decimal value is
        // used; both record "km" as the unit.
        if (dist > 1) {
            distanceKm = Double.parseDouble(dotted);
            setDistance(dist, "km");
        } else {
            distanceKm = Double.parseDouble(dotted);
            setDistance(distanceKm, "km");
        }

    }

    private void setEstimatedMinutes(double estimatedMinutes) {
        this.estimatedMinutes = estimatedMinutes;
    }

    public ArrayList<CategoryLists> getFilteredCategories() {
        return filteredCategories;
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, final int position) {
        CategoryLists category = filteredCategories.get(position);
        if (category.getDiscount() > 0) {
            // A reused holder may have been hidden for an earlier zero-discount row, so visibility
            // and the layout params saved at creation are restored here.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(holder.originalLayoutParams);
            holder.discountText.setText(category.getDiscount() + "%");
            String coverImageUrl = category.getCover_image_url();
            // Prefers the cover image; an empty cover URL falls back to the featured image.
            RequestBuilder<Drawable> load = coverImageUrl.isEmpty() ? Glide.with(activity).load(category.getFeaturedImage()) : Glide.with(activity).load(coverImageUrl);
            load.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.notfound_circle).into(holder.storeImage);
            holder.nameText.setText(category.getCategoryName());
            holder.addressText.setText(category.getAddress());
            if (category.getLocation() != null) {
                // The location list is read as latitude at index 0 and longitude at index 1.
                List<Float> location = category.getLocation();
                Float lat = location.get(0);
                Float lng = location.get(1);
                // Without a current fix, updateDistance is skipped and the distance text is left
                // empty.
                if ((LocationManager2.getInstance().getCurrentLocation()) != null) {
                    updateDistance(lat, lng, (float) LocationManager2.getInstance().getCurrentLocation().latitude, (float) LocationManager2.getInstance().getCurrentLocation().longitude);
                    // Must follow updateDistance, since it formats the distance field that call
                    // just set, using the parser's shared decimalFormat.
                    holder.distanceText.setText(String.format("%s %s", responseParser.decimalFormat.format(distance), distanceUnit));
                } else {
                    holder.distanceText.setText("");
                }
            } else {
                holder.distanceText.setText("");
            }

        } else {
            holder.itemView.setVisibility(View.GONE);
            // Zero-discount entries stay in the list but are hidden and given a 0x0 size, so they
            // take no space.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<CategoryLists> filteredList;
                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself; otherwise a new list
                    // holds case-insensitive substring matches, e.g. "mar" matches "Supermarket".
                    filteredList = allCategories;
                } else {
                    filteredList = new ArrayList<>();
                    for (int i = 0; i < allCategories.size(); i++) {
                        CategoryLists category = allCategories.get(i);
                        if (category.getCategoryName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(category);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredCategories = (ArrayList<CategoryLists>) filterResults.values;
                AppLogger.log("564322afilter", new Gson().toJson(filteredCategories));
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts hidden zero-discount entries too, since they remain in the list.
        return filteredCategories.size();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supermarket_list_layout_horizental, parent, false);
        return new StoreViewHolder(view);
    }

    protected class StoreViewHolder extends RecyclerView.ViewHolder {
        ImageView storeImage;
        LinearLayout cardLayout;
        TextView nameText, addressText, distanceText;
        TextView discountText;
        ViewGroup.LayoutParams originalLayoutParams;

        public StoreViewHolder(View itemView) {
            super(itemView);
            // Captured right after inflation with the parent, so these are the params the parent
            // assigned; used to undo the 0x0 params given to hidden rows.
            originalLayoutParams = itemView.getLayoutParams();
            storeImage = (ImageView) itemView.findViewById(R.id.ivStoreImage);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.cvStore);
            addressText = (TextView) itemView.findViewById(R.id.tvNamex);
            distanceText = (TextView) itemView.findViewById(R.id.store_distance);
            discountText = (TextView) itemView.findViewById(R.id.tvDiscountValue);
        }
    }

    public void setDistance(double distance, String distanceUnit) {
        this.distance = distance;
        this.distanceUnit = distanceUnit;
    }
}
