/*
 * A layout attribute that sets a view's minimum width from a pixel value, going through the
 * AutoAttr base class. generate picks the base dimension by placing the same value that attrVal
 * returns into the base-width slot, the base-height slot, or neither. getMinWidth reads the
 * current minimum width, and falls back to reflection on older levels.
 */
package com.weltetro.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinWidthAttr extends AutoAttr {

    public MinWidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return 8192;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // Exceptions are swallowed, so if the call fails the minimum width stays as it was.
        try {
            view.setMinimumWidth(val);
        } catch (Exception e) {
        }
    }


    public static int getMinWidth(View view) {
        int value = 0;
        // Below JELLY_BEAN the private mMinWidth field on View is read reflectively; if the lookup
        // or the cast fails, 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            value = view.getMinimumWidth();
        } else {
            try {
                Field field = View.class.getDeclaredField("mMinWidth");
                field.setAccessible(true);
                value = (Integer) field.get(view);
            } catch (Exception e) {
            }
        }
        return value;
    }

    // type 1: base on width, 2: base on height, 3: neither
    public static MinWidthAttr generate(int pxVal, int type) {
        // Unknown types fall through the switch and give null, which callers must check for.
        MinWidthAttr attr = null;
        switch (type) {
            case 1:
                attr = new MinWidthAttr(pxVal, 8192, 0);
                break;
            case 2:
                attr = new MinWidthAttr(pxVal, 0, 8192);
                break;
            case 3:
                attr = new MinWidthAttr(pxVal, 0, 0);
                break;

        }

        return attr;
    }


}
