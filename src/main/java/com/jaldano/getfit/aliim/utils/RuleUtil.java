/*
 * Input checks used by the registration and reset screens; null never passes either check.
 */
package com.jaldano.getfit.aliim.utils;

import java.util.regex.Pattern;

/**
 * 输入规则
 */
public class RuleUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/** 长度在 min 到 max 之间(含) */
	public static boolean isAccordWith(String text, int min, int max) {
		return text != null && text.length() >= min && text.length() <= max;
	}
}
