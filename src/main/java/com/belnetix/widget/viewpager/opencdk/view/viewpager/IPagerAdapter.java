package com.belnetix.widget.viewpager.opencdk.view.viewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Mirrors the pager adapter callbacks so a pager implementation can delegate to it; the object
 * from instantiateItem is the key isViewFromObject and destroyItem later receive.
 */
public interface IPagerAdapter {

    /**
     * @desc pager当前显示有多少个View
     * @return
     */
    public int getCount();

    /**
     * @desc 根据当前的position 获取ViewPager中的内容
     * @param view
     * @param position
     * @return
     */
    public Object instantiateItem(ViewGroup view, int position);

    /**
     * @desc 根据当前的position 删除ViewPager中的内容
     * @param view
     * @param position
     * @param obj
     */
    public abstract void destroyItem(ViewGroup view, int position, Object obj);

    /**
     * @desc 判断当前的视图是否来源于对象
     * @param view
     * @param obj
     * @return
     */
    public abstract boolean isViewFromObject(View view, Object obj);

    public abstract Parcelable saveState();

    public abstract void restoreState(Parcelable state, ClassLoader loader);
}
