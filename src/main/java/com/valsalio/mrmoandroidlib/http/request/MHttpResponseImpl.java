/*
 * Lets callers handle a request by writing only onSuccessResult. Success and finish are forwarded
 * to hooks, while prepare, failure and progress do nothing unless overridden.
 */
package com.valsalio.mrmoandroidlib.http.request;

/**
 * 网络请求回调的默认实现：onSuccess 转到 onSuccessResult，onFinish 转到 onFinishResult，
 * 其余为空实现，子类按需覆盖
 */
public abstract class MHttpResponseImpl implements MHttpResponseAble {

    /**
     * 请求成功，model 为请求时指定的 Model 类的实例
     */
    public abstract void onSuccessResult(int code, Object model);

    /**
     * 请求结束（成功或失败之后都会执行）
     */
    public void onFinishResult() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onSuccess(int code, Object model) {
        onSuccessResult(code, model);
    }

    @Override
    public void onFailure(int code, Object msg) {
    }

    @Override
    public void onProgress(long curr, long count) {
    }

    @Override
    public void onFinish() {
        onFinishResult();
    }
}
