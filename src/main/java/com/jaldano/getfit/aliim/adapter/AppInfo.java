/*
 * Holds an app's display name, icon and on/off flag as a plain mutable bean; each field stays null
 * or false until its setter is called.
 */
package com.jaldano.getfit.aliim.adapter;

import android.graphics.drawable.Drawable;

/**
 * 
 * 展示类
 * 
 */

public class AppInfo {

	public void setAppName(String appName) {
		AppName = appName;
	}

	public void setAppIcon(Drawable appIcon) {
		AppIcon = appIcon;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public String getAppName() {
		return AppName;
	}

	public Drawable getAppIcon() {
		return AppIcon;
	}

	public boolean isOn() {
		return isOn;
	}

	private String AppName;
	private Drawable AppIcon;
	private boolean isOn;

}
