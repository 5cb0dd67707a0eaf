/*
 * Stand-in for Google Play services' ResultCallback (real Play services not served in a version the app's code
 * compiles against).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
