/*
 * Forwards GET and POST download requests, unchanged, to the MHttpDownloadAble given at
 * construction, so callers depend only on this class whichever implementation performs the
 * download.
 */
package com.valsalio.mrmoandroidlib.http.download;

import java.io.File;
import java.util.Map;

/**
 * 文件下载桥接：调用方只依赖本类，具体下载由构造时传入的 MHttpDownloadAble 完成
 */
public class MHttpDownLoadBridge {

    /**
     * Not null-checked; both get and post dereference it on every call.
     */
    private MHttpDownloadAble mHttpDownloadAble;

    public MHttpDownLoadBridge(MHttpDownloadAble mHttpDownloadAble) {
        this.mHttpDownloadAble = mHttpDownloadAble;
    }

    /**
     * GET 下载 url 到 file
     */
    public void get(String url, Map<String, String> params, File file, MHttpDownloadResponseAble handler) {
        mHttpDownloadAble.get(url, params, file, handler);
    }

    /**
     * POST 下载 url 到 file
     */
    public void post(String url, Map<String, String> params, File file, MHttpDownloadResponseAble handler) {
        mHttpDownloadAble.post(url, params, file, handler);
    }
}
