/*
 * Carries the game key and the app's package name, which the request layer adds to platform
 * requests.
 */
package com.lanvadex.msdk.api;

import android.content.Context;

/**
 * 初始化参数，每个平台请求都带上
 */
public class InitBeanmayi {

	public String gameKey;
	public String packageName;

	public InitBeanmayi(Context context, String gameKey) {
		this.gameKey = gameKey;
		this.packageName = context.getPackageName();
	}
}
