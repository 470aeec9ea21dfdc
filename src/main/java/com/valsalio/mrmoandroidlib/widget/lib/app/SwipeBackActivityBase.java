package com.valsalio.mrmoandroidlib.widget.lib.app;

import com.valsalio.mrmoandroidlib.widget.lib.SwipeBackLayout;

/**
 * Implemented by activities that offer swipe-to-go-back through a SwipeBackLayout.
 */
public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    void scrollToFinishActivity();

}
