package com.valsalio.mrmoandroidlib.http.request;

import android.content.Context;

import com.valsalio.mrmoandroidlib.MConfig;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口基类：拼接服务器地址，请求前交给子类补充参数，再交给 MHttpAble 发出
 */
public abstract class MAPI {

    /**
     * requestHttpPrepare 的 type：POST 请求
     */
    public static final int TYPE_POST = 2;

    /**
     * 设置后（例如 http://127.0.0.1:8089/，带结尾的 /）代替 getApiServerPrefix / getApiServerPrefixDebug
     */
    private static final String PROPERTY_API_SERVER = "api.server";

    protected Context context;

    public MAPI(Context context) {
        this.context = context;
    }

    /**
     * 开发环境服务器地址（MConfig.isDebug() 为 true 时使用）
     */
    protected abstract String getApiServerPrefixDebug();

    /**
     * 正式环境服务器地址
     */
    protected abstract String getApiServerPrefix();

    /**
     * 发出请求的实现
     */
    protected abstract MHttpAble getMHttpAble();

    /**
     * 每个请求发出前调用，可向 params 中添加公共参数
     *
     * @param type 请求方式，如 TYPE_POST
     * @param url  完整地址
     */
    protected abstract void requestHttpPrepare(int type, String url, Map<String, Object> params,
                                               Class<? extends MModel> model,
                                               MHttpResponseAble httpListener);

    /**
     * 当前使用的服务器地址：系统属性 api.server 优先，否则按 MConfig.isDebug() 选择
     */
    private String getServerPrefix() {
        // The property is read on every request, so changing it takes effect on the next call.
        String server = System.getProperty(PROPERTY_API_SERVER);
        if (!MStringUtil.isEmpty(server)) {
            // It is trimmed because it is concatenated directly into the URL; surrounding
            // whitespace would end up inside the address.
            return server.trim();
        }
        return MConfig.isDebug() ? getApiServerPrefixDebug() : getApiServerPrefix();
    }

    /**
     * POST 请求
     *
     * @param url    相对地址，例如 "HomeInfo/version"
     * @param params 表单参数（会被 requestHttpPrepare 修改）
     * @param clazz  返回数据解析成的 Model
     */
    protected void post(String url, Map<String, Object> params, Class<? extends MModel> clazz,
                        MHttpResponseAble httpListener) {
        String fullUrl = getServerPrefix() + url;
        if (params == null) {
            // A non-null map passed by the caller is edited in place by requestHttpPrepare; only a
            // null one is replaced.
            params = new HashMap<String, Object>();
        }
        // This must run before sending so that parameters it adds are part of the request.
        requestHttpPrepare(TYPE_POST, fullUrl, params, clazz, httpListener);
        getMHttpAble().post(fullUrl, params, clazz, httpListener);
    }
}
