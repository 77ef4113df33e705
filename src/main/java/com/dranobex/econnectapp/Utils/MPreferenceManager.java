/*
 * Static helpers that read and write single string, int and boolean keys in the private "econnect"
 * preferences file. Reads never return null: a missing string gives an empty string, a missing int
 * 0 and a missing boolean false. Callers therefore cannot tell an unset key from a stored default.
 */
package com.dranobex.econnectapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, all in one SharedPreferences file.
 */
public class MPreferenceManager {
    private static final String PREFERENCE_NAME = "econnect";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveStringInformation(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // read right after a save already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String readStringInformation(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void saveIntInformation(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int readIntInformation(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void saveBoolInformation(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolInformation(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }
}
