/*
 * Helpers for the request layer and the screens: common parameters, request signing, form
 * encoding, a click throttle, input checks and screen sizing. createSign hashes a sorted
 * name=value string together with AppInfo.key, while getMapParams builds an unsorted, URL-encoded
 * form body.
 */
package com.weltetro.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.weltetro.modle.AppInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by every caller, so one throttle covers all buttons in the process.
     */
    private static long lastClickTime = 0;

    /**
     * 每个请求都带的参数：游戏标识和时间戳
     */
    public static HashMap<String, String> getHashMapParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mark", AppInfo.mark);
        // Milliseconds since the epoch, as a decimal string.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * 签名：参数按名称排序，name=value用&连接，后接key，取MD5
     */
    public static String createSign(HashMap<String, String> params, String type) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys sort by String.compareTo, so uppercase names come before lowercase ones; {time=5,
        // mark=a} gives mark=a&time=5.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            String value = params.get(keys.get(i));
            sb.append(keys.get(i)).append("=").append(value == null ? "" : value);
        }
        // The key follows the last value directly, with no & and no name.
        sb.append(AppInfo.key);
        // type only reaches the log; it does not change the signature.
        Debug.d("sign type = " + type);
        return md5(sb.toString());
    }

    private static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Two lowercase hex digits per byte give a 32-character result.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java requires MD5 and UTF-8 support, so this path is not expected to run.
            throw new RuntimeException(e);
        }
    }

    /**
     * 表单参数：name=value用&连接，URL编码
     */
    public static String getMapParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // HashMap order is unspecified, so field order varies; unlike createSign, nothing here
            // is sorted.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder turns spaces into + and encodes non-ASCII text as UTF-8 percent
                // escapes.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 防止快速点击：1秒内的第二次点击返回true
     */
    public static boolean isFastClick() {
        long curClickTime = SystemClock.elapsedRealtime();
        // Example: clicks at 5000, 5600 and 6100 ms return false, true, false, because a throttled
        // click doesn't update lastClickTime, so 6100 is measured from 5000.
        if (lastClickTime != 0 && curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    public static boolean isCellphone(String str) {
        // A 1 followed by exactly ten digits, eleven in all.
        return str != null && str.matches("^1\\d{10}$");
    }

    public static boolean verifAccount(String account) {
        // Length 6 to 16 inclusive; the characters are not checked.
        return account != null && account.length() >= 6 && account.length() <= 16;
    }

    public static boolean verifPwd(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getApplicationName(Context context) {
        return getAppName(context);
    }

    /**
     * 按屏幕宽高的比例设置窗口大小
     */
    public static void setDisplayPartams(Activity activity, double width, double height) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Fractions of the screen size: 0.8 of a 1080-pixel width gives 864.
        lp.width = (int) (dm.widthPixels * width);
        lp.height = (int) (dm.heightPixels * height);
        activity.getWindow().setAttributes(lp);
    }
}
