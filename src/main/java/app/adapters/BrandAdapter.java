/*
 * Shows brand JSON objects in a RecyclerView with a text search. brands keeps the full array and
 * displayedBrands holds the rows currently shown. The filter from getFilter swaps displayedBrands
 * and calls notifyDataSetChanged, after which getItemCount and onBindViewHolder read the new
 * array. The search matches "brand_name", while each row's title comes from "sub_sub_brand_name"
 * and its thumbnail is loaded with Glide.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppLogger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String TAG = DeliveryStoreAdapter.class.getName();

    private Context context;
    private JsonArray brands;
    /**
     * Starts as the same array object as brands; an empty query points it back at brands.
     */
    private JsonArray displayedBrands;

    public BrandAdapter(JsonArray brands, Context context) {
        this.context = context;
        this.brands = brands;
        displayedBrands = brands;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. performFiltering builds the result on the worker
        // thread; publishResults assigns displayedBrands on the UI thread from results.values.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String tk = constraint.toString();
                JsonArray result;
                // An empty query returns brands itself, so every brand is listed again. A null
                // constraint would already have thrown at toString above.
                if (tk.isEmpty()) {
                    result = brands;
                } else {
                    JsonArray filteredBrands = new JsonArray();
                    for (int i = 0; i < brands.size(); i++) {
                        JsonObject obj = brands.get(i).getAsJsonObject();
                        // Case-insensitive substring match: both sides are lowercased, so the
                        // query "AIR" matches a brand_name of "Nike Air". The matching objects
                        // themselves are added to the new array.
                        if (obj.get("brand_name").getAsString().toLowerCase().contains(tk.toLowerCase())) {
                            filteredBrands.add(obj);
                        }
                    }
                    result = filteredBrands;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering always stores a JsonArray in values, so this cast holds.
                displayedBrands = (JsonArray) results.values;
                AppLogger.log("564322afilter", new Gson().toJson(displayedBrands));
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the rows from the last published search, so the count shrinks and grows with each
        // query.
        return displayedBrands.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BrandViewHolder holder = (BrandViewHolder) viewHolder;

        // position indexes displayedBrands, so after a search the same position can hold a
        // different brand than in brands.
        JsonObject brandObj = displayedBrands.get(position).getAsJsonObject();
        if (brandObj != null) {
            holder.titleText.setText(brandObj.get("sub_sub_brand_name").getAsString());
            // Clearing first stops a recycled view from keeping the previous row's image when this
            // brand has no featured_image.
            Glide.with(context).clear(holder.imageView);
            if (brandObj.has("featured_image") && !brandObj.get("featured_image").isJsonNull()) {
                // "_thumbnail" is appended to the stored value, so ".../abc.jpg" becomes
                // ".../abc.jpg_thumbnail". It loads only when the key exists and isJsonNull() on its value
                // is false.
                String image = brandObj.get("featured_image").getAsString() + "_thumbnail";
                Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.notfound_cat).into(holder.imageView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // lets the XML layout params apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_brand_elect_body, viewGroup, false);
        return new BrandViewHolder(view);

    }

    /**
     * Holds the title and image views, looked up once per inflated row so that binds don't search
     * the view tree again.
     */
    protected class BrandViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView imageView;


        public BrandViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvDeliveryName);
            imageView = itemView.findViewById(R.id.ivDeliverySoreImage);

        }
    }
}
