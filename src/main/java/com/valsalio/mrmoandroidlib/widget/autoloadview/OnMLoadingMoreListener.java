package com.valsalio.mrmoandroidlib.widget.autoloadview;

import android.view.View;

/**
 * 加载更多监听
 */
public interface OnMLoadingMoreListener {

    /**
     * @param view the list view that reached its end
     */
    void onLoadingMore(View view);
}
