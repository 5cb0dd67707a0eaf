/*
 * Stand-in for the Google Analytics Tracker (Google Play services; not served in a version the app's code compiles
 * against, and analytics is an outside service). Records and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }

    public void setSampleRate(double sampleRate) {
    }
}
