/*
 * A grid of chosen image paths in which the string "key_add" marks an add tile that shows only the
 * add icon, and any other string is shown as an image with a delete icon. Both remove methods
 * change, in place, the list passed to the constructor.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnetix.R;
import com.belnetix.util.GImageLoaderUtil;
import com.valsalio.mrmoandroidlib.adapter.MAdapter;
import com.valsalio.mrmoandroidlib.util.MViewHolderUtil;

import java.util.List;

public class GSelectImageResultAdapter extends MAdapter {
    private Context context;
    /**
     * The caller's list, kept as a reference; both remove methods edit it directly.
     */
    private List list;

    public GSelectImageResultAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.gridview_item_select_image_result,convertView,parent,position);

        ImageView ivDel = MViewHolderUtil.get(convertView, R.id.ivDel);
        ImageView ivIcon = MViewHolderUtil.get(convertView, R.id.ivIcon);
        ImageView ivAdd = MViewHolderUtil.get(convertView, R.id.ivAdd);

        // Items must be non-null strings, because the cast and the equals call both depend on it.
        String image = (String) getItem(position);
        // Each branch sets all three visibilities, because a recycled view keeps the state of its
        // previous tile.
        if(image.equals("key_add")){
            ivDel.setVisibility(View.INVISIBLE);
            ivIcon.setVisibility(View.INVISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setImageResource(R.mipmap.g_select_image_result_add);
        }else{
            ivDel.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.INVISIBLE);

            GImageLoaderUtil.displayImageNoFlash(ivIcon, image);
        }
        return convertView;
    }

    public void remove(int position){
       if (isValidPosition(position)){
           list.remove(position);
           notifyDataSetChanged();
       }
    }

    /**
     * Removes only the first equal string. A url that is not in the list leaves it unchanged but
     * still triggers a redraw.
     */
    public void remove(String url){
        list.remove(url);
        notifyDataSetChanged();
    }

    /**
     * Returns true only for the "key_add" placeholder, which tells an add tile apart from a chosen
     * image at the same position.
     */
    public boolean isAdd(int position){
        String url = (String) getItem(position);
        return url.equals("key_add");
    }



}
