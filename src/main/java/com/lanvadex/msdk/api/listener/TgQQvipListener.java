package com.lanvadex.msdk.api.listener;

/**
 * QQ会员查询的回调
 */
public interface TgQQvipListener {
}
