/*
 * Renders two kinds of reply records in one row layout, from the MyReplyListModel entity class and
 * the ReplyMeListModel entity class. onBindViewHolderData first copies the fields each type
 * carries into shared local strings, then fills the views from those strings in a single path. The
 * quoted comment is shown as a prefix, then the other person's name in the theme colour, then
 * their text. Tapping the reply view passes this row's post id and comment id to the fragment
 * given through setFragment.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.fragment.MyBBSItemReplyFragment;
import com.belnetix.model.request.MyReplyListModel;
import com.belnetix.model.request.ReplyMeListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

import java.util.List;

public class MyBBSItemReplyAdapter extends MRecyclerViewAdapter<MyBBSItemReplyAdapter.ViewHolder> {
    public MyBBSItemReplyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_my_bbs_item_reply;
    }

    @Override
    protected MyBBSItemReplyAdapter.ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * This stays null until setFragment is called. The click handler checks for null, so reply
     * taps do nothing without a fragment.
     */
    private MyBBSItemReplyFragment fragment;

    public void setFragment(MyBBSItemReplyFragment fragment) {
        this.fragment = fragment;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View lineAtTop;
        private CircleImageView ivAvatar;    // 回复人头像
        private TextView tvReply;            // 回复文本
        private TextView tvName;             // 回复人
        private TextView tvTitle;            // 留言主题
        private TextView tvContent;          // 留言主题内容
        private TextView tvSeeDetail;        // 查看细节
        private TextView tvTime;             // 回复时间

        private void assignViews(View view) {
            lineAtTop = view.findViewById(R.id.lineAtTop);
            ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
            tvReply = (TextView) view.findViewById(R.id.tvReply);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvSeeDetail = (TextView) view.findViewById(R.id.tvSeeDetail);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }
    }

    @Override
    protected void onBindViewHolderData(MyBBSItemReplyAdapter.ViewHolder holder, int position) {
        // Empty defaults mean that any field a branch does not fill is shown blank rather than as
        // null.
        String name = "";
        String avatar = "";
        String replyName = "";
        String replyContent = "";
        String replyTitle = "";
        String time = "";
        String bbsId = "";
        String commentId = "";
        // Any item that is not a MyReplyListModel entity falls into the else branch and is cast to
        // the ReplyMeListModel entity. An item of a third type would throw ClassCastException
        // there.
        if (getItem(position) instanceof MyReplyListModel.ResultEntity.ListEntity) {
            MyReplyListModel.ResultEntity.ListEntity item = (MyReplyListModel.ResultEntity.ListEntity) getItem(position);

            name = item.getNickname();
            avatar = item.getHeadimgurl();
            replyContent = item.getContent();
            time = GTimeUtil.timeStampToDate(item.getAddtime());
            bbsId = item.getBbs_id() + "";
            // p_comment is a list, and only its first element is used. A null or empty list leaves
            // replyName, replyTitle and commentId empty, so a later reply tap passes an empty
            // comment id.
            if (!MStringUtil.isObjectNull(item.getP_comment())) {
                if (!item.getP_comment().isEmpty()) {
                    MyReplyListModel.ResultEntity.ListEntity.PCommentEntity pComment = item.getP_comment().get(0);
                    replyName = pComment.getNickname();
                    replyTitle = pComment.getContent();
                    commentId = pComment.getId() + "";
                }
            }
        } else {

            ReplyMeListModel.ResultEntity.ListEntity item = (ReplyMeListModel.ResultEntity.ListEntity) getItem(position);
            name = item.getNickname();
            avatar = item.getHeadimgurl();
            replyContent = item.getContent();
            time = GTimeUtil.timeStampToDate(item.getAddtime());
            // Here the comment id is the item's own id, while in the first branch it comes from
            // the parent comment.
            commentId = item.getId() + "";
            bbsId = item.getBbs_id() + "";
            // my_list holds a single object, not a list. When it is null, the quoted name and text
            // stay empty.
            if (!MStringUtil.isObjectNull(item.getMy_list())) {
                replyName = item.getMy_list().getNickname();
                replyTitle = item.getMy_list().getContent();
            }
        }

        // 显示头像
        GImageLoaderUtil.displayImage(holder.ivAvatar, avatar, GImageLoaderUtil.DefaultImageEnum.USER_AVATAR);
        holder.tvName.setText(name);
        holder.tvContent.setText(replyContent);
        holder.tvTime.setText(time);

        // For example, a replyName of "abc" and a replyTitle of "hi" give "回复 abc:hi". An empty
        // title puts the placeholder "暂无内容" after the colon.
        String prefix = "回复 ";
        String content;
        if (MStringUtil.isEmpty(replyTitle)) {
            content = prefix + replyName + ":" + "暂无内容";
        } else {
            content = prefix + replyName + ":" + replyTitle;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(content);//设置需要改变显示样式的字体

        ForegroundColorSpan themeColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.cl_theme));//创建显示效果的Span

        // The span runs from prefix.length() to (prefix + replyName).length(), so only the name is
        // coloured. In the example that is from 3 to 6. An empty name gives a zero-length span.
        // The flag only matters if text were inserted at the span's end, which does not happen
        // here.
        style.setSpan(themeColorSpan, prefix.length(), (prefix + replyName).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//确定显示的字体样式的位置

        holder.tvTitle.setText(style);//给某个TextView设置显示样式
        // Copies are needed because bbsId and commentId are reassigned above, and the anonymous
        // listener may only capture final locals.
        final String finalBBSId = bbsId;
        final String finalCommentId = commentId;
        // A new listener replaces the old one on every bind, so a recycled row always sends the
        // ids of the item it currently shows.
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MStringUtil.isObjectNull(fragment)) {
                    fragment.showInputViewStatus(true, finalBBSId, finalCommentId);
                }
            }
        });
    }
}
