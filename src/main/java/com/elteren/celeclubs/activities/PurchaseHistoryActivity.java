/*
 * The fan's purchase history, opened from the drawer's Purchases item. Two tabs of
 * PurchaseTabsAdapter, subscriptions and payments, each a PaymentsFragment that loads and pages
 * its own history.
 */
package com.elteren.celeclubs.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.PurchaseTabsAdapter;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

public class PurchaseHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_purchase_history);
        setToolBar(false, getString(R.string.user_dashboard_purchases_text), false, -1);

        CustomViewPager mViewPager = (CustomViewPager) findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.indicator);
        mViewPager.setAdapter(new PurchaseTabsAdapter(mThisActivity, getSupportFragmentManager(), mViewPager));
        tabLayout.setupWithViewPager(mViewPager);
        setCustomFont(tabLayout);
    }
}
