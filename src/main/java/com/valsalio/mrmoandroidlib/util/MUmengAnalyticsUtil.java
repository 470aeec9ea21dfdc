/*
 * Keeps a static analytics key and an enable flag, and forwards activity resume and pause to
 * MobclickAgent only while the flag is true. The shorter init overloads fill the missing key or
 * flag from these static fields before calling the three-argument form.
 */
package com.valsalio.mrmoandroidlib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class MUmengAnalyticsUtil {
	private static final String TAG = MUmengAnalyticsUtil.class.getSimpleName();
	public static String UMENG_ANALYTICS_KEY = "";
	public static boolean IS_ENABLE_UMENG_ANALYTICS = true;

	public static void init(Context context) {
		init(context, getUmengAnalyticsKey(), IS_ENABLE_UMENG_ANALYTICS);
	}

	public static void init(Context context, String umengAnalyticsKey) {
		init(context, umengAnalyticsKey, IS_ENABLE_UMENG_ANALYTICS);
	}

	public static void init(Context context, String umengAnalyticsKey,
			boolean isEnableUmengAnalytics) {
		// A null or blank key is only logged. init never changes the static key or flag; only
		// setUmengAnalyticsKey writes them.
		if (MStringUtil.isEmpty(umengAnalyticsKey)) {
			MLogUtil.e(TAG, "umeng_analytics_key is null");
		} else {
			MLogUtil.e(TAG, "AnalyticsConfig.setAppkey() Invalid");
			if (isEnableUmengAnalytics) {
				if (!MStringUtil.isEmpty(getUmengAnalyticsKey())) {
				}
			}
		}
	}

	public static String getUmengAnalyticsKey() {
		return UMENG_ANALYTICS_KEY;
	}

	public static void setUmengAnalyticsKey(String umengAnalyticsKey,
			boolean isEnableUmengAnalytics) {
		MUmengAnalyticsUtil.UMENG_ANALYTICS_KEY = umengAnalyticsKey;
		MUmengAnalyticsUtil.IS_ENABLE_UMENG_ANALYTICS = isEnableUmengAnalytics;
	}

	/**
	 * Call from an activity's onResume with a matching onPause. Changing the flag between the two
	 * calls forwards one without the other.
	 */
	public static void onResume(Context context) {
		if (IS_ENABLE_UMENG_ANALYTICS) {
			MobclickAgent.onResume(context);
		}
	}

	public static void onPause(Context context) {
		if (IS_ENABLE_UMENG_ANALYTICS) {
			MobclickAgent.onPause(context);
		}
	}
}
