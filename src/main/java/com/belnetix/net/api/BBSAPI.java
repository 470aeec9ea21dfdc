/*
 * Forum request builders that turn arguments into form maps and post them to Bbs and Usercore
 * endpoints through the inherited GAPI post and getApiUrl. The methods fall into two groups: paged
 * list fetches that send page unchecked, and actions on a post or comment. Actions first require a
 * non-empty id or content and show a toast and skip the request when it is missing. Responses go
 * asynchronously to the supplied MHttpResponseAble together with the given model class. No method
 * returns a value or keeps state beyond the context held by GAPI.
 */
package com.belnetix.net.api;

import android.content.Context;

import com.belnetix.R;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseAble;
import com.valsalio.mrmoandroidlib.http.request.MModel;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 论坛相关接口
 */
public class BBSAPI extends GAPI {

    /**
     * 接口：Bbs/bbs_list
     * 说明:论坛列表获取
     */
    private final String API_BBS_LIST = "Bbs/bbs_list";

    /**
     * 接口：Bbs/do_bbs
     * 说明:发布帖子
     */
    private final String API_PUBLISH_POST = "Bbs/do_bbs";

    /**
     * 接口：Bbs/bbs_detail
     * 说明:论坛详情
     */
    private final String API_BBS_DETAIL = "Bbs/bbs_detail";

    /**
     * 接口：Bbs/bbs_praise
     * 说明:点赞帖子
     */
    private final String API_BBS_PRAISE = "Bbs/bbs_praise";

    /**
     * 接口：Bbs/comment_stamp
     * 说明:点踩评论
     */
    private final String API_BBS_COMMENT_DOWN = "Bbs/comment_stamp";

    /**
     * 接口：Bbs/comment_praise
     * 说明:点赞评论
     */
    private final String API_BBS_COMMENT_PRAISE = "Bbs/comment_praise";

    /**
     * 接口：Bbs/do_comment
     * 说明:发布评论
     */
    private final String API_BBS_COMMENT_POST = "Bbs/do_comment";


    /**
     * 接口：Usercore/my_bbs
     * 说明:我发布的帖子
     */
    private final String API_MY_BBS_LIST = "Usercore/my_bbs";

    /**
     * 接口：Usercore/my_comment
     * 说明:我回复的帖子
     */
    private final String API_MY_REPLY_LIST = "Usercore/my_comment";

    /**
     * 接口：Usercore/comment_my
     * 说明:回复我的帖子
     */
    private final String API_REPLY_ME_LIST = "Usercore/comment_my";

    /**
     * 接口：Bbs/bbs_detail_comment
     * 说明:帖子评论列表
     */
    private final String API_BBS_DETAIL_COMMENT_LIST = "Bbs/bbs_detail_comment";


    /**
     * The context goes to GAPI, which these methods also use to show validation toasts.
     */
    public BBSAPI(Context context) {
        super(context);
    }

    /**
     * 论坛列表获取
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getBBSList(int page, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The page number goes out unchanged, so the caller decides whether paging starts at 0 or
        // 1.
        map.put("page", page);
        post(getApiUrl(API_BBS_LIST), map, mModel, mHttpResponseAble);
    }


    /**
     * 发布帖子
     *
     * @param content           内容
     * @param file              图片
     * @param mModel
     * @param mHttpResponseAble
     */
    public void publishPost(String content, File[] file, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // Text is mandatory even when images are attached, so an empty post is rejected before the
        // map is built.
        if (MStringUtil.isEmpty(content)) {
            MToastUtil.show(context, "请输入内容");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", content);
        // The whole File array is put under the img[] key only when it has at least one element,
        // so a null or empty array sends a text-only post. How the array is encoded is left to
        // post().
        if (!MStringUtil.isObjectNull(file) && file.length > 0) {
            map.put("img[]", file);
        }
        post(getApiUrl(API_PUBLISH_POST), map, mModel, mHttpResponseAble);

    }

    /**
     * 获取帖子详情
     *
     * @param bbsId             帖子Id
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getBBSDetail(String bbsId, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // Without a post id, a toast from the get_data_failure string resource is shown and no
        // request is made.
        if (MStringUtil.isEmpty(bbsId)) {
            MToastUtil.show(context, R.string.get_data_failure);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bbs_id", bbsId);
        // The post id is the only parameter here; the post's comments are paged separately through
        // getBBSDetailCommentList.
        post(getApiUrl(API_BBS_DETAIL), map, mModel, mHttpResponseAble);
    }

    /**
     * 点赞评论
     *
     * @param id                评论Id
     * @param mModel
     * @param mHttpResponseAble
     */
    public void praiseBBSComment(String id, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // The parameter name differs per endpoint: cid here, sid for comment dislikes, and bbs_id
        // for post likes.
        if (MStringUtil.isEmpty(id)) {
            MToastUtil.show(context, "点赞失败");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cid", id);
        post(getApiUrl(API_BBS_COMMENT_PRAISE), map, mModel, mHttpResponseAble);
    }

    /**
     * 点踩评论
     *
     * @param id                评论Id
     * @param mModel
     * @param mHttpResponseAble
     */
    public void downBBSComment(String id, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // An empty id stops the request with a toast, as in the like methods.
        if (MStringUtil.isEmpty(id)) {
            MToastUtil.show(context, "点踩失败");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sid", id);
        post(getApiUrl(API_BBS_COMMENT_DOWN), map, mModel, mHttpResponseAble);
    }

    /**
     * 点赞帖子
     *
     * @param id                帖子Id
     * @param mModel
     * @param mHttpResponseAble
     */
    public void praiseBBS(String id, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // A post like sends the post id under bbs_id, the same key the detail and comment calls
        // use.
        if (MStringUtil.isEmpty(id)) {
            MToastUtil.show(context, "点赞失败");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bbs_id", id);
        post(getApiUrl(API_BBS_PRAISE), map, mModel, mHttpResponseAble);
    }

    /**
     * 发布评论
     *
     * @param bbsId             帖子Id
     * @param commentId         评论Id，如果不为空则带上
     * @param content           内容
     * @param mModel
     * @param mHttpResponseAble
     */
    public void comment(String bbsId, String commentId, String content, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // Content is checked before the post id, so a call missing both shows only the content
        // prompt.
        if (MStringUtil.isEmpty(content)) {
            MToastUtil.show(context, "请输入内容");
            return;
        }
        if (MStringUtil.isEmpty(bbsId)) {
            MToastUtil.show(context, "评论失败");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", content);
        map.put("bbs_id", bbsId);
        // comment_id is added only when it is non-empty. Without it, the request carries just
        // content and bbs_id.
        if (!MStringUtil.isEmpty(commentId)) {
            map.put("comment_id", commentId);
        }
        post(getApiUrl(API_BBS_COMMENT_POST), map, mModel, mHttpResponseAble);
    }


    /**
     * 获取我的帖子
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getMyBBSList(int page, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        // My posts, my replies and replies to me share the same page-only request shape and differ
        // only in endpoint path.
        post(getApiUrl(API_MY_BBS_LIST), map, mModel, mHttpResponseAble);
    }


    /**
     * 获取我的回复列表
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getMyReplyList(int page, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        post(getApiUrl(API_MY_REPLY_LIST), map, mModel, mHttpResponseAble);
    }


    /**
     * 回复我的帖子
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getReplyMeList(int page, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        post(getApiUrl(API_REPLY_ME_LIST), map, mModel, mHttpResponseAble);
    }

    /**
     * 获取当前帖子评论列表
     *
     * @param bbsId             帖子Id
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getBBSDetailCommentList(String bbsId, int page, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        // Uses the same guard as getBBSDetail; when it passes, both the post id and the page are
        // sent.
        if (MStringUtil.isEmpty(bbsId)) {
            MToastUtil.show(context, R.string.get_data_failure);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bbs_id", bbsId);
        // Page is unchecked here, as in the other list calls.
        map.put("page", page);
        post(getApiUrl(API_BBS_DETAIL_COMMENT_LIST), map, mModel, mHttpResponseAble);
    }
}
