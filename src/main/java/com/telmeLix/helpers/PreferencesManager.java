/*
 * Keeps one handle on the app's private preferences store, opened through the application context
 * so that no screen is held, and writes string values to it; getInstance reuses the cached handle
 * and builds a new one only for a different application context.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "telmeLixPreferences";
    private static PreferencesManager instance;
    Context mContext;
    SharedPreferences mPreferences;

    private PreferencesManager(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Made again for a new application context.
     */
    public static PreferencesManager getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext())
            instance = new PreferencesManager(context);
        return instance;
    }

    public void setStringValue(String key, String value) {
        // apply changes the in-memory values at once and saves them to disk in the background,
        // reporting no failure.
        mPreferences.edit().putString(key, value).apply();
    }
}
