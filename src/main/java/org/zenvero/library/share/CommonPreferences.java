/*
 * Wraps one private preferences file opened by name. Typed getters and setters are overloaded on
 * the default or value type.
 */
package org.zenvero.library.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file; subclasses give each value its key.
 */
public class CommonPreferences {

	private SharedPreferences sp;

	public CommonPreferences(Context context, String name) {
		// MODE_PRIVATE keeps the file readable by this app alone.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Reading a key stored under another type, such as a String read here, throws
	 * ClassCastException.
	 */
	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public long getValue(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	/**
	 * apply saves in memory at once and writes to disk in the background, so a following getValue
	 * already sees the new value.
	 */
	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void setValue(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}
}
