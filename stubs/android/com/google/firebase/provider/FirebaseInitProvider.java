/*
 * Stand-in for Firebase's FirebaseInitProvider (pre-2019 firebase SDK; not served in a version the app's code compiles
 * against, and push registration is an outside service). The SDK merges this provider into the app's manifest so it
 * runs at app start; there it makes the install's token on first start and tells the app through its service for
 * "com.google.firebase.INSTANCE_ID_EVENT" (FirebaseInstanceIdService.onTokenRefresh). This stand-in does the same
 * with the stand-in FirebaseInstanceId; it serves no data.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseInitProvider extends ContentProvider {

    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_TOKEN, null) == null && FirebaseInstanceId.getInstance().getToken() != null) {
            Intent tokenEvent = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
            context.startService(tokenEvent);
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
