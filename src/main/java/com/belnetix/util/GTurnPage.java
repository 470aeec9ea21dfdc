package com.belnetix.util;

import com.belnetix.net.api.GAPI;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * 列表分页辅助类
 * <p/>
 * 页面把 adapter 显示的同一个 list 交给它，每次请求前调用 {@link #getNextPage()} 取页码，
 * 请求成功时调用 {@link #setObject(Object)} 填充 list，请求结束（成功或失败）调用
 * {@link #loadListViewDataFinish()} 结束刷新和加载更多的状态。
 * <p/>
 * 下拉刷新只通过 {@link MRefreshViewAble#isRefreshStatus()} 判断：刷新时请求第一页并替换 list。
 */
public class GTurnPage {

    /**
     * 第一页的页码
     */
    public static final int FIRST_PAGE = 1;

    /**
     * adapter 显示的 list，只修改内容，不替换实例
     */
    private List list;
    private MAutoLoadMoreAble mAutoLoadMoreAble;
    private MRefreshViewAble mRefreshViewAble;

    /**
     * 已经加载到 list 中的最后一页，0 表示还没有加载过
     */
    private int currentPage = 0;
    /**
     * 最近一次 getNextPage 返回的页码；没调用过时按第一页处理
     */
    private int requestPage = FIRST_PAGE;
    /**
     * 最近一次返回的是否是满页（还有下一页）
     */
    private boolean hasMore = true;

    public GTurnPage(List list, MAutoLoadMoreAble autoLoadMoreAble, MRefreshViewAble refreshViewAble) {
        this.list = list;
        this.mAutoLoadMoreAble = autoLoadMoreAble;
        this.mRefreshViewAble = refreshViewAble;
    }

    /**
     * 下一次请求的页码：第一次加载或下拉刷新时为第一页，否则为已加载的页 + 1。
     * 只记录页码，不改变已加载的页，所以同一次加载里多次调用得到同一个页码。
     *
     * @return 页码
     */
    public int getNextPage() {
        if (currentPage < FIRST_PAGE || isRefreshing()) {
            requestPage = FIRST_PAGE;
        } else {
            requestPage = currentPage + 1;
        }
        return requestPage;
    }

    /**
     * 请求成功后调用：取出 model.getResult().getList() 放入 list。
     * 请求的是第一页或正在刷新时先清空 list；之后根据返回条数设置“加载更多/没有更多”，
     * 并显示或隐藏空视图。调用后页面自己 notifyDataSetChanged。
     *
     * @param model 服务器返回的 model，结构为 {result:{list:[...]}}
     */
    public void setObject(Object model) {
        List items = getResultList(model);

        if (requestPage <= FIRST_PAGE || isRefreshing()) {
            list.clear();
            currentPage = FIRST_PAGE;
        } else if (!items.isEmpty()) {
            currentPage = requestPage;
        }
        list.addAll(items);

        hasMore = items.size() >= GAPI.PAGE_COUNT;
        showFooterStatus();
        showEmptyViewStatus();
    }

    /**
     * 请求结束（成功或失败）后调用：结束下拉刷新，底部从“加载中”恢复
     */
    public void loadListViewDataFinish() {
        if (mRefreshViewAble != null) {
            mRefreshViewAble.refreshComplete();
        }
        showFooterStatus();
        showEmptyViewStatus();
    }

    private boolean isRefreshing() {
        return mRefreshViewAble != null && mRefreshViewAble.isRefreshStatus();
    }

    /**
     * 满页时底部显示“加载更多”，否则显示“没有更多了”
     */
    private void showFooterStatus() {
        if (mAutoLoadMoreAble == null) {
            return;
        }
        if (hasMore) {
            mAutoLoadMoreAble.showMoreViewStatusMore();
        } else {
            mAutoLoadMoreAble.showNoMoreView();
        }
    }

    private void showEmptyViewStatus() {
        if (mRefreshViewAble == null) {
            return;
        }
        if (list.isEmpty()) {
            mRefreshViewAble.showEmptyView();
        } else {
            mRefreshViewAble.hideEmptyView();
        }
    }

    /**
     * 通过反射取 model.getResult().getList()，取不到时返回空 list
     */
    private static List getResultList(Object model) {
        try {
            if (model == null) {
                return Collections.EMPTY_LIST;
            }
            Method getResult = model.getClass().getMethod("getResult");
            getResult.setAccessible(true);
            Object result = getResult.invoke(model);
            if (result == null) {
                return Collections.EMPTY_LIST;
            }
            Method getList = result.getClass().getMethod("getList");
            getList.setAccessible(true);
            Object items = getList.invoke(result);
            if (items instanceof List) {
                return (List) items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.EMPTY_LIST;
    }
}
