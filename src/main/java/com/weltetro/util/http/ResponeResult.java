package com.weltetro.util.http;

/**
 * A request's status (0 on success), its body or error message, and the callback it reports to.
 */
public class ResponeResult {

	private int status;
	private String result;
	private IHttpCallback callback;

	public ResponeResult(int status, IHttpCallback callback) {
		this.status = status;
		this.callback = callback;
	}

	public IHttpCallback getCallback() {
		return callback;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
