/*
 * Posts two kinds of signed log records: an activation record with device details, and a login
 * record with zone, role and account fields. Both start from SDKUtils.getHashMapParams and add
 * device fields through getDeviceParams. Both are signed last with the log sign key and posted
 * asynchronously, and their responses are only logged. A successful activation sets AppInfo.isInit
 * and resumes a login that was waiting for it.
 */
package com.weltetro.uploadlog;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetro.LTSdk;
import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.LogData;
import com.weltetro.util.Debug;
import com.weltetro.util.NetWorkUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SystemUtil;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 统计日志模块：
 * 1、上报激活日志
 * 2、上报游戏用户登录游戏数据，包括区服、角色、账号及设备信息
 */

public class UploadGameLog {

    private final static String ACTIVATION_LOG_URL = "http://sdk.example/api/activate_log";
    private final static String LOGIN_LOG_URL = "http://sdk.example/api/login_log";

    /**
     * Builds the login record from LogData, adding the zone, role, level and gold fields first.
     * The upload happens only when the username is non-empty; otherwise the partly built map is
     * discarded and just a debug line is written.
     */
    public static void setData (LogData logData, Activity activity){
        HashMap<String, String> params = SDKUtils.getHashMapParams();
        params.put("sid", logData.getZoneId());
        params.put("sname", logData.getZoneName());
        params.put("uid", logData.getUid());

        params.put("roleid", logData.getRoleid());
        params.put("rolename", logData.getRolename());
        params.put("level", logData.getLevel());
        params.put("gold", logData.getGold());

        if(TextUtils.isEmpty(logData.getUsername())){
            Debug.d("username is empty");
        }else{
            params.put("username", logData.getUsername());
            // getDeviceParams adds to and returns the same map, so this reassignment keeps the
            // same object.
            params = getDeviceParams(params,activity);
            String sign = SDKUtils.createSign(params, WelteTroCanstant.LOG_SIGN);
            params.put("sign",sign);

            HttpUtil.getInstance(activity).post(LOGIN_LOG_URL, params, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Debug.d("result = " + result);
                }

                @Override
                public void onFailure(String errorMsg) {
                    Debug.d("errorMsg = " + errorMsg);
                }
            });
        }
    }

    public static void startUploadActivationLog(final Activity activity){
        HashMap<String, String> params = SDKUtils.getHashMapParams();

        params = getDeviceParams(params,activity);

        String sign = SDKUtils.createSign(params, WelteTroCanstant.LOG_SIGN);
        params.put("sign",sign);

        HttpUtil.getInstance(activity).post(ACTIVATION_LOG_URL, params, new IHttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Debug.d("result = " + result);
                AppInfo.isInit = true;
                // A login requested while activation was pending leaves isLogining true and
                // isLogin false; in that case login is retried here with a null argument.
                if(AppInfo.isLogining && !AppInfo.isLogin){
                    LTSdk.getInstance().login(null);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Debug.d("errorMsg = " + errorMsg);
            }
        });
    }

    /**
     * Adds the device fields shared by both records. device_net is "MOBILE" for network state 0
     * and "WIFI" for state 1. Any other state sends an empty value.
     */
    private static HashMap<String, String> getDeviceParams(HashMap<String, String> params, Activity activity) {
        params.put("mac", SystemUtil.getMac());
        params.put("aid", AppInfo.aid);
        params.put("device", SystemUtil.getDeviceId(activity));
        params.put("modeltype", "android");
        params.put("device_model", SystemUtil.getSystemModel());
        params.put("gameversion", "1.3.1");
        params.put("device_resolution", SystemUtil.getResolvingPower(activity));
        params.put("device_version", SystemUtil.getSystemVersion());

        int netWorkStates = NetWorkUtil.getNetWorkStates(activity);
        String netType = "";
        // 0：移动网络，1：WIFI
        if(netWorkStates == 0){
            netType =  "MOBILE";
        }else if(netWorkStates == 1){
            netType =  "WIFI";
        }
        params.put("device_net", netType);
        return params;
    }
}
