/*
 * Fills each cell of a grid menu. initConvertView supplies the cell view from the menu item
 * layout, and MViewHolderUtil looks up its icon and title views. The item at that position is read
 * as a MenuModel and fills both views.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.params.MenuModel;
import com.valsalio.mrmoandroidlib.adapter.MAdapter;
import com.valsalio.mrmoandroidlib.util.MViewHolderUtil;

import java.util.List;

/**
 * 首页菜单格子；every item must be a MenuModel (icon + title).
 */
public class IndexMenuAdapter extends MAdapter {

    public IndexMenuAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.gridview_item_index_menu, convertView, parent, position);

        ImageView ivIcon = MViewHolderUtil.get(convertView, R.id.ivIcon);
        TextView tvTitle = MViewHolderUtil.get(convertView, R.id.tvTitle);

        // The cast throws ClassCastException if the list holds anything other than MenuModel, so
        // callers must fill the list only with menu items.
        MenuModel model = (MenuModel) getItem(position);
        // getIcon is used as a drawable resource id, so an unset icon of 0 is not a valid
        // resource.
        ivIcon.setImageResource(model.getIcon());
        tvTitle.setText(model.getTitle());
        return convertView;
    }
}
