/*
 * Binds two kinds of comment rows into one RecyclerView item layout: post comments with reply,
 * down and praise controls, and borrow-book comments shown without them. Each bind runs both
 * setters, and each setter checks the item's runtime type, so a list may mix both kinds. Clicks on
 * reply, down and praise are passed to the hosting PostDetailActivity with the comment id and row
 * position. updatePraise and updateDown write a new count into the post comment at a position and
 * redraw every row.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.activity.PostDetailActivity;
import com.belnetix.model.request.LookBorrowBookCommentModel;
import com.belnetix.model.request.PostDetailCommentListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MUnitConversionUtil;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

import java.util.List;

public class CommentAdapter extends MRecyclerViewAdapter<CommentAdapter.ViewHolder> {

    public CommentAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_comment;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, int position) {
        // Both setters run on every bind and at most one acts; an item of neither type leaves the
        // holder's views as they were from its previous bind.
        setPostModelData(holder,position);
        setLookBorrowBookModelData(holder,position);
    }

    /**
     * A borrow-book comment keeps its text and time in a nested comment object. Down and praise
     * are made INVISIBLE, so they still take their space, while reply is GONE.
     */
    private void setLookBorrowBookModelData(ViewHolder holder, int position) {
        if(getItem(position) instanceof LookBorrowBookCommentModel.ResultEntity){
            LookBorrowBookCommentModel.ResultEntity model = (LookBorrowBookCommentModel.ResultEntity) getItem(position);
            GImageLoaderUtil.displayImage(holder.ivAvatar, model.getHeadimgurl(), GImageLoaderUtil.DefaultImageEnum.USER_AVATAR);
            holder.tvName.setText(model.getNickname());
            holder.tvTitle.setText(model.getComment().getContent());
            holder.tvTime.setText(GTimeUtil.timeStampToDate(model.getComment().getAddtime()));
            holder.tvDown.setVisibility(View.INVISIBLE);
            holder.tvPraise.setVisibility(View.INVISIBLE);
            holder.tvReply.setVisibility(View.GONE);
            // The reply box is hidden by shrinking it to zero height and zero margin rather than
            // by changing its visibility. setPostModelData undoes it the same way, by resizing.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvReplyContent.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.topMargin = 0;
            holder.tvReplyContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fills a row from a post comment, shows the quoted parent comment when the row has one, and
     * attaches click handlers that capture the comment id and this position.
     */
    private void setPostModelData(ViewHolder holder, final int position) {
        if(getItem(position) instanceof PostDetailCommentListModel.ResultEntity.ListEntity){
            final PostDetailCommentListModel.ResultEntity.ListEntity model = (PostDetailCommentListModel.ResultEntity.ListEntity) getItem(position);
            GImageLoaderUtil.displayImage(holder.ivAvatar, model.getHeadimgurl(), GImageLoaderUtil.DefaultImageEnum.USER_AVATAR);
            holder.tvName.setText(model.getNickname());
            holder.tvTitle.setText(model.getContent());
            holder.tvTime.setText(GTimeUtil.timeStampToDate(model.getAddtime()));
            // Appending "" turns the int counts into strings; setText given a bare int would treat
            // it as a string resource id.
            holder.tvDown.setText(model.getStamp() + "");
            holder.tvPraise.setText(model.getPraise() + "");
            // A holder last bound to a borrow-book comment has these controls hidden.
            holder.tvDown.setVisibility(View.VISIBLE);
            holder.tvPraise.setVisibility(View.VISIBLE);
            holder.tvReply.setVisibility(View.VISIBLE);



            //设置回复内容
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvReplyContent.getLayoutParams();
            // A p_id of 0 collapses the reply box to zero height; any other value sizes it to its
            // text with a 10dp gap above it.
            if(model.getP_id() == 0){
                layoutParams.height = 0;
                layoutParams.topMargin = 0;
            }else{
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.topMargin = MUnitConversionUtil.dpToPx(getContext(), 10);
            }
            holder.tvReplyContent.setLayoutParams(layoutParams);

            String content = "回复 ";
            String name = "";
            String comment = "";
            // When p_comment is absent, name and comment stay empty and the row text becomes "回复
            // :".
            if(!MStringUtil.isObjectNull(model.getP_comment())) {
                name = model.getP_comment().getNickname();
                comment = model.getP_comment().getContent();
            }
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content + name
                    + ":" + comment);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.cl_theme));
            // Only the name is colored. With the 3-character prefix "回复 " and the name "abc", the
            // span runs from index 3 to 6, leaving the prefix, colon and comment in the default
            // color.
            spannableString.setSpan(foregroundColorSpan, content.length(), (content + name).length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvReplyContent.setText(spannableString);


            // The id is turned into a string once and captured, together with the bound position,
            // by all three listeners below.
            final String finalCommentId = model.getId() + "";
            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener acts only when the adapter's context is a PostDetailActivity.
                    // Any exception from the activity call is printed and swallowed, so a click
                    // cannot crash the list.
                    try{
                        if(getContext() instanceof PostDetailActivity)
                            ((PostDetailActivity) getContext()).setIsCommentPostModel(finalCommentId,model.getNickname(), false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // A down click passes the comment id and the bound position to the activity.
            holder.tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(getContext() instanceof PostDetailActivity)
                            ((PostDetailActivity) getContext()).downComment(finalCommentId,position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // A praise click passes the same id and position to the activity's praiseComment.
            holder.tvPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(getContext() instanceof PostDetailActivity)
                            ((PostDetailActivity) getContext()).praiseComment(finalCommentId,position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setReplyContent(ViewHolder holder, PostDetailCommentListModel.ResultEntity.ListEntity model) {


    }

    /**
     * Looks up the row's views once when the holder is created, so binding reuses them instead of
     * searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivAvatar;
        private TextView tvName, tvReply, tvTitle, tvDown, tvPraise, tvTime, tvReplyContent;

        private void assignViews(View view) {
            ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
            tvReply = (TextView) view.findViewById(R.id.tvReply);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvReplyContent = (TextView) view.findViewById(R.id.tvReplyContent);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDown = (TextView) view.findViewById(R.id.tvDown);
            tvPraise = (TextView) view.findViewById(R.id.tvPraise);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }

        public ViewHolder(View view) {
            super(view);
            assignViews(view);
        }
    }

    public void updatePraise(int position, String praise) {
        updatePraiseOrDownCount(position, praise, true);
    }

    /**
     * The down count is stored as the model's stamp, which is also the value shown in tvDown.
     */
    public void updateDown(int position, String down) {
        updatePraiseOrDownCount(position, down, false);
    }

    /**
     * The count string is parsed, written into the post comment at position, and then every row is
     * redrawn. The model is written only when the context is a PostDetailActivity, but the redraw
     * happens either way. If the item is not a post comment, the cast throws; the exception is
     * caught and printed, and nothing is written or redrawn.
     */
    private void updatePraiseOrDownCount(int position, String count, boolean isPraise){
        if (isValidPosition(position)) {
            // For example, "12" stores 12, while "" or "abc" makes parseInt throw; the exception
            // is printed and 0 is stored.
            int countNumber = 0;
            try {
                countNumber = Integer.parseInt(count);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if(getContext() instanceof PostDetailActivity){
                    PostDetailCommentListModel.ResultEntity.ListEntity model = (PostDetailCommentListModel.ResultEntity.ListEntity) getItem(position);
                    if(isPraise){
                        model.setPraise(countNumber);
                    }else {
                        model.setStamp(countNumber);
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
