/*
 * Stand-in for MPAndroidChart 2.2.x BarEntry (the 2.2.x API the app's code compiles against - BarEntry(value, xIndex)
 * - is not served by the registry). One bar: its value and the index of its x label.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float mVal;
    private final int mXIndex;

    public BarEntry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
