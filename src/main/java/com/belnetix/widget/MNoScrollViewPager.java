/*
 * ViewPager with swipe handling switched off: noScroll starts true and nothing here changes it, so
 * both touch methods return false and pages change only through code.
 */
package com.belnetix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *1.去除左右滑动事件
 *2.ViewPage解决和滑动冲突
 */
public class MNoScrollViewPager extends ViewPager {

    private boolean noScroll = true;

    public MNoScrollViewPager(Context context) {
        super(context);
    }

    public MNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {

        //是不是禁止滚动
        if(noScroll){
            return false;
        }
        return super.onTouchEvent(arg0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Not intercepting leaves touches to child views, so the pager does not take their scroll
        // gestures.
        if(noScroll){
            return false;
        }
        return super.onInterceptTouchEvent(arg0);
    }
}
