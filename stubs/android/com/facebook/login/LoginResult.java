/*
 * Stand-in for the Facebook Android SDK 4.x LoginResult (real SDK not served in a version the app's code compiles
 * against). Made by the LoginManager stand-in for the signed-in account.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
