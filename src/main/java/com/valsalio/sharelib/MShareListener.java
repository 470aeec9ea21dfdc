package com.valsalio.sharelib;

/**
 * 分享事件监听
 */
public interface MShareListener {

    /**
     * 分享成功
     */
    void onSuccess();

    /**
     * 分享失败
     *
     * @param message
     */
    void onFailure(String message);

    /**
     * 取消分享
     */
    void onCancel();
}
