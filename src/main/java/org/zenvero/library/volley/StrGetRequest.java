/*
 * Builds GET requests on StrRequest, folding any parameter map into the URL through
 * RequestUtil.transGetParams instead of sending it separately.
 */
package org.zenvero.library.volley;

import com.android.volley.Response;

import java.util.Map;

public class StrGetRequest extends StrRequest {

	public StrGetRequest(String url, BaseResponse response) {
		super(Method.GET, url, response);
	}

	public StrGetRequest(String url, Map<String, String> params, BaseResponse response) {
		// The query is appended as is, e.g. url "/list" with {page=2} becomes "/list?page=2".
		this(url + RequestUtil.transGetParams(params), response);
	}

	public StrGetRequest(String url, Response.Listener listener, Response.ErrorListener err) {
		super(Method.GET, url, listener, err);
	}

	public StrGetRequest(String url, Map<String, String> params, Response.Listener listener, Response.ErrorListener err) {
		this(url + RequestUtil.transGetParams(params), listener, err);
	}

	@Override
	public void setParams(Map<String, String> params) {
		// Parameters belong in the URL here, so setting them later throws.
		throw new RuntimeException("get request not this method");
	}

}
