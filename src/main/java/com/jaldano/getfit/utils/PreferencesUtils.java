package com.jaldano.getfit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values in the app's default preferences file.
 */
public class PreferencesUtils {

    private static final String NAME = "getfit";


    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return get(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }
}
