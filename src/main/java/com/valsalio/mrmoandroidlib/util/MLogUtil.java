/*
 * Thin wrappers over android.util.Log at error, info and warn level; String.valueOf turns a null
 * message into the text "null" before it reaches Log.
 */
package com.valsalio.mrmoandroidlib.util;

import android.util.Log;

/**
 * 日志工具：按级别写入 Logcat
 */
public class MLogUtil {

    /**
     * 错误日志
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 信息日志
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * 警告日志
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
