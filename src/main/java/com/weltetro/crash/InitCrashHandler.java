/*
 * Lazily created singleton that records when it was first requested and passes crash setup to
 * JavaCrashHandler. It also builds a crash log path on external storage.
 */
package com.weltetro.crash;

import android.content.Context;
import android.os.Environment;

import com.weltetro.crash.crashlog.JavaCrashHandler;

public class InitCrashHandler {

    private String filePath = "";
    private static InitCrashHandler instance;
    public static long sCrashTime;

    private InitCrashHandler() {
    }

    public static InitCrashHandler getInstance() {
        if (instance == null) {
            synchronized (JavaCrashHandler.class) {
                if (instance == null) {
                    // Set only inside the creation branch, so it marks the first getInstance call.
                    sCrashTime = System.currentTimeMillis();
                    instance = new InitCrashHandler();
                }
            }
        }
        return instance;
    }

    public String getFilePath() {
        // While storage is unmounted the field keeps its last value: empty before any success,
        // otherwise the earlier path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weltetro/crash/weltetro.txt";
        }

        return filePath;
    }

    public void init(Context context) {
        JavaCrashHandler.getInstance().init(context);

    }
}
