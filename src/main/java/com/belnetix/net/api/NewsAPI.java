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
 * 描述：最新消息
 */
public class NewsAPI extends GAPI {
    public NewsAPI(Context context) {
        super(context);
    }

    /**
     * News endpoints. Requests go through GAPI, so auth fields and the default page size are added
     * automatically.
     */
    private final String API_NEWS_LIST = "new/new_list"; // 新闻列表
    private final String API_NEWS_DETAIL = "new/detail"; // 新闻详情
    private final String API_NEWS_COMMENT_LIST = "new/comment"; // 新闻评论列表
    private final String API_NEWS_COMMENT = "new/do_comment"; // 新闻评论
    private final String API_NEWS_PRAISE = "new/new_praise"; // 新闻点赞
    private final String API_NEWS_COMMENT_PRAISE = "new/comment_praise"; // 新闻评论点赞
    private final String API_NEWS_COMMENT_DOWN = "new/comment_stamp"; // 新闻评论点踩
    private final String API_NEWS_CLASSIFY = "new/classify"; // 获取新闻分类

    /**
     * 获取新闻信息列表
     *
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getNewsList(int page, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // The category id "0" is sent as the cid for the unfiltered news list.
        getNewsList("0", page, model, httpListener);
    }

    /**
     * 获取新闻信息列表
     *
     * @param cId          分类id
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getNewsList(String cId, int page, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("cid", cId);
        params.put("page", page);
        post(getApiUrl(API_NEWS_LIST), params, model, httpListener);
    }

    /**
     * 新闻详情
     *
     * @param newsId       新闻id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getNewsDetail(String newsId,
                              Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(newsId)) {
            MToastUtil.show(context, R.string.get_data_failure);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("nid", newsId);
        post(getApiUrl(API_NEWS_DETAIL), params, model, httpListener);
    }

    /**
     * 新闻评论列表
     *
     * @param newsId       新闻id
     * @param count        数量
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getNewsCommentList(String newsId, int count, int page,
                                   Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(newsId)) {
            MToastUtil.show(context, R.string.get_data_failure);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("nid", newsId);
        params.put("page", page);
        // A positive count overrides the default page size of 20. A count of zero or less keeps
        // that default.
        if (count > 0) {
            params.put("length", count);
        }
        post(getApiUrl(API_NEWS_COMMENT_LIST), params, model, httpListener);
    }

    /**
     * 新闻评论
     *
     * @param newsId       新闻id
     * @param content      内容
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void commentNews(String newsId, String content,
                            Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // The id is checked before the content, so a missing id shows the generic failure toast
        // rather than the content prompt.
        if (MStringUtil.isEmpty(newsId)) {
            MToastUtil.show(context, "评论失败");
            return;
        }
        if (MStringUtil.isEmpty(content)) {
            MToastUtil.show(context, "请输入评论内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("nid", newsId);
        params.put("content", content);
        post(getApiUrl(API_NEWS_COMMENT), params, model, httpListener);
    }

    /**
     * 新闻评论点赞
     *
     * @param commentId    新闻评论id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void praiseNewsComment(String commentId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(commentId)) {
            MToastUtil.show(context, "点赞失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Like the book comment calls, a comment up-vote sends the id under "cid" and a down-vote
        // sends it under "sid".
        params.put("cid", commentId);
        post(getApiUrl(API_NEWS_COMMENT_PRAISE), params, model, httpListener);
    }

    /**
     * 新闻评论点踩
     *
     * @param commentId    新闻评论id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void downNewsComment(String commentId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(commentId)) {
            MToastUtil.show(context, "点踩失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The down-vote key here is "sid", unlike the praise call above, which uses "cid".
        params.put("sid", commentId);
        post(getApiUrl(API_NEWS_COMMENT_DOWN), params, model, httpListener);
    }

    /**
     * 新闻点赞
     *
     * @param newsId       新闻id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void praiseNews(String newsId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(newsId)) {
            MToastUtil.show(context, "点赞失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Up-voting a news item sends the news id under "nid", matching the detail and comment
        // calls.
        params.put("nid", newsId);
        post(getApiUrl(API_NEWS_PRAISE), params, model, httpListener);
    }

    /**
     * 获取新闻分类列表
     *
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getNewsClassify(Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        post(getApiUrl(API_NEWS_CLASSIFY), params, model, httpListener);
    }
}
