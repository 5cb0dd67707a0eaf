/*
 * Supplies one pager page per CategoryBean and titles each tab from its category. Each page's
 * fragment is built through Utilities.getTabFragment from the category id, its contents and its
 * paging counts. All pages share the single mStacks map and the DraggablePanel given at
 * construction.
 */
package com.elteren.celeclubs.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.elteren.celeclubs.models.CategoryBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import java.util.ArrayList;
import java.util.HashMap;

public class UserTabsAdapter extends FragmentPagerAdapter {
    ArrayList<CategoryBean> mOptions;
    DraggablePanel mDraggablePanel;
    /**
     * One map handed to every getTabFragment call; this class itself only clears it.
     */
    private HashMap<String, View> mStacks = new HashMap<>();

    public UserTabsAdapter(FragmentManager fm, ArrayList<CategoryBean> mOptionsArray, DraggablePanel draggablePanel) {
        super(fm);
        this.mOptions = mOptionsArray;
        this.mDraggablePanel = draggablePanel;
        mStacks.clear();
    }

    @Override
    public Fragment getItem(int position) {
        // Both counts default to 0 when the category's string is null or blank; any other
        // non-numeric value makes parseInt throw NumberFormatException.
        int currCount = 0, totalCount = 0;
        if (mOptions.get(position).getCurrentCount() != null && !mOptions.get(position).getCurrentCount().trim().isEmpty())
            currCount = Integer.parseInt(mOptions.get(position).getCurrentCount());
        if (mOptions.get(position).getTotalCount() != null && !mOptions.get(position).getTotalCount().trim().isEmpty())
            totalCount = Integer.parseInt(mOptions.get(position).getTotalCount());
        return Utilities.getTabFragment(mOptions.get(position).getCategoryId(), mStacks, mOptions.get(position).getContents(),
                mDraggablePanel, currCount, totalCount);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab label is the category title as given.
        return mOptions.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }
}
