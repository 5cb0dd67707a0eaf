/*
 * Stand-in for MPAndroidChart 2.2.x Legend (the 2.2.x API the app's code compiles against is not served by the
 * registry). Whether the BarChart stand-in writes the data sets' labels.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
