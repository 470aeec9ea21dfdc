/*
 * Shows consultation rows in one of two modes chosen by isSelf: the user's own questions, with
 * their category and any counselor answer, or questions the user answered, which use a different
 * entity type. isSelf must match the list's item type, because every item is cast accordingly.
 * Both modes reduce a row to the same five strings. One shared block then sets the text, hides the
 * answer time when it is empty, and puts a theme-colored label in front of the answer.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.CounselorReplyListModel;
import com.belnetix.model.request.MyConsultListModel;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

import java.util.List;

/**
 * Description : 这个适配器可以显示自己发起别人回复；也可以显示别人发起自己回复
 */

public class ConsultingAdapter extends MRecyclerViewAdapter<ConsultingAdapter.ViewHolder> {
    /**
     * Defaults to false, so rows are read as the user's answers until setSelf(true) is called.
     */
    private boolean isSelf; //是自己发起，否则是自己回复

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public ConsultingAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_consulting;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, int position) {
        String title = "", type = "", time = "", content = "", timeResponse = "";

        if (isSelf) {
            holder.tvType.setVisibility(View.VISIBLE);
            MyConsultListModel.ResultEntity.ListEntity model = (MyConsultListModel.ResultEntity.ListEntity) getItem(position);
            title = model.getContent();
            type = model.getClassify_name();
            time = GTimeUtil.timeStampToDate(model.getAddtime());
            // Without a comment object, content and timeResponse stay empty, so the row shows
            // "暂未回答" and hides the response time.
            if (!MStringUtil.isObjectNull(model.getComment())) {
                content = model.getComment().getContent();
                timeResponse = GTimeUtil.timeStampToDate(model.getComment().getAddtime());
            }
        } else {
            // INVISIBLE keeps the category's space in the layout. type stays empty, so the hidden
            // label reads only "咨询类别：".
            holder.tvType.setVisibility(View.INVISIBLE);
            CounselorReplyListModel.ResultEntity.ListEntity model = (CounselorReplyListModel.ResultEntity.ListEntity) getItem(position);
            title = model.getContent();
            time = GTimeUtil.timeStampToDate(model.getAddtime());
            content = model.getComment_content();
            timeResponse = GTimeUtil.timeStampToDate(model.getComment_addtime());
        }

        holder.tvTitle.setText(title);
        holder.tvType.setText("咨询类别：" + type);
        holder.tvTime.setText(time);
        holder.tvTimeResponse.setText(timeResponse);
        // The response time is set back to VISIBLE explicitly, because a reused holder may have
        // had it GONE.
        if (MStringUtil.isEmpty(timeResponse)) {
            holder.tvTimeResponse.setVisibility(View.GONE);
        } else {
            holder.tvTimeResponse.setVisibility(View.VISIBLE);
        }

        // With no answer the row shows only "暂未回答". Otherwise the label "咨询师回答：", six characters
        // long, is followed by the answer, and the color covers indices 0 to 6.
        String flag = "暂未回答";
        if(!MStringUtil.isEmpty(content)){
            flag = "咨询师回答：";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(flag + content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.cl_theme));
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, flag.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvContent.setText(spannableStringBuilder);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvTime, tvTimeResponse, tvType, tvContent;

        private void assignViews(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvTimeResponse = (TextView) view.findViewById(R.id.tvTimeResponse);
        }

        public ViewHolder(View view) {
            super(view);
            assignViews(view);
        }
    }
}
