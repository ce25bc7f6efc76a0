/*
 * Draws an activity's whole window into a bitmap and writes bitmaps as PNG files into the shared
 * Pictures directory. The two methods are independent, so a caller can save the result of
 * snapShotWithStatusBar or any other bitmap.
 */
package com.weltetro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenUtils {

    /**
     * 截取当前窗口（含状态栏）
     */
    public static Bitmap snapShotWithStatusBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The bitmap is sized from the default display's metrics, not from the decor view's own
        // size.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        View view = activity.getWindow().getDecorView();
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存图片到相册目录
     */
    public static void saveLTBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond timestamp gives each save its own name, of the form lt_<millis>.png.
        File file = new File(dir, "lt_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Debug.d("saveLTBitmap = " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
