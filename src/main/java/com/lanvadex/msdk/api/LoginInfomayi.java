/*
 * Holds the signed-in uid; the platform token is shared statically.
 */
package com.lanvadex.msdk.api;

/**
 * 平台登录信息
 */
public class LoginInfomayi {

	/** 平台token，注销时清空 */
	public static String zhognshangToken = "";

	public String uid;
}
