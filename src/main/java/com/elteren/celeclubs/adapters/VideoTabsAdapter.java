package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.elteren.celeclubs.fragments.AlarmVideosFragment;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.models.AlarmDataBean;
import com.elteren.celeclubs.models.AlarmListBean;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

import java.util.HashMap;

/**
 * Pager adapter showing one tab of alarm videos per category
 */
public class VideoTabsAdapter extends FragmentPagerAdapter {

    private HashMap<String, View> mStacks = new HashMap<>();
    AlarmListBean mOptions;
    //Custom listener
    BaseListener.OnListItemButtonsClickListener mListener;

    /**
     * Constructor for initializing variables
     * @param context
     * @param fm - Fragment manager
     * @param dataBean -Model Class Bean
     * @param viewPager -Viewpager
     * @param mListenerObj -Custom Listener
     */
    public VideoTabsAdapter(Context context, FragmentManager fm, AlarmListBean dataBean, CustomViewPager viewPager, BaseListener.OnListItemButtonsClickListener mListenerObj) {
        super(fm);
        mOptions = dataBean;
        mListener = mListenerObj;
    }

    /**
     * Create the fragment for the tab at the given position
     * @param position -current position of Viewpager
     * @return
     */
    @Override
    public Fragment getItem(int position) {
        return AlarmVideosFragment.newInstance(mStacks, String.valueOf(position + 1), ((AlarmDataBean) mOptions.getData().get(position)).getWakeup_data(), mListener, getCount());
    }

    /**
     * Set Name of Fragment/category at passed position
     * @param position
     * @return
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return ((AlarmDataBean) mOptions.getData().get(position)).getName();
    }

    @Override
    public int getCount() {
        return mOptions.getData().size();
    }
}
