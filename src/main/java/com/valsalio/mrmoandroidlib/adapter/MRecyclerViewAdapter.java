/*
 * Supplies a RecyclerView with rows from a list it shares with the caller, optionally preceded by
 * one header row. Adapter positions are shifted by getHeaderCount() (0 or 1) before subclasses,
 * getItem, removeItem and the click listeners see them. With a header, adapter position 0 maps to
 * no data and adapter position 3 maps to data index 2. Header rows get a HeaderViewHolder whose
 * FrameLayout is filled with the current header view at bind time. Other rows are inflated from
 * getItemViewLayoutId(), wrapped by getViewHolder, given click listeners, then bound by
 * onBindViewHolderData.
 */
package com.valsalio.mrmoandroidlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsalio.mrmoandroidlib.util.MLogUtil;

import java.util.List;

/**
 * RecyclerView 的 Adapter 基类：可在第一行加一个头部 View，其余行由子类绑定。
 * 子类看到的 position、getItem、isValidPosition、removeItem 和点击回调里的 position 都是数据下标
 * （不含头部）；头部不触发点击。
 *
 * @param <VH> 子类的 ViewHolder
 */
public abstract class MRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MRecyclerViewAdapter.class.getSimpleName();
    private static final int TYPE_ITEM = 0;
    /**
     * The header uses a negative view type so it can never equal TYPE_ITEM.
     */
    private static final int TYPE_HEADER = -1001;

    private Context context;
    /**
     * 与调用方共用的同一个 List，调用方修改后 notifyDataSetChanged 即可
     */
    private List list;
    /**
     * Null means no header. getHeaderCount and getItemViewType both read it, so changes must go
     * through setHeaderView for the rows to refresh.
     */
    private View headerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public MRecyclerViewAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 行布局
     */
    protected abstract int getItemViewLayoutId();

    /**
     * 用行布局生成 ViewHolder
     */
    protected abstract VH getViewHolder(View itemView);

    /**
     * 绑定数据
     *
     * @param position 数据下标（不含头部）
     */
    protected abstract void onBindViewHolderData(VH holder, int position);

    public Context getContext() {
        return context;
    }

    /**
     * 设置头部 View（显示在第一行，null 表示去掉）
     */
    public void setHeaderView(View header) {
        this.headerView = header;
        // Adding or removing the header shifts every data row by one, so the whole list is
        // refreshed rather than a single row.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private int getHeaderCount() {
        // Every conversion between adapter and data positions subtracts this 0 or 1.
        return headerView == null ? 0 : 1;
    }

    private int getDataCount() {
        // A null list counts as empty: getItemCount is then just the header count, and
        // isValidPosition rejects every index.
        return list == null ? 0 : list.size();
    }

    /**
     * 数据下标对应的数据；下标无效时返回 null
     */
    public Object getItem(int position) {
        if (!isValidPosition(position)) {
            return null;
        }
        return list.get(position);
    }

    /**
     * 数据下标是否有效：0 <= position < 数据条数
     */
    protected boolean isValidPosition(int position) {
        boolean valid = position >= 0 && position < getDataCount();
        if (!valid) {
            // Every rejected index is logged, including the -1 that getAdapterPosition returns for
            // a row that is being removed, minus the header count.
            MLogUtil.e(TAG, "position is " + position + " but size is " + getDataCount());
        }
        return valid;
    }

    /**
     * 删除数据下标处的一条并刷新
     */
    public void removeItem(int position) {
        if (isValidPosition(position)) {
            // Because list is raw, the int argument selects List.remove(int index), so the element
            // is removed by position, not by value.
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 is the header, and only while a header is set. Without a header,
        // position 0 is a normal data row.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A new container is made for each header holder, so the holder's itemView is the
            // container and not the header view itself.
            return new HeaderViewHolder(wrap(parent.getContext(), headerView));
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemViewLayoutId(), parent, false);
        return getViewHolder(itemView);
    }

    /**
     * 头部 View 放进新建的整行宽度容器里
     */
    private View wrap(Context context, View view) {
        FrameLayout container = new FrameLayout(context);
        // RecyclerView.LayoutParams are used because the container becomes a direct child of the
        // RecyclerView. MATCH_PARENT makes it span the row.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        putInto(container, view);
        return container;
    }

    /**
     * 把 view 移到 container 中（先从原来的父布局移出），这样同一个头部 View 再次生成 ViewHolder
     * 或换了头部 View 时都不会有两个父布局
     */
    private void putInto(ViewGroup container, View view) {
        // A null header leaves the container as it is, and a view already in this container is not
        // moved again.
        if (view == null || view.getParent() == container) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Drops any earlier header, for example after setHeaderView swapped headers, so the
        // container holds one child.
        container.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Keeps the header's own height when it has layout params and otherwise wraps content. The
        // width is always forced to fill the container.
        int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // The header is re-inserted at bind time, so a header that was moved to another
            // holder's container, or replaced, appears in this holder.
            putInto((ViewGroup) holder.itemView, headerView);
            return;
        }
        final RecyclerView.ViewHolder itemHolder = holder;
        // 点击时再按当前的 adapter 位置换算数据下标，前面的行增删后也不会错位
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time. With a header, a tap on adapter position 4
                // reports data index 3. For a row being removed the result is -2 or -1, which
                // isValidPosition rejects.
                int dataPosition = itemHolder.getAdapterPosition() - getHeaderCount();
                if (onItemClickListener != null && isValidPosition(dataPosition)) {
                    onItemClickListener.onItemClick(v, getItem(dataPosition), dataPosition);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int dataPosition = itemHolder.getAdapterPosition() - getHeaderCount();
                if (onItemLongClickListener != null && isValidPosition(dataPosition)) {
                    // The listener's return value decides whether the long press is consumed.
                    // Returning false without a listener lets the normal click follow.
                    return onItemLongClickListener.onItemLongClick(v, getItem(dataPosition), dataPosition);
                }
                return false;
            }
        });
        // The unchecked cast relies on getViewHolder having created every non-header holder. The
        // position is shifted to a data index, so 1 becomes 0 when a header is present.
        onBindViewHolderData((VH) holder, position - getHeaderCount());
    }

    /**
     * 头部的 ViewHolder
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 行点击（不含头部）
     */
    public interface OnItemClickListener {
        /**
         * @param item     getItem(position)
         * @param position 数据下标
         */
        void onItemClick(View view, Object item, int position);
    }

    /**
     * 行长按（不含头部）
     */
    public interface OnItemLongClickListener {
        /**
         * @return true 表示已处理（之后不再触发点击）
         */
        boolean onItemLongClick(View view, Object item, int position);
    }
}
