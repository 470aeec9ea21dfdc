/*
 * Pull-to-refresh container that wraps a PtrClassicFrameLayout inflated together with its content
 * and empty-view holders. When inflated from XML, onFinishInflate moves every declared child into
 * the content holder and makes the refresh layout the only direct child; the code-only constructor
 * adds it at once. Before a pull starts, the PtrHandler tests whether scrollView is at its top;
 * when a refresh begins it sets the status flag and calls the listener. refreshComplete and
 * autoRefresh post delayed actions on the refresh layout, and the status flag is cleared only when
 * the delayed completion runs.
 */
package com.valsalio.mrmoandroidlib.widget.refreshview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.valsalio.mrmoandroidlib.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 使用UltraPtr 下拉刷新
 */
public class MRefreshViewUltraPtr extends RelativeLayout implements MRefreshViewAble {

    private static final String TAG = MRefreshViewUltraPtr.class.getSimpleName();

    //刷新的contentView
    private PtrClassicFrameLayout ptrFrameLayout;
    //子View 父布局
    private RelativeLayout rlContentView;
    //空布局
    private RelativeLayout rlEmptyView;

    /**
     * The scrolling child tested before a pull. It is found among the moved children or given by
     * setScrollView; otherwise the first check sets it to the content view, which stays until
     * replaced.
     */
    private View scrollView;

    /**
     * True from onRefreshBegin until the delayed action in refreshComplete runs.
     */
    private boolean isRefreshStatus = false;

    private OnMRefreshViewListener onMRefreshViewListener;

    public MRefreshViewUltraPtr(Context context) {
        super(context);
        init();
        // Built from code: no XML children follow, so the refresh layout is added now.
        addView(ptrFrameLayout);
    }

    public MRefreshViewUltraPtr(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MRefreshViewUltraPtr(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist only once inflation finishes, so they can only be moved from
        // here.
        moveChildViewToContentView();
    }

    private void init() {
        initPtr();
    }

    /**
     * 将子View添加到 rlContentView
     */
    private void moveChildViewToContentView() {
        // index never changes: each pass removes the child at 0, so the next child shifts into
        // slot 0. For children A, B, C the order is kept and the loop ends when none remain. If
        // several scrolling types are present, the last one wins.
        int index = 0;
        while (getChildCount() > index) {
            View childView = getChildAt(index);
            removeView(childView);
            if (childView instanceof RecyclerView || childView instanceof ListView || childView instanceof ScrollView
                    || childView instanceof GridView || childView instanceof WebView) {
                scrollView = childView;
            }
            rlContentView.addView(childView);
        }
        removeAllViews();
        addView(ptrFrameLayout);
    }

    private void initPtr() {
        // Inflated with no parent, so it is not attached until moveChildViewToContentView (or the
        // code-only constructor) adds it.
        ptrFrameLayout = (PtrClassicFrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.m_refresh_view_ultra_ptr, null, false);
        rlContentView = (RelativeLayout) ptrFrameLayout.findViewById(R.id.mContentView);
        rlEmptyView = (RelativeLayout) ptrFrameLayout.findViewById(R.id.mEmptyVEiew);
        // The empty holder starts GONE, and only showEmptyView reveals it.
        hideEmptyView();

        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setLastUpdateTimeRelateObject(getContext());
        // Pull tuning: resistance 1.7, refresh threshold at 1.2 times the header height, and close
        // durations of 500 and 1000 ms.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(500);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release past the threshold, not as soon
        // as it is crossed.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

        ptrFrameLayout.setPtrHandler(new PtrHandler() { // 监听是否拉取到顶
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (scrollView == null) {
                    scrollView = content;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The flag is set before the listener runs, so the listener already sees
                // isRefreshStatus as true.
                setIsRefreshStatus(true);
                if (onMRefreshViewListener != null) {
                    onMRefreshViewListener.onRefresh(frame);
                }
            }
        });
    }

    /**
     * Tells whether a RecyclerView is at its top. It returns true if there are no children. It
     * returns false if the first child's top is not 0. Otherwise it asks the layout manager; any
     * other layout manager type gives false.
     */
    private boolean checkCanDoRefresh(RecyclerView content) {
        boolean isRefreshTop;
        if (content.getChildCount() == 0) {
            isRefreshTop = true;
        } else {
            int firstVisiblePosition;
            int firstChildTop = content.getChildAt(0).getTop();
            if (firstChildTop != 0) {
                isRefreshTop = false;
            } else {
                RecyclerView.LayoutManager lm = content.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    firstVisiblePosition = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        isRefreshTop = true;
                    } else if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                        firstVisiblePosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                        isRefreshTop = (firstVisiblePosition == 0);
                    } else {
                        isRefreshTop = false;
                    }
                } else if (lm instanceof StaggeredGridLayoutManager) {
                    boolean isNoVisible = true;
                    // There is one entry per span, and the list counts as at the top if any span
                    // shows item 0 first.
                    int pos[] = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null);
                    for (int i = 0; i < pos.length; i++) {
                        if (pos[i] == 0) {
                            return true;
                        } else {
                            if (pos[i] != RecyclerView.NO_POSITION) {
                                isNoVisible = false;
                            }
                        }
                    }
                    if (isNoVisible) {
                        pos = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null);
                        for (int i = 0; i < pos.length; i++) {
                            if (pos[i] == 0) {
                                return true;
                            }
                        }
                    }
                    isRefreshTop = false;
                } else {
                    isRefreshTop = false;
                }
            }
        }
        return isRefreshTop;
    }

    @Override
    public void refreshComplete() {
        // Completion is delayed by 1000 ms, and isRefreshStatus stays true until it runs.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
                setIsRefreshStatus(false);
            }
        }, 1000);
    }

    @Override
    public void autoRefresh() {
        // The delay lets the layout be measured before the header is pulled out.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 500);
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Only one empty view is held at a time, and a new one replaces the previous one.
        rlEmptyView.removeAllViews();
        rlEmptyView.addView(emptyView);
    }

    @Override
    public void showEmptyView() {
        rlEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        rlEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void setOnMRefreshListener(OnMRefreshViewListener onMRefreshListener) {
        this.onMRefreshViewListener = onMRefreshListener;
    }

    @Override
    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean isRefreshStatus() {
        return isRefreshStatus;
    }

    @Override
    public void setIsRefreshStatus(boolean refreshStatus) {
        isRefreshStatus = refreshStatus;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        ptrFrameLayout.setEnabled(enable);
    }

    @Override
    public Object getRefreshViewInstance() {
        return ptrFrameLayout;
    }
}
