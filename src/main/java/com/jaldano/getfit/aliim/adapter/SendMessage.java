/*
 * Pairs a package name with a message text in a Serializable value; it has no setters, so both
 * fields stay as constructed.
 */
package com.jaldano.getfit.aliim.adapter;

import java.io.Serializable;

public class SendMessage implements Serializable{
	private String packageName;
	private String message;
	
	public SendMessage(String packageName,String message){
		this.packageName = packageName;
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
	public String getPackageName() {
		return packageName;
	}
}
