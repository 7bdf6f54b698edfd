/*
 * Shows product entries from a Gson JsonArray as rows with a thumbnail and a capitalized name,
 * each read from that row's JSON object. The constructor keeps the caller's array and a separate
 * row count, and onBindViewHolder looks every position up directly in that array, so the count
 * must not exceed the array's size. getFilter builds a new Filter on each call. An empty query
 * points filteredItems back at items, and publishing then rebinds every row, while binding itself
 * reads from items.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.response.ApiResponseParser;
import app.state.AppState;
import app.util.AppLogger;
import app.util.SessionManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.EcommerceStoreNew;
import com.elrotia.user.mart.models.datamodels.ProductItem;

public class FurnitureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String TAG = DeliveryStoreAdapter.class.getName();
    public SessionManager sessionManager;

    private ApiResponseParser appUtils;


    public AppState cartManager;


    private EcommerceStoreNew activity;

    private final int viewTypeItem = 1;
    private final int viewTypeFooter = 2;
    private JsonArray items, filteredItems;
    private int position = 0;

    int threshold = 90, count = 0;
    double price = 0.0;
    boolean selected = false;
    ProductItem selectedProduct = null;
    private int quantity = 1;
    int totalCount = 0;


    /**
     * items and filteredItems start as the same array reference. totalCount is stored apart from
     * the array's size, and the parser, session and app-state singletons are fetched once here.
     */
    public FurnitureAdapter(JsonArray categoryItemsForHome, EcommerceStoreNew homeActivity, int totalCount) {
        activity = homeActivity;
        items = categoryItemsForHome;
        filteredItems = categoryItemsForHome;
        this.totalCount = totalCount;



        appUtils = ApiResponseParser.getInstance();
        sessionManager = SessionManager.getInstance(homeActivity);

        cartManager = AppState.getInstance();


    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                String query = charSequence.toString();

                // A non-empty query leaves filteredItems pointing wherever it last pointed, so the
                // results carry that array unchanged.
                if (query.isEmpty()) {
                    filteredItems = items;
                }

                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // filterResults is not read here; filteredItems is logged as JSON, and
                // notifyDataSetChanged then rebinds every visible row.
                AppLogger.log("564322afilter", new Gson().toJson(filteredItems));
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        // Rows are counted from the constructor's totalCount, not from items.size(). Each position
        // from 0 to totalCount - 1 is passed to items.get in onBindViewHolder.
        return totalCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FurnitureViewHolder v_holder = (FurnitureViewHolder) holder;


        // getAsJsonObject throws if the element at this position is not a JSON object.
        JsonObject item = items.get(position).getAsJsonObject();
        // The row is reset first, so an empty JSON object shows the placeholder and no name.
        Glide.with(activity).clear(v_holder.image);
        v_holder.image.setImageResource(R.drawable.notfound_cat);
        v_holder.name.setText("");
        // Only a non-empty object has its fields read. A missing or JSON-null field leaves the
        // placeholder or blank name set just above.
        if (item.size() > 0) {


            if (item.has("featured_image") && !item.get("featured_image").isJsonNull()) {

                // The stored URL gets "_thumbnail" appended, so a value ending in "/chair.jpg"
                // loads "/chair.jpg_thumbnail".
                String url = item.get("featured_image").getAsString() + "_thumbnail";


                // The placeholder stays in place until the load finishes, and
                // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
                Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop().placeholder(R.drawable.notfound_cat).into(v_holder.image);

            }

            if (item.has("sub_sub_brand_name") && !item.get("sub_sub_brand_name").isJsonNull()) {

                String str = item.get("sub_sub_brand_name").getAsString();

                // Lower-casing everything and then upper-casing only the first character turns
                // "OAK TABLE" into "Oak table". The isEmpty check keeps substring(0, 1) from
                // throwing on an empty name.
                str = str.toLowerCase();

                str = str.isEmpty() ? str : str.substring(0, 1).toUpperCase() + str.substring(1);

                v_holder.name.setText(str);

            }


        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates the same layout, whatever the viewType.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.furniture_page1_body, parent, false);

        return new FurnitureViewHolder(itemView);
    }

    protected class FurnitureViewHolder extends RecyclerView.ViewHolder {


        ImageView image;
        TextView name;


        public FurnitureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivDeliverySoreImage);
            name = itemView.findViewById(R.id.tvDeliveryName);


        }
    }
}
