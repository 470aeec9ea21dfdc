package com.belnetix.net.api;

import android.content.Context;

import com.valsalio.mrmoandroidlib.http.request.MHttpResponseAble;
import com.valsalio.mrmoandroidlib.http.request.MModel;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 建议相关接口
 */
public class SuggestionAPI extends GAPI {

    /**
     * 接口：Suggest/suggest_list
     * 说明:公开的建议列表
     */
    private final String API_SUGGESTION_LIST = "Suggest/suggest_list";

    /**
     * 接口：Usercore/my_suggest
     * 说明:我提交的建议
     */
    private final String API_MY_SUGGESTION_LIST = "Usercore/my_suggest";

    /**
     * 接口：Suggest/do_suggest
     * 说明:提交建议
     */
    private final String API_PUBLISH_SUGGESTION = "Suggest/do_suggest";

    public SuggestionAPI(Context context) {
        super(context);
    }

    /**
     * 获取建议列表
     *
     * @param isPublic          true 公开的建议，false 我提交的建议
     * @param page              页数
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getSuggestionList(boolean isPublic, int page, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        // Both endpoints take only page and are parsed with the same mModel, so the two responses
        // must have the same shape.
        post(getApiUrl(isPublic ? API_SUGGESTION_LIST : API_MY_SUGGESTION_LIST), map, mModel, mHttpResponseAble);
    }

    /**
     * 提交建议
     *
     * @param title             标题
     * @param content           内容
     * @param file              图片
     * @param mModel
     * @param mHttpResponseAble
     */
    public void publishSuggestion(String title, String content, File[] file, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // Title is checked before content, so with both empty only the title prompt is shown.
        if (MStringUtil.isEmpty(title)) {
            // Returning here skips the request entirely, so mHttpResponseAble gets no callback.
            // Callers must not wait on it to end a loading state.
            MToastUtil.show(context, "请输入标题");
            return;
        }
        if (MStringUtil.isEmpty(content)) {
            // Same as above: no request is made and no callback follows.
            MToastUtil.show(context, "请输入内容");
            return;
        }
        // Only title and content are checked; images are optional.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("content", content);
        // Same as BBSAPI.publishPost: the images go up under one img[] key, and only when there
        // is at least one.
        if (!MStringUtil.isObjectNull(file) && file.length > 0) {
            map.put("img[]", file);
        }
        // The request goes out only after both checks pass. The map holds two or three keys
        // depending on the images.
        post(getApiUrl(API_PUBLISH_SUGGESTION), map, mModel, mHttpResponseAble);
    }
}
