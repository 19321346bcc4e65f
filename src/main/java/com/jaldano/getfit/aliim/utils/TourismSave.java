/*
 * Saves and reads the login name and password in a preferences store called NAME, using getValue
 * and setValue from CommonPreferences, with getInstance handing out one shared object.
 */
package com.jaldano.getfit.aliim.utils;

import android.content.Context;

import org.zenvero.library.share.CommonPreferences;

public class TourismSave extends CommonPreferences {

	private static final String NAME = "tourism_save";

	private static final String LOGIN_NAME = "login_name";
	private static final String LOGIN_PASSWORD = "login_passworde";

	/**
	 * Later calls ignore their context and return the object built on the first call.
	 */
	public static TourismSave getInstance(Context context) {
		if (instance == null) {
			instance = new TourismSave(context);
		}
		return instance;
	}

	private static TourismSave instance;

	public TourismSave(Context context) {
		super(context, NAME);
	}

	/**
	 * An empty string is passed as the default for a key not yet saved.
	 */
	public String getLoginName() {
		return getValue(LOGIN_NAME, "");
	}

	public String getLoginPassword() {
		return getValue(LOGIN_PASSWORD, "");
	}

	public void setLoginName(String name) {
		setValue(LOGIN_NAME, name);
	}

	public void setLoginPassword(String password) {
		setValue(LOGIN_PASSWORD, password);
	}
}
