/*
 * Shows brands from a Gson JsonArray as a recycler list, with an image and a name in each row, and
 * narrows them by a text filter. The constructor makes filteredBrands the same array as brands.
 * getFilter builds a matched array on Filter's worker thread, and publishResults swaps that array
 * into filteredBrands. getItemCount and onBindViewHolder read filteredBrands, so rows index into
 * the latest published result, capped by the count given to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;

import app.util.AppLogger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BrandCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String TAG = BrandCategoryAdapter.class.getName();
    private com.google.gson.JsonArray brands;
    private com.google.gson.JsonArray filteredBrands;
    private Context context;
    int imageRadius = 90;
    private final int TYPE_ITEM = 1;
    private final int TYPE_HEADER = 2;
    int lastPosition = 0;

    int itemCount;

    /**
     * count caps the row count. filteredBrands starts as the same array instance as
     * brands, so before any filtering every brand is visible.
     */
    public BrandCategoryAdapter(com.google.gson.JsonArray brands, Context context, int count) {
        this.context = context;
        this.brands = brands;
        itemCount = count;
        filteredBrands = brands;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on every call and holds no state of its own; its results land in
        // the adapter's filteredBrands field.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                com.google.gson.JsonArray result;
                // An empty query returns the full brands array itself, not a copy, which restores
                // the unfiltered list.
                if (charString.isEmpty())
                    result = brands;
                else {
                    com.google.gson.JsonArray matchedBrands = new com.google.gson.JsonArray();
                    // Keeps, in their original order, the brands whose brand_name contains the
                    // query, ignoring case; e.g. query "ab" keeps "Cab" and "ABC". Every element
                    // must be an object with a string brand_name, or getAsJsonObject or
                    // getAsString throws.
                    for (int counter = 0; counter < brands.size(); counter++) {
                        String brandName = brands.get(counter).getAsJsonObject().get("brand_name").getAsString();
                        if (brandName.toLowerCase().contains(charString.toLowerCase())) {
                            matchedBrands.add(brands.get(counter));
                        }
                    }
                    result = matchedBrands;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. Replacing the array and calling notifyDataSetChanged
                // rebinds every row, and getItemCount then caps the rows by the new size.
                filteredBrands = (com.google.gson.JsonArray) filterResults.values;
                AppLogger.log("564322afilter", new com.google.gson.Gson().toJson(filteredBrands));
                notifyDataSetChanged();
            }
        };

    }

    private int selectedPosition = 0;

    @Override
    public int getItemCount() {
        // This is the constructor's count, capped at the filtered size so get() stays within
        // filteredBrands.
        return Math.min(itemCount, filteredBrands.size());
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final BrandCategoryViewHolder viewHolder = (BrandCategoryViewHolder) holder;
        // position is below getItemCount, which is at most filteredBrands.size(), so this get
        // stays in range.
        com.google.gson.JsonObject brand = filteredBrands.get(position).getAsJsonObject();
        if (brand != null) {
            // Glide caches both the original and the transformed image on disk and shows
            // notfound_cat until the load ends. The image member must be a string, or getAsString
            // throws.
            Glide.with(context)
                    .load(brand.get("image").getAsString())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.notfound_cat)
                    .into(viewHolder.brandImage);

            // The label comes from the name member, whereas the filter reads brand_name, so each
            // brand object needs both to show and to be searchable.
            viewHolder.brandName.setText(brand.get("name").getAsString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_catagory_list, parent, false);
        return new BrandCategoryViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets their content.
     */
    protected class BrandCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView brandImage;
        TextView brandName;
        LinearLayout brandLayout;
        CardView brandCard;

        public BrandCategoryViewHolder(View view) {
            super(view);
            brandImage = view.findViewById(R.id.ivDeliverySoreImage);
            brandName = view.findViewById(R.id.tvDeliveryName);
            brandLayout = view.findViewById(R.id.home_cirlce_cat_lay_view);
            brandCard = view.findViewById(R.id.cvCategories);
        }
    }
}
