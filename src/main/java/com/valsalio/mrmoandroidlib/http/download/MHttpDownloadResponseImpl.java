/*
 * Adapts the download callbacks to optional hooks. Only onSuccessResult must be written; the
 * progress and finish hooks do nothing by default, and failures are only logged unless a subclass
 * overrides onFailure.
 */
package com.valsalio.mrmoandroidlib.http.download;

import com.valsalio.mrmoandroidlib.util.MLogUtil;

import java.io.File;

/**
 * 文件下载回调的默认实现：onSuccess 转到 onSuccessResult，onProgress 转到 onProgressResult，
 * onFinish（成功、失败后都会执行）转到 onFinishResult
 */
public abstract class MHttpDownloadResponseImpl implements MHttpDownloadResponseAble {

    private static final String TAG = MHttpDownloadResponseImpl.class.getSimpleName();

    /**
     * 下载成功
     *
     * @param file 已写完的目标文件
     */
    public abstract void onSuccessResult(int statusCode, File file);

    /**
     * 下载进度
     */
    public void onProgressResult(long bytesWritten, long totalSize) {
    }

    /**
     * 下载结束
     */
    public void onFinishResult() {
    }

    @Override
    public void onSuccess(int statusCode, File file) {
        onSuccessResult(statusCode, file);
    }

    @Override
    public void onFailure(int statusCode, Object object) {
        // Status 0 comes from failures before the request, such as an unusable target file. The
        // code and message only reach the log.
        MLogUtil.e(TAG, "download failed: code " + statusCode + " " + object);
    }

    @Override
    public void onFinish() {
        onFinishResult();
    }

    @Override
    public void onProgress(long progress, long count) {
        onProgressResult(progress, count);
    }
}
