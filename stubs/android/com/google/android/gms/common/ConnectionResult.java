/*
 * Stand-in for Google Play services' ConnectionResult (real Play services not served in a version the app's code
 * compiles against). An error code of a failed connection.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
