/*
 * Shows or hides the soft keyboard through the system InputMethodManager, using the given view's
 * context and window; both methods do nothing for a null view.
 */
package com.valsalio.mrmoandroidlib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class MKeyboardUtil {

    /**
     * 隐藏软键盘；v 可以是当前窗口里的任意 View
     */
    public static void hideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 让 v（一般是 EditText）获得焦点并弹出软键盘
     */
    public static void showKeyboard(View v) {
        if (v == null) {
            return;
        }
        // Focus comes first because showSoftInput acts on the view that currently takes input, so
        // an unfocused view can have the request ignored.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
