/*
 * Contract for a pull-to-refresh container covering refresh control, a refresh listener, an
 * optional empty-view overlay and the scrolling child used to detect the top.
 */
package com.valsalio.mrmoandroidlib.widget.refreshview;

import android.view.View;

/**
 * 下拉刷新接口
 */
public interface MRefreshViewAble {

    /**
     * 刷新完成
     */
    void refreshComplete();

    /**
     * 自动刷新
     */
    void autoRefresh();

    /**
     * 设置刷新事件监听
     *
     * @param onMRefreshListener
     */
    void setOnMRefreshListener(OnMRefreshViewListener onMRefreshListener);

    /**
     * 设置空视图
     *
     * @param emptyView
     */
    void setEmptyView(View emptyView);

    /**
     * 显示空视图
     */
    void showEmptyView();

    /**
     * 隐藏空视图
     */
    void hideEmptyView();

    /**
     * 设置滚动视图
     *
     * @param scrollView
     */
    void setScrollView(View scrollView);

    /**
     * 是否是刷新状态
     *
     * @return
     */
    boolean isRefreshStatus();

    /**
     * Sets the flag that isRefreshStatus reports.
     */
    void setIsRefreshStatus(boolean refreshStatus);

    /**
     * Turns pulling on or off.
     */
    void setEnableRefresh(boolean enable);

    /**
     * Returns the underlying refresh widget as Object, so callers must cast it.
     */
    Object getRefreshViewInstance();
}
