/*
 * Binds a list of categories to rows of an image and a name, each in one item_delivery_store_list
 * view. A row whose name equals the localized text_view_all string becomes a view-all tile with a
 * fixed drawable. Every other row loads its featured image through Glide. The activity supplies
 * both the Glide lifecycle and the resources used for that comparison.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.HomeActivity;
import com.elrotia.user.mart.models.datamodels.CategoryLists;

import java.util.ArrayList;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DeliveryStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int typeHeader = 1;
    private final int typeItem = 2;
    private ArrayList<CategoryLists> stores;
    private HomeActivity activity;
    private int lastPosition = 0;
    /**
     * Upper bound on rows; e.g. 1200 categories show only the first 900.
     */
    int maxItems = 900;
    int selectedIndex = 0;

    public DeliveryStoreAdapter(ArrayList<CategoryLists> stores, HomeActivity activity) {
        this.activity = activity;
        this.stores = stores;
    }

    @Override
    public int getItemCount() {
        if (stores.size() > maxItems) {
            return maxItems;
        }
        return stores.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DeliveryViewHolder deliveryViewHolder = (DeliveryViewHolder) holder;
        CategoryLists store = stores.get(position);

        // Matching is by displayed name, so a real category named exactly like the view-all text
        // also gets the view-all tile.
        if (store.getCategoryName().equals(activity.getResources().getString(R.string.text_view_all))) {
            // Cancels any load started for this holder's earlier position, which could otherwise
            // finish later and replace the static drawable.
            Glide.with(activity).clear(deliveryViewHolder.image);
            deliveryViewHolder.image.setImageResource(R.drawable.viewall);
        } else {
            // Appends a fixed query to the URL, e.g. ".../a.jpg" becomes ".../a.jpg?d=200x200", so
            // the image is cached under that full URL; the circle placeholder shows until it
            // loads.
            Glide.with(activity).load(store.getFeaturedImage() + "?d=200x200").diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.notfound_circle).into(deliveryViewHolder.image);
        }

        deliveryViewHolder.name.setText(store.getCategoryName());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_store_list, parent, false);
        return new DeliveryViewHolder(view);
    }


    protected class DeliveryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MyFontTextView name;
        LinearLayout container;

        public DeliveryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivDeliverySoreImage);
            name = (MyFontTextView) itemView.findViewById(R.id.tvDeliveryName);
            container = (LinearLayout) itemView.findViewById(R.id.home_cirlce_cat_lay_view);
        }
    }
}
