/*
 * Extends EnvShare with one boolean flag per device model, each stored in the same preference
 * store under a key equal to the model text. Every flag reads false until set. Each setter writes
 * only its own key, so several flags can be true at once and each stays true until it is set to
 * false.
 */
package com.jaldano.getfit.db.share;

import android.content.Context;

public class MyEnvShare extends EnvShare {

	/**
	 * The key is the field's value, and these fields are not final, so reassigning one would read
	 * and write a different key.
	 */
	private static String X7 = "X7";
	private static String X7PLUS = "X7Plus";
	private static String X7S = "X7S";
	private static String X5 = "X5OrX5S";
	private static String AXXIS = "AXXIS B323B";
	private static String SMARTY = "Smarty Fit 2";
	private static String EVWTR012 = "EVWTR012";
	private static String X6 = "X6";
	private static String YX7 = "YX7";
	private static String H10ORX10 = "H10ProOrX10Pro";
	private static String X64 = "X64";

    public MyEnvShare(Context context) {
        super(context);
    }

	public boolean isYX7(){
		return super.getValue(YX7,false);
	}

	public void setYX7(boolean value){
		super.setValue(YX7,value);
	}

	public boolean isX6(){
		return super.getValue(X6,false);
	}

	public void setX6(boolean value){
		super.setValue(X6,value);
	}



	public boolean isEvwtr012(){
		return super.getValue(EVWTR012,false);
	}

	public void setEvwtr012(boolean value) {
		super.setValue(EVWTR012,value);
	}


	/**
	 * The getter isH10OrX10 and the setter setH10OrX10Pro share the H10ORX10 key.
	 */
	public boolean isH10OrX10(){
		return super.getValue(H10ORX10,false);
	}

	public void setH10OrX10Pro(boolean value){
		super.setValue(H10ORX10,value);
	}

	public boolean isSmarty(){
		return super.getValue(SMARTY,false);
	}

	public void setSmarty(boolean value){
		super.setValue(SMARTY,value);
	}

	public boolean isAXXIS(){
		return super.getValue(AXXIS,false);
	}

	public void setAXXIS(boolean value){
		super.setValue(AXXIS,value);
	}

	public boolean isX7(){
		return super.getValue(X7,false);
	}

	public void setX7(boolean value){
		super.setValue(X7,value);
	}

	public void setX5(boolean value){
		super.setValue(X5,value);
	}

	public boolean isX5(){
		return super.getValue(X5,false);
	}

	public void setX7Plus(boolean value){
		super.setValue(X7PLUS,value);
	}

	public boolean isX7Plus(){
		return super.getValue(X7PLUS,false);
	}


	public void setX7S(boolean value){
		super.setValue(X7S,value);
	}

	public boolean isX7S(){
		return super.getValue(X7S,false);
	}

	public void setX64(boolean value){
		super.setValue(X64,value);
	}

	public boolean isX64(){
		return super.getValue(X64,false);
	}
}
