/*
 * Stand-in for Firebase Instance ID (pre-2019 firebase-iid API; not served in a version the app's code compiles
 * against, and push registration is an outside service). getToken() gives a token made on the device on first use
 * (random) and kept in the app's SharedPreferences, so it stays the same for the install.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId sInstance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseInstanceId();
        return sInstance;
    }

    /** @return this install's token, or null while the app is not yet running (as the real one before it has one) */
    public synchronized String getToken() {
        Application application = ActivityThread.currentApplication();
        if (application == null)
            return null;
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
