/*
 * Shows the cart manager's deliveries as a list, with a rotating ad banner and page dots above it.
 * A single-thread scheduler fires every five seconds and posts an empty Message to adsHandler. The
 * handler runs on the main thread because it is created in onCreate, and it moves the ViewPager to
 * the next ad, wrapping to the first. currentAdIndex is shared by the handler, the dot builder and
 * the page listener. Tapping a delivery opens its stores, and onDestroy stops the scheduler and
 * drops queued messages.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.faras.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import listeners.RecyclerItemClickListener;

import listeners.OnItemClickListener;

import app.adapters.DeliveryAdapter;
import app.adapters.AdsPagerAdapter2;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class DeliveriesActivity extends BaseMartActivity {
    private RecyclerView deliveriesRecycler;
    private DeliveryAdapter deliveriesAdapter;
    private ViewPager adsPager;
    private LinearLayout dotsLayout;
    private LinearLayout adsLayout;
    private TextView[] dotViews;
    private AdsPagerAdapter2 adsPagerAdapter;
    /**
     * Keeps startAdsScheduler from creating a second executor if it is called again.
     */
    private boolean isAdsTimerStarted;

    private ScheduledExecutorService adsScheduler;
    private Handler adsHandler;

    /**
     * Index of the ad the banner should show. It is changed by the handler and by onPageSelected,
     * both of which run on the main thread.
     */
    int currentAdIndex = 0;

    private void updateAdsLayoutVisibility() {
        adsLayout.setVisibility(cartManager.getAds().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updateRecyclerVisibility() {
        deliveriesRecycler.setVisibility(cartManager.getDeliveries().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the layout's children with one bullet TextView per ad, grey at size 35, and colours
     * the one at currentAdIndex white; e.g. size 3 with index 0 gives three grey dots, the first
     * white. A size of 0 leaves the layout untouched.
     */
    private void createDots(LinearLayout _linearLayout, int size) {

        if (size > 0) {
            dotViews = new TextView[size];
            _linearLayout.removeAllViews();

            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new TextView(this);
                // The bullet is an HTML character entity rendered through Html.fromHtml.
                dotViews[i].setText(Html.fromHtml("&#8226;"));
                dotViews[i].setTextSize(35);
                dotViews[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
                _linearLayout.addView(dotViews[i]);
            }
            if (dotViews.length > 0) {
                dotViews[currentAdIndex].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
            }
        } else {

        }

    }


    /**
     * Resets every dot to grey and then colours the one at the given position dark red. getChildAt
     * returns null for an out-of-range position, so the null check skips the colouring. Because
     * onPageScrolled calls it, the highlight follows the left page during a swipe.
     */
    private void highlightDot(LinearLayout _linearLayout, int _position) {

        if (_linearLayout.getChildCount() > 0) {

            for (int i = 0; i < _linearLayout.getChildCount(); i++) {
                TextView textView = (TextView) _linearLayout.getChildAt(i);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
            }

            TextView textView = (TextView) _linearLayout.getChildAt(_position);
            if (textView != null) {
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_red_dark, null));
            }

        } else {

        }


    }

    private void createAdsHandler() {
        adsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Advance to the next ad, wrapping around after the last one
                currentAdIndex = currentAdIndex == cartManager.getAllAds().size() - 1 ? 0 : (currentAdIndex + 1);

                // Wrap trace with 3 ads: index 2 goes to 0 and 0 goes to 1. With no ads the index
                // goes from 0 to 1, and this check skips the pager move.
                if (currentAdIndex < cartManager.getAllAds().size()) {
                    adsPager.setCurrentItem(currentAdIndex, true);
                }

            }
        };
    }

    /**
     * The first call builds the adapter, wraps it in alpha then scale animation adapters and
     * attaches the layout manager and click listener; later calls only refresh the data.
     */
    private void setupDeliveriesList() {
        updateRecyclerVisibility();
        if (deliveriesAdapter != null) {
            deliveriesAdapter.notifyDataSetChanged();
        } else {

            deliveriesAdapter = new DeliveryAdapter(cartManager.getDeliveries(), this);
            AlphaInAnimationAdapter wrapperConfig = new AlphaInAnimationAdapter(deliveriesAdapter);
            deliveriesRecycler.setAdapter(new ScaleInAnimationAdapter(wrapperConfig));
            deliveriesRecycler.setLayoutManager(new LinearLayoutManager(this));
            deliveriesRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, deliveriesRecycler, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes cartManager.getDeliveries(), the same list the adapter
                    // was built from.
                    openStores(cartManager.getDeliveries().get(position), "Deliveries");
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * The dots and the pager adapter use getAds(), while the guard here and the handler's wrap use
     * getAllAds().
     */
    private void setupAds() {
        updateAdsLayoutVisibility();
        createDots(dotsLayout, cartManager.getAds().size());

        if (cartManager.getAllAds().size() > 0) {

            // The handler must exist before the scheduler starts, because the first run fires with
            // no delay and calls adsHandler.
            createAdsHandler();
            startAdsScheduler();

            adsPagerAdapter = new AdsPagerAdapter2(getApplicationContext(), cartManager.getAds());
            adsPager.setAdapter(adsPagerAdapter);

            adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    highlightDot(dotsLayout, position);
                }

                @Override
                public void onPageSelected(int position) {
                    // The reset runs only when currentAdIndex exceeds the getAllAds() size; after
                    // it, the post-increment leaves the index at 1 while the pager returns to page
                    // 0.
                    if (currentAdIndex > cartManager.getAllAds().size()) {
                        currentAdIndex = 0;

                        highlightDot(dotsLayout, currentAdIndex++);
                        adsPager.setCurrentItem(0, true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean providersEnabled) {
        if (providersEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveries);
        initToolbar();
        toggleTitleVisibility(true);
        titleText.setPadding(80, 0, 0, 0);
        findViews();
        setupAds();
        setupDeliveriesList();

    }

    protected void findViews() {
        deliveriesRecycler = findViewById(R.id.rcvDeliveries);
        deliveriesRecycler.setFocusable(false);
        adsPager = (ViewPager) findViewById(R.id.vwPagerAds);
        dotsLayout = findViewById(R.id.llDots);
        adsLayout = findViewById(R.id.llDeliveryAds);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops the five-second task, and removeCallbacksAndMessages(null) discards
        // any Message already queued, so handleMessage does not touch the pager after destruction.
        if (adsScheduler != null) {
            adsScheduler.shutdownNow();
        }
        if (adsHandler != null) {
            adsHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Runs the task with a zero initial delay and five seconds between runs. The task only posts
     * to adsHandler from the executor thread, so the pager itself is changed on the main thread.
     */
    public void startAdsScheduler() {

        if (!isAdsTimerStarted) {
            adsScheduler = Executors.newSingleThreadScheduledExecutor();
            adsScheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    Message message = adsHandler.obtainMessage();
                    adsHandler.sendMessage(message);
                }
            }, 0, 5, TimeUnit.SECONDS);

            isAdsTimerStarted = true;
        }
    }
}
