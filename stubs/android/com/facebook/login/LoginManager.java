/*
 * Stand-in for the Facebook Android SDK 4.x LoginManager (real SDK not served in a version the app's code compiles
 * against; Facebook login is an outside sign-in service). There is no login screen: logging in starts, for result,
 * an Intent with action LOGIN_ACTION under request code LOGIN_REQUEST_CODE, as the real SDK starts its login activity.
 * When that result comes back through the activity's onActivityResult into CallbackManager.onActivityResult, the
 * callback registered for that CallbackManager gets:
 *   onSuccess(LoginResult) for the account named by the system property "stub.signin.id" (with "stub.signin.name" and
 *   "stub.signin.email", which GraphRequest.newMeRequest answers), when it is set and the result code is RESULT_OK;
 *   onCancel() when "stub.signin.id" is unset or empty, or the result code is not RESULT_OK.
 * Tests or the start set these properties (and hand the result in, e.g. Robolectric's ShadowActivity.receiveResult).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.login.STAND_IN_LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager sInstance;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> mCallbacks = new WeakHashMap<>();
    private AccessToken mCurrentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null)
            sInstance = new LoginManager();
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Called by CallbackManager.onActivityResult; see the header for what the callback gets. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = mCallbacks.get(callbackManager);
        if (requestCode != LOGIN_REQUEST_CODE || callback == null)
            return false;
        String userId = System.getProperty("stub.signin.id");
        if (resultCode != Activity.RESULT_OK || userId == null || userId.isEmpty()) {
            callback.onCancel();
            return true;
        }
        mCurrentAccessToken = new AccessToken(UUID.randomUUID().toString(), userId);
        callback.onSuccess(new LoginResult(mCurrentAccessToken));
        return true;
    }

    public void logOut() {
        mCurrentAccessToken = null;
    }
}
