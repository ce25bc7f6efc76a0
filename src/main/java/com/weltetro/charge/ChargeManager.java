/*
 * Runs a two-step payment flow for one shared instance, which needs init with an Activity before
 * startPay. startPay signs the purchase fields and posts them to create an order. A success
 * response is passed to handlerPayOrderResult, which signs the order id and posts a second
 * request. Its response goes to handlerPayResult, which opens PayWebViewActivity on the returned
 * URL. A server failure or a non-zero result reaches PayListenerManager.onPayFail, but exceptions
 * thrown inside these methods are only printed.
 */
package com.weltetro.charge;

import android.app.Activity;
import android.content.Intent;

import com.weltetro.activity.PayWebViewActivity;
import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.listener.ListenerManager;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.PayParams;
import com.weltetro.util.Debug;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SystemUtil;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class ChargeManager {

    private static ChargeManager sInstance;
    /**
     * Used for HTTP requests, the device id and starting the payment screen, so a null value
     * causes exceptions in startPay, which are only printed.
     */
    private Activity mActivity;

    private ChargeManager(){
    }

    public static ChargeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChargeManager();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
    }

    /**
     *开始支付
     * @param payParams
     */
    public void startPay(PayParams payParams) {
        try{
            HashMap<String,String> params = getMapParams(payParams);
            // The signature is computed before "sign" is added, so it covers every other field but
            // not itself.
            String sign = SDKUtils.createSign(params, WelteTroCanstant.NORMAL_SIGN);
            params.put("sign", sign);
            HttpUtil.getInstance(mActivity).post("http://sdk.example/api/order", params, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    handlerPayOrderResult(result);
                }

                @Override
                public void onFailure(String result) {
                    Debug.d("result="+result);
                    ListenerManager.PayListenerManager.onPayFail(false, result);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理订单结果
     * @param result
     */
    private void handlerPayOrderResult(JSONObject result) {
        try{
            String resultState = result.optString("result");
            // The result is compared as the string "0"; when it is missing, optString gives an
            // empty string and the failure branch runs.
            if("0".equals(resultState)){
                String data = result.optString("data");
                JSONObject jsonObject = new JSONObject(data);
                String orderid = jsonObject.optString("order_id");

                // A fresh base parameter map is used here, so the second request sends only the
                // base fields, pay_type and order_id, plus their signature.
                HashMap<String,String>params = SDKUtils.getHashMapParams();
                params.put("pay_type","8");
                params.put("order_id",orderid);
                String sign = SDKUtils.createSign(params, WelteTroCanstant.NORMAL_SIGN);
                params.put("sign", sign);
                HttpUtil.getInstance(mActivity).post("http://sdk.example/api/toPay", params, new IHttpCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        handlerPayResult(result);
                    }

                    @Override
                    public void onFailure(String result) {
                        ListenerManager.PayListenerManager.onPayFail(false, result);
                    }
                });
            }else{
                // The failure message comes from data.msg; if data is missing or not JSON, the
                // parse throws, the exception is only printed, and no failure is reported.
                ListenerManager.PayListenerManager.onPayFail(false, new JSONObject(result.optString("data")).optString("msg"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理支付结果
     * @param result
     */
    private void handlerPayResult(JSONObject result) {
        try{
            // getInt throws when result is missing or not a number, and the catch below then only
            // prints the exception, with no callback.
            int resultState = result.getInt("result");
            if(resultState == 0){
                String string = result.optString("data");
                JSONObject jsonObject = new JSONObject(string);
                String orderUrl = jsonObject.optString("url");

                Intent intent = new Intent(mActivity,PayWebViewActivity.class);
                // The payment page is loaded from the "url" extra; an empty URL is still passed
                // through when data has no url field.
                intent.putExtra("url",orderUrl);
                mActivity.startActivity(intent);
            }else{
                ListenerManager.PayListenerManager.onPayFail(false, new JSONObject(result.optString("data")).optString("msg"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取请求参数
     * @param payParams
     */
    private HashMap<String,String> getMapParams(PayParams payParams){
        // Starts from the shared base map and adds the order, role, app and device fields that are
        // signed in startPay.
        HashMap<String, String> params = SDKUtils.getHashMapParams();
        params.put("uid", payParams.getUid());
        params.put("username", payParams.getUsername());
        params.put("pname", payParams.getPname());
        params.put("cp_order_id", payParams.getCp_order_id());
        // amount comes from the unit price and gold from the count, each turned into a string by
        // concatenation.
        params.put("amount",payParams.getUnitprice()+"");
        params.put("device_type", "android");
        params.put("aid", AppInfo.aid);
        params.put("roleid", payParams.getRoleid());
        params.put("rolename", payParams.getRolename());
        // The zone id is sent under the key sid.
        params.put("sid", payParams.getZoneid());
        params.put("gold", payParams.getCount() + "");
        params.put("level", payParams.getRolelevel());
        params.put("device", SystemUtil.getDeviceId(mActivity));
        params.put("device_system",SystemUtil.getSystemVersion());
        params.put("modeltype",SystemUtil.getSystemModel());
        params.put("mac", SystemUtil.getMac());
        params.put("pid", payParams.getPid());
        params.put("ext", payParams.getExt());
        return params;
    }
}
