/*
 * Stand-in for Google Play services' Api (real Play services are not served in a version the app's code compiles
 * against, and sign-in is an outside service). Names an API that can be added to a GoogleApiClient.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
