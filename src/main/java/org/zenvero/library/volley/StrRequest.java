/*
 * Volley string request that sends its params as the POST form. The BaseResponse constructors use
 * one object as both the success listener and the error listener.
 */
package org.zenvero.library.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * String request base; params, when set, are the form a POST sends.
 */
public class StrRequest extends StringRequest {

	private Map<String, String> params;

	public StrRequest(int method, String url, BaseResponse response) {
		// The same BaseResponse receives both the response and any VolleyError.
		this(method, url, response, response);
	}

	public StrRequest(int method, String url, BaseResponse response, Map<String, String> params) {
		this(method, url, response, response, params);
	}

	public StrRequest(int method, String url, Response.Listener listener, Response.ErrorListener err) {
		super(method, url, listener, err);
	}

	public StrRequest(int method, String url, Response.Listener listener, Response.ErrorListener err, Map<String, String> params) {
		this(method, url, listener, err);
		this.params = params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Volley sends no form body when this returns null, which is the case until params are given.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
