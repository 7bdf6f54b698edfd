/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the "Images" extra, with a
 * row of dot indicators and a close button. onCreate copies the URLs and then calls
 * setupViewPager, which first builds one dot per image and then attaches the pager adapter. The
 * page-change listener recolors the dots as the user swipes, and the close button finishes the
 * activity.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.faras.R;
import com.elrotia.user.mart.component.AutoScrollViewPager;

import java.util.ArrayList;

import app.adapters.ImagePagerAdapter;

public class ImageDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private AutoScrollViewPager viewPager;
    private LinearLayout dotsLayout;
    private ImageView closeButton;
    private ArrayList<String> imageUrls;
    private ImagePagerAdapter pagerAdapter;
    private TextView[] dotViews;
    /**
     * This stays 0 in this class, so the first dot is the one highlighted when the dots are
     * created.
     */
    private int currentPosition = 0;

    /**
     * Clears any old dots, adds one gray bullet per image, then colors the dot at currentPosition
     * white. With zero items the layout is left untouched.
     */
    private void createDots(LinearLayout dotsLinearLayout, int itemsCount) {
        if (itemsCount > 0) {
            dotViews = new TextView[itemsCount];
            dotsLinearLayout.removeAllViews();
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new TextView(this);
                dotViews[i].setText(Html.fromHtml("&#8226;"));
                dotViews[i].setTextSize(35);
                dotViews[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
                dotsLinearLayout.addView(dotViews[i]);

            }
            if (dotViews.length > 0) {
                dotViews[currentPosition].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
            }
        }
    }

    /**
     * Resets every dot to gray, then colors the dot at position dark red. getChildAt returns null
     * for an index past the last child, which the null check covers.
     */
    private void highlightDot(LinearLayout dotsLinearLayout, int position) {
        if (dotsLinearLayout.getChildCount() > 0) {
            for (int j = 0; j < dotsLinearLayout.getChildCount(); j++) {
                TextView dotText = ((TextView) dotsLinearLayout.getChildAt(j));
                dotText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
            }
            TextView dotText = ((TextView) dotsLinearLayout.getChildAt(position));
            if (dotText != null) {
                dotText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_red_dark, null));
            }
        }
    }

    private void setupViewPager() {
        createDots(dotsLayout, imageUrls.size());
        // The adapter and page listener are created only once; later calls rebuild the dots and
        // just notify the existing adapter.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new ImagePagerAdapter(ImageDetailActivity.this, imageUrls);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the leftmost visible page during a swipe. The highlight
                    // follows that page until onPageSelected reports the new one.
                    highlightDot(dotsLayout, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    highlightDot(dotsLayout, position);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imClose:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        imageUrls = new ArrayList<>();

        dotsLayout = (LinearLayout) findViewById(R.id.llDots);
        viewPager = (AutoScrollViewPager) findViewById(R.id.vwPagerDetailImages);
        closeButton = (ImageView) findViewById(R.id.imClose);
        closeButton.setOnClickListener(this);
        // The pager is set up only when the launching intent carries extras; otherwise the screen
        // shows no images.
        if (getIntent().getExtras() != null) {
            imageUrls.addAll(getIntent().getStringArrayListExtra("Images"));
            setupViewPager();
        }

    }
}
