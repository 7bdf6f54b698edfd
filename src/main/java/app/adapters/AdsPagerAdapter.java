/*
 * Pages a list of advertisement images for a ViewPager. instantiateItem inflates one page layout,
 * has Glide load the ad's mobile image into it, attaches it to the container and returns that same
 * view as the page key. isViewFromObject then matches pages by identity, and destroyItem detaches
 * the view when the pager drops it. A null list gives zero pages.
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
import com.elrotia.user.mart.models.datamodels.Eadvertises_detail;

import java.util.List;

public class AdsPagerAdapter extends PagerAdapter {
    List<Eadvertises_detail> ads;
    Context context;
    LayoutInflater inflater;

    public AdsPagerAdapter(Context context, List<Eadvertises_detail> eadvertises_detail) {
        this.context = context;
        // The inflater is fetched once from the constructor's context and reused for every page.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ads = eadvertises_detail;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        if (ads != null) {
            return ads.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false, so the view is added by hand below; inflating with true would add
        // it and return the container instead of the page.
        View itemLayout = inflater.inflate(R.layout.ads_layout, container, false);
        ImageView ad_image = (ImageView) itemLayout.findViewById(R.id.ivAddImage);
        // The placeholder shows while the image loads, and the fallback is used when the image
        // value is null; both use the same not-found drawable.
        Glide.with(context)
                .load(ads.get(position).getImage_for_mobile())
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_ads, null))
                .fallback(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_ads, null))
                .into(ad_image);
        container.addView(itemLayout);
        return itemLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == ((LinearLayout) object);
    }
}
