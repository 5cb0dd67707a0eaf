/*
 * Stand-in for the Facebook Android SDK 4.x FacebookCallback (real SDK not served in a version the app's code compiles
 * against). Receives the outcome of a login; see LoginManager for how the stand-in decides it.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
