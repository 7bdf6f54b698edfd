/*
 * Sets up the history screen as a ViewPager of five fragments linked to a TabLayout: taxi trips,
 * delivery, orders, order history and a fifth OrdersFragment. The first two tabs get custom views,
 * and a tab selection listener switches their background and text colors. The other tabs show the
 * adapter's titles. Every click the activity receives is forwarded to the taxi fragment, and
 * base-class dialogs react to connectivity, location provider and admin approval changes.
 */
package com.elrotia.user;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.mart.history.DeliveryOrdersFragment;
import app.mart.history.OrdersFragment;
import app.mart.history.OrdersFragment2;
import app.mart.history.OrdersHistoryFragment;

import app.history.TripHistoryFragment;

import com.faras.R;
import com.google.android.material.tabs.TabLayout;

import adapters.TabPagerAdapter;

/**
 * Every fragment field is created in onCreate, and the ViewPager reaches them through
 * TabPagerAdapter.
 */
public class TripHistoryActivity extends BaseActivity {

    private TabLayout tabLayout;
    public TripHistoryFragment taxiFragment;

    public OrdersFragment2 ordersFragment;
    public OrdersHistoryFragment orderHistoryFragment;
    public DeliveryOrdersFragment deliveryFragment;
    public OrdersFragment murabahaFragment;

    private String earningTag = "EarningActivity";
    public ViewPager viewPager;

    /**
     * Tab positions follow addFragment order: 0 is taxi, 1 is delivery, then the mart orders
     * fragments built in onCreate. getTabAt(0/1) and the switch in onTabSelected rely on this order.
     */
    private void setupViewPager(ViewPager viewpager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(taxiFragment, getString(R.string.text_service_taxi));
        adapter.addFragment(deliveryFragment, getString(R.string.text_service_delivery));
        adapter.addFragment(ordersFragment, getString(R.string.text_orders));
        adapter.addFragment(orderHistoryFragment, getString(R.string.text_order_history));
        adapter.addFragment(murabahaFragment, getString(R.string.text_emuraabaha));
        viewpager.setAdapter(adapter);
    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected)
            dismissSettingsDialog();
        else
            showSettingsDialog();
    }


    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Responses are ignored whatever their content, and no request code is checked.
        if (TextUtils.isEmpty(response)) {
            return;
        }
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the close slide animation is chosen by platform level.
        super.onBackPressed();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Every click goes to taxiFragment, whichever tab is showing. taxiFragment exists from
     * onCreate onward.
     */
    @Override
    public void onClick(View view) {
        // the taxi tab hands its date pickers and search button to this activity
        taxiFragment.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_history);

        initToolbar();

        // Runs after initToolbar(), and the toolbar styling follows that call.
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));
        setToolbarTitle(getResources().getString(R.string.text_history));
        setBackButtonVisible(true);

        // The fragments are created before setupViewPager so the adapter receives non-null
        // instances.
        taxiFragment = new TripHistoryFragment();
        ordersFragment = new OrdersFragment2();
        orderHistoryFragment = new OrdersHistoryFragment();

        deliveryFragment = new DeliveryOrdersFragment();
        deliveryFragment = new DeliveryOrdersFragment();
        murabahaFragment = new OrdersFragment();
        viewPager = (ViewPager) findViewById(R.id.historyPager);

        // The inflated layout only holds the views: tab1, tab2 and their text views are taken from
        // it and later become custom tab views.
        LayoutInflater inflateR = (LayoutInflater) TripHistoryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflateR.inflate(R.layout.customtablayout, null, false);

        final LinearLayout tab1 = (LinearLayout) child.findViewById(R.id.ll);
        final LinearLayout tab2 = (LinearLayout) child.findViewById(R.id.ll2);

        final TextView tvT1 = (TextView) child.findViewById(R.id.tvtab1);
        final TextView tvT2 = (TextView) child.findViewById(R.id.tvtab2);
        // The adapter must be set before setupWithViewPager, which creates one tab per page (five
        // here) titled from the adapter. getTabAt(0) and getTabAt(1) exist only after that call.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.histortyTabs);
        tabLayout.setTabRippleColor(null);
        tabLayout.setupWithViewPager(viewPager);
        // Only the first two tabs get custom views; tabs 2 to 4 keep their plain text titles.
        tabLayout.getTabAt(0).setCustomView(tab1);
        tabLayout.getTabAt(1).setCustomView(tab2);

        // pull the tabs closer together
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Child 0 of the TabLayout holds the tab views in order, so index i matches tab i.
            // Margins of -30 px on each side bring each pair of neighboring tabs 60 px closer.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(-30, 0, -30, 0);
            tab.requestLayout();
        }

        // Colors change only when a selection event fires. The listener isn't called for the tab
        // already selected when it is added, so the custom views keep their layout colors until
        // the first change.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 gives tab1 the round_green_food background with white text, and
                // position 1 does the same for tab2. Positions 2 to 4 give both custom tabs
                // rounded_corner_eb with black text. For example, selecting order history at
                // position 3 leaves both custom tabs unhighlighted.
                switch (tab.getPosition()) {
                    case 0:

                        tab1.setBackground(getResources().getDrawable(R.drawable.round_green_food));
                        tab2.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));

                        tvT1.setTextColor(getResources().getColor(R.color.whiteColor));
                        tvT2.setTextColor(getResources().getColor(R.color.blackColor));
                        break;
                    case 1:
                        tab1.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));
                        tab2.setBackground(getResources().getDrawable(R.drawable.round_green_food));

                        tvT1.setTextColor(getResources().getColor(R.color.blackColor));
                        tvT2.setTextColor(getResources().getColor(R.color.whiteColor));
                        break;

                    default:
                        tab1.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));
                        tab2.setBackground(getResources().getDrawable(R.drawable.rounded_corner_eb));

                        tvT1.setTextColor(getResources().getColor(R.color.blackColor));
                        tvT2.setTextColor(getResources().getColor(R.color.blackColor));
                        break;



                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        getIntent().getStringExtra("FRAGMENT_TO_LOAD");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for admin approval and connectivity callbacks on every resume.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

}
