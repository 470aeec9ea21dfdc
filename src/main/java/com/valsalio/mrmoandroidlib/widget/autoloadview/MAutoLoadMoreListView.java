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
        // Added in the constructor, before any adapter is set. Not selectable, so taps on it are
        // not item clicks.
        addFooterView(footer.createView(this), null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing to continue from while the list holds no data row.
                int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
                footer.onScroll(MAutoLoadMoreListView.this, firstVisibleItem, visibleItemCount, totalItemCount, dataCount > 0);
            }
        });
    }

    @Override
    public void enableAutoLoadView(boolean enable) {
        footer.setEnable(enable);
    }

    @Override
    public void setOnMLoadingMoreListener(OnMLoadingMoreListener listener) {
        footer.setOnMLoadingMoreListener(listener);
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
}
