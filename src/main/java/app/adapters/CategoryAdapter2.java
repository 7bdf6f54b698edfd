/*
 * Shows category tiles from a list of CategoryLists in the given order, each with a name and a
 * featured image fetched by Glide. Every bind starts a scale-up animation on the row, so tiles
 * grow in again whenever RecyclerView rebinds them, including when they are scrolled back into
 * view. A shared SessionManager instance is fetched at construction and kept in a public field.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.CategoryLists;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.SessionManager;

import java.util.ArrayList;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<CategoryLists> categories;
    private final int singleMode = 1;
    private final int multipleMode = 2;
    private int defaultPosition = 0;
    int animDuration=900, lastAnimatedPosition=0;

    public SessionManager prefs;

    public CategoryAdapter2(ArrayList<CategoryLists> item_categories, Context cont) {
        this.context = cont;
        this.categories = item_categories;
        this.prefs = SessionManager.getInstance(this.context);
    }

    /**
     * Grows the view from zero to full size about its own centre over 1000 ms. Starting a new
     * animation replaces any that is still running on the view.
     */
    private void startEntryAnimation(View itemView) {
        Animation anim = new ScaleAnimation(
                0f, 1f, // Start and end values for the X axis scaling
                0f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f // Pivot point of Y scaling
        );
        anim.setDuration(1000);
        itemView.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // The size is read from the list passed in, so changes to that list only show after a
        // notify call.
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        CategoryLists category = this.categories.get(position);
        // The same drawable serves as the placeholder while loading and as the error image on
        // failure. Loading into the holder's ImageView lets Glide cancel the request left by the
        // row's previous item.
        Glide.with(context)
                .load(category.getFeaturedImage())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat))
                .into(viewHolder.featureImage);
        viewHolder.nameText.setText(category.getCategoryName());
        // This runs on each bind, not only on first display.
        startEntryAnimation(viewHolder.itemView);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catagery_tabs_list_elect, parent, false);
        return new CategoryViewHolder(view);
    }

    protected class CategoryViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView nameText;
        ImageView featureImage;
        View overlayView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.nameText = (MyFontTextView) itemView.findViewById(R.id.tvDeliveryName);
            this.overlayView = (View) itemView.findViewById(R.id.tavvv);

            this.featureImage = (ImageView) itemView.findViewById(R.id.img_feature_image);
        }
    }
}
