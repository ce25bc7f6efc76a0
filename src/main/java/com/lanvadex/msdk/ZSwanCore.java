/*
 * Holds one platform object and forwards the game's calls to it. init builds a MisaZa platform
 * from the activity, the game key and the listener, and every later login, payment, event and
 * lifecycle call goes straight to that platform.
 */
package com.lanvadex.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.weltetro.floatview.FloatWindowUtil;

import java.util.HashMap;

/**
 * 游戏调用的入口，转给当前平台
 */
public class ZSwanCore {

	private static ZSwanCore instance;
	private ZsPlatform platform;
	private Activity activity;

	public static ZSwanCore getInstance() {
		if (instance == null) {
			instance = new ZSwanCore();
		}
		return instance;
	}

	/**
	 * Must run before any other method here, because until it does platform is null and each
	 * forwarding call throws. Calling it again replaces both the platform and the stored activity.
	 */
	public void init(Activity activity, String gameKey, TgPlatFormListener listener) {
		this.activity = activity;
		platform = new MisaZa(activity, new InitBeanmayi(activity, gameKey), listener);
	}

	public void login(Activity activity) {
		platform.login(activity);
	}

	public void changeAccount(Activity activity) {
		platform.changeAccount(activity);
	}

	public void pay(Activity activity, HashMap<String, String> infos) {
		platform.pay(activity, infos);
	}

	public void zhuxiao(Activity activity) {
		platform.zhuxiao(activity);
	}

	public void exitGame(Activity activity) {
		platform.exitGame(activity);
	}

	public void sendInfoAboutGame(String jiekoumingzi, HashMap<String, String> infos) {
		platform.sendInfoAboutGame(jiekoumingzi, infos);
	}

	/**
	 * 显示悬浮窗
	 */
	public void showFolatcent() {
		// Uses the activity saved by init, not one passed by the caller.
		FloatWindowUtil.show(activity);
	}

	public void onStart() {
		platform.onStart();
	}

	public void onRestart() {
		platform.onRestart();
	}

	public void onResume() {
		platform.onResume();
	}

	public void onPause() {
		platform.onPause();
	}

	public void onStop() {
		platform.onStop();
	}

	public void onDestroy() {
		platform.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		platform.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}
}
