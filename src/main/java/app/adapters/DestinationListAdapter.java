/*
 * Shows a searchable list of delivery types in a RecyclerView and reports a tap back to the
 * hosting DestinationSelectionActivity. The constructor keeps the full list in allItems and starts
 * visibleItems as that same list. getFilter narrows visibleItems by a case-insensitive substring
 * match on each delivery name. getItemCount and onBindViewHolder read only visibleItems, so row
 * positions index the current filtered view. The source string given at construction decides which
 * activity callback a tap calls, and selected items are drawn in the logo color.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.DestinationSelectionActivity;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Delivery_types;

import app.util.AppLogger;
import app.util.SessionManager;

import java.util.ArrayList;

public class DestinationListAdapter extends RecyclerView.Adapter<DestinationListAdapter.DestinationViewHolder>  implements Filterable {
    public static final String TAG=StoreAdapter.class.getName();
    private Context context;
    /**
     * The unfiltered list passed in. The filter reads from it and never modifies it, so clearing
     * the query brings back every item.
     */
    private ArrayList<Delivery_types> allItems;
    private DestinationSelectionActivity activity;
    /**
     * Checked with contains("from") on each tap, so any value holding that substring counts as the
     * source side.
     */
    private final String source;

    /**
     * The rows currently shown. It starts as the same list object as allItems and is replaced, not
     * edited, by publishResults.
     */
    private   ArrayList<Delivery_types> visibleItems;

    public DestinationListAdapter(DestinationSelectionActivity activity, ArrayList<Delivery_types> stores,String source) {
        this.context = activity;
        this.activity = activity;
        this.allItems = stores;
        this.source = source;
        // This assigns the reference, not a copy, so until a filter is published both fields point
        // at the caller's list.
        visibleItems = allItems;
    }


    @Override
    public void onBindViewHolder(final DestinationViewHolder holder, int position) {
        final Delivery_types store = visibleItems.get(position);
        AppLogger.log("STORE_IMG", store.getFeatured_image());

        if (SessionManager.getInstance(context).isImageLoadEnabled()) {
            String url = "";

            if (TextUtils.isEmpty(store.getFeatured_image())) {
                url = String.valueOf(Uri.parse("android.resource://com.faras/2131231851"));

            } else {
                url = store.getFeatured_image();

            }
        }


        holder.nameText.setText(store.getDeliveries_name());
        // The listener captures this row's store, so a recycled holder gets a new listener for its
        // new item on each bind.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For example, source "from" calls selectSourceDistrict, and source "to" calls
                // selectDestinationRoute.
                if (source.contains("from")) {

                    activity.selectSourceDistrict(store);
                } else {
                    activity.selectDestinationRoute(store);

                }
            }
        });
        // The color is set on both branches, so a recycled row that showed a selected item does
        // not keep the highlight.
        boolean isSelected=store.isIs_selected();
        holder.nameText.setTextColor(isSelected?ResourcesCompat.getColor(context.getResources(), R.color.color_logo, null):context.getResources().getColor(R.color.color_black));


    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            // Matching lowercases both the name and the query and tests for a substring. For
            // example, query "nor" keeps "North" and "Manor". The query is not trimmed, so a
            // single space is a non-empty query, and an empty query returns allItems itself.
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Delivery_types> result;
                if (charString.isEmpty()) {
                    result = allItems;
                } else {
                    ArrayList<Delivery_types> filterList = new ArrayList<>();
                    for (int i = 0; i < allItems.size(); i++) {
                        Delivery_types modelChecked = allItems.get(i);
                        String name = modelChecked.getDeliveries_name();
                        if (name.toLowerCase().contains(charString.toLowerCase())) {
                            filterList.add(modelChecked);
                        }
                    }
                    // visibleItems is assigned only in publishResults on the UI thread.
                    result=filterList;
                }

                Filter.FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;

            }

            // Logs the published list as JSON, then redraws every row because the new list may
            // differ in length and order from the old one.
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                visibleItems = (ArrayList<Delivery_types>) filterResults.values;
                Gson gsonmb = new Gson();
                String jsonmb = gsonmb.toJson(visibleItems);
                AppLogger.log("564322afilter", jsonmb);
                notifyDataSetChanged();

            }
        };

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so it is zero when no name matches the query.
        return visibleItems.size();
    }


    @Override
    public DestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.destricts_layout, parent, false);

        DestinationViewHolder vh = new DestinationViewHolder(itemView);
        return vh;

    }


    /**
     * Looks up the row's views once per inflated row. Only nameText is written by
     * onBindViewHolder.
     */
    protected class DestinationViewHolder extends RecyclerView.ViewHolder {


        MyAppTitleFontTextView nameText;
        MyFontTextView descriptionText;
        ImageView image;
        public DestinationViewHolder(View view) {
            super(view);


            image = view.findViewById(R.id.ivStoreImage);
            nameText = view.findViewById(R.id.tvDegDegName);
            descriptionText = view.findViewById(R.id.tvDescription);

        }

    }





}
