/*
 * Turns search keywords into tag views for a TagFlowLayout. One adapter class serves either hot
 * searches or search history, chosen once by the isHotSearch flag in the constructor. Every item
 * in the list must be of the model type that matches the flag.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.HotSearchListModel;
import com.belnetix.model.request.SearchHistoryModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchAdapter extends TagAdapter {

    private TagFlowLayout tagFlowLayout;
    private boolean isHotSearch;
    private Context context;
    private List list;
    private LayoutInflater layoutInflater = null;

    public SearchAdapter(Context context, TagFlowLayout tagFlowLayout, List list, boolean isHotSearch) {
        super(list);
        this.list = list;
        this.tagFlowLayout = tagFlowLayout;
        this.isHotSearch = isHotSearch;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // Inflates a new TextView for each tag, using tagFlowLayout only for layout params,
        // because attach is false.
        TextView textView = (TextView) layoutInflater.inflate(R.layout.view_textview, tagFlowLayout, false);
        // The flag picks which model to cast to, so a list that mixes the two types throws
        // ClassCastException.
        if (isHotSearch) {
            HotSearchListModel.ResultEntity model = (HotSearchListModel.ResultEntity) getItem(position);
            textView.setText(model.getName());
        } else {
            SearchHistoryModel.ResultEntity model = (SearchHistoryModel.ResultEntity) getItem(position);
            textView.setText(model.getName());
        }
        return textView;
    }
}
