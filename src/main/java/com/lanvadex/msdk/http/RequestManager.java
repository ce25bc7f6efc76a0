/*
 * Sends form-encoded POSTs to the platform server. Each public method builds a RequestParams, post
 * adds the game key and package when it is given an InitBeanmayi, and the request runs on the
 * shared executor. The response body, or the exception text, is posted back to the main thread
 * through deliver, which picks the success, error or timeout callback. Order and event requests
 * copy the caller's map and add the current static token.
 */
package com.lanvadex.msdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SystemUtil;
import com.weltetro.util.http.IDamApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

/**
 * Form POSTs to the ZS platform's server on a worker thread; the answer's body reaches the
 * callback on the main thread.
 */
public class RequestManager {

	public static final String BASE_URL = "http://platform.zs.example/msdk";
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 10 * 1000;

	/**
	 * Bound to the main looper, so every callback runs on the main thread whatever thread issued
	 * the request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 渠道登录成功后，到平台登录
	 */
	public void loginPlatformRequst(RequestParams params, String puid, String token, String account,
			LoginInfomayi info, RequestCallBack callBack, InitBeanmayi init, boolean showLoading) {
		params.put("puid", puid);
		params.put("ptoken", token);
		params.put("account", account);
		post("/login", params, init, callBack);
	}

	public void logout(String token, RequestCallBack callBack, boolean showLoading) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// No InitBeanmayi is passed, so this request carries no game_key or package.
		post("/logout", params, null, callBack);
	}

	/**
	 * 在线统计，online 为 false 时上报下线
	 */
	public void statisticsOnline(boolean online, Context context, InitBeanmayi init, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("online", online ? "1" : "0");
		params.put("device", SystemUtil.getDeviceId(context));
		// Read at call time; after logout it is the empty string.
		params.put("token", LoginInfomayi.zhognshangToken);
		post("/online", params, init, callBack);
	}

	/**
	 * 下单
	 */
	public void order(HashMap<String, String> infos, InitBeanmayi init, RequestCallBack callBack) {
		post("/order", withToken(infos), init, callBack);
	}

	/**
	 * 游戏事件上报
	 */
	public void gameEvent(String type, HashMap<String, String> infos, InitBeanmayi init, RequestCallBack callBack) {
		RequestParams params = withToken(infos);
		params.put("event", type);
		post("/event", params, init, callBack);
	}

	private RequestParams withToken(HashMap<String, String> infos) {
		RequestParams params = new RequestParams();
		// Copies the caller's entries; a null map throws NullPointerException here.
		params.params.putAll(infos);
		// Added after the copy, so it overrides any token the caller supplied.
		params.put("token", LoginInfomayi.zhognshangToken);
		return params;
	}

	private void post(final String path, final RequestParams params, InitBeanmayi init, final RequestCallBack callBack) {
		// These fields are added on the calling thread before the task is queued, overwriting
		// caller keys of the same name.
		if (init != null) {
			params.put("game_key", init.gameKey);
			params.put("package", init.packageName);
		}
		IDamApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setConnectTimeout(TIME_OUT);
					con.setReadTimeout(TIME_OUT);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = con.getOutputStream();
					out.write(SDKUtils.getMapParams(params.params).getBytes("utf-8"));
					out.close();
					int code = con.getResponseCode();
					// A non-200 reply is read from the error stream, which can be null; read then
					// returns an empty body.
					String body = read(code == HttpURLConnection.HTTP_OK ? con.getInputStream() : con.getErrorStream());
					if (code == HttpURLConnection.HTTP_OK) {
						// Any 200 counts as success; callers check the status field in the JSON
						// themselves.
						deliver(callBack, 0, body);
					} else {
						deliver(callBack, 1, body);
					}
				} catch (SocketTimeoutException e) {
					// Caught before the general Exception, so connect and read timeouts reach the
					// timeout callback instead of the error one.
					deliver(callBack, 2, e.toString());
				} catch (Exception e) {
					deliver(callBack, 1, e.toString());
				}
			}
		});
	}

	private static String read(InputStream in) throws java.io.IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		// Decoded as UTF-8 only after the whole stream is buffered.
		return body.toString("utf-8");
	}

	/**
	 * 0 成功，1 失败，2 超时
	 */
	private void deliver(final RequestCallBack callBack, final int state, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (state == 0) {
					callBack.onRequestSuccess(content);
				} else if (state == 2) {
					callBack.onRequestTimeout(content);
				} else {
					callBack.onRequestError(content);
				}
			}
		});
	}
}
