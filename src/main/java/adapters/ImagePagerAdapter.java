/*
 * Pages a list of image URLs in a ViewPager, creating a plain ImageView for each page in
 * instantiateItem and removing it in destroyItem. Glide loads each URL center-cropped with
 * 16-pixel rounded corners over a white rounded background. Tapping any page opens the image
 * detail screen with the whole URL list in the "Images" extra.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.mart.ImageDetailActivity;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;

import app.util.AppLogger;

public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private Context context;
    private ArrayList<String> imageUrls;
    private String title;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls, String title) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.title = title;
        AppLogger.log("item_idx14---", "1112");
    }

    @Override
    public int getCount() {
        return this.imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, so an identity check is enough for ViewPager
        // to match views to pages.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(this.context);
        imageView.setBackgroundResource(R.drawable.round_button_white10);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap that
        // fills the view.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(16));
        Glide.with(this.context).load(this.imageUrls.get(position)).apply(options).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("sss9", "55");
                Intent myIntent = new Intent(ImagePagerAdapter.this.context, ImageDetailActivity.class);
                // The full list goes out rather than the tapped position, so the detail screen
                // gets no index of the tapped page.
                myIntent.putStringArrayListExtra("Images", imageUrls);
                ImagePagerAdapter.this.context.startActivity(myIntent);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so removing it from the
        // container frees the page.
        container.removeView((View) object);
    }
}
