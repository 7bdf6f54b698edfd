/*
 * Shows categories as rows, each with an icon loaded by Glide, the category name and a
 * sub-category area. A category whose selected flag is 1 gets a white row with its sub-category
 * view shown. Every other category gets a pale row with that view hidden. Row state is read only
 * from the list passed in, so after changing a selected flag the caller has to notify the adapter
 * before the rows change.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.CategoryLists;

import java.util.ArrayList;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int typeItem = 1;
    private final int typeHeader = 2;
    /**
     * Used only for the Glide requests; rows are inflated from the parent's context.
     */
    private Context context;
    private ArrayList<CategoryLists> categories;

    public CategoryListAdapter(ArrayList<CategoryLists> categories, Context context) {
        this.context = context;
        // The caller's list is kept as given, so later changes to it show once the adapter is
        // notified.
        this.categories = categories;
    }
    @Override
    public int getItemCount() { // Returns the count of the number of items
        return categories.size();


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { // Bind view with the data
        CategoryViewHolder itemPictureViewHolder;

        // The cast holds because onCreateViewHolder builds a CategoryViewHolder for every view
        // type.
        itemPictureViewHolder = (CategoryViewHolder) holder;

        // Both branches set the background, the text colour and the visibility, because a recycled
        // row may still carry the look of the row it showed before.
        if (categories.get(position).getSelected()==1){
            itemPictureViewHolder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            itemPictureViewHolder.nameView.setTextColor(Color.parseColor("#000000"));
            itemPictureViewHolder.subCategoryView.setVisibility(View.VISIBLE);

        } else {
            itemPictureViewHolder.container.setBackgroundColor(Color.parseColor("#f4f7fc"));
            itemPictureViewHolder.nameView.setTextColor(Color.parseColor("#000000"));
            itemPictureViewHolder.subCategoryView .setVisibility(View.GONE);
      }
        CategoryLists categoryItem = categories.get(position);
        // The size query is appended to the featured image URL as it stands, so "a.png" becomes
        // "a.png?d=200x200".
        String link = categoryItem.getFeaturedImage() + "?d=200x200";

        // The placeholder shows until the image arrives, and the request allows disk caching of
        // its results.
        Glide.with(context) // Fetching from Glide with the required parameters
                .load(link)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.notfound_ads)
                .into(itemPictureViewHolder.iconView);

        itemPictureViewHolder.nameView.setText(categoryItem.getCategoryName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_category_list,
                    parent, false);
           return new CategoryViewHolder(v);



    }
    protected class CategoryViewHolder extends RecyclerView.ViewHolder  {
        ImageView iconView;
        MyFontTextView nameView;
        LinearLayout container;
        View subCategoryView;

        public CategoryViewHolder(View itemView) { // Layout XML attached
            super(itemView);
            iconView = itemView.findViewById(R.id.ivDeliverySoreImage);
            nameView=itemView.findViewById(R.id.tvDeliveryName);
           container=itemView.findViewById(R.id.home_cirlce_cat_lay_view);
           subCategoryView=itemView.findViewById(R.id.idforsub);

        }
    }

}
