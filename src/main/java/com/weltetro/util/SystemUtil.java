/*
 * Reports device facts: an identifier, the OS release, the model, the wlan0 MAC as text and the
 * screen size. getDeviceId prefers ANDROID_ID and otherwise keeps a random UUID in the private
 * weltetro_device preferences, so later calls return the same value. getMac walks the network
 * interfaces and falls back to a fixed string when wlan0 gives no address.
 */
package com.weltetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息
 */
public class SystemUtil {

    private static final String SP_NAME = "weltetro_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 设备号：ANDROID_ID，取不到时生成一个UUID并保存
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only a null or empty ANDROID_ID reaches the saved-UUID path.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * wlan0的mac地址
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    // A wlan0 with no hardware address stops the search and returns the fixed
                    // fallback, as does any exception while listing interfaces.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Masking with 0xff keeps a negative byte from printing sign-extended, so -1
                    // becomes 255 and prints as ff; the bytes {10, -1} give "0a:ff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 屏幕分辨率，宽x高
     */
    public static String getResolvingPower(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 by 1920 display yields "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
