/*
 * Grid of picked image paths with a trailing add tile, the KEY_ADD marker, shown while fewer than
 * imageMaxCount images are held. Tapping the add tile opens the multi-image selector from the host
 * Activity with the current paths preselected, and tapping an image removes it. Because the
 * selector starts from the current paths, addImage replaces the list rather than appending. The
 * getters return the paths without the marker, as Files or as one comma-joined string.
 */
package com.belnetix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belnetix.R;
import com.belnetix.adapter.GSelectImageResultAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class GSelectImageResultView extends LinearLayout{
    public static final int REQUEST_SELECT_IMAGE = 1;
    public static final String KEY_ADD = "key_add";

    private int imageMaxCount = 3;
    /**
     * Raw list handed to the adapter; it holds path strings and at most one KEY_ADD marker, which
     * showAddStatus keeps last.
     */
    private ArrayList list; //数据
    private GridView gridView;
    private GSelectImageResultAdapter adapter;

    public GSelectImageResultView(Context context) {
        super(context);
        initGridView(context);
    }

    public GSelectImageResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGridView(context);
    }

    private void initGridView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_g_select_image_result, this, false);
        addView(contentView);

        list = new ArrayList();
        // The grid starts with only the add tile.
        list.add(KEY_ADD);
        gridView = (GridView) contentView.findViewById(R.id.gridView);
        adapter = new GSelectImageResultAdapter(context,list);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isAdd(position)) {
                    ArrayList defaultList = new ArrayList();
                    defaultList.addAll(list);
                    // The marker is removed so the selector receives only real paths as its
                    // default selection.
                    defaultList.remove(KEY_ADD);

                    Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", imageMaxCount);
                    // 设置模式 (支持 单选/多选)
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                    // 默认选择
                    intent.putStringArrayListExtra("default_list", defaultList);
                    ((Activity) getContext()).startActivityForResult(intent, REQUEST_SELECT_IMAGE);
                } else {
                    // Removing an image may bring the count below the maximum, so showAddStatus
                    // may restore the add tile.
                    adapter.remove(position);
                    showAddStatus();
                }
            }
        });
    }

    public void addImage(List<String> list) {
        // A null list is ignored and leaves the current images unchanged.
        if (null == list) return;
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        showAddStatus();
    }

    private void showAddStatus() {
        // Removing and then re-adding keeps the marker single and last; with a maximum of 3, two
        // paths become two plus the tile, while three paths show no tile.
        list.remove(KEY_ADD);
        if (list.size() < imageMaxCount) {
            this.list.add(KEY_ADD);
        }
        adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getSelectImagePath() {
        ArrayList<String> resultList = new ArrayList();
        resultList.addAll(list);
        resultList.remove(KEY_ADD);
        return resultList;
    }

    public File[] getSelectImageFile() {
        List<String> list = getSelectImagePath();
        File[] file = new File[list.size()];
        for (int i = 0; i < list.size(); i++) {
            file[i] = new File(list.get(i));
        }
        return file;
    }

    public String getSelectImagePathString() {
        List<String> list = getSelectImagePath();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String localPath = list.get(i);
            stringBuilder.append(localPath);
            stringBuilder.append(",");
        }
        if (stringBuilder.length() > 0){
            // Drops the trailing comma, so ["a","b"] gives "a,b" and an empty selection gives "".
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    public void setImageMaxCount(int imageMaxCount) {
        // The new limit applies the next time the add tile is recomputed or the selector is
        // opened, not immediately.
        this.imageMaxCount = imageMaxCount;
    }
}
