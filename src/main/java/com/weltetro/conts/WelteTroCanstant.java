/*
 * Collects the server endpoints, string keys and signing tags as interface constants. Each
 * endpoint is BASE_URL with a path appended, so changing the base moves all of them together.
 * AccountRegistFragment passes NORMAL_SIGN to SDKUtils.createSign.
 */
package com.weltetro.conts;

public interface WelteTroCanstant {

    String BASE_URL ="https://sdk.example/api";

    /**
     * These are compile-time constants that Java inlines into calling classes, so every user must
     * be recompiled after an edit.
     */
    String INIT_URL = BASE_URL + "/init";
    String LOGIN_URL = BASE_URL + "/login";//登陆
    String REGIST_URL = BASE_URL + "/regist";//注册
    String BIND_PHONE = BASE_URL + "/user/bindmobile";//绑定手机号
    String REALNAME_URL = BASE_URL + "/user/realname";//实名验证
    String FIND_PWD_URL = BASE_URL + "/user/findpwd";//找回密码
    String ORDER_URL = BASE_URL + "/order";//获取订单号
    String TOURIST_LOGIN = BASE_URL + "/defaultaccount";//游戏默认帐号登录
    String MOBLIE_VERIF_LOGIN = BASE_URL + "/user/mobile/login";//手机验证码登录
    String MOBLIE_VERIF_REGIST = BASE_URL + "/user/mobile/register";//手机验证码注册
    String TOPAY_URL=BASE_URL+"/toPay";
    String CHECK_REALNAME_URL=BASE_URL+"/user/getuserinfo"; //服务器验证用户是否需要实名验证
    String MODIFY_PWD_URL=BASE_URL+"/user/changepwd";
    String BIND_PHONE_VERIF=BASE_URL+"/user/mobilecode/send";
    String CHECK_BING_PHONE = BASE_URL+"/checkbind";
    String BURIED_POINT_LOG=BASE_URL+"/buried_log";//埋点
    String GAME_ERRORLOG=BASE_URL+"/game/errorLog";//崩溃统计上传
    String ACTIVATE_LOG=BASE_URL+"/activate_log";//激活上报
    String GAME_LOGIN_LOG=BASE_URL+"/login_log";//登录上报


    String SPTAG = "UserAccountPwd";

    String SP_TOURIST_LOGIN = "tourist_login_fast";

    //保存图片到相册提示
    String SP_SAVE_ALBUM = "saveAlbum";

    //签名标识
    String NORMAL_SIGN = "SDK";
    String LOG_SIGN = "LOG";

}
