/*
 * Sends GET, POST, PUT and DELETE requests through one AsyncHttpClient shared by all calls, so
 * headers set with addHeader apply to every later request. Each call converts the parameter map
 * with buildRequestParams, stopping early if an upload file is missing, then wraps the caller's
 * MHttpResponseAble in a TextHttpResponseHandler. On a 2xx reply that handler passes the body to
 * onServerResponse. Subclasses can override that method or turn it off through
 * isHandleParentServerResponse, and any exception thrown there becomes onFailure.
 */
package com.valsalio.mrmoandroidlib.http.request;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valsalio.mrmoandroidlib.util.MLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 基于 android-async-http（loopj）的 MHttpAble 实现。
 * 回调顺序：onPrepare -> onProgress -> onSuccess / onFailure -> onFinish，都在发起请求的线程的 Looper（一般是主线程）上执行。
 * 参数中 File、File[] 以 multipart 上传（键名原样使用，例如 "img[]"），其他值按 String.valueOf 提交，null 值不提交。
 */
public class MHttpAsync implements MHttpAble {

    private static final String TAG = MHttpAsync.class.getSimpleName();

    protected Context context;

    /**
     * 为 true 时由本类把返回内容解析成 Model 并回调 onSuccess；子类自己处理返回内容时设为 false
     */
    protected boolean isHandleParentServerResponse = true;

    private AsyncHttpClient asyncHttpClient;
    /**
     * One Gson instance serves every response. It is passed into onServerResponse so overrides can
     * reuse it.
     */
    private Gson gson;

    public MHttpAsync(Context context) {
        this.context = context;
        asyncHttpClient = new AsyncHttpClient();
        gson = new Gson();
    }

    @Override
    public void get(String url, Map<String, Object> entity, Class<? extends MModel> clazz, MHttpResponseAble response) {
        RequestParams params = buildRequestParams(entity, response);
        // null means the failure callbacks have already run, so no request is sent.
        if (params != null) {
            asyncHttpClient.get(context, url, params, buildResponseHandler(clazz, response));
        }
    }

    @Override
    public void post(String url, Map<String, Object> entity, Class<? extends MModel> clazz, MHttpResponseAble response) {
        RequestParams params = buildRequestParams(entity, response);
        if (params != null) {
            asyncHttpClient.post(context, url, params, buildResponseHandler(clazz, response));
        }
    }

    @Override
    public void put(String url, Map<String, Object> entity, Class<? extends MModel> clazz, MHttpResponseAble response) {
        RequestParams params = buildRequestParams(entity, response);
        if (params != null) {
            asyncHttpClient.put(context, url, params, buildResponseHandler(clazz, response));
        }
    }

    @Override
    public void delete(String url, Map<String, Object> entity, Class<? extends MModel> clazz, MHttpResponseAble response) {
        RequestParams params = buildRequestParams(entity, response);
        if (params != null) {
            // This overload takes per-request headers before the params; none are given here.
            asyncHttpClient.delete(context, url, null, params, buildResponseHandler(clazz, response));
        }
    }

    @Override
    public void addHeader(String key, String value) {
        // Headers stay on the shared client until removed, so they affect every request made
        // through this instance.
        asyncHttpClient.addHeader(key, value);
    }

    @Override
    public void removeHeader(String key) {
        asyncHttpClient.removeHeader(key);
    }

    @Override
    public void removeAllHeaders() {
        asyncHttpClient.removeAllHeaders();
    }

    /**
     * @return 内部的 AsyncHttpClient
     */
    @Override
    public Object getInstance() {
        // Callers that configure the returned client change it for every request made through this
        // instance.
        return asyncHttpClient;
    }

    /**
     * 服务器返回内容（HTTP 2xx）后执行。isHandleParentServerResponse 为 true 时用 gson 解析成 modelClass
     * 并回调 handler.onSuccess；解析结果为空时回调 onFailure。这里抛出的异常会转成 onFailure。
     */
    protected void onServerResponse(int statusCode, Class<? extends MModel> modelClass, Gson gson,
                                    String response, MHttpResponseAble handler) {
        // When parsing is turned off, nothing here calls onSuccess or onFailure; an override must
        // report the result itself. onFinish still follows.
        if (!isHandleParentServerResponse) {
            return;
        }
        // Gson returns null for an empty body, which is reported as a failure. Malformed JSON
        // throws instead, and the handler's onSuccess turns that into onFailure.
        MModel model = gson.fromJson(response, modelClass);
        if (model == null) {
            handler.onFailure(statusCode, "empty response");
        } else {
            handler.onSuccess(statusCode, model);
        }
    }

    /**
     * 把参数转成 RequestParams；某个文件不存在时直接回调 onFailure、onFinish 并返回 null
     */
    private RequestParams buildRequestParams(Map<String, Object> entity, MHttpResponseAble response) {
        RequestParams params = new RequestParams();
        // A null map still sends the request, with no parameters.
        if (entity == null) {
            return params;
        }
        try {
            for (Map.Entry<String, Object> entry : entity.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Entries with a null key or value are skipped without any callback.
                if (key == null || value == null) {
                    continue;
                }
                // put throws FileNotFoundException for a missing file, which stops the whole
                // conversion and leaves nothing sent.
                if (value instanceof File) {
                    params.put(key, (File) value);
                } else if (value instanceof File[]) {
                    params.put(key, (File[]) value);
                } else {
                    // Other values are sent as text, e.g. Integer 5 as "5" and Boolean true as
                    // "true".
                    params.put(key, String.valueOf(value));
                }
            }
        } catch (FileNotFoundException e) {
            MLogUtil.e(TAG, "upload file not found: " + e.getMessage());
            if (response != null) {
                // Status 0 marks a failure before any request. onPrepare is never called on this
                // path; the listener gets only onFailure, then onFinish.
                response.onFailure(0, "upload file not found");
                response.onFinish();
            }
            return null;
        }
        return params;
    }

    private TextHttpResponseHandler buildResponseHandler(final Class<? extends MModel> clazz,
                                                         final MHttpResponseAble response) {
        return new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // loopj calls onStart before the request runs, so onPrepare is the first callback
                // the listener receives.
                super.onStart();
                if (response != null) {
                    response.onPrepare();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (response != null) {
                    response.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Without a listener the body is discarded without being parsed.
                if (response == null) {
                    return;
                }
                try {
                    // Exceptions from parsing and from the listener's own onSuccess both end as
                    // onFailure with a fixed message, so a listener that throws part way can
                    // receive both callbacks.
                    onServerResponse(statusCode, clazz, gson, responseString, response);
                } catch (Exception e) {
                    MLogUtil.e(TAG, "response handle failed: " + e);
                    e.printStackTrace();
                    response.onFailure(statusCode, "response parse failed");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MLogUtil.e(TAG, "request failed: code " + statusCode + " " + throwable);
                if (response != null) {
                    // The exception message is preferred; without a throwable, the server's
                    // response body becomes the message.
                    response.onFailure(statusCode, throwable == null ? responseString : throwable.getMessage());
                }
            }

            @Override
            public void onFinish() {
                // loopj calls this after success or failure, so the listener gets onFinish on both
                // paths.
                super.onFinish();
                if (response != null) {
                    response.onFinish();
                }
            }
        };
    }
}
