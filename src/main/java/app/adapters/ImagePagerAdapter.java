/*
 * Pages through a list of image URLs, one zoomable image per page. Each page inflates
 * detailed_image_layout, loads its URL with Glide into the TouchImageView, adds the page to the
 * container and returns the page root as its key. destroyItem removes that same view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.mart.utils.TouchImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> imageUrls;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        if (imageUrls != null)
            return imageUrls.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page root, so the cast requires detailed_image_layout to have a
        // LinearLayout root, here and in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.detailed_image_layout, container, false);
        ImageView imPlaceHolderImage = (ImageView) itemView.findViewById(R.id.ivStoreImage);
        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imViewedImage);
        // notfound_cat fills the image until the URL finishes loading.
        Glide.with(context).load(imageUrls.get(position)).placeholder(R.drawable.notfound_cat).into(imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
