package com.valsalio.mrmoandroidlib.http.request;

import java.util.Map;

/**
 *
 * 基本接口
 *
 */
public interface MHttpAble {

    /**
     * get请求
     */
    public void get(final String url, Map<String, Object> entity, final Class<? extends MModel> clazz, final MHttpResponseAble response);

    /**
     * post请求
     */
    public void post(String url, Map<String, Object> entity
            , final Class<? extends MModel> clazz
            , final MHttpResponseAble response);

    /**
     * 添加Header
     */
    public abstract void addHeader(String key, String value);

    /**
     * 删除Header
     */
    public abstract void removeHeader(String key);

    /**
     * 删除所有Header
     */
    public abstract void removeAllHeaders();

    /**
     * 获取实例对象
     */
    public Object getInstance();

    /**
     * PUT
     */
    public void put(String url, Map<String, Object> entity
            , final Class<? extends MModel> clazz
            , final MHttpResponseAble response);

    /**
     * DELETE
     */
    public void delete(String url, Map<String, Object> entity
            , final Class<? extends MModel> clazz
            , final MHttpResponseAble response);
}
