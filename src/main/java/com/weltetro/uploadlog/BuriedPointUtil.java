/*
 * Sends one signed tracking event per call, describing a control on a page. It combines the global
 * AppInfo fields and the device id with the caller's page and control values, then signs them with
 * the normal sign key. The request is posted asynchronously through HttpUtil. The response is only
 * logged, and failures are ignored.
 */
package com.weltetro.uploadlog;

import android.content.Context;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.AppInfo;
import com.weltetro.util.Debug;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SystemUtil;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 埋点日志上报
 */

public class BuriedPointUtil {

    private final static String BURIED_POINT_LOG_URL = "http://sdk.example/api/buried_log";

    public static void uploadBuriedPointLog(Context activity, String page_name, String ctrl_name, String ctrl_key, int ctrl_type){

        HashMap<String,String> hashMapParams = new HashMap<>();
        hashMapParams.put("mark",AppInfo.mark);//必填：游戏缩写
        hashMapParams.put("time",String.valueOf(System.currentTimeMillis()));//必填：时间戳
        hashMapParams.put("aid",AppInfo.aid);//必填：游戏id
        hashMapParams.put("device",SystemUtil.getDeviceId(activity));//必填：设备号
        hashMapParams.put("page_name",page_name);//必填：页面名称
        hashMapParams.put("ctrl_name",ctrl_name);//必填：控件名称
        hashMapParams.put("ctrl_key",ctrl_key);//必填：控件值
        // The control type is sent as its decimal string, so 3 becomes "3".
        hashMapParams.put("ctrl_type",ctrl_type+"");//必填：控件类型
        hashMapParams.put("device_type","android");//必填：设备类型
        // The signature is computed over the entries added up to this point, so sign is put
        // afterward; any parameter added later would not be part of the signed input.
        String sign = SDKUtils.createSign(hashMapParams, WelteTroCanstant.NORMAL_SIGN);
        hashMapParams.put("sign",sign);//必填：签名

        HttpUtil.getInstance(activity).post(BURIED_POINT_LOG_URL, hashMapParams, new IHttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Debug.d("埋点result = " + result);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
