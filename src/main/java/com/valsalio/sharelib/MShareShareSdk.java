/*
 * Shares a title, text, image URL and link through ShareSDK to the platform that MShareType picks,
 * and reports the result to one MShareListener. Each platform callback is posted to a Handler on
 * the main looper, so the listener always runs on the UI thread, whatever thread ShareSDK calls
 * back on. The listener field is read when the posted task runs, so a listener set or cleared in
 * the meantime is the one that gets called, and a null listener drops the result.
 */
package com.valsalio.sharelib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 基于 ShareSDK 的分享；结果在主线程回调给 MShareListener
 */
public class MShareShareSdk implements MShareAble {

    private Activity activity;
    private MShareListener listener;
    /**
     * Because it is bound to the main looper, the handler can be created on any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MShareShareSdk(Activity activity) {
        this.activity = activity;
        init();
    }

    @Override
    public void init() {
        // The constructor calls this, so ShareSDK is set up before any share.
        ShareSDK.initSDK(activity);
    }

    @Override
    public void setOnMShareListener(MShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void share(String title, String content, String imgUrl, String url, MShareType type) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(content);
        shareParams.setImageUrl(imgUrl);
        shareParams.setUrl(url);

        Platform platform = ShareSDK.getPlatform(activity, getPlatformName(type));
        // Every share call sets a new listener on the platform object it gets back.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, final Throwable throwable) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // A null throwable gives an empty message, while a throwable with a
                            // null message gives the text "null" through String.valueOf.
                            listener.onFailure(throwable == null ? "" : String.valueOf(throwable.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
        platform.share(shareParams);
    }

    /**
     * ShareSDK 的平台名
     */
    private String getPlatformName(MShareType type) {
        switch (type) {
            case QQ:
                return "QQ";
            case QQZone:
                return "QZone";
            case WECHAT:
                return "Wechat";
            case WECHAT_MOMENTS:
                return "WechatMoments";
            case FACE_BOOK:
                return "Facebook";
            // SINA_WEIBO and any type not listed above map to the SinaWeibo platform.
            case SINA_WEIBO:
            default:
                return "SinaWeibo";
        }
    }
}
