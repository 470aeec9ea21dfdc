package com.valsalio.mrmoandroidlib.widget.autoloadview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalio.mrmoandroidlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the load-more footer shared by the MAutoLoadMore* views, and the footer views showing
 * it (layout m_load_more_footer). Every view made here follows each state change.
 */
class MLoadMoreFooter {

    /**
     * No state set yet: nothing shown, no load starts.
     */
    static final int STATUS_NONE = 0;
    /**
     * 加载更多
     */
    static final int STATUS_MORE = 1;
    /**
     * 加载中...
     */
    static final int STATUS_LOADING = 2;
    /**
     * 没有更多了
     */
    static final int STATUS_NO_MORE = 3;

    private Context context;
    private boolean enable = false;
    private int status = STATUS_NONE;
    /**
     * Every view from createView stays in this list and is updated on each change; none is ever
     * removed.
     */
    private List<View> views = new ArrayList<>();
    private OnMLoadingMoreListener onMLoadingMoreListener;
    /**
     * The range onScroll saw last
     */
    private int lastFirstVisible = -1;
    /**
     * Starting these at -1 makes the first onScroll always count as a changed range.
     */
    private int lastVisibleCount = -1;
    private int lastTotalCount = -1;

    MLoadMoreFooter(Context context) {
        this.context = context;
    }

    /**
     * A new footer view (the outer layout keeps no height while its row is hidden).
     */
    View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.m_load_more_footer, parent, false);
        // The view is added before update so it joins later updates, and updated now so it shows
        // the current state at once.
        views.add(view);
        update(view);
        return view;
    }

    void setEnable(boolean enable) {
        this.enable = enable;
        updateAll();
    }

    void setStatus(int status) {
        this.status = status;
        updateAll();
    }

    void setOnMLoadingMoreListener(OnMLoadingMoreListener listener) {
        this.onMLoadingMoreListener = listener;
    }

    /**
     * The end is in view: with data to continue from, auto-load on and the footer in "more", the
     * footer switches to "loading" and the listener is called.
     */
    void loadMore(View source, boolean hasData) {
        if (onMLoadingMoreListener != null && hasData && enable && status == STATUS_MORE) {
            // Leaving "more" before the listener runs keeps another reach of the end during the
            // load from starting a second one. A status the listener sets itself comes after this
            // one and wins.
            setStatus(STATUS_LOADING);
            onMLoadingMoreListener.onLoadingMore(source);
        }
    }

    /**
     * An AbsListView's onScroll, which also comes after every layout, so a short list loads on
     * without a scroll. Only a changed range is a new reach of the end: a layout that keeps it
     * (the footer's own text after a failed load) starts nothing, or the failure would repeat at
     * once.
     */
    void onScroll(View source, int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean hasData) {
        boolean moved = firstVisibleItem != lastFirstVisible || visibleItemCount != lastVisibleCount
                || totalItemCount != lastTotalCount;
        lastFirstVisible = firstVisibleItem;
        lastVisibleCount = visibleItemCount;
        lastTotalCount = totalItemCount;
        // visibleItemCount > 0 skips layouts with nothing shown. Example: first 8 plus 4 visible
        // is 12, which reaches a total of 12.
        if (moved && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore(source, hasData);
        }
    }

    private void updateAll() {
        for (View view : views) {
            update(view);
        }
    }

    private void update(View view) {
        View content = view.findViewById(R.id.mLoadMoreContent);
        View progress = view.findViewById(R.id.mLoadMoreProgress);
        TextView tvTitle = (TextView) view.findViewById(R.id.mLoadMoreTitle);

        // The row shows only when enabled and a state is set; the progress follows the state
        // alone.
        content.setVisibility(enable && status != STATUS_NONE ? View.VISIBLE : View.GONE);
        progress.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        switch (status) {
            case STATUS_MORE:
                tvTitle.setText("加载更多");
                break;
            case STATUS_LOADING:
                tvTitle.setText("加载中...");
                break;
            case STATUS_NO_MORE:
                tvTitle.setText("没有更多了");
                break;
            default:
                // Covers STATUS_NONE and any unknown value.
                tvTitle.setText("");
                break;
        }
    }
}
