/*
 * Lists sub-brands held as JSON objects, each row able to expand into a nested list of its
 * "sub_sub_brands" shown by a BrandSubSubAdapter. Which row is expanded is kept outside the
 * adapter, in the session's selected sub-brand id: on bind, only the row whose "_id" equals that
 * id opens. Tapping a row's layout, name or image applies the brand filter through the activity,
 * makes that row the selected one and toggles its expanded state. The Filterable part narrows the
 * rows by a case-insensitive match on each object's "brand_name".
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLogger;
import app.util.SessionManager;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.ElectronicsItemsActivity;

public class SubBrandAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String TAG = DeliveryStoreAdapter.class.getName();
    private Context context;
    /**
     * Full, unfiltered list; the filter always searches this one.
     */
    private JsonArray brands;
    /**
     * The rows actually shown; it starts as the same array object as brands and is replaced
     * wholesale by publishResults.
     */
    private JsonArray filteredBrands;
    /**
     * One animation instance of each kind is loaded once here and shared by all rows.
     */
    private Animation slideDownAnimation,slideUpAnimation;
    public SessionManager sessionManager;
    ElectronicsItemsActivity activity;
    /**
     * Overwritten on every bind, so it refers only to the nested adapter of the row bound most
     * recently.
     */
    BrandSubSubAdapter nestedAdapter;

    public SubBrandAdapter2(JsonArray brandList, ElectronicsItemsActivity activity) {
        this.context = activity;
        this.activity=activity;
        this.brands = brandList;
        this.filteredBrands = brandList;
        Log.d("5645642aaR1--cx",new Gson().toJson(brandList));
        slideUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
        this.sessionManager = SessionManager.getInstance(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_brand, parent, false);
        return new SubBrandViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SubBrandViewHolder viewHolder = (SubBrandViewHolder) holder;
        // Position indexes filteredBrands, the list getItemCount reports, not the full brands
        // array.
        final JsonObject brand = filteredBrands.get(position).getAsJsonObject();

        if (brand != null) {
            viewHolder.brandName.setText(brand.get("sub_brand_name").getAsString());
            // The nested list and all three click handlers are set only when the object has at
            // least one member.
            if(brand.size()>0) {
                JsonArray sub_sub_brandList=brand.getAsJsonArray("sub_sub_brands");
                // A fresh layout manager and nested adapter are built on each bind from this row's
                // "sub_sub_brands" array.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,  false);
                viewHolder.subBrandList.setLayoutManager(layoutManager);
                nestedAdapter = new BrandSubSubAdapter(sub_sub_brandList,activity);
                viewHolder.subBrandList.setAdapter(nestedAdapter);

                // Set initial state based on selection
                if (brand.get("_id").getAsString().equals(sessionManager.getSelectedSubBrandId())) {
                    // Expanded state comes from the session id, not from the holder, so a recycled
                    // holder is reset to match its new row; every full rebind replays the
                    // slide-down animation on the selected row.
                    viewHolder.subBrandList.startAnimation(slideDownAnimation);
                    viewHolder.hallLayout.setVisibility(View.VISIBLE);
                    viewHolder.subBrandList.setVisibility(View.VISIBLE);
                    viewHolder.brandImage.setImageResource(R.drawable.minus_round_24);
                    viewHolder.brandName.setTextColor(context.getResources()
                            .getColor(R.color.teal_700));
                } else {
                    // Collapsed rows hide both the nested list and hallLayout, and show the add
                    // icon in place of the minus icon.
                    viewHolder.hallLayout.setVisibility(View.GONE);
                    viewHolder.subBrandList.setVisibility(View.GONE);
                    viewHolder.brandImage.setImageResource(R.drawable.round_add_24);
                    viewHolder.brandName.setTextColor(context.getResources()
                            .getColor(R.color.blackqafiif));
                }

                // The same handler logic is repeated on the row layout, the name and the image, so
                // a tap on any of the three applies the filter and toggles the row.
                viewHolder.brandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The filter is applied on every tap, also when the tap collapses the row,
                        // and the third argument is always an empty string.
                        activity.applyBrandFilter(brand.get("brand_id").getAsString(), brand.get("_id").getAsString(),"",brand.get("sub_brand_name").getAsString());
                        // Selecting a different row stores its id and requests a full rebind,
                        // which collapses any other expanded row because its id no longer matches
                        // the session.
                        if (!brand.get("_id").getAsString().equals(sessionManager.getSelectedSubBrandId())) {
                            sessionManager.setSelectedSubBrandId(brand.get("_id").getAsString());
                            notifyDataSetChanged();
                        }

                        // Toggle the visibility of the RecyclerView
                        if (viewHolder.subBrandList.getVisibility() == View.VISIBLE) {

                            // Reached when this row was already expanded: its id was already
                            // stored so no rebind was queued, and clearing the id to an empty
                            // string leaves no row expanded on later binds.
                            viewHolder.subBrandList.startAnimation(slideUpAnimation);
                            viewHolder.hallLayout.setVisibility(View.GONE);
                            viewHolder.subBrandList.setVisibility(View.GONE);
                            viewHolder.brandImage.setImageResource(R.drawable.round_add_24);
                            viewHolder.brandName.setTextColor(context.getResources()
                                    .getColor(R.color.blackqafiif));
                            sessionManager.setSelectedSubBrandId("");
                        } else {
                            // Reached when tapping a collapsed row: its id was just stored and a
                            // rebind queued, and the list opens here right away.
                            viewHolder.subBrandList.startAnimation(slideDownAnimation);
                            viewHolder.hallLayout.setVisibility(View.VISIBLE);
                            viewHolder.subBrandList.setVisibility(View.VISIBLE);
                            viewHolder.brandImage.setImageResource(R.drawable.minus_round_24);
                            viewHolder.brandName.setTextColor(context.getResources()
                                    .getColor(R.color.teal_700));
                        }
                    }
                });
                // Same sequence as the row-layout handler: apply the filter, store the id and
                // rebind when it changes, then toggle.
                viewHolder.brandName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.applyBrandFilter(brand.get("brand_id").getAsString(), brand.get("_id").getAsString(),"",brand.get("sub_brand_name").getAsString());
                        if (!brand.get("_id").getAsString().equals(sessionManager.getSelectedSubBrandId())) {
                            sessionManager.setSelectedSubBrandId(brand.get("_id").getAsString());
                            notifyDataSetChanged();
                        }
                        // Toggle the visibility of the RecyclerView
                        if (viewHolder.subBrandList.getVisibility() == View.VISIBLE) {

                            viewHolder.subBrandList.startAnimation(slideUpAnimation);
                            viewHolder.hallLayout.setVisibility(View.GONE);
                            viewHolder.subBrandList.setVisibility(View.GONE);
                            viewHolder.brandImage.setImageResource(R.drawable.round_add_24);
                            viewHolder.brandName.setTextColor(context.getResources()
                                    .getColor(R.color.blackqafiif));
                            sessionManager.setSelectedSubBrandId("");
                        } else {
                            viewHolder.subBrandList.startAnimation(slideDownAnimation);
                            viewHolder.hallLayout.setVisibility(View.VISIBLE);
                            viewHolder.subBrandList.setVisibility(View.VISIBLE);
                            viewHolder.brandImage.setImageResource(R.drawable.minus_round_24);
                            viewHolder.brandName.setTextColor(context.getResources()
                                    .getColor(R.color.teal_700));
                        }

                    }
                });
                // Identical to the other two handlers, so any change to the toggle has to be made
                // in all three places.
                viewHolder.brandImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.applyBrandFilter(brand.get("brand_id").getAsString(), brand.get("_id").getAsString(),"",brand.get("sub_brand_name").getAsString());
                        if (!brand.get("_id").getAsString().equals(sessionManager.getSelectedSubBrandId())) {
                            sessionManager.setSelectedSubBrandId(brand.get("_id").getAsString());
                            notifyDataSetChanged();
                        }
                        // Toggle the visibility of the RecyclerView
                        if (viewHolder.subBrandList.getVisibility() == View.VISIBLE) {

                            viewHolder.subBrandList.startAnimation(slideUpAnimation);
                            viewHolder.hallLayout.setVisibility(View.GONE);
                            viewHolder.subBrandList.setVisibility(View.GONE);
                            viewHolder.brandImage.setImageResource(R.drawable.round_add_24);
                            viewHolder.brandName.setTextColor(context.getResources()
                                    .getColor(R.color.blackqafiif));
                            sessionManager.setSelectedSubBrandId("");
                        } else {
                            viewHolder.subBrandList.startAnimation(slideDownAnimation);
                            viewHolder.hallLayout.setVisibility(View.VISIBLE);
                            viewHolder.subBrandList.setVisibility(View.VISIBLE);
                            viewHolder.brandImage.setImageResource(R.drawable.minus_round_24);
                            viewHolder.brandName.setTextColor(context.getResources()
                                    .getColor(R.color.teal_700));
                        }
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows, so a query with no match shows an empty list.
        return filteredBrands.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the Filter's worker thread; an empty query returns the full brands array
                // itself, not a copy, which restores every row.
                String charString = charSequence.toString();
                JsonArray result;
                if (charString.isEmpty()) {
                    result = brands;
                } else {
                    JsonArray filteredList = new JsonArray();
                    for (int i = 0; i < brands.size(); i++) {
                        JsonObject brand = brands.get(i).getAsJsonObject();
                        // Matching is on the "brand_name" member with both sides lower-cased, so a
                        // query of "Tv" matches a brand_name of "Smart TV".
                        String brandName = brand.get("brand_name").getAsString();
                        if (brandName.toLowerCase().contains(charString.toLowerCase())) {
                            // Matching objects are added by reference, so the filtered array
                            // shares its objects with brands.
                            filteredList.add(brand);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; swapping the reference and notifying redraws all rows
                // from the new list.
                filteredBrands = (JsonArray) filterResults.values;
                AppLogger.debug("564322afilter", new Gson().toJson(filteredBrands));

                notifyDataSetChanged();
            }
        };
    }

    protected class SubBrandViewHolder extends RecyclerView.ViewHolder {

        TextView brandName;
        ImageView brandImage;
        RecyclerView subBrandList;
        LinearLayout brandLayout,hallLayout;

        /**
         * Looks up the row's views once per inflated row; hallLayout is shown and hidden in step
         * with the nested list.
         */
        public SubBrandViewHolder(View view) {
            super(view);
            brandName = view.findViewById(R.id.tvDeliveryName);
            subBrandList = view.findViewById(R.id.rcvcategory);
            brandLayout = view.findViewById(R.id.layout_brand);
            brandImage = view.findViewById(R.id.img_brand);
            hallLayout = view.findViewById(R.id.layout_hall);
        }
    }
}
