/*
 * Shows short toasts from a text or a string resource; the resource variant resolves the text and
 * calls the text variant, so an empty resource string shows nothing.
 */
package com.valsalio.mrmoandroidlib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class MToastUtil {

    /**
     * 显示短提示；context 为空或文字为空时不显示
     */
    public static void show(Context context, String msg) {
        if (context == null || MStringUtil.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示字符串资源
     */
    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getResources().getString(resId));
    }
}
