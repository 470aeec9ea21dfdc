/*
 * Thin wrappers over the inherited GAPI post call for app-level endpoints. Each method builds a
 * form parameter map, resolves a relative path such as HomeInfo/version through getApiUrl, and
 * hands the map, the expected model class and the callback to post. Nothing is returned, and
 * results arrive through the MHttpResponseAble callback. vote() is the only method that validates
 * its input; on failure it shows a toast and returns without sending anything.
 */
package com.belnetix.net.api;

import android.content.Context;

import com.valsalio.mrmoandroidlib.http.request.MHttpResponseAble;
import com.valsalio.mrmoandroidlib.http.request.MModel;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * App相关接口
 */
public class AppAPI extends GAPI {

    /**
     * 接口：HomeInfo/version
     * 说明:检测接口
     */
    private final String API_CHECK_VERSION = "HomeInfo/version";

    /**
     * 接口：HomeInfo/login_img
     * 说明:获取登录背景
     */
    private final String API_LOGIN_BG = "HomeInfo/login_img";

    /**
     * 接口：HomeInfo/copyright
     * 说明:版权信息
     */
    private final String API_COPYRIGHT = "HomeInfo/copyright";


    /**
     * 接口：HomeInfo/call_us
     * 说明:联系我们
     */
    private final String API_CONTACT_US = "HomeInfo/call_us";


    /**
     * 接口：Poll/index
     * 说明:投票列表
     */
    private final String API_VOTE_LIST = "Poll/index";


    /**
     * 接口：Poll/do_poll
     * 说明:投票
     */
    private final String API_VOTE = "Poll/do_poll";


    /**
     * 接口： HomeInfo/carousel
     * 说明:广告图片
     */
    private final String API_AD_IMAGE = "HomeInfo/carousel";

    /**
     * The context is passed to GAPI and is also the context used for toasts in vote().
     */
    public AppAPI(Context context) {
        super(context);
    }

    /**
     * 获取版本信息
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void checkVersion(Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The type parameter is fixed, and callers cannot change it.
        map.put("type", "1");
        post(getApiUrl(API_CHECK_VERSION), map, mModel, mHttpResponseAble);
    }


    /**
     * 获取登录背景
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getLoginBGImage(Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        post(getApiUrl(API_LOGIN_BG), map, mModel, mHttpResponseAble);
    }


    /**
     * 获取版权信息
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getCopyright(Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        post(getApiUrl(API_COPYRIGHT), map, mModel, mHttpResponseAble);
    }


    /**
     * 获取联系我们
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getContactUs(Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        post(getApiUrl(API_CONTACT_US), map, mModel, mHttpResponseAble);
    }


    /**
     * 获取投票列表
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getVoteList(int page, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Page is sent as an Integer with no range check here, so the paging start and bounds are
        // the server's concern.
        map.put("page", page);
        post(getApiUrl(API_VOTE_LIST), map, mModel, mHttpResponseAble);
    }


    /**
     * 发布投票
     *
     * @param bbsId             投票Id
     * @param optionPosition    选项
     * @param optionId
     * @param content           输入的自定义内容
     * @param mModel
     * @param mHttpResponseAble
     */
    public void vote(String bbsId, int optionPosition, int optionId, String content, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // Checks run in order: missing post id, then an unselected option (either index negative),
        // then custom content. The first failure shows its toast and skips the request, so the
        // callback is never invoked.
        if (MStringUtil.isEmpty(bbsId)) {
            MToastUtil.show(context, "投票失败");
            return;
        }
        if (optionId < 0 || optionPosition < 0) {
            MToastUtil.show(context, "请选择选项");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // Positions 4 and above require free-text content, which is sent only in that case. For
        // example, position 5 with empty content stops here.
        if (optionPosition >= 4) {
            if (MStringUtil.isEmpty(content)) {
                MToastUtil.show(context, "请输入其他投票内容");
                return;
            }
            map.put("content", content);
        }
        // The option is sent under an indexed key, so position 2 with id 17 becomes
        // option_id[2]=17.
        map.put("option_id[" + optionPosition + "]", optionId);
        map.put("bbs_id", bbsId);
        post(getApiUrl(API_VOTE), map, mModel, mHttpResponseAble);
    }


    /**
     * 获取广告图片
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getAD(Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        post(getApiUrl(API_AD_IMAGE), map, mModel, mHttpResponseAble);
    }
}
