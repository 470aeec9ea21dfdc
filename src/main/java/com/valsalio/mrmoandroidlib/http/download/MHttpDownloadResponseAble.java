package com.valsalio.mrmoandroidlib.http.download;

import java.io.File;

/**
 * 网络文件下载接口类
 */
public interface MHttpDownloadResponseAble {

    /**
     * 成功
     * statusCode 文件下载成功后返回码
     * @param  file 返回文件
     */
    public void onSuccess(int statusCode, File file);

    /**
     * 失败
     * @param  statusCode
     * @param  object
     */
    public void onFailure(int statusCode, Object object);

    /**
     * 下载完成后执行
     */
    public void onFinish();

    /**
     * 进度
     * @param progress 已下载的
     * @param count 总共的
     */
    public void onProgress(long progress, long count);
}
