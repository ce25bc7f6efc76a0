/*
 * Installs itself as the process's default uncaught-exception handler, remembering the previous
 * one. On a crash it writes the time, the device and the stack trace to the file path from
 * InitCrashHandler, then passes the crash on to the previous handler.
 */
package com.weltetro.crash.crashlog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weltetro.crash.InitCrashHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获Java崩溃，写入日志文件后交给原来的处理器
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    private static JavaCrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private JavaCrashHandler() {
    }

    public static synchronized JavaCrashHandler getInstance() {
        if (instance == null) {
            instance = new JavaCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Stops a second init from storing this handler as its own predecessor, which would make
        // uncaughtException call itself forever.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeCrashFile(ex);
        // Passing the crash on keeps whatever the previous handler does with it.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void writeCrashFile(Throwable ex) {
        String path = InitCrashHandler.getInstance().getFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            // A path with no parent makes getParentFile return null; that exception is caught
            // below and nothing is written.
            file.getParentFile().mkdirs();
            // FileWriter truncates the file, so each crash replaces the previous log.
            PrintWriter pw = new PrintWriter(new FileWriter(file));
            pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            pw.println("device: " + Build.MODEL + ", android " + Build.VERSION.RELEASE);
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
