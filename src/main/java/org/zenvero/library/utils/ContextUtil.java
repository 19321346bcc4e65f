package org.zenvero.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Starting screens, sending the app's broadcasts, reading its version.
 */
public class ContextUtil {
	private ContextUtil() {
	}

	public static void startActivity(Context context, Class<?> pClass) {
		Intent intent = new Intent(context, pClass);
		// Outside an activity a new task is required.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Throws ActivityNotFoundException when pClass is not declared in the manifest.
		context.startActivity(intent);
	}

	/**
	 * Sends the action to this app's own receivers.
	 */
	public static void sendBroadcast(Context context, String action) {
		Intent intent = new Intent(action);
		// Limits delivery to this package's receivers; other apps don't get it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * The versionName of the manifest, or "" when it can't be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest gives none.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
