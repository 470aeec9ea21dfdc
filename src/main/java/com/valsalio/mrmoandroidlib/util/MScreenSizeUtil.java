/*
 * Returns the display width in pixels from the context's resource display metrics.
 */
package com.valsalio.mrmoandroidlib.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class MScreenSizeUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getMobileWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
