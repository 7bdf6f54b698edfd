// Stand-in for com.smarteist.autoimageslider.SliderView (com.github.smarteist:autoimageslider), which is
// not served here. A ViewPager over a SliderViewAdapter that, with auto-cycle on, moves to the next page
// every scrollTimeInSec seconds (wrapping round). Indicator and transformation settings are kept but
// draw nothing.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager pager;
    private SliderViewAdapter<?> sliderAdapter;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean cycling;
    private int autoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.SLIDE;
    private SliderAnimations transformAnimation = SliderAnimations.SIMPLETRANSFORMATION;
    private int indicatorSelectedColor;
    private int indicatorUnselectedColor;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int count = adapter.getCount();
                int current = pager.getCurrentItem();
                // Back-and-forth is handled here like right, wrapping from the last page to the
                // first. The library instead turns round at each end.
                int next = autoCycleDirection == AUTO_CYCLE_DIRECTION_LEFT
                        ? (current - 1 + count) % count : (current + 1) % count;
                pager.setCurrentItem(next, true);
            }
            if (cycling) {
                handler.postDelayed(this, scrollTimeInSec * 1000L);
            }
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(@NonNull final SliderViewAdapter<?> adapter) {
        this.sliderAdapter = adapter;
        final PagerAdapter pagerAdapter = new Pages(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                pagerAdapter.notifyDataSetChanged();
            }
        });
        pager.setAdapter(pagerAdapter);
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        this.indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        this.transformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        this.autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        this.indicatorSelectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        this.indicatorUnselectedColor = color;
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInSec = Math.max(1, seconds);
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        cycling = true;
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoCycle();
        super.onDetachedFromWindow();
    }

    /** Pages the SliderViewAdapter's holders in the ViewPager. */
    private static final class Pages extends PagerAdapter {
        private final SliderViewAdapter adapter;

        Pages(SliderViewAdapter<?> adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == ((SliderViewAdapter.ViewHolder) object).itemView;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(container);
            adapter.onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(((SliderViewAdapter.ViewHolder) object).itemView);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
