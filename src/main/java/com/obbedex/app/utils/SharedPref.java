/*
 * Saves string preferences through one static call; no instance is ever created.
 */
package com.obbedex.app.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes to the app's default SharedPreferences.
 */
public class SharedPref {

    private SharedPref() {
    }

    public static void putKey(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the caller gets no success or failure result.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
