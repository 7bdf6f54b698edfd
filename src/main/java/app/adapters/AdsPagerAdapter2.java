/*
 * Adapts a list of ad records to a ViewPager, one page per ad showing its image. instantiateItem
 * inflates a page, starts a Glide load into it, adds it to the container and returns the page view
 * itself as the page key. isViewFromObject matches that key by identity, and destroyItem removes
 * the same view again. The page count is read from the list each time getCount runs.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.mart.models.datamodels.Ads;

import java.util.List;

public class AdsPagerAdapter2 extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    List<Ads> ads;

    public AdsPagerAdapter2(Context context, List<Ads> ads) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.ads = ads;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        if (ads != null) {
            return ads.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the inflated page root, so the cast holds only while ads_layout has a
        // LinearLayout root; any other root type throws here and in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.ads_layout, container,
                false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.ivAddImage);
        // notfound_cat shows while the image loads and also, as the fallback, when the ad's URL is
        // null.
        Glide.with(context).load(ads.get(position).getImageUrl()).dontAnimate().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null)).fallback(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null)).into(imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
