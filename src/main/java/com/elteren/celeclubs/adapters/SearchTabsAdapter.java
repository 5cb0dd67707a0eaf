package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.elteren.celeclubs.fragments.BaseFragment;
import com.elteren.celeclubs.fragments.SearchBlogFragment;
import com.elteren.celeclubs.fragments.SearchCelebrityFragment;
import com.elteren.celeclubs.fragments.SearchEventFragment;
import com.elteren.celeclubs.fragments.SearchPhotosFragment;
import com.elteren.celeclubs.fragments.SearchVideoFragment;
import com.elteren.celeclubs.models.SearchBean;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TabAdapter for all the list searching items
 */

public class SearchTabsAdapter extends FragmentPagerAdapter {
    ArrayList<String> mOptions;
    /*View stacks passed to each search fragment */
    private HashMap<String, View> mStacks = new HashMap<>();
    //contains object of search list bean
    private SearchBean searchBean;
    //contains search text
    private String searchString;
    //contains instance of the widget
    private DraggablePanel mDraggablePanel;

    public SearchTabsAdapter(Context context, FragmentManager fm, ArrayList<String> mOptionsArray, SearchBean searchbean, String searchText, DraggablePanel draggablePanel) {
        super(fm);
        mOptions = mOptionsArray;
        searchBean = searchbean;
        searchString = searchText;
        mDraggablePanel = draggablePanel;
        mStacks.clear();
    }

    /**
     * Return the Fragment associated with a specified position. the position of the fragment.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0: //celebrity fragment

                fragment = SearchCelebrityFragment.newInstance(mStacks, mOptions.get(position), searchBean.getCeleb(), searchString);

                break;

            case 1: //Photos fragment

                fragment = SearchPhotosFragment.newInstance(mStacks, mOptions.get(position), searchBean.getPhotos(), searchString, mDraggablePanel);

                break;
            case 2://videos fragment

                fragment = SearchVideoFragment.newInstance(mStacks, mOptions.get(position), searchBean.getVideos(), searchString, mDraggablePanel);

                break;
            case 3://blogs fragment

                fragment = SearchBlogFragment.newInstance(mStacks, mOptions.get(position), searchBean.getBlog(), searchString, mDraggablePanel);

                break;
            case 4://events fragment
                fragment = SearchEventFragment.newInstance(mStacks, mOptions.get(position), searchBean.getEvents(), searchString);

                break;
        }
        return fragment;
    }

    /**
     * Return the title of the tab at a specified position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mOptions.get(position);
    }

    /**
     * Override method of fragment adapter to get the tab title count
     */
    @Override
    public int getCount() {
        return mOptions.size();
    }
}
