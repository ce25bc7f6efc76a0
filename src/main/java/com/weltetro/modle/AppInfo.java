/*
 * Process-wide mutable configuration and session flags, shared as static fields across the SDK.
 * isInit is set after the activation log upload succeeds, and isLogin is set when login success is
 * dispatched. aid, mark and serviceQQ feed request parameters and UI text.
 */
package com.weltetro.modle;

public class AppInfo {
    public static boolean isLogin        = false;//是否登录
    public static boolean isInit         = false;//是否激活
    public static boolean isLogining     = false;//是否正在登录
    public static boolean isReportLog    = true;//是否上报自定义的槽点
    public static      String URL           = "";//登录的URL
    public static      String BASE_URL      = "";
    public static      String aid           = "0";//游戏编号
    public static      String mark          = "";//游戏名称
    public static      String key           = "";//密钥
    public static      String ERRLOG        = "0";//错误日志,1为开启
    public static      String IDCARD        = "0";//实名认证,1为开启
    public static      String tt_aid        = "";
    public static      String tt_channel    = "toutiao";
    public static      String open_ttsdk    = "0";
    public static      String serviceQQ     ="";
}
