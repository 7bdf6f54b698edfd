/*
 * Shows sub-brands from a Gson JsonArray as tiles with an image and a name. Tapping a tile's image
 * saves the first nested sub-sub-brand's _id in the session manager and opens
 * ElectronicsItemsActivity for it. openItemsActivity packs the category, brand and sub-brand ids,
 * a title, and the nested array as JSON text into the launching Intent. getFilter follows the
 * other Gson adapters' pattern: an empty query points filteredItems back at items and every row is
 * rebound, while rows are read from items.
 */
package app.adapters;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLogger;
import app.util.SessionManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.EcommerceStoreNew;
import com.elrotia.user.mart.ElectronicsItemsActivity;

public class SubBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final String TAG = DeliveryStoreAdapter.class.getName();

    public SessionManager sessionManager;

    private EcommerceStoreNew activity;

    private final int viewTypeSubBrand = 1;
    private final int viewTypeFooter = 2;
    private JsonArray items, filteredItems;
    private int position = 0;
    int threshold = 90, count = 0;

    /**
     * items and filteredItems share the caller's array reference, and the array is logged as JSON
     * on construction.
     */
    public SubBrandAdapter(JsonArray categoryItemsForHome, EcommerceStoreNew homeActivity) {
        activity = homeActivity;
        items = categoryItemsForHome;
        filteredItems = categoryItemsForHome;
        sessionManager = SessionManager.getInstance(homeActivity);

        Log.d("sss23",new Gson().toJson(categoryItemsForHome));

    }

    /**
     * String.valueOf on a JsonArray gives its JSON text, so the receiving activity gets a String
     * extra that it must parse back into an array.
     */
    public void openItemsActivity(String categoryId, String brandId, String title,String sub_brand_id,String  sub_sub_brand_id, String general_category_id,JsonArray finalJsonArray_items) {
        Intent intent = new Intent(activity, ElectronicsItemsActivity.class);
        intent.putExtra("main_category_id", categoryId);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("sub_brand_id", sub_brand_id);
        intent.putExtra("title", title);
        intent.putExtra("sub_sub_brand_id", sub_sub_brand_id);
        intent.putExtra("general_category_id", general_category_id);
        intent.putExtra("finalJsonArray_items", String.valueOf(finalJsonArray_items));
        activity.startActivity(intent);

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                String query = charSequence.toString();

                // A non-empty query keeps filteredItems as it was.
                if (query.isEmpty()) {
                    filteredItems = items;
                }

                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                AppLogger.log("564322afilter", new Gson().toJson(filteredItems));
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        // The row count is items.size(), the same array that onBindViewHolder indexes.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubBrandViewHolder v_holder = (SubBrandViewHolder) holder;

        // getAsJsonObject throws if the element at this position is not a JSON object.
        JsonObject item = items.get(position).getAsJsonObject();
        JsonArray sub_sub_brands = new JsonArray();


        // If sub_sub_brands is missing or JSON null, the row keeps an empty array. The click
        // handler reads element 0, and does nothing when the array is empty.
        if(item.has("sub_sub_brands") && !item.get("sub_sub_brands").isJsonNull())
            sub_sub_brands = item.get("sub_sub_brands").getAsJsonArray();
        // The array is copied into a local that is never reassigned, so the anonymous click
        // listener below can capture it.
        JsonArray finalSub_sub_brands = sub_sub_brands;


        RecyclerView.LayoutManager mManager;
        mManager = new GridLayoutManager(activity, 4);


        // Name and image are set only when the field is present and not JSON null; otherwise the
        // view is left untouched.
        if (item.has("sub_brand_name") && !item.get("sub_brand_name").isJsonNull())
            v_holder.subBrandName.setText(item.get("sub_brand_name").getAsString());

        if (item.has("sub_brand_image") && !item.get("sub_brand_image").isJsonNull()){
            String url = item.get("sub_brand_image").getAsString();

            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().placeholder(R.drawable.notfound_circle).into(v_holder.subBrandImage);
        }

        // A new listener is set on every bind and replaces the one from this view's previous
        // binding.
        v_holder.subBrandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.d("lkjlkdfjlf","waiidddd");

                if (finalSub_sub_brands.size() == 0)
                    return;


                // The first sub-sub-brand must carry string _id, main_category_id and sub_brand_id
                // fields. Gson's get returns null for a missing key, and calling getAsString on it
                // would throw.
                sessionManager.saveItemId(finalSub_sub_brands.get(0).getAsJsonObject().get("_id").getAsString());
                // The first entry's _id is passed as sub_sub_brand_id, while brand id, title and
                // general category id go as empty strings.
                openItemsActivity(finalSub_sub_brands.get(0).getAsJsonObject().get("main_category_id").getAsString(), "", "",
                        finalSub_sub_brands.get(0).getAsJsonObject().get("sub_brand_id").getAsString(), finalSub_sub_brands.get(0).getAsJsonObject().get("_id").getAsString(), "",finalSub_sub_brands);


            }
        });





    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates the same tile layout, whatever the viewType.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloth_first_page, parent, false);
        return new SubBrandViewHolder(itemView);

    }

    protected class SubBrandViewHolder extends RecyclerView.ViewHolder {

        ImageView subBrandImage;
        TextView subBrandName;

        public SubBrandViewHolder(View itemView) {
            super(itemView);
            subBrandName = itemView.findViewById(R.id.tvDeliveryName);
            subBrandImage = itemView.findViewById(R.id.ivDeliverySoreImage);

        }
    }
}
