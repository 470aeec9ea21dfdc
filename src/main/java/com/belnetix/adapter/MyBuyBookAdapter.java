/*
 * Shows the books a user has bought or not yet bought as rows of a RecyclerView built on the
 * library's MRecyclerViewAdapter. The subclass gives the base adapter a row layout id and a
 * factory that wraps each row view in a ViewHolder. onBindViewHolderData then fills that holder
 * from the list entry at each position.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.MyReadEBookListModel;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;

import java.util.List;

public class MyBuyBookAdapter extends MRecyclerViewAdapter<MyBuyBookAdapter.ViewHolder> {

    public MyBuyBookAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_my_buy_book;
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding reuses them
     * instead of searching the view tree each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View lineAtTop;
        private TextView tvName;
        private TextView tvStatus;
        private TextView tvAuthor;
        private TextView tvSeeDetail;
        private TextView tvTime;
        private View lineAtBottom;

        private void assignViews(View view) {
            lineAtTop = view.findViewById(R.id.lineAtTop);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
            tvSeeDetail = (TextView) view.findViewById(R.id.tvSeeDetail);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            lineAtBottom = view.findViewById(R.id.lineAtBottom);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder viewHolder, int position) {
        // Every list item must be a ListEntity, because any other type throws ClassCastException
        // at this cast.
        MyReadEBookListModel.ResultEntity.ListEntity model = (MyReadEBookListModel.ResultEntity.ListEntity) getItem(position);
        viewHolder.tvName.setText(model.getBook_name());
        viewHolder.tvAuthor.setText(model.getBook_writer());
        // addtime is a timestamp that GTimeUtil turns into a date string for display.
        viewHolder.tvTime.setText(GTimeUtil.timeStampToDate(model.getAddtime()));

        // Only status 1 counts as bought and shows the detail link in one color; 0 or any other
        // value shows the not-bought label in the other color and hides the link. Both branches
        // set visibility and color, so a recycled holder never keeps the previous row's state.
        if (model.getBook_status() == 1) {
            viewHolder.tvSeeDetail.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setText("已购买");
            viewHolder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.cl_37ba03));
        } else {
            viewHolder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.cl_e98f00));
            viewHolder.tvStatus.setText("未购买");
            viewHolder.tvSeeDetail.setVisibility(View.GONE);
        }
    }

}
