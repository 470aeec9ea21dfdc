/*
 * A countdown button for verification codes. startVerifyCodeTiming disables the view, and a
 * Handler ticks once per second, showing the remaining seconds. When the count reaches zero it
 * re-enables the view and shows the request prompt. With the default wait of 120, the first tick
 * shows 119 at once and the view is enabled again about 119 seconds later.
 */
package com.valsalio.mrmoandroidlib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class MVerifyCodeView extends TextView {

	private int enabledTextColor;
	private int disabledTextColor;
	private Handler handler;
	private int verifyWaitTime = 120;
	private int verifyTime = verifyWaitTime;
	private final int HANDLE_TYPE_VERIFY_TIME = 1;

	public MVerifyCodeView(Context context) {
		super(context);
		init();
	}

	public MVerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		initHandler();
	}

	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread that creates the view, so
		// construct the view on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLE_TYPE_VERIFY_TIME:
					verifyTime--;
					// Removing any pending tick first keeps a single chain running. A
					// startVerifyCodeTiming call mid-countdown costs one extra decrement but never
					// makes it tick twice per second.
					handler.removeMessages(HANDLE_TYPE_VERIFY_TIME);
					String verifyHint = "";
					if (verifyTime <= 0) {
						// Resetting here lets the next startVerifyCodeTiming run a full countdown.
						verifyTime = verifyWaitTime;
						setEnabled(true);
						verifyHint = "获取验证码";
					} else {
						setEnabled(false);
						verifyHint = "重新发送" + verifyTime + "s";
						handler.sendEmptyMessageDelayed(HANDLE_TYPE_VERIFY_TIME,	1000);
					}
					setText(verifyHint);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 开始获取验证码计时
	 */
	public void startVerifyCodeTiming() {
		setEnabled(false);
		handler.sendEmptyMessage(HANDLE_TYPE_VERIFY_TIME);
	}

	/**
	 * 设置获取验证码等待时间
	 */
	public void setVerifyWaitTime(int verifyWaitTime) {
		// Also resets the current count. A value of 1 or less makes the first tick re-enable the
		// view at once.
		this.verifyWaitTime = verifyWaitTime;
		this.verifyTime = verifyWaitTime;
	}

	/**
	 * 设置验证码不可用时颜色
	 */
	private void setDisabledTextColor(int disabledTextColor) {
		this.disabledTextColor = disabledTextColor;
	}

	/**
	 * 设置验证码可用时颜色
	 */
	private void setEnabledTextColor(int enabledTextColor) {
		this.enabledTextColor = enabledTextColor;
	}

}
