/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookSdk). The real SDK is not served in a version the
 * app's code compiles against, so this keeps only what the code calls. Nothing needs setting up: the login stand-ins
 * (LoginManager, LoginButton, GraphRequest) read the account from system properties, see LoginManager.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** The stand-in needs no set-up. */
    public static void sdkInitialize(Context context) {
    }
}
