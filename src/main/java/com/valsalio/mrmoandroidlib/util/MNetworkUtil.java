/*
 * Reports the device's connectivity in two ways: static one-shot queries of the active network,
 * and an instance that listens for connectivity broadcasts. The static queries return a connected
 * flag, a NETWORK_TYPE_* code or a display message. The instance keeps its constructor's Context,
 * registers a receiver between registerReceiver and unregisterReceiver, and pushes a
 * NETWORK_STATUS_* code to the listener set with setOnNetworkStatusListener. The two code sets
 * overlap in value (2 is the wifi type but the mobile status), so they must not be compared with
 * each other.
 */
package com.valsalio.mrmoandroidlib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class MNetworkUtil {
	private static final String TAG = MNetworkUtil.class.getSimpleName();

	/**
	 * 网络类型
	 */
	public static final int NETWORK_TYPE_INVALID = 0;
	public static final int NETWORK_TYPE_MOBILE = 1;
	public static final int NETWORK_TYPE_WIFI = 2;
	public static final String NETWORK_TYPE_INVALID_MSG = "网络已断开";
	public static final String NETWORK_TYPE_MOBILE_MSG = "手机2G/3G/3G+网络";
	public static final String NETWORK_TYPE_WIFI_MSG = "wifi网络";
	/**
	 * 网络状态
	 */
	public static final int NETWORK_STATUS_DEFAULT = 0;
	public static final int NETWORK_STATUS_OFF = 1;
	public static final int NETWORK_STATUS_MOBILE = 2;
	public static final int NETWORK_STATUS_WIFI = 3;

	private Context context;
	private NetworkStatusListener networkStatusListener;

	public MNetworkUtil(Context context) {
		this.context = context;
	}

	/**
	 * 判断当前网络连接状态
	 * 
	 * @param context
	 *            上下文
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context yields false. Otherwise the active network must be both connected and
		// available, so having no active network, or one that is still connecting, also gives
		// false.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取网络类型
	 */
	public static int getNetworkType(Context context) {
		// Only wifi and mobile map to a type code. Any other active type, no active network, or an
		// exception such as one from a null context falls through to NETWORK_TYPE_INVALID.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return NETWORK_TYPE_WIFI;
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return NETWORK_TYPE_MOBILE;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getNetworkType异常 " + e.toString());
			e.printStackTrace();
		}
		return NETWORK_TYPE_INVALID;
	}

	/**
	 * 获取网络类型提示语
	 */
	public static String getNetworkTypeMsg(Context context) {
		// Makes the same decision as getNetworkType but returns display text and has no try/catch,
		// so an exception from the lookup reaches the caller; unknown types get the disconnected
		// message.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return MNetworkUtil.NETWORK_TYPE_WIFI_MSG;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return MNetworkUtil.NETWORK_TYPE_MOBILE_MSG;
			}
		}
		return MNetworkUtil.NETWORK_TYPE_INVALID_MSG;
	}

	/**
	 * Must be paired with unregisterReceiver on the same instance; while registered, the receiver
	 * runs on each connectivity change.
	 */
	public void registerReceiver() {
		IntentFilter filters = new IntentFilter();
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkStatusReceiver, filters);
	}

	/**
	 * Android throws IllegalArgumentException if the receiver is not currently registered, so call
	 * it once per registerReceiver.
	 */
	public void unregisterReceiver() {
		context.unregisterReceiver(networkStatusReceiver);
	}

	public void setOnNetworkStatusListener(
			NetworkStatusListener networkStatusListener) {
		this.networkStatusListener = networkStatusListener;
	}

	public interface NetworkStatusListener {
		void networkStatus(int networkStatus);
	}

	/**
	 * Reads mobile and wifi state separately rather than the active network. Mobile takes
	 * precedence, so with both connected the listener gets NETWORK_STATUS_MOBILE. Exceptions are
	 * printed and the listener is skipped.
	 */
	private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ConnectivityManager systemService = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = systemService
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = systemService
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				int networkStatus = NETWORK_STATUS_DEFAULT;
				// A device without a mobile (or wifi) radio has no info for it: not connected.
				boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
				boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

				if (!mobConnected && !wifiConnected) {
					networkStatus = NETWORK_STATUS_OFF;
				} else if (mobConnected) {
					networkStatus = NETWORK_STATUS_MOBILE;
				} else if (wifiConnected) {
					networkStatus = NETWORK_STATUS_WIFI;
				}

				// Nothing is delivered when no listener is set, and the status is not stored, so a
				// listener set later only sees the next broadcast.
				if (networkStatusListener != null
						&& networkStatus != NETWORK_STATUS_DEFAULT) {
					networkStatusListener.networkStatus(networkStatus);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
