package org.zenvero.library.volley;

import org.json.JSONObject;

/**
 * GET form of JsonRequest; the body string is still handed to JsonObjectRequest as given.
 */
public class JsonGetRequest extends JsonRequest {

	/**
	 * Creates a new GET request.
	 * 
	 * @param url
	 *            URL to fetch the JSON at
	 * @param requestBody
	 *            A body to be sent with the request
	 * @param baseResponse
	 *            Receives the JSON response and errors
	 */
	public JsonGetRequest(String url, String requestBody,
			BaseResponse<JSONObject> baseResponse) {
		super(Method.GET, url, requestBody, baseResponse);
	}

}
