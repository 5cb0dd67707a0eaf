/*
 * Stand-in for the Facebook Android SDK 4.x CallbackManager (real SDK not served in a version the app's code compiles
 * against). The activity hands its onActivityResult to it; it passes the login screen's answer to the FacebookCallback
 * registered for it through LoginButton/LoginManager, as the real flow returns through the activity.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {

    /** @return true when the result was a login result and went to a registered callback */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return LoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
                }
            };
        }
    }
}
