/*
 * The zero-size "blank" first tab of both bottom tab sets (BaseActivity.setBottomTabs). While it is
 * the current tab the dashboard's own feed under the tab host stays visible and touchable, so its
 * view is empty, transparent and takes no touches. FragmentTabHost creates it by reflection, hence
 * the public no-argument constructor.
 */
package com.elteren.celeclubs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;

public class BlankFragment extends BaseFragment {

    public BlankFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blank, container, false);
        v.setClickable(false);
        return v;
    }
}
