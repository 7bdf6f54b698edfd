/*
 * Shows a list of brands held as a Gson JsonArray of objects and lets a search narrow it by brand
 * name. The constructor points both the full array and the displayed array at the same input.
 * getFilter builds a Filter whose background pass reads the full array and whose publish step
 * swaps in the displayed array and redraws. getItemCount and onBindViewHolder read only the
 * displayed array, so the rows follow the last published filter result.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.AppLogger;
import app.util.SessionManager;
import de.hdodenhof.circleimageview.CircleImageView;

public class BrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String TAG = DeliveryStoreAdapter.class.getName();
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 2;
    int imageAngle = 90;
    int scrollOffset = 0;
    private Context context;
    private JsonArray brands;
    private JsonArray filteredBrands;
    private int filterMode = 0;
    public SessionManager sessionManager;

    public BrandListAdapter(JsonArray brands, Context context) {
        this.context = context;
        this.brands = brands;
        // The displayed array is the same object as the full array, not a copy, until a filter
        // publishes a new one; an empty query later republishes this same object.
        this.filteredBrands = brands;
        sessionManager = SessionManager.getInstance(context);
        Log.d("5645642aaR1-v", new Gson().toJson(brands));
    }

    @Override
    public Filter getFilter() {


        // A new Filter is built on each call, so nothing carries over between searches except the
        // displayed array it last published.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Callers pass a non-null query; an empty one restores the full array unchanged.
                String charString = constraint.toString();
                JsonArray filtered = new JsonArray();
                if (charString.isEmpty()) {
                    filtered = brands;
                } else {
                    // Matching is a case-insensitive substring test on brand_name that keeps the
                    // original order; e.g. query "NI" against "Nike", "Adidas", "Omni" keeps
                    // "Nike" and "Omni".
                    for (int i = 0; i < brands.size(); i++) {

                        // Each element must be an object with a string brand_name; if the key is
                        // missing, get returns null and the getAsString call throws.
                        String name = brands.get(i).getAsJsonObject().get("brand_name").getAsString();

                        if (name.toLowerCase().contains(charString.toLowerCase())) {
                            filtered.add(brands.get(i));
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; the reference is replaced before
                // notifyDataSetChanged so getItemCount and binding both see the new rows.
                filteredBrands = (JsonArray) results.values;
                AppLogger.log("564322afilter", new Gson().toJson(filteredBrands));


                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return (filteredBrands.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BrandViewHolder.
        BrandViewHolder viewHolder = (BrandViewHolder) holder;

        // position indexes the filtered array, not the full one.
        JsonObject brand = filteredBrands.get(position).getAsJsonObject();

        if (brand != null) {
            Log.d("5645642aaR1-v", new Gson().toJson(brand));
            // An image is loaded only when "featured_image" exists and is not JSON null. The
            // URL gets "_thumbnail" appended before loading.
            Glide.with(context).clear(viewHolder.brandImage);
            // Because the view was cleared just above, a brand without a usable image leaves it
            // empty instead of showing the picture from the row's earlier binding.
            if (brand.has("featured_image")) {
                if (!brand.get("featured_image").isJsonNull()) {
                    // e.g. a value ending in "/brand1" is loaded as "/brand1_thumbnail"; the
                    // placeholder shows while the request is pending.
                    String url = brand.get("featured_image").getAsString() + "_thumbnail";
                    Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                            .placeholder(R.drawable.notfound_cat)
                            .into(viewHolder.brandImage);
                }
            }

            // Binding also reads "_id" as a string below, so each brand object needs both keys.
            viewHolder.brandName.setText(brand.get("brand_name").getAsString());
            Log.d("5645642aaR1", brand.get("_id").getAsString());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View cartItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_brand_list, parent, false);

        BrandViewHolder vh = new BrandViewHolder(cartItemView);
        return vh;
    }

    /**
     * Looks up the row's views once per inflated row; binding writes only the image and the name.
     */
    protected class BrandViewHolder extends RecyclerView.ViewHolder {

        CircleImageView brandImage;
        TextView brandName;
        LinearLayout brandContainer;
        CardView brandCard;

        public BrandViewHolder(View itemView) {
            super(itemView);
            brandImage = itemView.findViewById(R.id.ivDeliverySoreImage);
            brandName = itemView.findViewById(R.id.tvDeliveryName);
            brandContainer = itemView.findViewById(R.id.home_cirlce_cat_lay_view);
            brandCard = itemView.findViewById(R.id.cvCategories);

        }

    }

}
