/*
 * Lays out borrowable books as cells of a grid, each showing a cover and a title. The constructor
 * precomputes paddings and a cover height from the screen width, so every cover keeps a 100:140
 * width-to-height ratio.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.BookListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.valsalio.mrmoandroidlib.adapter.MAdapter;
import com.valsalio.mrmoandroidlib.util.MScreenSizeUtil;
import com.valsalio.mrmoandroidlib.util.MUnitConversionUtil;
import com.valsalio.mrmoandroidlib.util.MViewHolderUtil;

import java.util.List;

public class BorrowBookAdapter extends MAdapter {

    private int padding5;
    private int padding10;
    private int imageHeight;

    public BorrowBookAdapter(Context context, List list) {
        super(context, list);

        padding5 = MUnitConversionUtil.dpToPx(context, 5);
        padding10 = MUnitConversionUtil.dpToPx(context, 10);


        int tempW = MScreenSizeUtil.getMobileWidth(context);
        // Column width is the screen width minus three 10dp gaps (left, middle, right), halved.
        // Example at 1080px and 3x density: padding10 is 30, (1080 - 90) / 2 = 495, and
        // imageHeight = 495 * 140 / 100 = 693.
        tempW = (tempW - padding10 * 3) / 2;
        imageHeight = tempW * 140 / 100;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_borrow_book, convertView, parent, position);

        // With two columns, even positions sit on the left and odd on the right, so outer edges
        // get 10dp and inner edges 5dp. This makes the middle gap 10dp, like the sides.
        if (position % 2 == 0) {
            convertView.setPadding(padding10, 0, padding5, 0);
        } else {
            convertView.setPadding(padding5, 0, padding10, 0);
        }

        ImageView ivIcon = MViewHolderUtil.get(convertView, R.id.ivIcon);
        TextView tvTitle = MViewHolderUtil.get(convertView, R.id.tvTitle);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
        params.height = imageHeight;
        ivIcon.setLayoutParams(params);

        BookListModel.ResultEntity.ListEntity model = (BookListModel.ResultEntity.ListEntity) getItem(position);
        GImageLoaderUtil.displayImage(ivIcon, model.getBook_img(), GImageLoaderUtil.DefaultImageEnum.DEFAULT);
        tvTitle.setText(model.getBook_name());

        return convertView;
    }
}
