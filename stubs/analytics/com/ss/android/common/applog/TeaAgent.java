package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ByteDance analytics SDK's TeaAgent, which no registry serves. It keeps the
 * config it was given and records (through android.util.Log, tag "TeaAgent") each session resume
 * and pause, the user id and register events; before init it records nothing.
 */
public class TeaAgent {

    private static final String TAG = "TeaAgent";
    private static TeaConfig sConfig;

    public static void init(TeaConfig config) {
        sConfig = config;
        record("init " + config);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void setUserUniqueID(String id) {
        record("user " + id);
    }

    /** Records one event of the session, once init has run. */
    public static void record(String event) {
        if (sConfig != null) {
            Log.i(TAG, event);
        }
    }
}
