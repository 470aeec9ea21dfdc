/*
 * Callback invoked when a refresh begins, given the refresh view.
 */
package com.valsalio.mrmoandroidlib.widget.refreshview;

import android.view.View;

/**
 * 刷新事件监听
 */
public interface OnMRefreshViewListener {
    void onRefresh(View view);
}
