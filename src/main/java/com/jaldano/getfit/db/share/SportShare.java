/*
 * Keeps a step count and a step target in the "sport_record" preference store; both read 0 until
 * set, and the setters store values unchecked.
 */
package com.jaldano.getfit.db.share;

import android.content.Context;

import org.zenvero.library.share.CommonPreferences;

public class SportShare extends CommonPreferences {

	private static final String SPORT_STEP ="sport_step";
	private static final String SPORT_TARGET ="sport_target";
	
	public SportShare(Context context) {
		super(context, "sport_record");
	}
	
	public int getSportStep() {
		return getValue(SPORT_STEP, 0);
	}
	public void setSportStep(int sportStep) {
		setValue(SPORT_STEP, sportStep);
	}
	
	// 目标数据
	public int getSportTarget() {
		return getValue(SPORT_TARGET, 0);
	}
	public void setSportTarget(int sportTarget) {
		setValue(SPORT_TARGET, sportTarget);
	}
}
