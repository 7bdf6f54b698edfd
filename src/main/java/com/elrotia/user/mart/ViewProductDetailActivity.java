/*
 * Shows a product's detail screen as two tabs, a details fragment and a description fragment,
 * paged by a ViewPager linked to a TabLayout. onCreate binds the tab views, builds the pager once,
 * sets up the toolbar, then copies the product name, detail text and attribute list from the
 * launching Intent. The detail text and attributes go into public fields, which are assigned only
 * after the pager already has its adapter. Losing location or connectivity shows a confirm dialog,
 * and getting it back dismisses it.
 */
package com.elrotia.user.mart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.faras.R;
import com.google.android.material.tabs.TabLayout;
import com.elrotia.user.mart.models.datamodels.ItemAttributes;

import java.util.ArrayList;

import app.adapters.TabsPagerAdapter;
import app.mart.history.ProductDescriptionFragment;
import app.mart.history.ProductDetailsFragment;

public class ViewProductDetailActivity extends BaseMartActivity {

    private ProductDetailsFragment productDetailFragment;
    private ProductDescriptionFragment descriptionFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public ArrayList<ItemAttributes> itemAttributes;
    public TabsPagerAdapter pagerAdapter;
    public String detailText;

    @Override
    public void onLocationProvidersChanged(boolean isLocationProviderEnabled) {
        if (isLocationProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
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
    public void onClick(View view) {

    }

    @Override
    protected void onToolbarBack() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_product_detail);
        // Must run before setupViewPager, which dereferences tabLayout and the passed viewPager;
        // called the other way round, both would still be null.
        bindTabViews();
        setupViewPager(viewPager);
        initToolbar();

        // Hides the toolbar's search field and plain title, since the product name is shown in
        // titleText below.
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);


        final Intent intent = getIntent();
        titleText.setText(intent.getStringExtra("productName"));
        detailText = intent.getStringExtra("detail");
        // getParcelableArrayListExtra returns null when the extra is absent, so itemAttributes can
        // be null for callers that do not send it.
        itemAttributes = intent.getParcelableArrayListExtra("itemAttributes");

    }

    protected void bindTabViews() {
        tabLayout = findViewById(R.id.loginTabsLayout);
        viewPager = findViewById(R.id.loginViewpager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The null check builds the adapter and registers the tab listener only once per activity
        // instance; a second call would skip to re-reading the two fragments.
        if (pagerAdapter == null) {
            pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(new ProductDetailsFragment(), getString(R.string.text_product_detail));
            pagerAdapter.addFragment(new ProductDescriptionFragment(), getString(R.string.text_product_description));
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Positions 0 and 1 follow the order the fragments were passed to addFragment,
                    // so reordering those calls would make these casts throw ClassCastException.
                    int position = tab.getPosition();
                    switch (position) {
                        case 0:
                            ProductDetailsFragment productDetailsFragment = (ProductDetailsFragment) pagerAdapter.getItem(position);
                            break;
                        case 1:
                            ProductDescriptionFragment descriptionFragment = (ProductDescriptionFragment) pagerAdapter.getItem(position);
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
        }
        // Indexes 0 and 1 rely on the same addFragment order as the tab listener.
        productDetailFragment = (ProductDetailsFragment) pagerAdapter.getItem(0);
        descriptionFragment = (ProductDescriptionFragment) pagerAdapter.getItem(1);

    }
}
