/*
 * Base for channel platforms: subclasses connect their own SDK, and this class runs the shared
 * flow against the platform server. loginGetCallBack parses the server's login reply, stores the
 * token and uid, and chooses the listener callback by type. Payment first places an order through
 * RequestManager and hands the order JSON to payPaltform only when the server answers status 1.
 * Logout clears the shared token that later orders and events carry.
 */
package com.lanvadex.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evveno.eswb.BuildConfig;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestManager;
import com.lanvadex.msdk.http.RequestParams;
import com.weltetro.floatview.FloatWindowUtil;
import com.weltetro.util.Debug;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台基类：渠道子类接入各自的 sdk，登录、支付、游戏事件和退出经平台服务器
 */
public abstract class ZsPlatform {

	protected Context context;
	protected InitBeanmayi init;
	protected RequestManager requestManager;
	protected boolean upingData25g;
	private TgPlatFormListener platFormListener;
	private LoginInfomayi loginInfo = new LoginInfomayi();

	/**
	 * initPaltform runs inside this constructor, before any subclass field initializers, so a
	 * subclass cannot rely on its own fields there.
	 */
	public ZsPlatform(Context cxt, InitBeanmayi bean, TgPlatFormListener initListener) {
		this.context = cxt;
		this.init = bean;
		this.platFormListener = initListener;
		this.requestManager = new RequestManager();
		initPaltform(initListener, BuildConfig.DEBUG);
	}

	protected abstract void polling_judge();

	protected abstract void initPaltform(TgPlatFormListener initListener, boolean debug);

	protected abstract void loginPaltform(RequestParams params, LoginInfomayi info, int type);

	protected abstract void game_more_realname();

	protected abstract void game_more_realname_login(Bundle bundle, int type);

	protected abstract void payPaltform(RequestParams params, Context activity, HashMap<String, String> info, JSONObject object);

	protected abstract void overTimePlatfromDeal();

	public abstract void changeAccount1(Context context);

	public abstract void tgpla_qq_members(HashMap<String, String> infos, TgQQvipListener listener);

	public abstract void logoutget(TgPlatFormListener listener);

	protected LoginInfomayi loginInfo() {
		return loginInfo;
	}

	/**
	 * 平台登录的结果：type 1 为登录，其他为切换账号
	 */
	protected void loginGetCallBack(String content, int type) {
		// Starts as failure, so a parse error or any status other than 1 reports 2.
		int result = 2;
		try {
			JSONObject json = new JSONObject(content);
			if (json.optInt("status") == 1) {
				JSONObject info = json.getJSONObject("info");
				// getString throws when token is absent, which leaves result at 2; a missing uid
				// only yields an empty string.
				LoginInfomayi.zhognshangToken = info.getString("token");
				loginInfo.uid = info.optString("uid");
				result = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Example: content {"status":1,"info":{"token":"t"}} with type 2 stores token t and calls
		// ChangeAccountCallback(1).
		if (type == 1) {
			platFormListener.LoginCallback(result, new Bundle());
		} else {
			platFormListener.ChangeAccountCallback(result, new Bundle());
		}
	}

	public void login(Activity activity) {
		loginPaltform(new RequestParams(), loginInfo(), 1);
	}

	public void changeAccount(Activity activity) {
		changeAccount1(activity);
		// The channel's own account change runs first; type 2 is a value that loginGetCallBack
		// routes to ChangeAccountCallback.
		loginPaltform(new RequestParams(), loginInfo(), 2);
	}

	/**
	 * 先到平台下单，再由渠道支付
	 */
	public void pay(final Activity activity, final HashMap<String, String> infos) {
		requestManager.order(infos, init, new RequestCallBack() {

			@Override
			public void onRequestSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.optInt("status") == 1) {
						payPaltform(new RequestParams(), activity, infos, json);
						// Returning here skips the failure callback below.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when the body isn't JSON or its status isn't 1.
				platFormListener.payCallback(2, new Bundle());
			}

			@Override
			public void onRequestError(String content) {
				platFormListener.payCallback(2, new Bundle());
			}

			@Override
			public void onRequestTimeout(String content) {
				platFormListener.payCallback(2, new Bundle());
			}
		});
	}

	public void sendInfoAboutGame(String jiekoumingzi, HashMap<String, String> infos) {
		// Outcomes are only logged; the game gets no callback for events.
		requestManager.gameEvent(jiekoumingzi, infos, init, new RequestCallBack() {

			@Override
			public void onRequestSuccess(String content) {
				Debug.d("sendInfoAboutGame " + content);
			}

			@Override
			public void onRequestError(String content) {
				Debug.d("sendInfoAboutGame " + content);
			}

			@Override
			public void onRequestTimeout(String content) {
				Debug.d("sendInfoAboutGame " + content);
			}
		});
	}

	/**
	 * 注销
	 */
	public void zhuxiao(Activity activity) {
		// Later orders and events send this empty token.
		LoginInfomayi.zhognshangToken = "";
		FloatWindowUtil.removeView();
		// Reports success unconditionally; nothing is sent to the server here.
		platFormListener.LoginOutCallback(1, new Bundle());
	}

	public void exitGame(Context context) {
		logoutget(platFormListener);
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
