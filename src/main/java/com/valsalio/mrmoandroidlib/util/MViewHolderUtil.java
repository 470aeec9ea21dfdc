/*
 * Looks up a child view of a list row by id and caches it in a SparseArray kept as the row's tag.
 * Any other tag on the row is replaced, and an id that is not found is cached as null, so it is
 * searched again on every call.
 */
package com.valsalio.mrmoandroidlib.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内子 View 的缓存：每行在自己的 tag 里保存一个 SparseArray，同一个 id 只 findViewById 一次
 */
public class MViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> viewHolder;
        Object tag = convertView.getTag();
        if (tag instanceof SparseArray) {
            viewHolder = (SparseArray<View>) tag;
        } else {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
