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
    private List<View> views = new ArrayList<>();

    MLoadMoreFooter(Context context) {
        this.context = context;
    }

    /**
     * A new footer view (the outer layout keeps no height while its row is hidden).
     */
    View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.m_load_more_footer, parent, false);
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

    /**
     * True when reaching the end should start a load: auto-load on and footer in "more".
     */
    boolean canLoadMore() {
        return enable && status == STATUS_MORE;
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
                tvTitle.setText("");
                break;
        }
    }
}
