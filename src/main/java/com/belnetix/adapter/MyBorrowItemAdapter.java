/*
 * Binds a user's borrow records to rows. Each row shows the book cover, the application time, a
 * status label coloured by status, borrow and return dates with a placeholder, and two action
 * buttons. The buttons appear only for status 1. The first button opens either the review screen
 * or the review viewer, depending on is_comment. The second asks the fragment given through
 * setFragment to delete the record at the row's current adapter position.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.activity.CommentActivity;
import com.belnetix.app.activity.LookCommentActivity;
import com.belnetix.app.fragment.MyBorrowItemFragment;
import com.belnetix.emun.BorrowStatusEnum;
import com.belnetix.model.request.MyBorrowListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

import java.util.List;

public class MyBorrowItemAdapter extends MRecyclerViewAdapter<MyBorrowItemAdapter.ViewHolder> {

    public MyBorrowItemFragment getFragment() {
        return fragment;
    }

    public void setFragment(MyBorrowItemFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This stays null until setFragment is called. In that state a delete tap shows a failure
     * toast instead.
     */
    private MyBorrowItemFragment fragment;

    public MyBorrowItemAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_my_borrow_item;
    }

    @Override
    protected ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View lineAtTop;         // 顶部是否划线
        private TextView tvTime;              // 时间
        private TextView tvStatus;            // 状态
        private ImageView ivIcon;        // 图片
        private TextView tvTitle;             // 标题
        private ImageView ivAvatar;       // 头像
        private TextView tvName;              // 作者名字
        private TextView tvBorrowDate;        // 借阅日期
        private TextView tvReturnDate;        // 归还日期
        private View lineAtItem;       // 直线在每个Item底部横穿
        private TextView tvBtnOne;            // 两个按钮之一，一般为评价
        private TextView tvBtTwo;             // 两个按钮之一，一般为删除

        private void assignViews(View view) {
            lineAtTop = view.findViewById(R.id.lineAtTop);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvBorrowDate = (TextView) view.findViewById(R.id.tvBorrowDate);
            tvReturnDate = (TextView) view.findViewById(R.id.tvReturnDate);
            lineAtItem = view.findViewById(R.id.lineAtItem);
            tvBtnOne = (TextView) view.findViewById(R.id.tvBtnOne);
            tvBtTwo = (TextView) view.findViewById(R.id.tvBtTwo);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }
    }

    @Override
    protected void onBindViewHolderData(final MyBorrowItemAdapter.ViewHolder holder, final int position) {
        // Every item in the list must be a MyBorrowListModel entity, or this cast throws
        // ClassCastException.
        final MyBorrowListModel.ResultEntity.ListEntity borrowItem = (MyBorrowListModel.ResultEntity.ListEntity) getItem(position);
        GImageLoaderUtil.displayImage(holder.ivIcon, borrowItem.getBook_img());

        holder.tvTime.setText("申请时间：" + GTimeUtil.timeStampToDate(borrowItem.getSubscribe_time()));
        holder.tvStatus.setText(BorrowStatusEnum.getBorrowStatusText(borrowItem.getStatus()));
        holder.tvTitle.setText(borrowItem.getBook_name());
        holder.tvName.setText(borrowItem.getBook_writer());


        // Only WAIT_GIVE_BACK and MAKE_AN_APPOINTMENT get their own colour resources. Every other
        // status is set to black explicitly so that a recycled holder does not keep an earlier
        // row's colour.
        if (BorrowStatusEnum.getBorrowStatus(borrowItem.getStatus()).equals(BorrowStatusEnum.WAIT_GIVE_BACK)) {
            holder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.cl_37ba03));
        } else if (BorrowStatusEnum.getBorrowStatus(borrowItem.getStatus()).equals(BorrowStatusEnum.MAKE_AN_APPOINTMENT)) {
            holder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.cl_e98f00));
        } else {
            holder.tvStatus.setTextColor(Color.BLACK);
        }

        String borrowDate = GTimeUtil.timeStampToDate(borrowItem.getAddtime());
        String returnDate = GTimeUtil.timeStampToDate(borrowItem.getReturn_time());
        // When a conversion yields an empty string, the placeholder "暂无" is shown instead, so the
        // label never ends in blank text.
        if (MStringUtil.isEmpty(borrowDate)) {
            borrowDate = "暂无";
        }
        if (MStringUtil.isEmpty(returnDate)) {
            returnDate = "暂无";
        }
        holder.tvBorrowDate.setText("借阅日期：" + borrowDate);
        holder.tvReturnDate.setText("归还日期：" + returnDate);


        // Status code 1 is the only value that shows the buttons and the divider. The divider
        // becomes INVISIBLE rather than GONE, so it keeps its space, while the buttons collapse
        // entirely.
        if (borrowItem.getStatus() == 1) {
            holder.tvBtTwo.setVisibility(View.VISIBLE);
            holder.tvBtnOne.setVisibility(View.VISIBLE);
            holder.lineAtItem.setVisibility(View.VISIBLE);
        } else {
            holder.tvBtTwo.setVisibility(View.GONE);
            holder.tvBtnOne.setVisibility(View.GONE);
            holder.lineAtItem.setVisibility(View.INVISIBLE);
        }

        // 删除借阅
        holder.tvBtTwo.setText("删除借阅");
        // 根据是否已经评价设置评价状态：是否可评价
        if (borrowItem.getIs_comment() == 0) {  // 未评价
            holder.tvBtnOne.setText("评价该书");
        } else {
            holder.tvBtnOne.setText("查看评价");
        }

        // The click reads is_comment again when tapped, so it chooses the same screen the label
        // named unless the item changes. Both screens receive the book id as the string extra
        // "params_book_id".
        holder.tvBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (borrowItem.getIs_comment() == 0) {
                    intent.setClass(getContext(), CommentActivity.class);
                    intent.putExtra("params_book_id", borrowItem.getBook_id() + "");
                } else {
                    intent.setClass(getContext(), LookCommentActivity.class);
                    intent.putExtra("params_book_id", borrowItem.getBook_id() + "");
                }
                MActivity.goActivity(getContext(), intent);
            }
        });

        // 删除借阅
        holder.tvBtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MStringUtil.isObjectNull(fragment)) {
                    MToastUtil.show(getContext(), "删除失败");
                } else {
                    // getAdapterPosition is read at click time instead of using the captured
                    // position, so the index stays correct after earlier rows have been removed.
                    // RecyclerView returns NO_POSITION (-1) when the holder is not bound to an
                    // adapter position.
                    fragment.delBorrowItem(borrowItem.getId() + "", holder.getAdapterPosition());
                }
            }
        });
    }
}
