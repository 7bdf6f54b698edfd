/*
 * Feeds a ViewPager with banner pages, one per image URL, each inflated from the given layout and
 * filled through Glide. Whether images load is read from the session on every count and page
 * request, so with loading off the pager shows a single page holding only the bare inflated
 * layout.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.faras.R;

import java.util.List;

import app.util.SessionManager;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private int layoutRes;
    private List<String> imageUrls;
    private boolean clickable;

    public BannerPagerAdapter(Context context, List<String> imageUrls, int resource, boolean clickable) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.layoutRes = resource;
        this.clickable = clickable;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns 1, not 0, when images are off, so the pager still shows one placeholder page;
        // with images on, an empty URL list gives no pages.
        return SessionManager.getInstance(context).shouldLoadImages() ? imageUrls.size() : 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The root view of layoutRes must be an ImageView, because it is cast to one when images
        // load.
        View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        if (SessionManager.getInstance(context).shouldLoadImages()) {
            Glide.with(context).load(imageUrls.get(position)).placeholder(R.drawable.notfound_cat).into((ImageView) view);
        }
        if (clickable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionManager.getInstance(context).shouldLoadImages();
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

}
