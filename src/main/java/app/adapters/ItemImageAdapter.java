/*
 * Lists item image URLs as thumbnails in a RecyclerView; tapping one hands that URL and the whole
 * list to the hosting ItemDetailActivitynew's setupBanner, then rebinds every thumbnail. The
 * context given to the constructor must be that activity, because the click handler casts it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.mart.ItemDetailActivitynew;

import java.util.ArrayList;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ItemImageAdapter extends RecyclerView.Adapter<ItemImageAdapter.ImageViewHolder> {

    Context context;
    ArrayList<String> images;
    public ItemImageAdapter(Context context, ArrayList<String> images) {
        this.context=context;
        this.images=images;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.detailed_images_layout,parent,false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {


        // The background color is set again on each bind because holders are reused.
        holder.container.setBackgroundResource(R.color.color_logo);

        // Same Glide setup as the pager: full disk caching, center crop, and notfound_cat as
        // placeholder and error image.
        Glide.with(context)
                .load(images.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.notfound_cat)
                        .error(R.drawable.notfound_cat))
                .into(holder.image);

        // position is captured at bind time; the notifyDataSetChanged after setupBanner rebinds
        // all rows, so each handler is rebuilt with the current position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ItemDetailActivitynew)context).setupBanner(images.get(position),images);
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(images != null){
            return images.size();
        }else {
            return 0;
        }
    }
    class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        LinearLayout container;
        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivStoreImage);
            container = (LinearLayout) itemView.findViewById(R.id.cvStore);
        }
    }


}
