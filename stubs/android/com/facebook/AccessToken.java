/*
 * Stand-in for the Facebook Android SDK 4.x AccessToken (real SDK not served in a version the app's code compiles
 * against). Made by the login stand-in (LoginManager) for the signed-in user id; the token is random, made on the
 * device.
 */
package com.facebook;

public final class AccessToken {

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
