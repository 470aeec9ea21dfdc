/*
 * Binds MenuModel items to menu rows. Each row gets a title, an icon taken from a drawable
 * resource id, and a content line that is hidden when the item has no content text.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.params.MenuModel;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

import java.util.List;

public class MeAdapter extends MRecyclerViewAdapter<MeAdapter.ViewHolder> {
    public MeAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_me;
    }

    @Override
    protected ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvContent;

        private void assignViews(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }
    }

    @Override
    protected void onBindViewHolderData(MeAdapter.ViewHolder holder, int position) {
        // Every item in the list must be a MenuModel, or this cast throws ClassCastException.
        MenuModel menuModel = (MenuModel) getItem(position);
        holder.tvTitle.setText(menuModel.getTitle());
        holder.ivIcon.setImageResource(menuModel.getIcon());
        // Empty content collapses the line with GONE. VISIBLE is set again in the other branch
        // because a recycled holder may have been hidden for an earlier item.
        if (MStringUtil.isEmpty(menuModel.getContent())) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(menuModel.getContent());
        }

    }


}
