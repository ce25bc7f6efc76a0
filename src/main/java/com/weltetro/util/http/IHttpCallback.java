/*
 * Receives a request's outcome: the parsed JSON body on success, or an error text on failure.
 */
package com.weltetro.util.http;

import org.json.JSONObject;

public interface IHttpCallback {
	void onSuccess(JSONObject json);
	void onFailure(String err);
}
