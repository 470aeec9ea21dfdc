/*
 * Keeps one process-wide wrapper around a private SharedPreferences file and reads and writes
 * string values in it. getInstance reuses the cached wrapper while it was built for the same
 * application context and builds a new one otherwise; the constructor is private, so every caller
 * goes through getInstance.
 */
package com.valsalio.mrmoandroidlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写（字符串键值）
 */
public class MPreferencesUtil {

    private static final String PREFERENCES_NAME = "m_preferences";
    private static MPreferencesUtil instance;
    private Context appContext;
    private SharedPreferences preferences;

    private MPreferencesUtil(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按 Application 保存一个实例；Application 换了（例如进程重建）就重新创建
     */
    public static synchronized MPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            // Falls back to the given context itself when it reports no application context.
            appContext = context;
        }
        // Compared by identity: any other application context object replaces the cached wrapper.
        if (instance == null || instance.appContext != appContext) {
            instance = new MPreferencesUtil(appContext);
        }
        return instance;
    }

    /**
     * 读取；没有该键时返回 defValue
     */
    public String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * 写入（立即提交到内存，异步落盘）
     */
    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
