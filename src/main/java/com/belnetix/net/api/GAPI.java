/*
 * Base class for the project's API wrappers. It returns the same server prefix for debug and
 * release builds, creates a GHttpAsync for the transport, and defines a preparation hook that
 * writes the token, the user id and a default "length" into the request map. Subclasses build
 * paths with getApiUrl.
 */
package com.belnetix.net.api;

import android.content.Context;

import com.belnetix.util.GUserMsgUtil;
import com.valsalio.mrmoandroidlib.http.request.MAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpAble;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseAble;
import com.valsalio.mrmoandroidlib.http.request.MModel;

import java.util.Map;

/**
 * 描述：项目接口
 */
public class GAPI extends MAPI {
    /**
     * Default page size, sent as the string "20". Any caller that already put a "length" keeps its
     * own value.
     */
    public static final int PAGE_COUNT = 20;

    public GAPI(Context context) {
        super(context);
    }

    @Override
    protected String getApiServerPrefixDebug() {
        return "https://api.library.example/";
    }

    @Override
    protected String getApiServerPrefix() {
        return "https://api.library.example/";
    }

    @Override
    protected MHttpAble getMHttpAble() {
        return new GHttpAsync(context);
    }

    @Override
    protected void requestHttpPrepare(int type, String url,
                                      Map<String, Object> params, Class<? extends MModel> model,
                                      MHttpResponseAble httpListener) {
        // This writes into the caller's map, so the map must be mutable; the wrappers pass a new
        // HashMap for each request.
        params.put("auth_key", GUserMsgUtil.getToken(context));
        params.put("user_id", GUserMsgUtil.getUserId(context));
        if (!params.containsKey("length")) {
            params.put("length", PAGE_COUNT + "");
        }
    }

    /**
     * An empty suffix means getApiUrl("consult/counselor") returns "consult/counselor" unchanged.
     */
    protected String getApiVersion() {
        return "";
    }

    protected String getApiUrl(String url) {
        return url + getApiVersion();
    }

    /**
     * With false, the path is returned as given and skips the version suffix.
     */
    protected String getApiUrl(String url, boolean isAddVersion) {
        if (isAddVersion) {
            url = url + getApiVersion();
        }
        return url;
    }
}
