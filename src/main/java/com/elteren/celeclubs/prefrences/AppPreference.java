package com.elteren.celeclubs.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings and the signed-in user's data, kept by their string keys (see PrefConstants)
 * in a private SharedPreferences file.
 */
public class AppPreference {

    private static final String PREF_FILE_NAME = "celeclubs_preferences";

    private static AppPreference sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private AppPreference(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param context any context of the app
     * @return the preferences of the running application
     */
    public static synchronized AppPreference getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new AppPreference(appContext);
        }
        return sInstance;
    }

    /**
     * @return the value, or "" when none is stored
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * @return the value, or false when none is stored
     */
    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * @return the value, or 0 when none is stored
     */
    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * @return the set, or an empty set when none is stored
     */
    public Set<String> getStringSet(String key) {
        return mPreferences.getStringSet(key, new HashSet<String>());
    }

    public void putStringSet(String key, Set<String> value) {
        mPreferences.edit().putStringSet(key, value).apply();
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    /**
     * Removes everything stored about the user. The backend's address
     * (PrefConstants.PREF_TEST_BASE_URL) is a setting of the device, not of the user, and stays.
     */
    public void clear() {
        String baseUrl = getString(PrefConstants.PREF_TEST_BASE_URL, null);
        SharedPreferences.Editor editor = mPreferences.edit().clear();
        if (baseUrl != null) {
            editor.putString(PrefConstants.PREF_TEST_BASE_URL, baseUrl);
        }
        editor.apply();
    }
}
