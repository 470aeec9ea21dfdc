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
 * 描述：书籍接口
 */
public class BookAPI extends GAPI {
    public BookAPI(Context context) {
        super(context);
    }

    /**
     * Endpoint paths are relative to the server prefix in GAPI and go through getApiUrl, which
     * appends getApiVersion(); that is an empty string here, so each path is sent as written.
     */
    private final String API_BOOK_LIST = "books/books_list"; // 推荐图书列表
    private final String API_BOOK_DETAIL = "books/detail"; // 推荐详情
    private final String API_BOOK_CLASSIFY = "books/classify"; // 推荐分类
    private final String API_BOOK_BUY = "books/buy"; // 购买
    private final String API_BOOK_COMMENT_PRAISE = "books/comment_praise"; // 推荐评论点赞
    private final String API_BOOK_COMMENT_DOWN = "books/comment_stamp"; // 推荐评论踩
    private final String API_BOOK_COMMENT = "books/do_comment"; // 评论
    private final String API_BOOK_COMMENT_LIST = "books/comment"; // 评论列表

    /**
     * Borrowing endpoints sit under a different path root ("BooksBorrow", "Usercore") from the
     * "books" endpoints. Keep the casing exactly as written when adding new paths.
     */
    private final String API_BOOK_BORROW = "BooksBorrow/borrow"; // 申请借阅
    private final String API_MY_BORROW = "Usercore/my_borrow_status"; // 我的借阅
    private final String API_DEL_BORROW = "Usercore/delete_borrow"; // 删除借阅
    private final String API_MY_APPLY_FOR_BUY_BOOK = "Usercore/my_buy_book"; // 我的求购书籍

    private final String API_MY_READ_E_BOOK = "Usercore/my_look_ebook"; // 已阅读电子书籍
    private final String API_DEL_MY_READ_E_BOOK = "Usercore/delete_my_ebook"; // 删除已读电子书籍
    private final String API_HOT_SEARCH_BOOK = "books/hot_search"; // 热门搜索书籍
    private final String API_SEARCH_BOOK_HISTORY = "books/my_search"; // 我的搜索历史
    private final String API_E_BOOK_LIST = "books/ebook_list"; // 电子书列表
    private final String API_ENTITY_BOOK_LIST = "books/p_books"; // 实体书列表

    private final String API_E_BOOK_DOWN_URL = "books/look_ebook";  // 电子书下载地址

    private final String API_LOOK_BORROW_BOOK_COMMENT = "BooksBorrow/look_book_comment";  // 查看借阅图书评论

    /**
     * 图书排序类型 - 按时间（默认）
     */
    public static final int SORT_TYPE_TIME = 1;
    /**
     * 图书排序类型 - 按个人借阅数
     */
    public static final int SORT_TYPE_BORROW_COUNT = 2;
    /**
     * 图书排序类型 - 综合排序
     */
    public static final int SORT_TYPE_SYNTHESIZE = 3;

    /**
     * 获取推书信息列表
     *
     * @param title        标题
     * @param bookTypeId   分类id
     * @param sortType     排序类型：1-按时间（默认），2-按个人借阅数，3-综合排序
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getBookList(String title, String bookTypeId, int sortType, int page,
                            Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // Passes bookType 0, which becomes "type" = "0" in the request. The overload's doc treats
        // this as the default, meaning all book types.
        getBookList(title, bookTypeId, 0, sortType, page, model, httpListener);
    }

    /**
     * 获取推书信息列表
     *
     * @param title        标题
     * @param bookTypeId   分类id
     * @param bookType     书类型：（1-电子，2-实体），默认全部
     * @param sortType     排序类型：1-按时间（默认），2-按个人借阅数，3-综合排序
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getBookList(String title, String bookTypeId, int bookType, int sortType, int page,
                            Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // All list filters are always sent, even when null or empty. The base class then adds
        // auth_key, user_id and a default "length" of 20 before the request goes out.
        Map<String, Object> params = new HashMap<>();
        params.put("search", title);
        params.put("cid", bookTypeId);
        params.put("page", page);
        // "time" and "rot" are always fixed to "desc"; callers cannot change the sort direction
        // through this method.
        params.put("time", "desc");
        params.put("rot", "desc");
        // bookType is sent as a String, for example 2 becomes "2", while page and order stay as
        // Integer values in the map.
        params.put("type", bookType + "");
        // Any sortType other than 2 or 3, including 0 or a negative number, falls back to
        // SORT_TYPE_TIME. The server therefore only ever receives order 1, 2 or 3.
        if (sortType == SORT_TYPE_BORROW_COUNT) {
            params.put("order", SORT_TYPE_BORROW_COUNT);
        } else if (sortType == SORT_TYPE_SYNTHESIZE) {
            params.put("order", SORT_TYPE_SYNTHESIZE);
        } else {
            params.put("order", SORT_TYPE_TIME);
        }
        post(getApiUrl(API_BOOK_LIST), params, model, httpListener);
    }

    /**
     * 图书详情
     *
     * @param bookId       图书id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getBookDetail(String bookId,
                              Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // An empty id stops the call before any request is made. The user sees a toast, and
        // httpListener gets neither onSuccess nor onFailure, so a caller waiting on the callback
        // will wait indefinitely.
        if (MStringUtil.isEmpty(bookId)) {
            MToastUtil.show(context, R.string.get_data_failure);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        post(getApiUrl(API_BOOK_DETAIL), params, model, httpListener);
    }

    /**
     * 书籍分类
     *
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getBookClassify(Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // Sends an empty map on purpose. requestHttpPrepare still adds the auth and paging fields,
        // and it relies on the map being mutable.
        Map<String, Object> params = new HashMap<>();
        post(getApiUrl(API_BOOK_CLASSIFY), params, model, httpListener);
    }

    /**
     * 求购书籍
     *
     * @param bookName     书名
     * @param writerName   作者
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void buyBook(String bookName, String writerName, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // Book name is checked before author, so when both are empty only the book-name prompt is
        // shown.
        if (MStringUtil.isEmpty(bookName)) {
            MToastUtil.show(context, "请输入书名");
            return;
        }
        if (MStringUtil.isEmpty(writerName)) {
            MToastUtil.show(context, "请输入作者");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("book_name", bookName);
        params.put("book_writer", writerName);
        post(getApiUrl(API_BOOK_BUY), params, model, httpListener);
    }

    /**
     * 书籍评论点赞
     *
     * @param commentId    图书评论id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void praiseBookComment(String commentId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(commentId)) {
            MToastUtil.show(context, "点赞失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // This endpoint expects the comment id under "cid", the same key getBookList uses for the
        // category id. The server tells them apart by endpoint.
        params.put("cid", commentId);
        post(getApiUrl(API_BOOK_COMMENT_PRAISE), params, model, httpListener);
    }

    /**
     * 书籍评论点踩
     *
     * @param commentId    图书评论id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void downBookComment(String commentId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(commentId)) {
            MToastUtil.show(context, "点踩失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The down-vote endpoint expects the comment id under "sid", whereas the praise endpoint
        // uses "cid".
        params.put("sid", commentId);
        post(getApiUrl(API_BOOK_COMMENT_DOWN), params, model, httpListener);
    }


    /**
     * 评论列表
     *
     * @param bookId       图书id
     * @param count        数量
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getCommentList(String bookId, int count, int page,
                               Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(bookId)) {
            MToastUtil.show(context, R.string.get_data_failure);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        params.put("page", page);
        // A positive count is sent as "length" and suppresses the default page size of 20 set in
        // GAPI.requestHttpPrepare. A count of zero or less leaves that default in place.
        if (count > 0) {
            params.put("length", count);
        }
        post(getApiUrl(API_BOOK_COMMENT_LIST), params, model, httpListener);
    }

    /**
     * 评论
     *
     * @param bookId       图书id
     * @param content      内容
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void comment(String bookId, String content, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // The id is checked before the content. A missing id shows a generic failure toast rather
        // than the content prompt.
        if (MStringUtil.isEmpty(bookId)) {
            MToastUtil.show(context, "评论失败");
            return;
        }
        if (MStringUtil.isEmpty(content)) {
            MToastUtil.show(context, "请输入评论内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        params.put("content", content);
        post(getApiUrl(API_BOOK_COMMENT), params, model, httpListener);
    }

    /**
     * 申请借阅
     *
     * @param bookId       图书id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void borrow(String bookId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(bookId)) {
            MToastUtil.show(context, "申请失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        post(getApiUrl(API_BOOK_BORROW), params, model, httpListener);
    }

    /**
     * 获取我借阅的书籍
     *
     * @param status       借阅状态
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getMyBorrow(int status, int page, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        // No id is required here; the server identifies the user from the auth fields added by the
        // base class. The status is sent under "sid".
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("sid", status);
        post(getApiUrl(API_MY_BORROW), params, model, httpListener);
    }

    /**
     * 获取我申请求购书籍
     *
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getMyApplyForBuyBookList(int page, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        post(getApiUrl(API_MY_APPLY_FOR_BUY_BOOK), params, model, httpListener);
    }

    /**
     * 获取我阅读的电子书
     *
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getMyReadEBookList(int page, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        post(getApiUrl(API_MY_READ_E_BOOK), params, model, httpListener);
    }

    /**
     * 删除我阅读的电子书记录
     *
     * @param bookId       图书id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void delMyReadEBookList(String bookId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(bookId)) {
            MToastUtil.show(context, "操作失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        post(getApiUrl(API_DEL_MY_READ_E_BOOK), params, model, httpListener);
    }

    /**
     * 删除我的借阅
     *
     * @param id           借阅id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void delMyBorrow(String id, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(id)) {
            MToastUtil.show(context, "操作失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The key here is "id" and the value is a borrow record id, not a book id, unlike the
        // "bid" used by the other book calls.
        params.put("id", id);
        post(getApiUrl(API_DEL_BORROW), params, model, httpListener);
    }

    /**
     * 搜索历史
     *
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getSearchHistory(Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        post(getApiUrl(API_SEARCH_BOOK_HISTORY), params, model, httpListener);
    }

    /**
     * 热门搜索
     *
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getHotSearch(Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        post(getApiUrl(API_HOT_SEARCH_BOOK), params, model, httpListener);
    }


    /**
     * 获取电子书列表
     *
     * @param cId       书籍类型id
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getEBook(String cId, int page, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("cid", cId);
        post(getApiUrl(API_E_BOOK_LIST), params, model, httpListener);
    }


    /**
     * 获取实体书列表
     *
     * @param cId       书籍类型id
     * @param page         页数
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getEntityBook(String cId, int page, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("cid", cId);
        post(getApiUrl(API_ENTITY_BOOK_LIST), params, model, httpListener);
    }

    /**
     * 下载电子书
     *
     * @param bookId       图书id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getEBookDownUrl(String bookId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(bookId)) {
            MToastUtil.show(context, "下载失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The download endpoint takes the book id under "id" instead of the "bid" used by the
        // other book-level endpoints.
        params.put("id", bookId);
        post(getApiUrl(API_E_BOOK_DOWN_URL), params, model, httpListener);
    }


    /**
     * 查看借阅图书评论
     * @param bookId       图书id
     * @param model        数据处理
     * @param httpListener 回调
     */
    public void getLookBorrowBookComment(String bookId, Class<? extends MModel> model, MHttpResponseAble httpListener) {
        if (MStringUtil.isEmpty(bookId)) {
            MToastUtil.show(context, R.string.get_data_failure);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        post(getApiUrl(API_LOOK_BORROW_BOOK_COMMENT), params, model, httpListener);
    }
}
