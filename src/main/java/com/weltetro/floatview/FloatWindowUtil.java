/*
 * Shows and removes one floating view at a time, keeping all state in static fields. show builds
 * the WindowManager, layout params and view through init on first use, then adds the view.
 * removeView tears it down and clears the fields, so the next show starts over. isWindowDismiss
 * stops the same view from being added twice.
 */
package com.weltetro.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatWindowUtil {

    private static WindowManager windowManager = null;

    private static WindowManager.LayoutParams mParams = null;


    private static AVCallFloatView floatView = null;


    /**
     * True while no view is attached; show sets it false, and removeView or a failed show sets it
     * back.
     */
    private static boolean isWindowDismiss = true;


    private static void init(final Context context) {
        try {
            if (mParams == null) {
                mParams = new WindowManager.LayoutParams();
            }
            // An Activity context uses that activity's window manager and a plain application
            // window type; any other context uses the application's window service and an overlay
            // type.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                windowManager = activity.getWindowManager();
                mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

            } else {
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                // Chooses by API level: 26 and up get TYPE_APPLICATION_OVERLAY, 24 and 25 get
                // TYPE_PHONE, 19 to 23 get TYPE_TOAST, and below 19 get TYPE_PHONE; for example,
                // level 23 fails the greater-than-M test and gets TYPE_TOAST.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                } else {
                    mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            floatView = new AVCallFloatView(context);
            mParams.packageName = context.getPackageName();

            mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // NOT_TOUCH_MODAL and NOT_FOCUSABLE let touches outside the view and key input reach
            // the windows below.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            mParams.format = PixelFormat.RGBA_8888;

            // START and TOP make the x and y in mParams offsets from the top-left corner.
            mParams.gravity = Gravity.START | Gravity.TOP;

        } catch (Exception e) {
            // A failure here is only printed, and floatView may stay null; show then fails on it
            // and resets its state.
            e.printStackTrace();
        }


    }

    public static void show(final Context context) {
        try {
            if (!isWindowDismiss) {
                Log.e("Tag", "view is already added here");
            } else {
                if (floatView == null) {
                    init(context);
                }
                floatView.setParams(mParams);

                floatView.setIsShowing(true);
                // Set before addView so a second show is refused; if addView throws, the catch
                // sets it back to true and drops the view so the next show rebuilds it.
                isWindowDismiss = false;
                windowManager.addView(floatView, mParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isWindowDismiss = true;
            floatView = null;
        }
    }

    public static void removeView() {
        if (floatView != null && windowManager != null) {
            floatView.setIsShowing(false);
            isWindowDismiss = true;
            floatView.onDestroy();
            // Clearing mParams, windowManager and floatView makes the next show call init again,
            // possibly with a different context.
            mParams = null;
            windowManager.removeViewImmediate(floatView);

            windowManager = null;
            floatView = null;
        }

    }


}
