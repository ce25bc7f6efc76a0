/*
 * Tells whether a TypedValue holds a dimension written in raw pixels, by pulling the unit bits out
 * of its packed data.
 */
package com.weltetro.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {

    private static int getComplexUnit(int data) {
        // COMPLEX_UNIT_MASK == 0xf
        return (data >> TypedValue.COMPLEX_UNIT_SHIFT) &
                TypedValue.COMPLEX_UNIT_MASK;

    }

    public static boolean isPxVal(TypedValue value) {
        // A null value or a non-dimension type returns false before the unit is checked.
        return value != null && value.type == TypedValue.TYPE_DIMENSION && getComplexUnit(value
                .data) == TypedValue.COMPLEX_UNIT_PX;
    }

}
