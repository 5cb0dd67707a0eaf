/*
 * Stand-in for Google Play services' GoogleApiClient (real Play services not served in a version the app's code
 * compiles against; Google sign-in is an outside service). connect() connects at once, as there is no Play services
 * process to reach, so a connection-failed listener is never called. The sign-in itself is Auth.GoogleSignInApi's.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public static final int SIGN_IN_MODE_REQUIRED = 1;
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean mConnected;

    private GoogleApiClient() {
    }

    public void connect(int signInMode) {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
