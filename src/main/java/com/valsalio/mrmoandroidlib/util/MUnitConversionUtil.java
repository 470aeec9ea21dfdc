package com.valsalio.mrmoandroidlib.util;

import android.content.Context;

/**
 * 单位转换
 */
public class MUnitConversionUtil {

    /**
     * dp 转 px，四舍五入；例如 density 为 2 时 0.5dp 得 1px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up for non-negative dp: 3dp at density 1.5 is 4.5
        // + 0.5 = 5px.
        return (int) (dp * density + 0.5f);
    }
}
