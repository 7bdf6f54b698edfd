/*
 * Lists sub-brands from a Gson JsonArray. Each row shows a sub-brand's name above a four-column
 * grid of its sub_sub_brands. getFilter narrows the rows by brand_name into filteredBrands, which
 * getItemCount and onBindViewHolder read. Binding a row creates a BrandAdapter for its grid and a
 * touch listener whose clicks call openElectronicsItems, which starts ElectronicsItemsActivity
 * with the tapped entry's ids as extras.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.mart.ElectronicsItemsActivity;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.util.AppLogger;

public class ElectronicsBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private com.google.gson.JsonArray brands;
    private com.google.gson.JsonArray filteredBrands;
    /**
     * Reassigned on each row bind, so it refers only to the grid adapter of the most recently
     * bound row.
     */
    BrandAdapter brandAdapter;

    /**
     * filteredBrands starts as the same array instance as brands, so all rows show until a filter
     * result is published.
     */
    public ElectronicsBrandAdapter(com.google.gson.JsonArray brands, Context context) {
        this.context = context;
        this.brands = brands;
        filteredBrands = brands;
    }

    /**
     * Each argument becomes an extra under a key of the same name; the click handler passes empty
     * strings for the ids it has no value for.
     */
    public void openElectronicsItems(String main_category_id, String brand_id, String title, String sub_brand_id, String sub_sub_brand_id, String general_category_id) {
        Log.d("skdfjldkf",sub_brand_id);
        Intent intent = new Intent(context, ElectronicsItemsActivity.class);
        intent.putExtra("main_category_id", main_category_id);
        intent.putExtra("brand_id", brand_id);
        intent.putExtra("sub_brand_id", sub_brand_id);
        intent.putExtra("title", title);
        intent.putExtra("sub_sub_brand_id", sub_sub_brand_id);
        intent.putExtra("general_category_id", general_category_id);


        // Started from the context given to the constructor.
        context.startActivity(intent);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                com.google.gson.JsonArray result;
                // An empty query restores the full brands array itself rather than a copy.
                if (charString.isEmpty())
                    result = brands;
                else {
                    com.google.gson.JsonArray matchedBrands = new com.google.gson.JsonArray();
                    // Keeps, in order, each brand whose brand_name contains the query, ignoring
                    // case. Every element needs a string brand_name, or the loop throws.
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
                // Runs on the UI thread. Swapping the array and notifying rebinds every row, which
                // rebuilds each row's grid adapter and touch listener.
                filteredBrands = (com.google.gson.JsonArray) filterResults.values;
                AppLogger.log("564322afilter", new com.google.gson.Gson().toJson(filteredBrands));
                notifyDataSetChanged();
            }
        };

    }


    @Override
    public int getItemCount() {
        // When nothing matches this is zero and the list shows empty.
        return filteredBrands.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ElectronicsBrandViewHolder viewHolder = (ElectronicsBrandViewHolder) holder;
        com.google.gson.JsonObject brand = filteredBrands.get(position).getAsJsonObject();
        if (brand != null) {

            // The row header reads sub_brand_name, while filtering reads brand_name, so both
            // members are used.
            viewHolder.nameView.setText(brand.get("sub_brand_name").getAsString());

            // size() counts the object's members, so an object with no members skips all grid
            // setup and leaves the grid and visibility as the recycled holder last had them.
            if(brand.size()>0) {
                // Gson's getAsJsonArray returns null when the member is absent, and
                // subBrands.size() would then throw, so each sub-brand needs a sub_sub_brands
                // array.
                final com.google.gson.JsonArray subBrands = brand.getAsJsonArray("sub_sub_brands");
                // A fresh four-column GridLayoutManager is set on each bind, replacing the
                // previous one.
                GridLayoutManager rowManager = new GridLayoutManager(context, 4);
                viewHolder.subBrandList.setLayoutManager(rowManager);
                // The header and the grid hide together when there are no sub-sub-brands, so an
                // empty sub-brand takes no space in the list.
                if(subBrands.size()>0){
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                    viewHolder.subBrandList.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.nameView.setVisibility(View.GONE);
                    viewHolder.subBrandList.setVisibility(View.GONE);
                }
                brandAdapter = new BrandAdapter(subBrands, context);
                viewHolder.subBrandList.setAdapter(brandAdapter);
                // A recycled holder keeps its earlier listener. Removing it first stops one tap
                // from firing once per past bind, each time with a stale subBrands array.
                if (viewHolder.subBrandTouchListener != null) {
                    viewHolder.subBrandList.removeOnItemTouchListener(viewHolder.subBrandTouchListener);
                }
                // The listener captures this row's subBrands, so the position inside onItemClick
                // indexes the grid's own items, not the outer list.
                viewHolder.subBrandTouchListener = new RecyclerItemClickListener(context, viewHolder.subBrandList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        Log.d("sssss---x",new com.google.gson.Gson().toJson(subBrands));
                        // Passes the tapped entry's main_category_id, its sub_sub_brand_name as
                        // the title, its sub_brand_id, and its _id as the sub-sub-brand id.
                        // brand_id and general_category_id go as empty strings, and each member
                        // read here must be a string.
                        openElectronicsItems(subBrands.get(position).getAsJsonObject().get("main_category_id").getAsString(), "",subBrands.get(position).getAsJsonObject().get("sub_sub_brand_name").getAsString() ,
                                subBrands.get(position).getAsJsonObject().get("sub_brand_id").getAsString(), subBrands.get(position).getAsJsonObject().get("_id").getAsString(), "");


                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                viewHolder.subBrandList.addOnItemTouchListener(viewHolder.subBrandTouchListener);

            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_elect_catg_list, parent, false);
        return new ElectronicsBrandViewHolder(view);
    }

    /**
     * Holds the header text and the nested grid, and remembers the touch listener so the next bind
     * can detach it.
     */
    protected class ElectronicsBrandViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        RecyclerView subBrandList;
        RecyclerItemClickListener subBrandTouchListener;

        public ElectronicsBrandViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tvDeliveryName);
            subBrandList = view.findViewById(R.id.rcvcategory);
        }
    }
}
