package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

/**
 * Stand-in for the analytics SDK's event helper (see TeaAgent): records register events.
 */
public class EventUtils {

    public static void setRegister(String method, boolean success) {
        TeaAgent.record("register " + method + " " + success);
    }
}
