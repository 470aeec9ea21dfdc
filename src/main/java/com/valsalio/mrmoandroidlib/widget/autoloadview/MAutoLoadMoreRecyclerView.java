/*
 * Adds a load-more footer row and scroll callbacks to RecyclerView. setMRecyclerViewAdapter wraps
 * the data adapter in LoadMoreAdapter, and setAdapter installs that wrapper whenever it is given
 * an MRecyclerViewAdapter, while any other adapter is installed as it is. The scroll listener from
 * init reports movement to OnRecyclerViewScrollListener and, each time the last adapter position
 * is visible, calls onBottom and then MLoadMoreFooter.loadMore. That single MLoadMoreFooter is
 * shared by the scroll path, the footer row views it creates and the MAutoLoadMoreAble methods,
 * which only set its enable flag, listener and status.
 */
package com.valsalio.mrmoandroidlib.widget.autoloadview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;

import java.util.List;

/**
 * 自动加载更多的 RecyclerView
 * <p/>
 * The MRecyclerViewAdapter given to setMRecyclerViewAdapter is shown through a wrapping adapter
 * that adds the load-more footer as the last row; the MRecyclerViewAdapter itself is unchanged
 * and its notify calls are passed on. When the last row comes into view, auto-load is on and the
 * footer shows "加载更多", the footer switches to "加载中..." and the listener is called.
 */
public class MAutoLoadMoreRecyclerView extends RecyclerView implements MAutoLoadMoreAble {

    /**
     * View type of the footer row, kept clear of the types an adapter normally uses.
     */
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 0x4d4c;
    /**
     * Stable id of the footer row; Long.MIN_VALUE stays apart from RecyclerView.NO_ID, which is
     * -1.
     */
    private static final long ID_LOAD_MORE_FOOTER = Long.MIN_VALUE;

    /**
     * Owns the load-more enable flag, status and listener, and creates the footer row's view for
     * LoadMoreAdapter.
     */
    private MLoadMoreFooter footer;
    /**
     * The data adapter last set; setAdapter compares against it to decide whether the existing
     * wrapper can be reused.
     */
    private MRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Wrapper holding the footer row; null while no data adapter is set.
     */
    private LoadMoreAdapter loadMoreAdapter;
    private OnRecyclerViewScrollListener onRecyclerViewScrollListener;

    public MAutoLoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public MAutoLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        footer = new MLoadMoreFooter(getContext());
        // Added rather than set, so scroll listeners that callers add themselves keep running
        // alongside this one.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx == dy == 0 comes after a layout that changed the visible rows: no movement
                // to report, but the end may have come into view.
                if (onRecyclerViewScrollListener != null && (dx != 0 || dy != 0)) {
                    onRecyclerViewScrollListener.onMoved(dx, dy);
                    // dy > 0 means moving toward later positions, reported as onScrollDown; dy < 0
                    // is reported as onScrollUp.
                    if (dy > 0) {
                        onRecyclerViewScrollListener.onScrollDown();
                    } else if (dy < 0) {
                        onRecyclerViewScrollListener.onScrollUp();
                    }
                }
                // Runs on every callback, including the zero-delta one after a layout, so a short
                // list whose last row fits on screen still reaches onBottom without any scrolling.
                // While the last row stays in view, each further callback calls onBottom and
                // loadMore again.
                if (isLastItemVisible()) {
                    if (onRecyclerViewScrollListener != null) {
                        onRecyclerViewScrollListener.onBottom();
                    }
                    footer.loadMore(MAutoLoadMoreRecyclerView.this, true);
                }
            }
        });
    }

    /**
     * 设置数据适配器 (header, items, clicks); the footer is added around it by setAdapter.
     */
    public void setMRecyclerViewAdapter(MRecyclerViewAdapter adapter) {
        // Only builds the wrapper; nothing is displayed until setAdapter is called.
        mRecyclerViewAdapter = adapter;
        loadMoreAdapter = adapter == null ? null : new LoadMoreAdapter(adapter);
    }

    /**
     * An MRecyclerViewAdapter is shown with the load-more footer below it; any other adapter as
     * it is.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof MRecyclerViewAdapter) {
            // A new wrapper is built only for a different adapter or when none exists, so passing
            // the same adapter again reuses its wrapper.
            if (adapter != mRecyclerViewAdapter || loadMoreAdapter == null) {
                setMRecyclerViewAdapter((MRecyclerViewAdapter) adapter);
            }
            // RecyclerView sees the wrapper, so getAdapter() returns LoadMoreAdapter, not the data
            // adapter.
            super.setAdapter(loadMoreAdapter);
        } else {
            // Such adapters get no footer row, but isLastItemVisible still uses them, so onBottom
            // and loadMore can still fire at their end.
            super.setAdapter(adapter);
        }
    }

    public void setOnRecyclerViewScrollListener(OnRecyclerViewScrollListener listener) {
        this.onRecyclerViewScrollListener = listener;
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

    private boolean isLastItemVisible() {
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        // With the wrapper the count is at least 1, so an empty data adapter still has the footer
        // as its last row.
        if (adapter == null || layoutManager == null || adapter.getItemCount() == 0) {
            return false;
        }
        // With the wrapper the last position is the footer row: 20 data rows give itemCount 21 and
        // last = 20, so this is true once the footer is laid out.
        int last = adapter.getItemCount() - 1;
        if (layoutManager instanceof LinearLayoutManager) {
            // findLastVisibleItemPosition counts partly visible rows, so a footer showing by a
            // single pixel already counts; GridLayoutManager extends LinearLayoutManager and takes
            // this path too.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= last;
        }
        // For other layout managers, any attached child at the last adapter position counts as
        // visible.
        for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
            if (getChildAdapterPosition(layoutManager.getChildAt(i)) == last) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marker type: the wrapper tells footer holders from data holders by class, so the data
     * adapter never receives a footer holder in its bind, recycle or attach callbacks.
     */
    private static class FooterViewHolder extends ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The data adapter's rows, then one footer row. Positions below the footer are the data
     * adapter's own positions, so its notify calls pass through unchanged.
     */
    private class LoadMoreAdapter extends Adapter<ViewHolder> {

        private Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        LoadMoreAdapter(Adapter adapter) {
            inner = adapter;
            // Copied once at construction; it has to happen before RecyclerView registers its
            // observer, because setHasStableIds throws once the adapter has observers, and later
            // changes on the data adapter are not followed.
            setHasStableIds(inner.hasStableIds());
            // Inserts and removes shift the footer's position, but RecyclerView derives that from
            // the forwarded ranges, so no separate footer notify is needed.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move of several rows becomes a full refresh, because notifyItemMoved moves
                    // one row at a time.
                    if (itemCount == 1) {
                        notifyItemMoved(fromPosition, toPosition);
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
        }

        private boolean isFooter(int position) {
            // Any position at or past the data count is the footer; with 20 data rows only
            // position 20 is.
            return position >= inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            // One extra position for the footer, so the count is never 0.
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_LOAD_MORE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return isFooter(position) ? ID_LOAD_MORE_FOOTER : inner.getItemId(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only this type produces the footer; every other type is built by the data adapter.
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                View view = footer.createView(parent);
                // Replaces any params the created view came with by full-width, content-high
                // RecyclerView params.
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FooterViewHolder(view);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer views follow the footer state by themselves.
            if (!(holder instanceof FooterViewHolder)) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof FooterViewHolder)) {
                // The payload variant is forwarded too, so a partial rebind from
                // notifyItemRangeChanged with a payload reaches the data adapter's own payload
                // handling.
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FooterViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            if (!(holder instanceof FooterViewHolder)) {
                return inner.onFailedToRecycleView(holder);
            }
            // For footer holders this is false, the same answer as RecyclerView's default.
            return false;
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FooterViewHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FooterViewHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Attach and detach go to the data adapter unconditionally, since no holder is
            // involved.
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
