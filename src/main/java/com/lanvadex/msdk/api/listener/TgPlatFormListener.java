/*
 * Receives the outcome of each platform action as a result code plus a Bundle of extras; the base
 * platform class passes an empty Bundle.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/**
 * 平台回调，result 1 为成功，2 为失败
 */
public interface TgPlatFormListener {

	void InitCallback(int result, Bundle extras);

	void LoginCallback(int result, Bundle extras);

	void ChangeAccountCallback(int result, Bundle extras);

	void payCallback(int result, Bundle extras);

	void ExitCallback(int result, Bundle extras);

	void LoginOutCallback(int result, Bundle extras);
}
