/*
 * Thin wrapper over android.util.Log that writes every level under one fixed tag. It writes only
 * while the static isDebug flag is true, so setting it false silences all four methods.
 */
package com.weltetro.util;

import android.util.Log;

public class Debug {

    private static final String TAG = "weltetroSdk";
    public static boolean isDebug = true;

    public static void d(String msg){
        if(isDebug)
        Log.d(TAG,msg);
    }

    public static void i(String msg){
        if(isDebug)
        Log.i(TAG,msg);
    }

    public static void w(String msg){
        if(isDebug)
        Log.w(TAG,msg);
    }

    public static void e(String msg){
        if(isDebug)
        Log.e(TAG,msg);
    }

}
