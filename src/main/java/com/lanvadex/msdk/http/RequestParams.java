/*
 * Wraps the form fields; a repeated name keeps only its last value.
 */
package com.lanvadex.msdk.http;

import java.util.HashMap;

public class RequestParams {

	final HashMap<String, String> params = new HashMap<String, String>();

	public void put(String name, String value) {
		params.put(name, value);
	}
}
