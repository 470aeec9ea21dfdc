/*
 * Lists vote questionnaires, each row holding its own nested option list, and passes voting
 * actions to a QuestionnaireFragment. Binding decides from status and is_comment whether a row can
 * still be voted on. The confirm button and option taps then call the fragment, which has to be
 * supplied through setFragment before those callbacks happen. updateVoteStatus and
 * setCustomOptionText are called from outside with a row position, and they change the shared
 * model objects for that row.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.fragment.QuestionnaireFragment;
import com.belnetix.model.request.VoteListModel;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.listview.MNestListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷
 */

public class QuestionnaireAdapter extends MRecyclerViewAdapter<QuestionnaireAdapter.ViewHolder> {

    /**
     * Receives the vote and input callbacks; while it is null, taps only change the local option
     * selection.
     */
    private QuestionnaireFragment fragment;
    private boolean isSelf;

    public QuestionnaireAdapter(Context context, List list) {
        super(context, list);
    }

    public void setFragment(QuestionnaireFragment fragment) {
        this.fragment = fragment;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_questionnaire;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvTime;
        private MNestListView listView;
        private TextView tvOther;
        private View lineAtOther;
        private TextView tvConfirm;

        private void assignViews(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            listView = (MNestListView) view.findViewById(R.id.listView);
            tvOther = (TextView) view.findViewById(R.id.tvOther);
            lineAtOther = view.findViewById(R.id.lineAtOther);
            tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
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
    protected void onBindViewHolderData(ViewHolder viewHolder, final int position) {
        final VoteListModel.ResultEntity.ListEntity model = (VoteListModel.ResultEntity.ListEntity) getItem(position);
        viewHolder.tvTitle.setText(model.getTitle());
        viewHolder.tvTime.setText(GTimeUtil.timeStampToDate(model.getAddtime()));
        boolean canVote = false;
        // Status 1 (ended) is checked before is_comment. An ended vote therefore shows the ended
        // text even when the user has already voted, and only rows that are neither ended nor
        // voted get canVote true.
        if (model.getStatus() == 1) {//结束
            viewHolder.tvConfirm.setSelected(true);
            viewHolder.tvConfirm.setText("暂时不能参与投票");
        } else if (model.getIs_comment() == 1) {//投票
            viewHolder.tvConfirm.setSelected(true);
            viewHolder.tvConfirm.setText("已投票");
        } else {
            viewHolder.tvConfirm.setSelected(false);
            viewHolder.tvConfirm.setText("确认投票");
            canVote = true;
        }

        // The click reads the button's selected flag, so the selected state set above also serves
        // as the disabled state; position and model are fixed for this row.
        viewHolder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }
                if (!MStringUtil.isObjectNull(fragment)) {
                    fragment.vote(model, position);
                }
            }
        });


        // The options are copied into a new list, so a null option list gives an empty nested
        // list. The OptionEntity objects themselves are shared, so selection flags persist on the
        // model.
        List optionList = new ArrayList();
        if (!MStringUtil.isObjectNull(model.getOption())) {
            optionList.addAll(model.getOption());
        }

        // A fresh nested adapter is created on every bind, so which option is shown as selected
        // depends only on the select flags kept on the models.
        final QuestionItemMAdapter adapter = new QuestionItemMAdapter(getContext(), optionList);
        viewHolder.listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Copied into a final local so the anonymous listener can capture it; its value is fixed
        // at bind time until the row is rebound.
        final boolean finalCanVote = canVote;
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (finalCanVote) {
                    VoteListModel.ResultEntity.ListEntity.OptionEntity optionEntity = (VoteListModel.ResultEntity.ListEntity.OptionEntity) adapter.getItem(pos);
                    // Stamps the option with its row position and with its own index among that
                    // row's options.
                    optionEntity.setItemPosition(position);
                    optionEntity.setOptionPosition(pos);

                    // An option with no image is treated as the custom "other" choice and opens
                    // text input. Like the confirm button, this path needs the fragment set.
                    if (!MStringUtil.isObjectNull(fragment)) {
                        if (MStringUtil.isEmpty(optionEntity.getImg_url())) {
                            //如果是空回调自定义
                            fragment.setOperatePosition(position);
                            fragment.showInputViewStatus(true);
                        } else {
                            fragment.showInputViewStatus(false);
                        }
                    }

                    // Selection happens even when the fragment is null, so the tapped option is
                    // still highlighted.
                    adapter.setSelect(pos);
                }
            }
        });
    }

    /**
     * 更新投票状态，已经投过票
     *
     * @param position
     */
    public void updateVoteStatus(int position) {
        // An invalid position is ignored. A failed cast is only logged and the list still
        // refreshes, so once is_comment is 1 the button redraws as already voted.
        if (isValidPosition(position)) {
            try {
                VoteListModel.ResultEntity.ListEntity model = (VoteListModel.ResultEntity.ListEntity) getItem(position);
                model.setIs_comment(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 设置自定义选项文字
     *
     * @param customOptionText
     * @param position
     */
    public void setCustomOptionText(String customOptionText, int position) {
        if (!isValidPosition(position)) {
            MToastUtil.show(getContext(), "保存自定义选项失败");
        } else {
            try {
                VoteListModel.ResultEntity.ListEntity model = (VoteListModel.ResultEntity.ListEntity) getItem(position);
                // The custom text always goes to the option at index 4, the fifth. A row with
                // fewer options, or a null text at trim, throws; that is caught and shown as the
                // save-failed toast.
                VoteListModel.ResultEntity.ListEntity.OptionEntity optionEntity = model.getOption().get(4);
                optionEntity.setCustomContext(customOptionText.trim());
            } catch (Exception e) {
                e.printStackTrace();
                MToastUtil.show(getContext(), "保存自定义选项失败");
            }
        }

    }

}
