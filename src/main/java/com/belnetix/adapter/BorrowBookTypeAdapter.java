/*
 * Fills grid cells with the names of book classifications, taking each cell's text from a
 * BookClassifyModel result entry.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.BookClassifyModel;
import com.valsalio.mrmoandroidlib.adapter.MAdapter;
import com.valsalio.mrmoandroidlib.util.MViewHolderUtil;

import java.util.List;

public class BorrowBookTypeAdapter extends MAdapter {


    public BorrowBookTypeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.gridview_item_borrow_book_type, convertView, parent, position);

        // Items must be BookClassifyModel.ResultEntity objects; any other type throws
        // ClassCastException here.
        BookClassifyModel.ResultEntity model = (BookClassifyModel.ResultEntity) getItem(position);

        TextView tvTitle = MViewHolderUtil.get(convertView, R.id.tvTitle);
        tvTitle.setText(model.getClassify_name());

        return convertView;
    }
}
