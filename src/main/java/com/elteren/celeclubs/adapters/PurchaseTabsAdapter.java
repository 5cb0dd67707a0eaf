/*
 * Supplies the two pages of the purchase history pager: subscriptions at index 0 and payments at
 * index 1. Each page is a PaymentsFragment created with the tab index and this adapter's single
 * view map, and titled from string resources by index.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.fragments.PaymentsFragment;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

import java.util.HashMap;

public class PurchaseTabsAdapter extends FragmentPagerAdapter {

    Context mContext;
    /**
     * The same map is passed to every fragment this adapter creates.
     */
    private HashMap<Integer, View> mStacks = new HashMap<>();
    public PurchaseTabsAdapter(Context context, FragmentManager fm, CustomViewPager viewPager) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when no fragment yet exists for the position.
        return PaymentsFragment.newInstance(mStacks,i);

    }
    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = mContext.getString(R.string.purchase_history_subscriptions_text);
                break;
            case 1:
                title = mContext.getString(R.string.purchase_history_payments_text);
                break;
            default:
                // Positions beyond the two tabs get the error string as title.
                title = mContext.getString(R.string.error);
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return 2; // subscriptions and payments tabs
    }
}
