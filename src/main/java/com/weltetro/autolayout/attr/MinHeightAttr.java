/*
 * A layout attribute that sets a view's minimum height from a pixel value, going through the
 * AutoAttr base class. generate picks which base dimension is used by placing the same value that
 * attrVal returns into the base-width slot, the base-height slot, or neither. getMinHeight reads
 * the current minimum height, with a reflective read for older platform levels.
 */
package com.weltetro.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinHeightAttr extends AutoAttr {

    public MinHeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return 32768;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // Any exception from setting the value is swallowed, so a failure leaves the view's
        // minimum height unchanged.
        try {
            view.setMinimumHeight(val);
        } catch (Exception e) {
        }
    }


    // type 1: base on width, 2: base on height, 3: neither
    public static MinHeightAttr generate(int pxVal, int type) {
        // A type other than 1, 2 or 3 matches no case and returns null.
        MinHeightAttr attr = null;
        switch (type) {
            case 1:
                attr = new MinHeightAttr(pxVal, 32768, 0);
                break;
            case 2:
                attr = new MinHeightAttr(pxVal, 0, 32768);
                break;
            case 3:
                attr = new MinHeightAttr(pxVal, 0, 0);
                break;

        }

        return attr;
    }

    public static int getMinHeight(View view) {
        int value = 0;
        // Levels below JELLY_BEAN have no getMinimumHeight, so the private View field mMinHeight
        // is read by reflection; any failure there returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            value = view.getMinimumHeight();
        } else {
            try {
                Field field = View.class.getDeclaredField("mMinHeight");
                field.setAccessible(true);
                value = (Integer) field.get(view);
            } catch (Exception e) {

            }
        }
        return value;
    }


}
