/*
 * Runs the app's start-up configuration in one static call: it switches the Umeng analytics flag
 * off, then initializes ShareSDK, the image loader and the file helper with the given context.
 */
package com.belnetix;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.belnetix.util.GFileUtil;
import com.belnetix.util.GImageLoaderUtil;
import com.valsalio.mrmoandroidlib.MConfig;
import com.valsalio.mrmoandroidlib.util.MUmengAnalyticsUtil;

/**
 * 程序内的一些配置
 */
public class GConfig extends MConfig {

	public static void init(Context context) {
		MUmengAnalyticsUtil.IS_ENABLE_UMENG_ANALYTICS = false;

		// share
		ShareSDK.initSDK(context);
		// image loader
		GImageLoaderUtil.init(context);
		// file utils
		GFileUtil.init(context);
	}

}
