/*
 * Fills the dialog's content area with a nested list of text items. init inflates the list, binds
 * it to an adapter over the shared list field and adds it with addContentView, which also hides
 * the message. setData appends strings to that list and refreshes the adapter. Each row shows its
 * string with a bottom divider.
 */
package com.valsalio.mrmoandroidlib.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.adapter.MAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MViewHolderUtil;
import com.valsalio.mrmoandroidlib.widget.listview.MNestListView;

import java.util.ArrayList;
import java.util.List;

/**
 * dialog view (listView)
 * <p/>
 */
public class MListMenuDialog extends MDialog {

    private MNestListView listView;
    private MListMenuAdapter adapter;
    /**
     * The same list object the adapter reads, so items added here appear after
     * notifyDataSetChanged.
     */
    private List list;
    private Object tag;

    public MListMenuDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        list = new ArrayList<String>();
        listView = (MNestListView) LayoutInflater.from(context).inflate(R.layout.m_list_menu_dialog,
                getContentView(), false);
        adapter = new MListMenuAdapter(context, list);
        listView.setAdapter(adapter);
        addContentView(listView);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }


    /**
     * Appends to the existing items instead of replacing them; a null list is ignored.
     */
    public void setData(List<String> data) {
        if (!MStringUtil.isObjectNull(data)) {
            list.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * adapter
     */
    class MListMenuAdapter extends MAdapter {
        public MListMenuAdapter(Context context, List mData) {
            super(context, mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = initConvertView(R.layout.m_listview_item_list_menu_dialog, convertView,
                    parent, position);
            TextView tvTitle = MViewHolderUtil.get(convertView, R.id.tvTitle);
            View lineAtBottom = MViewHolderUtil.get(convertView, R.id.lineAtBottom);
            // The cast holds because setData only adds strings.
            tvTitle.setText((String) getItem(position));

            // Set in both branches because convertView may be a recycled row that still carries
            // the other visibility; rows where isEndItem holds get no divider.
            if (isEndItem(position)) {
                lineAtBottom.setVisibility(View.GONE);
            } else {
                lineAtBottom.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
