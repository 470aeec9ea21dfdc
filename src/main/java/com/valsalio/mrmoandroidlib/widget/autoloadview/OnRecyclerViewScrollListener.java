package com.valsalio.mrmoandroidlib.widget.autoloadview;

/**
 * RecyclerView 滚动监听
 */
public interface OnRecyclerViewScrollListener {

    /**
     * The content moved back towards its start (finger going down).
     */
    void onScrollUp();

    /**
     * The content moved on towards its end (finger going up).
     */
    void onScrollDown();

    /**
     * The last item is visible.
     */
    void onBottom();

    /**
     * Every scroll step, with the distance moved.
     */
    void onMoved(int distanceX, int distanceY);
}
