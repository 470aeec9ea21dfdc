/*
 * A grid adapter for MenuModel titles. Each model's select flag holds the selection, and the
 * TextView's selected state shows it. setSelect clears every flag before marking one, so selecting
 * through it leaves exactly one item marked.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.params.MenuModel;
import com.valsalio.mrmoandroidlib.adapter.MAdapter;
import com.valsalio.mrmoandroidlib.util.MViewHolderUtil;

import java.util.List;

public class DiscussionTypeAdapter extends MAdapter {

    public DiscussionTypeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.gridview_item_discussion_type,convertView,parent,position);

        TextView tvTitle = MViewHolderUtil.get(convertView, R.id.tvTitle);

        MenuModel model = (MenuModel) getItem(position);
        tvTitle.setText(model.getTitle());
        // The selected state lets the layout's state-based styling highlight the chosen title.
        tvTitle.setSelected(model.isSelect());
        return convertView;
    }

    public void cancelSelect(){
        for(int i=0;i<getCount();i++){
            ((MenuModel) getItem(i)).setSelect(false);
        }
        notifyDataSetChanged();
    }


    /**
     * An invalid position is ignored and leaves the current selection in place. A valid one
     * redraws the list twice: once in cancelSelect and again here.
     */
    public void setSelect(int position){
        if(isValidPosition(position)){
            cancelSelect();
            ((MenuModel) getItem(position)).setSelect(true);
            notifyDataSetChanged();
        }
    }
}
