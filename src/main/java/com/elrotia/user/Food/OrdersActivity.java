/*
 * Hosts two tabs in a ViewPager, current orders and order history, under a toolbar whose icon
 * follows the selected tab. onCreate binds the views, registers the tab listener and then builds
 * the adapter; a user with no stored id is sent to registration after the tabs exist. The history
 * fragment is fetched from the adapter by position to choose the toolbar icon, and
 * openHistoryDetail is public so other code can open one past order by id.
 */
package com.elrotia.user.Food;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.ViewPager;

import com.faras.R;
import com.google.android.material.tabs.TabLayout;

import com.elrotia.user.BaseActivity;

import adapters.TabPagerAdapter;

import fragments.CurrentOrdersFragment;
import app.mart.history.OrderHistoryFragment;

public class OrdersActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_orders));
        bindViews();
        setTabListener();
        setupTabs();
        // Registration opens only when no user id is stored; the tabs are set up either way.
        if (sessionManager.getUserId() == null)
            openRegister();
    }

    private void setupTabs() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new CurrentOrdersFragment(), getResources().getString(R.string.text_current_orders));
        pagerAdapter.addFragment(new OrderHistoryFragment(), getResources().getString(R.string.text_order_history));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Position 0 sets the filter icon with no fragment and then clears the image, leaving the icon
     * empty. Position 1 shows the cancel icon while the history fragment's date filter is visible
     * and the filter icon otherwise, passing that fragment along. If the adapter returns no
     * fragment at 1, nothing changes.
     */
    private void onTabSelected(int position) {

        switch (position) {
            case 0:
                setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.filter_store), null);
                toolbarIcon.setImageDrawable(null);
                break;

            case 1:
                // Index 1 matches the order in which setupTabs added the fragments.
                OrderHistoryFragment historyFragment = (OrderHistoryFragment) pagerAdapter.getFragment(1);
                if (historyFragment != null) {
                    int icon = (historyFragment.dateFilterLayout.getVisibility() == View.VISIBLE) ?
                            R.drawable.ic_cancel : R.drawable.filter_store;
                    setToolbarIcon(AppCompatResources.getDrawable(this, icon), historyFragment);
                }
                break;
        }
    }

    public void openHistoryDetail(String orderId) {
        Intent intent = new Intent(OrdersActivity.this, HistoryDetailActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.ordersTabsLayout);
        viewPager = (ViewPager) findViewById(R.id.ordersViewpager);
        // View.setElevation exists only from API 21, hence the version check; the value comes from
        // a dimension resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getResources().getDimensionPixelSize(2131166143));
        }
    }

    /**
     * Selecting a tab sets the toolbar icon for that tab (onTabSelected); the other two callbacks
     * do nothing.
     */
    protected void setTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OrdersActivity.this.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onDeclined() {

    }

    /**
     * Runs the normal back first, then also goes to the service home for the "Service" app type.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (sessionManager.getAppType().equals("Service"))
            goToServiceHome();
    }

    @Override
    public void onClick(View view) {

    }
}
