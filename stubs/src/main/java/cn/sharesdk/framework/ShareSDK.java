/*
 * Stand-in for ShareSDK (cn.sharesdk.framework, MobTech), which no registry serves. Only what this
 * app calls: initSDK(Context) and getPlatform(Context, String). No share service is contacted:
 * a Platform hands the content to Android's own share sheet (see Platform.share).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    /**
     * Keeps the application context; calling it again is harmless.
     */
    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The platform with the given name (e.g. "QQ", "Wechat", "SinaWeibo"); shares are started
     * from the given context (an Activity, or the context given to initSDK when it is null).
     */
    public static Platform getPlatform(Context context, String name) {
        return new Platform(context == null ? appContext : context, name);
    }
}
