/*
 * Declares the title bar controls a page uses: the title text and its view, the background and
 * divider colors, the left (back) view, the right view with its click listener, and removing the
 * bar from the page root.
 */
package com.valsalio.mrmoandroidlib.widget.headerview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 页面顶部标题栏
 */
public interface MHeaderViewAble {

    /**
     * 标题
     */
    void setTitle(String title);

    TextView getTitleView();

    /**
     * 背景颜色
     */
    void setBgColor(int color);

    /**
     * 底部分割线颜色
     */
    void setBottomLineColor(int color);

    /**
     * 左边(返回)图标
     */
    void setLeftViewImage(int resId);

    /**
     * 左边(返回)文字，空字符串时不显示
     */
    void setLeftViewTitle(String title);

    /**
     * Hides the left view as a whole, not only its icon or text.
     */
    void hideLeftView();

    /**
     * 右边文字，设置后右边按钮显示
     */
    void setRightViewTitle(String title);

    /**
     * 右边图标，设置后右边按钮显示
     */
    void setRightViewImage(int resId);

    /**
     * The listener goes on the right view itself; showRightView and hideRightView control whether
     * it can be seen.
     */
    void setOnClickRightViewListener(View.OnClickListener onClickListener);

    void showRightView();

    void hideRightView();

    /**
     * 从根布局移除标题栏，页面内容占满根布局
     */
    void removeFromRootView(RelativeLayout rootView);
}
