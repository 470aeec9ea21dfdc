/*
 * Shows the options of one vote as ListView rows and keeps at most one of them selected. getView
 * draws each row from an OptionEntity, and the select flag stored on that model decides the count
 * view's selected state. setSelect first clears every flag through cancelAllSelect and then sets
 * one, calling notifyDataSetChanged so the rows redraw. Because the state lives in the option
 * objects, it stays with them for as long as they are reused.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.VoteListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.valsalio.mrmoandroidlib.adapter.MAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MViewHolderUtil;

import java.util.List;

public class QuestionItemMAdapter extends MAdapter {

    public QuestionItemMAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = initConvertView(R.layout.listview_item_question_item, convertView, parent, position);
        ImageView ivIcon = MViewHolderUtil.get(view, R.id.ivIcon);
        TextView tvTitle = MViewHolderUtil.get(view, R.id.tvTitle);
        TextView tvCount = MViewHolderUtil.get(view, R.id.tvCount);
        View lineAtOther = MViewHolderUtil.get(view, R.id.lineAtOther);
        VoteListModel.ResultEntity.ListEntity.OptionEntity model = (VoteListModel.ResultEntity.ListEntity.OptionEntity) getItem(position);

        GImageLoaderUtil.displayImage(ivIcon, model.getImg_url());
        tvTitle.setText(model.getOption());
        // Concatenating with "" hands setText a String built from the count, so it is shown as
        // text.
        tvCount.setText("" + model.getSum());
        // The flag is applied in both directions, because a reused row must drop a previous row's
        // selection.
        if (model.isSelect()) {
            tvCount.setSelected(true);
        } else {
            tvCount.setSelected(false);

        }

        // An option with empty text is the free-text entry: its icon and divider are hidden and
        // the title becomes a hint. Both branches set visibility, so a reused view never keeps the
        // other kind's layout.
        if (MStringUtil.isEmpty(model.getOption())) {
            ivIcon.setVisibility(View.GONE);
            lineAtOther.setVisibility(View.GONE);
            tvTitle.setText("选择这一项时可以发表其他意见");
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            lineAtOther.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * 选中后修改样式
     *
     * @param position
     */
    public void setSelect(int position) {
        // An out-of-range position does nothing, so any existing selection stays as it is.
        if (isValidPosition(position)) {
            // cancelAllSelect already refreshes the list, so one selection causes two
            // notifyDataSetChanged calls.
            cancelAllSelect();
            VoteListModel.ResultEntity.ListEntity.OptionEntity model = (VoteListModel.ResultEntity.ListEntity.OptionEntity) getItem(position);
            model.setSelect(true);
            notifyDataSetChanged();
        }
    }

    /**
     * 取消所有选项
     */
    public void cancelAllSelect() {
        for (int i = 0; i < getCount(); i++) {
            ((VoteListModel.ResultEntity.ListEntity.OptionEntity) getItem(i)).setSelect(false);
        }
        notifyDataSetChanged();
    }
}
