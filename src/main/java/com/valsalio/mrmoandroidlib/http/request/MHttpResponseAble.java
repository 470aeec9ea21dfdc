package com.valsalio.mrmoandroidlib.http.request;

/**
 * 网络请求回调接口
 */
public interface MHttpResponseAble {

    /**
     * 请求完毕后执行
     */
    public void onFinish();

    /**
     * 请求成功执行
     */
    public void onSuccess(int statusCode, Object object);

    /**
     * 请求失败执行
     */
    public void onFailure(int statusCode, Object object);

    /**
     * 进度
     */
    public void onProgress(long curr, long count);

    /**
     * 加载之前准备
     */
    public void onPrepare();
}
