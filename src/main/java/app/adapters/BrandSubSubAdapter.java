/*
 * Shows a searchable list of sub-sub-brand JSON objects and highlights the one whose "_id" matches
 * the id held in SessionManager. Tapping a name stores its id in the session, passes its brand ids
 * and name to the activity's applyBrandFilter, and rebinds every row so the highlight moves. The
 * filter from getFilter always searches the full array and replaces filteredItems, which is the
 * array that the item count and binding read.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.ElectronicsItemsActivity;
import com.elrotia.user.mart.models.datamodels.Deliveries;

import app.util.AppLogger;
import app.util.SessionManager;

import java.util.ArrayList;

public class BrandSubSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{

    public static final String className = BrandSubSubAdapter.class.getName();

    private Context context;
    private ArrayList<Deliveries> deliveries;
    /**
     * The full array given to the constructor; every filter pass searches this array, so a longer
     * query never narrows an earlier result.
     */
    private JsonArray originalItems;
    /**
     * Starts as the same array reference as originalItems and is replaced by publishResults;
     * positions in binding index into this array, not the full one.
     */
    private JsonArray filteredItems;

    private int selectedPosition = 0;
    public SessionManager sessionManager;
    private final int viewTypeSingle = 1;
    private final int viewTypeMulti = 2;
    ElectronicsItemsActivity activity ;


    public BrandSubSubAdapter(JsonArray brandSubSubItems, ElectronicsItemsActivity electronicsItemsActivity) {
        this.context = electronicsItemsActivity;
        this.activity = electronicsItemsActivity;
        this.originalItems = brandSubSubItems;
        this.filteredItems = brandSubSubItems;
        Log.d("5645642aaR1--cx", new Gson().toJson(deliveries));
        sessionManager = SessionManager.getInstance(electronicsItemsActivity);
    }

    @Override
    public int getItemCount() {

        return filteredItems.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
        // The position is an index into the current filtered array, so the same brand can appear
        // at different positions after a search.
        final JsonObject item = filteredItems.get(position).getAsJsonObject();


        if (null != item) {


            brandViewHolder.nameView.setText(item.get("sub_sub_brand_name").getAsString());


            // The highlight is chosen by comparing "_id" with the session's stored id. Other rows
            // get the colors captured when the holder was created, so a recycled holder that was
            // blue does not stay blue.
            if (item.get("_id").getAsString().equals(sessionManager.getSelectedSubSubBrandId())) {
                brandViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                brandViewHolder.nameView.setTextColor(brandViewHolder.defaultTextColors);
            }

            brandViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is saved before the rebind below, so onBindViewHolder sees the new
                    // selection, turns this row blue and resets the previous one.
                    sessionManager.setSelectedSubSubBrandId(item.get("_id").getAsString());
                    activity.applyBrandFilter(item.get("brand_id").getAsString(),item.get("sub_brand_id").getAsString(),item.get("_id").getAsString(),item.get("sub_sub_brand_name").getAsString());
                    brandViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
                    // Rebinds all rows so the previously highlighted row loses its blue color.
                    notifyDataSetChanged();


                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_sub_sub, parent, false);
        return new BrandViewHolder(view);

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence query) {
                String queryString = query.toString();
                JsonArray resultItems;
                // An empty query yields the original array itself, which restores the full list.
                if (queryString.isEmpty()) {
                    resultItems = originalItems;
                } else {

                    JsonArray filteredList = new JsonArray();
                    for (int i = 0; i < originalItems.size(); i++) {

                        // The match is a case-insensitive substring test on the name, so the query
                        // "pro" matches "Pro Max".
                        if ((originalItems.get(i).getAsJsonObject().get("sub_sub_brand_name").getAsString().toLowerCase().contains(queryString.toLowerCase()))) {
                            filteredList.add(originalItems.get(i));
                        }
                    }
                    resultItems = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultItems;
                return filterResults;
            }

            // Invoked in the UI thread to publish the filtering results in the user interface.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result, and the full refresh that follows makes RecyclerView read
                // the new item count.
                filteredItems = (JsonArray) results.values;
                AppLogger.log("564322afilter", new Gson().toJson(filteredItems));


                notifyDataSetChanged();
            }
        };
    }

    protected class BrandViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ColorStateList defaultTextColors;

        public BrandViewHolder( View itemView) {
            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.tvDeliveryName);
            // Captured before any binding changes the color, so this is the layout's own color,
            // which is used to undo the highlight.
            this.defaultTextColors = nameView.getTextColors();


        }


    }



}
