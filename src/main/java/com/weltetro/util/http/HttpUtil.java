/*
 * Runs form-encoded POSTs for callers. post checks the URL, the parameters and connectivity, shows
 * one progress dialog, and queues the request on the pool from IDamApplication. The pool thread
 * takes the lock, so requests run one at a time, and requestPost wraps the body and its callback
 * in a ResponeResult that it posts to mHandler. handleMessage closes the dialog, then hands
 * onSuccess a JSONObject or hands onFailure an error text. The instance keeps the Context it was
 * created with.
 */
package com.weltetro.util.http;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SDKUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that sends form-encoded POST requests on a shared pool thread and reports each result
 * to that request's own callback, on the thread the Handler belongs to.
 */
public class HttpUtil {

	private static volatile HttpUtil sInstance;

	private Context mContext;

	/**
	 * Shared by all requests: created by a post when none exists, and cleared by the first
	 * response that arrives.
	 */
	private Dialog progressDialog;

	private HttpUtil(Context context) {
		mContext = context;
	}

	/**
	 * The first call creates the instance; later calls return it and ignore their context
	 * argument.
	 */
	public static HttpUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpUtil(context);
		}
		return sInstance;
	}

	/**
	 * Held for the whole of each request, so pool threads running at the same time still connect
	 * one after another.
	 */
	private Lock lock = new ReentrantLock();
	private final static int TIME_OUT = 10 * 1000; // 超时时间
	private final static String CHARSET = "utf-8"; // 设置编码
	private final static int HTTP_OK = 200;

	/**
	 * Sent as msg.arg1 on success, but handleMessage does not read it.
	 */
	private final static int NOMAL = 101;

	/**
	 * Runs on a pool thread. A message reaches the handler on a 200 response (HTTP_SUC), or on any
	 * other status or an exception (HTTP_FAIL).
	 */
	private void requestPost(String url, String params, int action, IHttpCallback callback) {
		Debug.i("params = " + params);

		// Status starts at -1 and becomes 0 only after a 200 body has been read; handleMessage
		// uses this to tell the paths apart.
		ResponeResult respone = new ResponeResult(-1, callback);
		BufferedReader reader = null;
		StringBuilder result = new StringBuilder();
		HttpURLConnection con = null;
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setRequestMethod("POST");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			con.connect();
			// 提交参数，使用DataOutputStream提交
			if (params != null) {
				DataOutputStream wr = new DataOutputStream(
						con.getOutputStream());
				wr.writeBytes(params);
				wr.flush();
				wr.close();
			}
			Debug.d("conn.getResponseCode()" + con.getResponseCode());
			if (con.getResponseCode() == HTTP_OK) {
				// 获取响应的输入流对象
				reader = new BufferedReader(new InputStreamReader(con.getInputStream(), CHARSET));
				String strRead = null;
				// readLine drops line breaks, so a body spread over several lines is joined into
				// one string before JSON parsing.
				while ((strRead = reader.readLine()) != null) {
					result.append(strRead);
				}
				Debug.d("result" + result.toString());
				respone.setStatus(0);
				respone.setResult(result.toString());
				Message msg = mHandler.obtainMessage();
				msg.what = HTTP_SUC;
				msg.arg1 = action;
				msg.obj = respone;
				mHandler.sendMessage(msg);
			} else {
				// Any status other than 200 becomes an exception so it takes the same path as a
				// network error; a 404, for example, reaches the callback as the fixed
				// connection-failure text.
				throw new IOException("HTTP " + con.getResponseCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			respone.setResult("网络连接失败，请检查网络后重新连接");
			Message msg = mHandler.obtainMessage();
			msg.what = HTTP_FAIL;
			msg.obj = respone;
			mHandler.sendMessage(msg);

		} finally {
			// Both the reader and the connection are released on every path, after the message has
			// been sent.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private static final int HTTP_SUC = 1;
	private static final int HTTP_FAIL = 2;
	/**
	 * Built without a Looper, so messages are handled on the thread that created this singleton,
	 * which needs a Looper; callbacks and dialog calls run there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The dialog is hidden on every message, so with several queued requests the first
			// response closes it.
			hideProgressDialog();
			ResponeResult respone = (ResponeResult) msg.obj;
			IHttpCallback httpCallback = respone.getCallback();
			switch (msg.what) {
			case HTTP_SUC:
				if (null != httpCallback) {
					if (respone.getStatus() == 0) {
						try {
							// A body that is not a JSON object is reported as a failure.
							JSONObject json = new JSONObject(respone.getResult());
							httpCallback.onSuccess(json);
						} catch (JSONException e) {
							Debug.d(e.getMessage());
							httpCallback.onFailure(e.getMessage());
						}
					} else {
						httpCallback.onFailure(respone.getResult());
					}
				}
				break;
			case HTTP_FAIL:
				// A response already marked 0 is skipped; on the usual failure path status is
				// still -1, so a non-null callback gets the failure text.
				if (httpCallback != null
						&& respone.getStatus() != 0) {
					httpCallback.onFailure(respone.getResult());
				}
				break;
			default:
				break;
			}
			return true;
		}
	});



	/**
	 * 使用Android自带的HttpURLConnection方式对http请求post操作
	 */
	public void post(final String url, final HashMap<String, String> params,
					 final IHttpCallback callback) {
		// When a check fails nothing is queued, no dialog appears and the callback is never
		// called.
		if (checkNetParams(url, params)) {
			customProgressDialog(mContext);
			IDamApplication.getInstance().getExecutorService()
					.execute(new Runnable() {
						@Override
						public void run() {
							lock.lock();
							requestPost(url, SDKUtils.getMapParams(params), NOMAL, callback);
							lock.unlock();
						}
					});
		}
	}

	/**
	 * 通过 NetworkInfo 判断网络是否连接
	 *
	 */
	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			// True only when an active network exists and reports itself available; no active
			// network gives false.
			return netInfo != null && netInfo.isAvailable();
		}
		return false;
	}

	private void customProgressDialog(Context context) {
		// An existing dialog is reused, so overlapping posts share one dialog.
		if (progressDialog == null) {
			progressDialog = new Dialog(context,
					LTResUtil.getResId("progress_dialog", "style"));
			progressDialog.setContentView(LTResUtil.getResId("dialog",
					"layout"));
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView tv = ((TextView) progressDialog.findViewById(LTResUtil
					.getResId("id_tv_loadingmsg", "id")));
			tv.setText("加载中...");
			WindowManager.LayoutParams lp = progressDialog.getWindow()
					.getAttributes();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			progressDialog.getWindow().setAttributes(lp);
			progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			progressDialog.show();
		}
	}

	private void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already dismissed, such as after the user cancels it,
		// so the next post builds a new one.
		progressDialog = null;
	}

	private boolean checkNetParams(String url, HashMap<String, String> params) {
		boolean check = true;
		// All three checks run even after one fails, so each problem is logged; an empty URL with
		// no network logs, shows the toast and returns false.
		if (TextUtils.isEmpty(url)) {
			Debug.d("url is empty ");
			check = false;
		}
		if (params.isEmpty()) {
			Debug.d("params is empty ");
			check = false;
		}

		if (!HttpUtil.isNetworkAvailable(mContext)) {

			Toast.makeText(mContext, "请检查网络设置！", Toast.LENGTH_SHORT)
					.show();
			check = false;
		}
		return check;
	}

}
