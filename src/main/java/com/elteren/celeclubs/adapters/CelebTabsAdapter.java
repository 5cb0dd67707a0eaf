/*
 * Supplies one tab page per category to a view pager: each position maps to the same index in the
 * category list. That entry's title labels the tab, and its id, contents and counts are handed to
 * Utilities.getTabFragment to build the page. The view map, pager and draggable panel are shared
 * by every fragment this adapter creates.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.elteren.celeclubs.models.CategoryBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CelebTabsAdapter extends FragmentPagerAdapter {

  /**
   * Views keyed by string, passed into every tab fragment, so all pages share one map for the
   * adapter's lifetime.
   */
  private HashMap<String, View> mStacks = new HashMap<String, View>();
  ArrayList<CategoryBean> mOptions;
  CustomViewPager customViewPager;
  DraggablePanel mDraggablePanel;

  public CelebTabsAdapter(Context context, FragmentManager fm,
      ArrayList<CategoryBean> mOptionsArray, CustomViewPager viewPager, DraggablePanel mDraggablePanel) {
    super(fm);
    mOptions = mOptionsArray;
    this.customViewPager = viewPager;
    this.mDraggablePanel = mDraggablePanel;
  }

  @Override
  public Fragment getItem(int position) {

    // Counts arrive as strings, and null or blank means 0: "  " gives 0 and "12" gives 12. A
    // non-numeric value makes Integer.parseInt throw NumberFormatException.
    int currentCount = 0, totalCount = 0;
    if(mOptions.get(position).getCurrentCount() != null
        && !mOptions.get(position).getCurrentCount().trim().isEmpty())
      currentCount = Integer.parseInt(mOptions.get(position).getCurrentCount());
    if(mOptions.get(position).getTotalCount() != null
        && !mOptions.get(position).getTotalCount().trim().isEmpty())
      totalCount = Integer.parseInt(mOptions.get(position).getTotalCount());

    return Utilities.getTabFragment(mOptions.get(position).getCategoryId(), mStacks, mOptions
        .get(position).getContents(), mDraggablePanel, currentCount , totalCount  , customViewPager);

  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mOptions.get(position).getTitle();
  }

  @Override
  public int getCount() {
    return mOptions.size();
  }

}
