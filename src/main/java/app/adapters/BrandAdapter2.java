/*
 * Shows a filterable list of brands, each row a header with a nested vertical list of its
 * sub-brands that can be opened or closed. The JSON array passed in is kept whole in brands, while
 * visibleBrands is what the RecyclerView counts and binds; the filter swaps visibleBrands and
 * redraws. Which row is open is not held in the adapter but in SessionManager's selected brand id,
 * compared with each brand's "_id" on every bind. A tap on a row's header, name or icon reports
 * the brand to ElectronicsItemsActivity.applyBrandFilter, updates the stored id and toggles that
 * row's sub-list.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.ElectronicsItemsActivity;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

public class BrandAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String TAG = DeliveryStoreAdapter.class.getName();

    private Context context;
    private JsonArray brands;
    /**
     * Starts as the same array object as brands; after filtering it holds either brands again or a
     * new array of matches, and getItemCount and onBindViewHolder read whichever is current.
     */
    private JsonArray visibleBrands;
    private final int viewTypeHeader = 1;
    private final int viewTypeItem = 2;
    ElectronicsItemsActivity activity;
    private int expandedPosition = 0;
    JsonArray emptyArray = new JsonArray();
    /**
     * Replaced on every bind of a row that has sub-brands, so it refers to the adapter of the row
     * bound most recently.
     */
    SubBrandAdapter2 subAdapter;
    public app.util.SessionManager prefs;
    /**
     * One slide_up and one slide_down Animation are loaded once and started on whichever row's
     * sub-list is closed or opened.
     */
    private Animation slideUp;
    private Animation slideDown;

    public BrandAdapter2(JsonArray brands, ElectronicsItemsActivity activity) {
        this.context = activity;
        this.activity = activity;
        this.brands = brands;
        this.visibleBrands = brands;
        prefs = app.util.SessionManager.getInstance(activity);
        Log.d("5645642aaR1--cx", new Gson().toJson(brands));

        slideUp = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on "brand_name"; for example the
                // query "so" keeps "Sony" and "Alsoft" but drops "LG". An empty query returns
                // brands itself rather than a copy.
                String filter = charSequence.toString();
                JsonArray result;
                if (filter.isEmpty()) {
                    result = brands;
                } else {
                    result = new JsonArray();
                    for (int i = 0; i < brands.size(); i++) {
                        if (brands.get(i).getAsJsonObject().get("brand_name").getAsString().toLowerCase().contains(filter.toLowerCase())) {
                            // A matching brand is collected into the result.
                            result.add(brands.get(i));
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering; the array becomes the list that
                // later counts and binds read, and notifyDataSetChanged redraws all rows.
                visibleBrands = (JsonArray) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null visibleBrands counts as zero rows.
        return visibleBrands != null ? visibleBrands.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final BrandViewHolder holderCust = (BrandViewHolder) holder;
        final JsonObject brand = visibleBrands.get(position).getAsJsonObject();
        // A brand object with no members skips all binding, so the holder keeps whatever it last
        // showed.
        if (brand.size() > 0) {

            // "sub_brands" decides the layout: a non-empty array gets a sub-list and toggle
            // listeners, an empty one gets the plain row set up in the else branch.
            final JsonArray subBrands = brand.getAsJsonArray("sub_brands");

            holderCust.brandName.setText(brand.get("brand_name").getAsString());

            // A fresh vertical LinearLayoutManager is attached on each bind, before the adapter is
            // set.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holderCust.subRecycler.setLayoutManager(layoutManager);

            if (subBrands.size() > 0) {
                subAdapter = new SubBrandAdapter2(subBrands, activity);
                holderCust.subRecycler.setAdapter(subAdapter);
                // The touch listener is stored on the holder and added only once, because holders
                // are rebound many times and each addOnItemTouchListener call would stack another
                // listener on the same sub-list.
                if (holderCust.subTouchListener == null) {
                    holderCust.subTouchListener = new RecyclerItemClickListener(activity,holderCust.subRecycler, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                    holderCust.subRecycler.addOnItemTouchListener(holderCust.subTouchListener);
                }
                // Open or closed is derived from the stored selected id on every bind: the row
                // whose "_id" equals it is shown open with the minus icon and blue name, every
                // other row closed with the add icon and blackqafiif color. This is what closes
                // the previously open row after the selected id changes.
                if (brand.get("_id").getAsString().equals(prefs.getSelectedBrandId())) {
                    holderCust.subRecycler.startAnimation(slideDown);
                    holderCust.subRecycler.setVisibility(View.VISIBLE);
                    holderCust.arrowIcon.setImageResource(R.drawable.minus_round_24);
                    holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blue));
                }else{
                    holderCust.subRecycler.setVisibility(View.GONE);
                    holderCust.arrowIcon.setImageResource(R.drawable.round_add_24);
                    holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blackqafiif));
                }
                // Header, name and icon get the same handler, so a tap anywhere on the row acts
                // alike.
                holderCust.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The brand filter is applied on the activity with the brand's id and name
                        // on every tap, before any local state changes, including the tap that
                        // closes the row.
                        activity.applyBrandFilter(brand.get("_id").getAsString(), "", "", brand.get("brand_name").getAsString());
                        // Selecting a different brand stores its id and redraws all rows, so the
                        // row open before is rebound as closed.
                        if (!brand.get("_id").getAsString().equals(prefs.getSelectedBrandId())){
                            prefs.setSelectedBrandId(brand.get("_id").getAsString());
                            notifyDataSetChanged();
                        }
                            // Toggle of this row: an open sub-list slides up, hides and clears the
                            // stored id to an empty string, so no row matches it on later binds; a
                            // hidden one slides down and shows. Example: tapping the open brand A
                            // keeps the stored id equal, skips the redraw, then closes A and
                            // clears the id.
                            if (holderCust.subRecycler.getVisibility() == View.VISIBLE) {
                            holderCust.subRecycler.startAnimation(slideUp);
                            holderCust.subRecycler.setVisibility(View.GONE);
                            holderCust.arrowIcon.setImageResource(R.drawable.round_add_24);
                            holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blackqafiif));
                            prefs.setSelectedBrandId("");
                        } else {
                            holderCust.subRecycler.startAnimation(slideDown);
                            holderCust.subRecycler.setVisibility(View.VISIBLE);
                            holderCust.arrowIcon.setImageResource(R.drawable.minus_round_24);
                            holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blue));
                        }
                    }
                });
                // Same steps as the header handler, attached to the name text.
                holderCust.brandName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.applyBrandFilter(brand.get("_id").getAsString(), "", "", brand.get("brand_name").getAsString());
                        if (!brand.get("_id").getAsString().equals(prefs.getSelectedBrandId())){
                            prefs.setSelectedBrandId(brand.get("_id").getAsString());
                            notifyDataSetChanged();
                        }
                        if (holderCust.subRecycler.getVisibility() == View.VISIBLE) {

                            holderCust.subRecycler.startAnimation(slideUp);
                            holderCust.subRecycler.setVisibility(View.GONE);
                            holderCust.arrowIcon.setImageResource(R.drawable.round_add_24);
                            holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blackqafiif));
                            prefs.setSelectedBrandId("");

                        } else {

                            holderCust.subRecycler.startAnimation(slideDown);
                            holderCust.subRecycler.setVisibility(View.VISIBLE);
                            holderCust.arrowIcon.setImageResource(R.drawable.minus_round_24);
                            holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blue));

                        }
                    }
                });
                // Same steps again, for the icon.
                holderCust.arrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.applyBrandFilter(brand.get("_id").getAsString(), "", "", brand.get("brand_name").getAsString());
                        if (!brand.get("_id").getAsString().equals(prefs.getSelectedBrandId())){
                            prefs.setSelectedBrandId(brand.get("_id").getAsString());
                            notifyDataSetChanged();
                        }
                        if (holderCust.subRecycler.getVisibility() == View.VISIBLE) {

                            holderCust.subRecycler.startAnimation(slideUp);
                            holderCust.subRecycler.setVisibility(View.GONE);
                            holderCust.arrowIcon.setImageResource(R.drawable.round_add_24);
                            holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blackqafiif));
                            prefs.setSelectedBrandId("");

                        } else {

                            holderCust.subRecycler.startAnimation(slideDown);
                            holderCust.subRecycler.setVisibility(View.VISIBLE);
                            holderCust.arrowIcon.setImageResource(R.drawable.minus_round_24);
                            holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blue));

                        }
                    }
                });

            } else {
                // Rows without sub-brands clear the adapter, hide the sub-list and remove all
                // three click listeners, because a recycled holder may still carry the handlers
                // and sub-list of a brand that had sub-brands.
                holderCust.arrowIcon.setImageResource(R.drawable.minus_round_24);
                holderCust.subRecycler.setAdapter(null);
                holderCust.subRecycler.setVisibility(View.GONE);
                holderCust.brandName.setTextColor(context.getResources().getColor(R.color.blackqafiif));
                holderCust.headerLayout.setOnClickListener(null);
                holderCust.brandName.setOnClickListener(null);
                holderCust.arrowIcon.setOnClickListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder
            (ViewGroup viewGroup, int viewType) {
        // Every row inflates item_brand_catagory, whatever viewType is passed in.
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_brand_catagory, viewGroup, false);

        return new BrandViewHolder(view);
    }

    /**
     * Holds the row's views looked up once from item_brand_catagory; subTouchListener stays null
     * until the holder is first bound to a brand with sub-brands.
     */
    protected class BrandViewHolder extends RecyclerView.ViewHolder {
        TextView brandName;
        RecyclerView subRecycler;
        LinearLayout headerLayout;
        ImageView arrowIcon;
        RecyclerItemClickListener subTouchListener;

        public BrandViewHolder(View itemView) {
            super(itemView);

            brandName = (TextView) itemView.findViewById(R.id.tvDeliveryName);
            subRecycler = (RecyclerView) itemView.findViewById(R.id.rcvcategory);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.layout_brand);
            arrowIcon = (ImageView) itemView.findViewById(R.id.img_brand);

        }
    }

}
