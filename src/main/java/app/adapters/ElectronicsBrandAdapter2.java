/*
 * Lists sub-brands as titled sections, each holding a four-column grid of its sub-sub-brands read
 * directly from JSON. Each bind takes the row's "sub_sub_brands" array, shows it through a
 * FurnitureAdapter and attaches a touch listener to the grid. Tapping a grid entry saves the
 * section's _id in SessionManager and then opens ElectronicsItemsActivity for that entry through
 * openElectronicsItems. The filter changes only which array filteredItems refers to, while
 * counting and binding read brandItems.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.util.AppLogger;
import app.util.SessionManager;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.EcommerceStoreNew;
import com.elrotia.user.mart.ElectronicsItemsActivity;

public class ElectronicsBrandAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String logTag = DeliveryStoreAdapter.class.getName();
    public SessionManager sessionManager;

    private final int viewTypeBrand = 1;
    private final int viewTypeSub = 2;
    private JsonArray filteredItems;
    private JsonArray brandItems;
    private EcommerceStoreNew storeActivity;
    FurnitureAdapter subBrandAdapter;
    int maxHeight = 90, scrollOffset = 0;
    private int selectedPosition = 0;

    public ElectronicsBrandAdapter2(JsonArray brandItems, EcommerceStoreNew storeActivity) {
        this.storeActivity = storeActivity;
        this.brandItems = brandItems;
        // Both fields start out as the same JsonArray reference, not a copy.
        this.filteredItems = brandItems;
        sessionManager = SessionManager.getInstance(storeActivity);
    }
    /**
     * Puts the ids and the title into extras under fixed keys, starts the screen from the store
     * activity and then sets a slide-in-from-right transition. The caller in this class passes
     * empty strings for brandId and generalCategoryId.
     */
    public void openElectronicsItems(String mainCategoryId, String brandId, String title, String subBrandId, String subSubBrandId,
                                      String generalCategoryId) {
        Intent intent = new Intent(storeActivity, ElectronicsItemsActivity.class);
        intent.putExtra("main_category_id", mainCategoryId);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("sub_brand_id", subBrandId);
        intent.putExtra("title", title);
        intent.putExtra("sub_sub_brand_id", subSubBrandId);
        intent.putExtra("general_category_id", generalCategoryId);
        storeActivity.startActivity(intent);

        // Android 14 (API 34) and later use overrideActivityTransition with
        // OVERRIDE_TRANSITION_OPEN. Older versions fall back to overridePendingTransition, which
        // takes effect only when it is called right after startActivity, as it is here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            storeActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            storeActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query points filteredItems back at brandItems. Any other query leaves
                // filteredItems as it was, so the result is whatever array it last held.
                if (charString.isEmpty()) {
                    filteredItems = brandItems;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                AppLogger.log("564322afilter", new Gson().toJson(filteredItems));
                // filterResults is not read here; every row is simply redrawn.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return brandItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrandViewHolder brandholder = (BrandViewHolder) holder;
        JsonObject jsonObject = brandItems.get(position).getAsJsonObject();
        // Starts empty, so a missing or JSON-null "sub_sub_brands" key gives the row an empty grid
        // instead of a null array.
        JsonArray sub_sub_brans = new JsonArray();
        if (jsonObject.has("sub_sub_brands") && !jsonObject.get("sub_sub_brands").isJsonNull()) {
            sub_sub_brans = jsonObject.get("sub_sub_brands").getAsJsonArray();
        }
        GridLayoutManager mLayoutManager = new GridLayoutManager(storeActivity, 4);
        // The title is set only when sub_brand_name is present and not null, so otherwise a
        // recycled row keeps the text of the row it showed before.
        if (jsonObject.has("sub_brand_name") && !jsonObject.get("sub_brand_name").isJsonNull()) {
            brandholder.brandName.setText(jsonObject.get("sub_brand_name").getAsString());
        }
        brandholder.subBrandList.setLayoutManager(mLayoutManager);

        // A new FurnitureAdapter is built on each bind and is given the array and its size, so
        // subBrandAdapter holds only the adapter of the row bound most recently.
        subBrandAdapter = new FurnitureAdapter(sub_sub_brans, storeActivity, sub_sub_brans.size()

        );
        brandholder.subBrandList.setAdapter(subBrandAdapter);
        // A final reference is needed because the anonymous listener below captures it.
        final JsonArray finalSub_brans = sub_sub_brans;
        // A recycled holder still carries its old listener. Removing it before adding a new one
        // stops a single tap from firing once for every earlier bind, including opening the screen
        // for a section shown earlier.
        if (brandholder.itemTouchListener != null) {
            brandholder.subBrandList.removeOnItemTouchListener(brandholder.itemTouchListener);
        }
        brandholder.itemTouchListener = new RecyclerItemClickListener(storeActivity, brandholder.subBrandList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Here position is the tapped entry's index in the inner grid, and it shadows the
                // outer row position.
                Log.d("fgksdsdbvc ", String.valueOf(finalSub_brans));

                // The screen opens only if the grid has entries and the tapped entry has a
                // non-null _id. The section's own _id, when present, is saved to the session
                // before the screen starts.
                if (finalSub_brans.size() > 0) {
                    if (jsonObject.has("_id") && !jsonObject.get("_id").isJsonNull()) {
                        sessionManager.saveSelectedBrandId(jsonObject.get("_id").getAsString());
                    }
                    if (finalSub_brans.get(position).getAsJsonObject().has("_id") && !(finalSub_brans.get(position).getAsJsonObject().get("_id").isJsonNull())) {
                        openElectronicsItems(finalSub_brans.get(position).getAsJsonObject().get("main_category_id").getAsString(), "",
                                finalSub_brans.get(position).getAsJsonObject().get("sub_sub_brand_name").getAsString(),
                                finalSub_brans.get(position).getAsJsonObject().get("sub_brand_id").getAsString(),
                                finalSub_brans.get(position).getAsJsonObject().get("_id").getAsString(), "");
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        brandholder.subBrandList.addOnItemTouchListener(brandholder.itemTouchListener);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.furniture_page1_header, parent, false);
        return new BrandViewHolder(view);
    }

    protected class BrandViewHolder extends RecyclerView.ViewHolder {

        RecyclerView subBrandList;
        TextView brandName, viewAllButton;
        /**
         * Kept on the holder so that the next bind can detach the listener this bind added.
         */
        RecyclerItemClickListener itemTouchListener;

        public BrandViewHolder(View itemView) {

            super(itemView);

            this.subBrandList = (RecyclerView) itemView.findViewById(R.id.rcvBestsellers);

            brandName = (TextView) itemView.findViewById(R.id.tvDeliveryName);
            viewAllButton = (TextView) itemView.findViewById(R.id.btnViewAllShopbyCategory);

        }

    }
}
