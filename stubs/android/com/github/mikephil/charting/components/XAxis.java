/*
 * Stand-in for MPAndroidChart 2.2.x XAxis (the 2.2.x API the app's code compiles against is not served by the
 * registry). Where the BarChart stand-in draws the x labels: above (default) or below the bars.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
