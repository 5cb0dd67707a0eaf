/*
 * Stand-in for MPAndroidChart 2.2.x IBarDataSet (the 2.2.x API the app's code compiles against is not served by the
 * registry). What the BarChart stand-in reads from a set of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    boolean isDrawValuesEnabled();
}
