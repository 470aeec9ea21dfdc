/*
 * Wraps the counselor consultation endpoints. Each public method builds a fresh parameter map,
 * checks any required id or text first, and passes the map and its relative path to the inherited
 * post call. An empty id or content shows a toast and returns before any request, so the listener
 * gets no callback in that case. Paths go through getApiUrl, which adds GAPI's version suffix.
 * GAPI's preparation hook adds the token, the user id and a default page length to a map.
 */
package com.belnetix.net.api;

import android.content.Context;

import com.belnetix.R;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseAble;
import com.valsalio.mrmoandroidlib.http.request.MModel;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：咨询接口
 */
public class ConsultAPI extends GAPI {
    public ConsultAPI(Context context) {
        super(context);
    }

    /**
     * Relative endpoint paths. The version suffix from GAPI is currently empty, so each path is
     * sent exactly as written here.
     */
    private final String API_COUNSELOR_LIST = "consult/counselor"; // 咨询师列表
    private final String API_COUNSELOR_DETAIL = "consult/counselor_detail"; // 咨询师详情
    private final String API_COUNSELOR_REPLY_LIST = "consult/consult_list"; // 咨询师回复列表
    private final String API_CONSULT = "consult/do_consult"; // 咨询
    private final String API_CONSULT_TITLE_TYPE= "consult/cosult_carte"; // 咨询主题

    private final String API_MY_CONSULT_LIST = "Usercore/my_consult"; // 我的咨询列表


    /**
     * 获取咨询师列表
     *
     * @param page 页数
     * @param model 数据处理
     * @param httpListener 回调
     */
    public void getCounselorList(int page,
                                 Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // No "length" is set here, so GAPI's preparation fills in its default page size of 20.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        post(getApiUrl(API_COUNSELOR_LIST), params, model, httpListener);
    }

    /**
     * 获取咨询师详情
     *
     * @param counselorId 咨询师id
     * @param model 数据处理
     * @param httpListener 回调
     */
    public void getCounselorDetail(String counselorId,
                                   Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // A missing counselor id stops here with a generic failure toast, and no request or
        // listener callback follows.
        if (MStringUtil.isEmpty(counselorId)) {
            MToastUtil.show(context, R.string.get_data_failure);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The detail endpoint takes the counselor under the key "id", while consult sends it as
        // "counselor_id".
        params.put("id", counselorId);
        post(getApiUrl(API_COUNSELOR_DETAIL), params, model, httpListener);
    }

    /**
     * 获取咨询师回复列表
     *
     * @param page 页数
     * @param model 数据处理
     * @param httpListener 回调
     */
    public void getCounselorReplyList(int page,
                                      Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        post(getApiUrl(API_COUNSELOR_REPLY_LIST), params, model, httpListener);
    }

    /**
     * 咨询
     *
     * @param counselorId 咨询师id
     * @param content 咨询内容
     * @param model 数据处理
     * @param httpListener 回调
     */
    public void consult(String counselorId, String content,
                        Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // The counselor id is checked before the content. If both are empty, only the counselor
        // failure toast is shown.
        if (MStringUtil.isEmpty(counselorId)) {
            MToastUtil.show(context, "询问失败");
            return;
        }
        if (MStringUtil.isEmpty(content)) {
            MToastUtil.show(context, "请输入咨询内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The content is sent as the user typed it; only emptiness is checked above.
        params.put("counselor_id", counselorId);
        params.put("content", content);
        post(getApiUrl(API_CONSULT), params, model, httpListener);
    }

    /**
     * 获取讨论主题列表
     *
     * @param model 数据处理
     * @param httpListener 回调
     */
    public void getDiscussionTitleType(Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // The map starts empty, and only the fields added by GAPI's preparation hook go with this
        // request.
        Map<String, Object> params = new HashMap<>();
        post(getApiUrl(API_CONSULT_TITLE_TYPE), params, model, httpListener);
    }

    /**
     * 获取我的咨询列表
     *
     * @param page 页数
     * @param model 数据处理
     * @param httpListener 回调
     */
    public void getMyConsultList(int page, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // Only the page is sent. The server is left to work out whose consultations to list from
        // the user fields that GAPI adds.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        post(getApiUrl(API_MY_CONSULT_LIST), params, model, httpListener);
    }
}
