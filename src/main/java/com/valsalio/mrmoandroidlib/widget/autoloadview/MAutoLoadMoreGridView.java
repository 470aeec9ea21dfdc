package com.valsalio.mrmoandroidlib.widget.autoloadview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动加载更多的 GridView, with header views
 * <p/>
 * The grid shows the adapter given to setAdapter through a wrapping adapter: a full-width header
 * row (the views from addHeaderView), the data cells, then a full-width load-more footer row.
 * The other cells of those rows are empty, as tall as the row. The OnItemClickListener gets data
 * indexes (positions of the caller's adapter) and is not called for the header or footer.
 */
public class MAutoLoadMoreGridView extends GridView implements MAutoLoadMoreAble {

    private MLoadMoreFooter footer;
    /**
     * Created on the first addHeaderView; while it is null there is no header row at all.
     */
    private FullWidthView headerContainer;
    private FullWidthView footerContainer;
    private GridAdapter gridAdapter;

    public MAutoLoadMoreGridView(Context context) {
        super(context);
        init();
    }

    public MAutoLoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        footer = new MLoadMoreFooter(getContext());
        footerContainer = new FullWidthView(getContext());
        // Wrapped so the footer gets the full row width like the header.
        footerContainer.addView(footer.createView(footerContainer));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing to continue from while the grid holds no data cell.
                boolean hasData = gridAdapter != null && gridAdapter.getDataCount() > 0;
                footer.onScroll(MAutoLoadMoreGridView.this, firstVisibleItem, visibleItemCount, totalItemCount, hasData);
            }
        });
    }

    /**
     * 添加头部 (整行)
     */
    public void addHeaderView(View view) {
        // All header views stack vertically in one container, which forms a single header row.
        if (headerContainer == null) {
            headerContainer = new FullWidthView(getContext());
        }
        // A view without layout params fills the width and wraps its height.
        if (view.getLayoutParams() == null) {
            headerContainer.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            headerContainer.addView(view);
        }
        // The first header shifts every position down by a full row, so the grid has to read the
        // adapter again.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops observing its adapter, so that adapter's changes no longer reach
        // this grid.
        if (gridAdapter != null) {
            gridAdapter.release();
        }
        // Any non-null adapter is always wrapped and never shown directly; null clears the grid.
        gridAdapter = adapter == null ? null : new GridAdapter(adapter);
        super.setAdapter(gridAdapter);
    }

    /**
     * The listener gets the data index (position in the adapter given to setAdapter); header and
     * footer taps are not passed on.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is a grid position; only data cells map to an index of 0 or more. The
                // id passed on is the inner adapter's id for that data cell.
                int index = gridAdapter == null ? -1 : gridAdapter.getDataIndex(position);
                if (index >= 0) {
                    listener.onItemClick(parent, view, index, id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known once measured (it may be auto_fit).
        if (gridAdapter != null) {
            // Only a changed count notifies the adapter, so repeated measures with the same count
            // cause no refresh.
            gridAdapter.setNumColumns(getNumColumns());
        }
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

    /**
     * Holds header (or footer) views; measures itself as wide as the grid's content, so placed in
     * the first column it spans the whole row.
     */
    private class FullWidthView extends LinearLayout {

        /**
         * Empty cells of this view's row: re-measured whenever this view's height changes.
         */
        private List<PlaceholderView> placeholders = new ArrayList<>();
        private int lastHeight = -1;

        FullWidthView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            MAutoLoadMoreGridView grid = MAutoLoadMoreGridView.this;
            // The grid's inner width. For example, a 1080px grid with 16px padding on each side
            // gives 1048px. The width is clamped to 0 before the grid has been measured.
            int width = Math.max(0, grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight());
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            // Placeholders in this row copy this height, so they must measure again when it
            // changes. lastHeight starts at -1, so the first measure always flags them.
            if (getMeasuredHeight() != lastHeight) {
                lastHeight = getMeasuredHeight();
                for (PlaceholderView placeholder : placeholders) {
                    // Flagging them makes their next measure pass recompute the height instead of
                    // reusing a cached size.
                    placeholder.forceLayout();
                }
            }
        }
    }

    /**
     * Empty, invisible cell. GridView places the next row below the last cell of a row, so each
     * empty cell is as tall as its row: as its full-width view, or else as the cell before it.
     */
    private static class PlaceholderView extends View {

        private FullWidthView source;

        PlaceholderView(Context context) {
            super(context);
            // INVISIBLE, not GONE, so the cell still takes up its space in the row.
            setVisibility(INVISIBLE);
        }

        /**
         * A recycled placeholder can move between rows. It leaves the old source's list before
         * joining the new one, so each list holds only the placeholders of its current row.
         */
        void setSource(FullWidthView source) {
            if (this.source != null) {
                this.source.placeholders.remove(this);
            }
            this.source = source;
            if (source != null) {
                source.placeholders.add(this);
            }
            // The height rule changed, so any cached measure is no longer valid.
            forceLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A placeholder is as tall as its full-width view. In the last data row it is as tall
            // as the cell just before it. With no previous sibling, it is 0 tall.
            int height = 0;
            if (source != null) {
                height = source.getMeasuredHeight();
            } else if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    // A placeholder to the left has already copied the data cell's height, so a
                    // run of fillers all match it.
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            // Width comes from the column spec; only the height is chosen here.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Positions: [header row if any][data cells, last row filled up with empty cells][footer row].
     */
    private class GridAdapter extends BaseAdapter {

        private ListAdapter inner;
        /**
         * Stays 1 until the grid is measured; the real count triggers a refresh through
         * setNumColumns.
         */
        private int numColumns = 1;
        private DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Any change in the inner adapter is reported as a change of the wrapper, whose
                // positions all depend on it.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        GridAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        void setNumColumns(int numColumns) {
            // Counts of 0 or less are ignored, which keeps the divisor in getDataCellCount above
            // zero.
            if (numColumns > 0 && numColumns != this.numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        int getDataCount() {
            return inner.getCount();
        }

        private int getHeaderCellCount() {
            // The header takes a whole row: one full-width cell plus numColumns - 1 placeholders.
            return headerContainer == null ? 0 : numColumns;
        }

        private int getDataCellCount() {
            // The data count is rounded up to whole rows. For example, 7 items in 3 columns take
            // (7 + 2) / 3 * 3 = 9 cells, the last two empty. 0 items take 0 cells.
            return (getDataCount() + numColumns - 1) / numColumns * numColumns;
        }

        private int getFooterStart() {
            return getHeaderCellCount() + getDataCellCount();
        }

        /**
         * @return the data index of a grid position, -1 for header, footer and empty cells
         */
        int getDataIndex(int position) {
            int index = position - getHeaderCellCount();
            // Empty cells after the last item fall at or past getDataCount and map to -1.
            return index >= 0 && index < getDataCount() ? index : -1;
        }

        @Override
        public int getCount() {
            // Header row, then data rows, then one footer row. For example, a header, 7 items and
            // 3 columns give 3 + 9 + 3 = 15. The count is never below numColumns, so the footer
            // row exists even with no data.
            return getFooterStart() + numColumns;
        }

        @Override
        public Object getItem(int position) {
            int index = getDataIndex(position);
            return index >= 0 ? inner.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = getDataIndex(position);
            // No row id for the other cells: with one (say -1) a data change made the grid keep a
            // selected footer by its id and jump to the footer's new place at the end.
            return index >= 0 ? inner.getItemId(index) : AdapterView.INVALID_ROW_ID;
        }

        @Override
        public boolean hasStableIds() {
            // Positions that are not data have INVALID_ROW_ID, so only data cells carry ids.
            return inner.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and empty cells are disabled, so they can't be selected or clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = getDataIndex(position);
            return index >= 0 && inner.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type for placeholders. Its number is the inner type count, just past the
            // inner types 0 to count - 1.
            return inner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int index = getDataIndex(position);
            if (index >= 0) {
                return inner.getItemViewType(index);
            }
            if (isFullWidthPosition(position)) {
                // Never recycled: the same header / footer view comes back each time.
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
            // All placeholders share one recycle type, so a convertView here may come from any
            // row.
            return inner.getViewTypeCount();
        }

        private boolean isFullWidthPosition(int position) {
            // Only the first cell of the header row and of the footer row holds a container; the
            // rest of those rows are placeholders.
            return (headerContainer != null && position == 0) || position == getFooterStart();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = getDataIndex(position);
            if (index >= 0) {
                // Data cells go to the inner adapter with its own index and a convertView of its
                // own view type.
                return inner.getView(index, convertView, parent);
            }
            if (headerContainer != null && position == 0) {
                return headerContainer;
            }
            int footerStart = getFooterStart();
            if (position == footerStart) {
                return footerContainer;
            }
            PlaceholderView placeholder = convertView instanceof PlaceholderView
                    ? (PlaceholderView) convertView : new PlaceholderView(parent.getContext());
            // At this point, positions inside the header row are header placeholders and those
            // after footerStart are footer placeholders. The rest fill out the last data row.
            if (position < getHeaderCellCount()) {
                placeholder.setSource(headerContainer);
            } else if (position > footerStart) {
                placeholder.setSource(footerContainer);
            } else {
                placeholder.setSource(null);
            }
            return placeholder;
        }
    }
}
