package com.valsalio.mrmoandroidlib.widget.autoloadview;

/**
 * 自动加载更多 (列表底部的加载更多视图)
 */
public interface MAutoLoadMoreAble {

    /**
     * 是否显示加载更多视图并自动加载
     */
    void enableAutoLoadView(boolean enable);

    /**
     * The listener is called when a load starts; the caller then sets the outcome through the show
     * methods below.
     */
    void setOnMLoadingMoreListener(OnMLoadingMoreListener listener);

    /**
     * "加载更多": the next time the bottom is reached a load starts
     */
    void showMoreViewStatusMore();

    /**
     * "加载中...": a load is running
     */
    void showLoadingMoreView();

    /**
     * "没有更多了": no further load starts
     */
    void showNoMoreView();
}
