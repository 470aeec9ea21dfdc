package com.valsalio.mrmoandroidlib.http.download;

import java.io.File;
import java.util.Map;

/**
 * 文件下载
 */
public interface MHttpDownloadAble {

    /**
     * get请求
     */
    public void get(String url
            , final Map<String, String> paramsMap
            , File targetFile
            , MHttpDownloadResponseAble handler);

    /**
     * post请求
     */
    public void post(String url
            , final Map<String, String> paramsMap
            , File targetFile
            , MHttpDownloadResponseAble handler);
}
