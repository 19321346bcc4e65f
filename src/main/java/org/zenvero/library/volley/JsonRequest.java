package org.zenvero.library.volley;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JsonObjectRequest that takes one BaseResponse as both the success listener and the error
 * listener.
 */
public class JsonRequest extends JsonObjectRequest {

	/**
	 * Creates a new request.
	 * 
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param requestBody
	 *            A body to be sent with the request
	 * @param baseResponse
	 *            Receives the JSON response and errors
	 */
	public JsonRequest(int method, String url, String requestBody,
			BaseResponse<JSONObject> baseResponse) {
		// The same object is passed twice, once for results and once for errors.
		super(method, url, requestBody, baseResponse, baseResponse);
	}

}
