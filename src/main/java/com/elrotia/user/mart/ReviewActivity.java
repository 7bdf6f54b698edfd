/*
 * Shows a store's overview and its reviews as two swipeable tabs. onCreate binds the tab strip and
 * the pager, then fills a pager adapter with an OverviewFragment and a ReviewFragment and links
 * the tabs to the pager. Only after that does it read the store from the STORE_DETAIL extra into
 * the public store field.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import adapters.TabPagerAdapter;
import com.faras.R;
import com.google.android.material.tabs.TabLayout;
import com.elrotia.user.mart.models.datamodels.Store;
import fragments.OverviewFragment;
import app.mart.history.ReviewFragment;

public class ReviewActivity extends BaseMartActivity {
    public Store store;
    private TabLayout reviewTabsLayout;
    private TabPagerAdapter viewPagerAdapter;
    private ViewPager reviewViewpager;

    /**
     * The adapter is filled and attached to the pager before setupWithViewPager. That call builds
     * one tab for each adapter page, titled with the page title.
     */
    private void initViewPager() {
        (viewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager()))
                .addFragment(new OverviewFragment(), getResources().getString(R.string.text_over_view));
        viewPagerAdapter.addFragment(new ReviewFragment(), getResources().getString(R.string.text_review));
        reviewViewpager.setAdapter(viewPagerAdapter);
        reviewTabsLayout.setupWithViewPager(reviewViewpager);
    }

    private void loadExtraData() {
        // store stays null if the intent has no extras or carries no STORE_DETAIL entry.
        if (getIntent().getExtras() != null) {
            store = (Store) getIntent().getExtras().getParcelable("STORE_DETAIL");
        }
    }

    @Override
    public void onConnectivityChanged(boolean isEnable) {
        if (isEnable) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnable) {
        if (isEnable) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        initToolBar();
        initViewById();
        setViewListener();
        initViewPager();
        loadExtraData();
    }

    protected void initViewById() {
        reviewTabsLayout = (TabLayout) findViewById(R.id.reviewTabsLayout);
        reviewViewpager = (ViewPager) findViewById(R.id.reviewViewpager);
    }

    protected void setViewListener() {
        // Tab switching itself comes from setupWithViewPager; this listener does nothing on
        // select, unselect or reselect.
        reviewTabsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }
}
