package com.lanvadex.core;

/**
 * Answers of the ZS platform's server, delivered on the main thread.
 */
public interface RequestCallBack {

	void onRequestSuccess(String content);

	void onRequestError(String content);

	void onRequestTimeout(String content);
}
