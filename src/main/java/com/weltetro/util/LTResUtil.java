/*
 * Resolves resource ids by name in the app's own package; init must run first, because getResId
 * uses the stored context, and an unknown name gives 0.
 */
package com.weltetro.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class LTResUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static int getResId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
