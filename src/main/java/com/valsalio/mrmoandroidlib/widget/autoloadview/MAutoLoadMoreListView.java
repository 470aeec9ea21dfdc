package com.valsalio.mrmoandroidlib.widget.autoloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 自动加载更多的 ListView
 * <p/>
 * The load-more footer is the first footer view (added at construction, not clickable). When the
 * list end comes into view with data rows present, auto-load on and the footer showing
 * "加载更多", the footer switches to "加载中..." and the listener is called.
 */
public class MAutoLoadMoreListView extends ListView implements MAutoLoadMoreAble {

    private MLoadMoreFooter footer;
    private OnMLoadingMoreListener onMLoadingMoreListener;
    /**
     * The range onScroll saw last
     */
    private int lastFirstVisible = -1;
    private int lastVisibleCount = -1;
    private int lastTotalCount = -1;

    public MAutoLoadMoreListView(Context context) {
        super(context);
        init();
    }

    public MAutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        footer = new MLoadMoreFooter(getContext());
        addFooterView(footer.createView(this), null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also called after every layout, so a short list loads on without a scroll. Only
                // a changed range is a new reach of the end: a layout that keeps it (the footer's
                // own text after a failed load) starts nothing, or the failure would repeat at once.
                boolean moved = firstVisibleItem != lastFirstVisible || visibleItemCount != lastVisibleCount
                        || totalItemCount != lastTotalCount;
                lastFirstVisible = firstVisibleItem;
                lastVisibleCount = visibleItemCount;
                lastTotalCount = totalItemCount;
                if (moved && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void enableAutoLoadView(boolean enable) {
        footer.setEnable(enable);
    }

    @Override
    public void setOnMLoadingMoreListener(OnMLoadingMoreListener listener) {
        this.onMLoadingMoreListener = listener;
    }

    @Override
    public void showMoreViewStatusMore() {
        footer.setStatus(MLoadMoreFooter.STATUS_MORE);
    }

    @Override
    public void showLoadingMoreView() {
        footer.setStatus(MLoadMoreFooter.STATUS_LOADING);
    }

    @Override
    public void showNoMoreView() {
        footer.setStatus(MLoadMoreFooter.STATUS_NO_MORE);
    }

    private void loadMore() {
        // Nothing to continue from while the list holds no data row.
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (onMLoadingMoreListener != null && dataCount > 0 && footer.canLoadMore()) {
            footer.setStatus(MLoadMoreFooter.STATUS_LOADING);
            onMLoadingMoreListener.onLoadingMore(this);
        }
    }
}
