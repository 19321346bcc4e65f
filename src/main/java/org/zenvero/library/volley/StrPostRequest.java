/*
 * Builds POST requests by handing Method.POST, the URL, either a BaseResponse or a listener and
 * error listener pair, and optionally a parameter map straight to StrRequest's constructors.
 */
package org.zenvero.library.volley;

import com.android.volley.Response;

import java.util.Map;

public class StrPostRequest extends StrRequest {

	public StrPostRequest(String url, BaseResponse response) {
		super(Method.POST, url, response);
	}

	public StrPostRequest(String url, BaseResponse response, Map<String, String> params) {
		super(Method.POST, url, response, params);
	}

	public StrPostRequest(String url, Response.Listener listener, Response.ErrorListener err) {
		super(Method.POST, url, listener, err);
	}

	public StrPostRequest(String url, Response.Listener listener, Response.ErrorListener err, Map<String, String> params) {
		super(Method.POST, url, listener, err, params);
	}
}
