/*
 * Feeds a ViewPager with one page per image URL, each inflated from detailed_images_layout and
 * loaded through Glide. Tapping any page opens ImageDetailActivity with the whole URL list, not
 * just the tapped image.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.mart.ImageDetailActivity;

import java.util.ArrayList;

import app.util.AppLogger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageSliderAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    ArrayList<String> images;

    public ImageSliderAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
        AppLogger.log("item_idx15---","1112");

    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        if(images != null){
            return images.size();
        }else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated root itself, so this is an identity check; the cast expects
        // detailed_images_layout to have a LinearLayout root.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.detailed_images_layout, container,
                false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.ivStoreImage);
        // Glide caches both source and transformed data on disk, crops to fill the view, and shows
        // notfound_cat while loading and on failure.
        Glide.with(context)
                .load(images.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.notfound_cat)
                        .error(R.drawable.notfound_cat))
                .into(imageView);

        // The page is added to the container here because the PagerAdapter contract has
        // instantiateItem add its view and return the key, which is this same view.
        container.addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ImageDetailActivity.class);
                // The full list travels under the "Images" extra.
                intent.putStringArrayListExtra("Images",images);
                context.startActivity(intent);
            }
        });


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem, with the same LinearLayout cast.
        container.removeView((LinearLayout) object);
    }
}
