/*
 * Stand-in for MPAndroidChart 2.2.x YAxis (the 2.2.x API the app's code compiles against is not served by the
 * registry). Whether the BarChart stand-in labels this axis (with the top value).
 */
package com.github.mikephil.charting.components;

public class YAxis {

    private boolean mDrawLabels = true;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }
}
