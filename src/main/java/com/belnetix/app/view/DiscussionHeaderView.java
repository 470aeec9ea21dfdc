/*
 * Drives a grid of discussion topic types inside a header view supplied by the caller. The
 * constructor binds the grid to an adapter over a list this class owns. setData rebuilds that list
 * from a server response and refreshes the adapter. setSelect and cancelSelect forward selection
 * to the adapter, and setSelect also records the index. The click listener can only be set after
 * construction, because the grid is looked up there.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnetix.R;
import com.belnetix.adapter.DiscussionTypeAdapter;
import com.belnetix.model.params.MenuModel;
import com.belnetix.model.request.DiscussionTitleTypeModel;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.gridview.MNestGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 交流讨论顶部专题帖视图
 */
public class DiscussionHeaderView {

    private GridView gridView;
    /**
     * Shared with the adapter: setData clears and refills this same instance, so
     * notifyDataSetChanged is enough for the grid to show the new topics.
     */
    private List list;
    private DiscussionTypeAdapter adapter;
    private Context context;
    /**
     * Index last passed to setSelect. It starts at 0, and neither setData nor cancelSelect changes
     * it.
     */
    private int position = 0;


    public DiscussionHeaderView(Context context, View headerView) {
        this.context = context;
        initGridView(headerView);

    }


    private void initGridView(View convertView) {
        list = new ArrayList();
        // The cast means the view with id gridView in the header must be an MNestGridView, or
        // construction throws ClassCastException.
        gridView = (MNestGridView) convertView.findViewById(R.id.gridView);
        adapter = new DiscussionTypeAdapter(context, list);
        gridView.setAdapter(adapter);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        gridView.setOnItemClickListener(onItemClickListener);
    }


    public int getPosition() {
        return position;
    }


    /**
     * 取消选择
     */
    public void cancelSelect() {
        adapter.cancelSelect();
    }


    /**
     * 设置为选中
     *
     * @param position
     */
    public void setSelect(int position) {
        this.position = position;
        adapter.setSelect(position);
    }


    /**
     * 设置数据
     *
     * @param model
     */
    public void setData(DiscussionTitleTypeModel model) {
        if (MStringUtil.isObjectNull(model))
            return;
        if (MStringUtil.isObjectNull(model.getResult()))
            return;
        if (MStringUtil.isObjectNull(model.getResult()))
            return;
        List<DiscussionTitleTypeModel.ResultEntity> typeList = model.getResult();
        int size = typeList.size();
        // The list is cleared only after the null checks pass, so a null model or result keeps the
        // previous topics on screen.
        list.clear();
        for (int i = 0; i < size; i++) {
            DiscussionTitleTypeModel.ResultEntity resultEntity = typeList.get(i);
            MenuModel menuModel = new MenuModel();
            menuModel.setId(resultEntity.getId());
            menuModel.setTitle(resultEntity.getName());
            // Only the first topic is flagged selected; for results [A, B], A starts selected and
            // B does not.
            if (i == 0) {
                menuModel.setSelect(true);
            }
            list.add(menuModel);
        }
        adapter.notifyDataSetChanged();
    }
}
