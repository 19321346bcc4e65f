package org.zenvero.library.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Static helpers for showing toasts; every call builds a new Toast and shows it at once, so calls
 * must come from a thread with a Looper, normally the main thread.
 */
public class ToastUtil {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ToastUtil() {
	}

	/**
	 * shortShow the message.
	 * 
	 * @param con
	 *            Context
	 * @param msg
	 *            message
	 */

	public static void shortShow(Context con, String msg) {
		// Plain text shown for the short duration.
		show(con, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * shortShow the message.
	 * 
	 * @param con
	 *            Context
	 * @param resMsg
	 *            message
	 */
	public static void shortShow(Context con, int resMsg) {
		// Same as the text form but takes a string resource id.
		show(con, resMsg, Toast.LENGTH_SHORT);
	}

	/**
	 * longShow the message
	 * 
	 * @param con
	 *            Context
	 * @param msg
	 *            message
	 */

	public static void longShow(Context con, String msg) {
		show(con, msg, Toast.LENGTH_LONG);
	}

	/**
	 * longShow the message
	 * 
	 * @param con
	 *            Context
	 * @param resMsg
	 *            message
	 */
	public static void longShow(Context con, int resMsg) {
		show(con, resMsg, Toast.LENGTH_LONG);
	}

	/**
	 * show the message
	 * 
	 * @param con
	 *            Context
	 * @param msg
	 *            message
	 */
	public static void show(Context con, String msg, int duration) {
		// Duration is passed straight to Toast, so callers should use Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast.makeText(con, msg, duration).show();
	}

	/**
	 * show the message
	 * 
	 * @param con
	 *            Context
	 * @param resMsg
	 *            message
	 */
	public static void show(Context con, int resMsg, int duration) {
		Toast.makeText(con, resMsg, duration).show();
	}

	/**
	 * shortShow the message
	 * 
	 * @param con
	 *            Context
	 * @param msg
	 *            message
	 */
	public static void show(Context con, String msg) {
		// Without a duration the short duration is used.
		shortShow(con, msg);
	}

	/**
	 * shortShow the message
	 * 
	 * @param con
	 *            Context
	 * @param resMsg
	 *            message
	 */
	public static void show(Context con, int resMsg) {
		shortShow(con, resMsg);
	}

	/**
	 * centerShortShow the message
	 * 
	 * @param con
	 * @param msg
	 */
	public static void centerShortShow(Context con, String msg) {
		// Like shortShow but placed in the screen center.
		centerShow(con, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * centerShortShow the message
	 * 
	 * @param con
	 * @param resMsg
	 */
	public static void centerShortShow(Context con, int resMsg) {
		centerShow(con, resMsg, Toast.LENGTH_SHORT);
	}

	/**
	 * centerLongShow the message
	 * 
	 * @param con
	 * @param msg
	 */
	public static void centerLongShow(Context con, String msg) {
		centerShow(con, msg, Toast.LENGTH_LONG);
	}

	/**
	 * centerLongShow the message
	 * 
	 * @param con
	 * @param resMsg
	 */
	public static void centerLongShow(Context con, int resMsg) {
		centerShow(con, resMsg, Toast.LENGTH_LONG);
	}

	/**
	 * centerShow the message
	 * 
	 * @param con
	 * @param msg
	 */
	public static void centerShow(Context con, String msg, int duration) {
		// Gravity is set after makeText and before show, so the toast appears centered with no
		// offset.
		Toast t = Toast.makeText(con, msg, duration);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * centerShow the message
	 * 
	 * @param con
	 * @param resMsg
	 */
	public static void centerShow(Context con, int resMsg, int duration) {
		Toast t = Toast.makeText(con, resMsg, duration);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * shortShow custom view
	 * 
	 * @param con
	 * @param view
	 */
	public static void defineShortShow(Context con, View view) {
		defineShow(con, view, Toast.LENGTH_SHORT);
	}

	/**
	 * longShow custom view
	 * 
	 * @param con
	 * @param view
	 */
	public static void defineLongShow(Context con, View view) {
		defineShow(con, view, Toast.LENGTH_LONG);
	}

	/**
	 * show custom view
	 * 
	 * @param con
	 * @param view
	 * @param duration
	 */
	public static void defineShow(Context con, View view, int duration) {
		// A Toast built with its constructor has no view, so setView must run before show or
		// nothing can be displayed.
		Toast t = new Toast(con);
		t.setView(view);
		t.setDuration(duration);
		t.show();
	}

	/**
	 * defineCenterShortShow custom view
	 * 
	 * @param con
	 * @param view
	 */
	public static void defineCenterShortShow(Context con, View view) {
		defineCenterShow(con, view, Toast.LENGTH_SHORT);
	}

	/**
	 * defineCenterLongShow custom view
	 * 
	 * @param con
	 * @param view
	 */
	public static void defineCenterLongShow(Context con, View view) {
		defineCenterShow(con, view, Toast.LENGTH_LONG);
	}

	/**
	 * defineCenterShow custom view
	 * 
	 * @param con
	 * @param view
	 * @param duration
	 */
	public static void defineCenterShow(Context con, View view, int duration) {
		// Same as defineShow with the custom view centered; gravity, like the view, must be set
		// before show.
		Toast t = new Toast(con);
		t.setView(view);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.setDuration(duration);
		t.show();
	}
}
