/*
 * Each call builds a new CommonPreferences on the "getfit" name, so no instance is kept between
 * calls and both methods use the same name.
 */
package com.jaldano.getfit.utils;

import android.content.Context;

import org.zenvero.library.share.CommonPreferences;

/**
 * Single values in the app's default preferences file.
 */
public class PreferencesUtils {

    private static final String NAME = "getfit";

    public static void putBoolean(Context context, String key, boolean value) {
        new CommonPreferences(context, NAME).setValue(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return new CommonPreferences(context, NAME).getValue(key, defaultValue);
    }
}
