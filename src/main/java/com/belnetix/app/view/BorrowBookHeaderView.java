/*
 * Builds the header of the borrow-books page, made of an ad pager, a grid of book categories and
 * two shortcut buttons. The constructor inflates the layout, sets up the pager and the grid, and
 * wires the buttons to open ApplyForBookActivity and SearchActivity through MActivity.goActivity.
 * setData refreshes the categories, and setDataAD feeds the pager. The host forwards onResume and
 * onPause so that scrolling follows its lifecycle.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.BorrowBookTypeAdapter;
import com.belnetix.app.activity.ApplyForBookActivity;
import com.belnetix.app.activity.BookTypeActivity;
import com.belnetix.app.activity.SearchActivity;
import com.belnetix.model.request.BookClassifyModel;
import com.belnetix.widget.viewpager.opencdk.view.viewpager.GAutoViewPager;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.gridview.MNestGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 借书页面顶部
 */
public class BorrowBookHeaderView {
    private RelativeLayout view;
    private GridView gridView;
    private BorrowBookTypeAdapter adapter;
    /**
     * The same list object is handed to the adapter's constructor. setData changes it in place and
     * then notifies the adapter, instead of creating a new adapter.
     */
    private List list;
    private Context context;
    private GAutoViewPager viewPager;
    private List listAD;
    private TextView tvApplyForBook;
    private TextView tvSearch;

    public BorrowBookHeaderView(Context context) {
        this.context = context;
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_header_borrow_book, null, false);
        initViewPager(view);
        initGridView(view);
        tvApplyForBook = (TextView) view.findViewById(R.id.tvApplyForBook);
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);

        tvApplyForBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ApplyForBookActivity.class);
                MActivity.goActivity(context, intent);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                MActivity.goActivity(context, intent);
            }
        });
    }

    public RelativeLayout getView() {
        return view;
    }

    private void initViewPager(View contentView) {
        listAD = new ArrayList();
        viewPager = (GAutoViewPager) contentView.findViewById(R.id.viewPager);
        viewPager.setScaleType(ImageView.ScaleType.FIT_XY);
        viewPager.needLoadAnimation(false);
        viewPager.setOnItemViewClickListener(new GAutoViewPager.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(View view, Object item) {

            }
        });
    }

    public void onResume() {
        viewPager.resumeScroll();
    }

    public void onPause() {
        viewPager.stopScroll();
    }

    private void initGridView(View contentView) {
        list = new ArrayList();
        // The grid in the layout must be an MNestGridView for this cast to succeed, although the
        // field only needs GridView methods.
        gridView = (MNestGridView) contentView.findViewById(R.id.gridView);
        adapter = new BorrowBookTypeAdapter(context, list);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid cell is assumed to hold a BookClassifyModel.ResultEntity. Its name and
                // id travel to BookTypeActivity under the keys params_book_type and
                // params_book_type_id.
                BookClassifyModel.ResultEntity model = (BookClassifyModel.ResultEntity) adapter.getItem(position);
                Intent intent = new Intent(context, BookTypeActivity.class);
                intent.putExtra("params_book_type", model.getClassify_name());
                intent.putExtra("params_book_type_id", model.getId());
                MActivity.goActivity(context, intent);
            }
        });
    }

    /**
     * 设置图书分类信息
     *
     * @param model 图书分类信息
     */
    public void setData(BookClassifyModel model) {
        // A null model or a null result keeps the categories shown before. Otherwise the contents
        // are swapped and the grid is redrawn.
        if (!MStringUtil.isObjectNull(model) && !MStringUtil.isObjectNull(model.getResult())) {
            list.clear();
            list.addAll(model.getResult());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置AD数据
     *
     * @param result AD内容列表
     */
    public void setDataAD(List<String> result) {
        // A null list is ignored. Otherwise the items are copied into listAD, given to the pager,
        // and auto-scroll starts with a 3000 ms interval.
        if (!MStringUtil.isObjectNull(result)) {
            listAD.clear();
            listAD.addAll(result);

            viewPager.addItems(listAD);
            viewPager.startAutoScroll(3000);
        }
    }
}
