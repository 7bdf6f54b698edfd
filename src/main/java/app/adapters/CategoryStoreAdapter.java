/*
 * Shows store categories as rows with a name and a thumbnail, and filters them by a search string.
 * It keeps two lists: allCategories holds every category given to the constructor, and
 * filteredCategories holds what is bound; both start as the same list. The Filter rebuilds
 * filteredCategories from allCategories and notifies the adapter, and getItemCount caps the rows
 * shown at maxItems.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.EcommerceStore;
import com.elrotia.user.mart.models.datamodels.CategoryLists;

import java.util.ArrayList;

import app.util.AppLogger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CategoryStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final String TAG = DeliveryStoreAdapter.class.getName();

    private final int itemViewType = 1;
    private final int loadingViewType = 2;
    private int mode = 0;
    /**
     * This is the upper bound on rows shown; for example, 120 matching categories still display
     * only 90.
     */
    int maxItems = 90;
    int offset = 0;

    private EcommerceStore activity;

    private ArrayList<CategoryLists> allCategories;
    private ArrayList<CategoryLists> filteredCategories;


    public CategoryStoreAdapter(ArrayList<CategoryLists> categories, EcommerceStore activity) {
        this.activity = activity;
        this.allCategories = categories;
        this.filteredCategories = categories;

    }

    /**
     * Returns the filtered list, not the full one, so positions taken from the view index into it.
     */
    public ArrayList<CategoryLists> getItems() {

        return filteredCategories;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<CategoryLists> resultList;
                // An empty query returns allCategories itself rather than a copy, which restores
                // the full list.
                if (charString.isEmpty()) {
                    resultList = allCategories;
                } else {
                    ArrayList<CategoryLists> filteredList = new ArrayList<>();
                    for (int i = 0; i < allCategories.size(); i++) {

                        // Matching is a case-insensitive substring test, so "dri" matches
                        // "Drinks".
                        if (allCategories.get(i).getCategoryName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(allCategories.get(i));//stores list according to searchbar text
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering finishes on a worker thread, so the
                // list is swapped and rows are rebound together.
                filteredCategories = (ArrayList<CategoryLists>) filterResults.values;
                AppLogger.log("564322afilter", new Gson().toJson(filteredCategories));
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredCategories.size() > maxItems ? maxItems : filteredCategories.size();

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryStoreHolder categoryStoreHolder = (CategoryStoreHolder) holder;
        CategoryLists categoryLists = filteredCategories.get(position);
        // A category with an image loads its thumbnail variant, formed by appending "_thumbnail"
        // to the featured image URL.
        if (!categoryLists.getFeaturedImage().isEmpty()) {
            String url = categoryLists.getFeaturedImage() + "_thumbnail";
            Glide.with(activity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.notfound_cat)
                    .into(categoryStoreHolder.imageView);
        } else {
            // Clearing cancels any Glide load still pending from the item this recycled holder
            // showed before, so a late image cannot overwrite the placeholder.
            Glide.with(activity).clear(categoryStoreHolder.imageView);
            categoryStoreHolder.imageView.setImageResource(R.drawable.notfound_cat);
        }
        categoryStoreHolder.nameView.setText(categoryLists.getCategoryName());


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_e_store_list, parent, false);
        return new CategoryStoreHolder(view);
    }

    /**
     * Looks up the row's views once; binding uses only imageView and nameView.
     */
    protected class CategoryStoreHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        MyFontTextView nameView;
        LinearLayout circleLayout;
        CardView cardView;


        public CategoryStoreHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivDeliverySoreImage);
            nameView = view.findViewById(R.id.tvDeliveryName);
            circleLayout = view.findViewById(R.id.home_cirlce_cat_lay_view);
            cardView = view.findViewById(R.id.cvCategories);

        }
    }


}
