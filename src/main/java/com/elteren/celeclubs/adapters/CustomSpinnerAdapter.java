/*
 * Feeds a spinner with rows pairing a flag image with a country name. Index i of the TypedArray
 * and of the name array describe the same row.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

public class CustomSpinnerAdapter extends BaseAdapter {
  TypedArray flags;
  String[] countryNames;
  LayoutInflater inflter;

  public CustomSpinnerAdapter(Context applicationContext, TypedArray flags, String[] countryNames, String[] countryCode) {
    this.flags = flags;
    this.countryNames = countryNames;
    inflter = (LayoutInflater.from(applicationContext));
  }

  @Override
  public int getCount() {
    // Row count follows the flag array, so the names array must be at least as long or getView
    // throws ArrayIndexOutOfBoundsException.
    return flags.length();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    // The view passed in for reuse is ignored, and a fresh row is inflated on every call.
    view = inflter.inflate(R.layout.custom_spinner_items, null);
    ImageView icon = (ImageView) view.findViewById(R.id.imageView);
    RobotoRegularTextView names = (RobotoRegularTextView) view.findViewById(R.id.textView);

    icon.setImageResource(flags.getResourceId(i, 0));
    names.setText(countryNames[i]);
    return view;
  }
}
