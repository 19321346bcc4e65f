package org.zenvero.library.volley;

import org.json.JSONObject;

/**
 * POST form of JsonRequest; the body string is sent as the JSON request body.
 */
public class JsonPostRequest extends JsonRequest {

	/**
	 * Creates a new POST request.
	 * 
	 * @param url
	 *            URL to fetch the JSON at
	 * @param requestBody
	 *            A body to be sent with the request
	 * @param baseResponse
	 *            Receives the JSON response and errors
	 */
	public JsonPostRequest(String url, String requestBody,
			BaseResponse<JSONObject> baseResponse) {
		super(Method.POST, url, requestBody, baseResponse);
	}

}
