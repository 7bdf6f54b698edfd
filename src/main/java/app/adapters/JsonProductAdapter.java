/*
 * Lists product entries from an org.json JSONArray as circular images with names. The entry whose
 * _id equals the session's selected item id gets green text and a green border, and every other
 * entry gets black text and a light gray border. Binding reads the array by position. Any
 * JSONException is caught and its message logged, which ends that row's binding early. getFilter
 * works like the Gson-based adapters: an empty query points filteredItems back at items, and every
 * row is rebound.
 */
package app.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.elrotia.user.mart.ElectronicsItemsActivity;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String TAG = DeliveryStoreAdapter.class.getName();
    public SessionManager sessionManager;

    private ApiResponseParser appUtils;
    public AppState cartManager;


    private ElectronicsItemsActivity activity;

    private final int viewTypeItem = 1;
    private final int viewTypeFooter = 2;
    private JSONArray items, filteredItems;
    private int position = 0;

    int threshold = 90, count = 0;
    double price = 0.0;
    boolean selected = false;
    ProductItem selectedProduct = null;
    private int quantity = 1;


    /**
     * items and filteredItems share the caller's array. The whole array is logged through Gson on
     * construction.
     */
    public JsonProductAdapter(JSONArray categoryItemsForHome, ElectronicsItemsActivity homeActivity) {
        activity = homeActivity;
        items = categoryItemsForHome;
        filteredItems = categoryItemsForHome;

        appUtils = ApiResponseParser.getInstance();
        sessionManager = SessionManager.getInstance(homeActivity);
        cartManager = AppState.getInstance();
        Log.d("ssss33b",new Gson().toJson(categoryItemsForHome));

    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                String query = charSequence.toString();

                // A non-empty query keeps whatever array filteredItems already points to.
                if (query.isEmpty()) {
                    filteredItems = items;
                }

                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The published results are not read; filteredItems is logged, and
                // notifyDataSetChanged redraws every row.
                AppLogger.log("564322afilter", new Gson().toJson(filteredItems));
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        // The row count is the JSONArray's length, the same array that onBindViewHolder indexes.
        return items.length();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JsonProductViewHolder v_holder = (JsonProductViewHolder) holder;

        try {

            // getJSONObject throws JSONException when the element is not an object, and the catch
            // below handles it.
            JSONObject item = items.getJSONObject(position);

            // This check always passes, because getJSONObject(position) has already succeeded,
            // which needs length() > position >= 0.
            if (items.length() > 0) {

                // In org.json, get throws for a missing key and returns JSONObject.NULL rather
                // than null for a JSON null, so has() is what decides this branch.
                if (item.has("featured_image") && item.get("featured_image") != null) {

                    // toString gives the value's text, and "_thumbnail" is appended to it before
                    // loading.
                    String url = item.get("featured_image").toString()+"_thumbnail";


                    Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().placeholder(R.drawable.notfound_circle).into(v_holder.image);

                } else {
                    // Clearing any pending Glide request from the recycled view first means an
                    // earlier load can't later replace the placeholder set next.
                    Glide.with(activity).clear(v_holder.image);
                    v_holder.image.setImageResource(R.drawable.notfound_circle);
                }


                if (item.has("sub_sub_brand_name") && item.get("sub_sub_brand_name") != null) {

                    // toString renders non-string values as their JSON text, so a number 12 shows
                    // as "12".
                    String str = item.get("sub_sub_brand_name").toString();

                    v_holder.name.setText(str);

                } else {
                    v_holder.name.setText("");
                }


                // Highlight the currently selected item
                if (sessionManager.getSelectedItemId().equals(item.get("_id").toString()))
                {
                    v_holder.name.setTextColor(activity.getResources().getColor(R.color.color_app_green));

                    // setBorderColor exists because the image view is a CircleImageView, and it
                    // changes only the ring drawn around the circle.
                    v_holder.image.setBorderColor(activity.getResources().getColor(R.color.color_app_green));
                }else{

                    v_holder.name.setTextColor(activity.getResources().getColor(R.color.black));

                    v_holder.image.setBorderColor(activity.getResources().getColor(R.color.color_gray_lite));
                }



            }
        } catch (JSONException e) {
            // Whatever the row set before the exception stays; views not yet set keep the values
            // from the row's previous binding.
            Log.d("ssss33---",e.getMessage());
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_cloth, parent, false);

        return new JsonProductViewHolder(itemView);
    }

    protected class JsonProductViewHolder extends RecyclerView.ViewHolder {


        CircleImageView image;
        TextView name;


        public JsonProductViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.ivDeliverySoreImage);
            name = itemView.findViewById(R.id.tvDeliveryName);


        }
    }
}
