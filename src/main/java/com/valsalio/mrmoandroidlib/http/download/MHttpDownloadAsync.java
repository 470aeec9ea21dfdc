/*
 * Downloads a URL into a file using one AsyncHttpClient, converting a String map into
 * RequestParams and adapting loopj's FileAsyncHttpResponseHandler callbacks to an
 * MHttpDownloadResponseAble. get and post differ only in the HTTP method. Both build the handler
 * first; when that fails, the caller's handler has already been told of the failure and no request
 * is sent. A null caller handler is allowed, because every forwarding callback checks it.
 */
package com.valsalio.mrmoandroidlib.http.download;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsalio.mrmoandroidlib.util.MLogUtil;

import java.io.File;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 基于 android-async-http（loopj）的文件下载：响应内容写入 targetFile
 * （目录不存在时会创建）。回调顺序：onProgress -> onSuccess / onFailure -> onFinish。
 */
public class MHttpDownloadAsync implements MHttpDownloadAble {

    private static final String TAG = MHttpDownloadAsync.class.getSimpleName();

    private Context context;
    private AsyncHttpClient asyncHttpClient;

    public MHttpDownloadAsync(Context context) {
        this.context = context;
        // One client serves every request made through this object, so they share its settings.
        asyncHttpClient = new AsyncHttpClient();
    }

    @Override
    public void get(String url, Map<String, String> paramsMap, File targetFile, MHttpDownloadResponseAble handler) {
        FileAsyncHttpResponseHandler responseHandler = buildResponseHandler(targetFile, handler);
        if (responseHandler != null) {
            asyncHttpClient.get(context, url, buildRequestParams(paramsMap), responseHandler);
        }
    }

    @Override
    public void post(String url, Map<String, String> paramsMap, File targetFile, MHttpDownloadResponseAble handler) {
        FileAsyncHttpResponseHandler responseHandler = buildResponseHandler(targetFile, handler);
        if (responseHandler != null) {
            asyncHttpClient.post(context, url, buildRequestParams(paramsMap), responseHandler);
        }
    }

    private RequestParams buildRequestParams(Map<String, String> paramsMap) {
        RequestParams params = new RequestParams();
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                // Entries with a null key or a null value are dropped rather than sent.
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    /**
     * 目标文件为空或其目录建不出来时（loopj 以 AssertionError 报告）直接回调 onFailure、onFinish 并返回 null
     */
    private FileAsyncHttpResponseHandler buildResponseHandler(File targetFile, final MHttpDownloadResponseAble handler) {
        try {
            return newResponseHandler(targetFile, handler);
        } catch (AssertionError e) {
            MLogUtil.e(TAG, "cannot write " + targetFile + ": " + e.getMessage());
            if (handler != null) {
                // Status 0 marks a failure raised before any HTTP exchange. onFinish follows so
                // the caller sees the same ending as for a real request.
                handler.onFailure(0, e.getMessage());
                handler.onFinish();
            }
            return null;
        }
    }

    private FileAsyncHttpResponseHandler newResponseHandler(File targetFile, final MHttpDownloadResponseAble handler) {
        return new FileAsyncHttpResponseHandler(targetFile) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (handler != null) {
                    handler.onSuccess(statusCode, file);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (handler != null) {
                    // A fixed message is used when no throwable is given; a throwable's own
                    // message is passed as it is.
                    handler.onFailure(statusCode, throwable == null ? "download failed" : throwable.getMessage());
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // super runs first so loopj's own progress handling still happens before the
                // handler is told.
                super.onProgress(bytesWritten, totalSize);
                if (handler != null) {
                    handler.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onFinish() {
                // Forwarded after success or failure, so the handler can do its cleanup in one
                // place.
                super.onFinish();
                if (handler != null) {
                    handler.onFinish();
                }
            }
        };
    }
}
