package com.belnetix.widget.viewpager.opencdk.view.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可自动轮播的 ViewPager
 * <p/>
 * 自带一个 PagerAdapter，页面的创建、销毁等都交给本类的 {@link IPagerAdapter} 方法，
 * 子类只需实现 instantiateItem。页码就是数据的下标，轮播到最后一页后回到第一页。
 *
 * @param <T> 每一页的数据类型
 */
public abstract class AutoScrollableView<T> extends ViewPager implements IPagerAdapter {

    /**
     * 页面数据
     */
    private final List<T> items = new ArrayList<T>();

    private final InnerPagerAdapter mPagerAdapter = new InnerPagerAdapter();

    /**
     * 轮播间隔（毫秒），0 表示还没有开始过轮播
     */
    private int period = 0;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, period);
        }
    };

    public AutoScrollableView(Context context) {
        super(context);
        setAdapter(mPagerAdapter);
    }

    public AutoScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mPagerAdapter);
    }

    /**
     * 设置数据，替换原有的数据
     *
     * @param list 页面数据
     */
    public void addItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        mPagerAdapter.notifyDataSetChanged();
        if (getCurrentItem() >= items.size()) {
            setCurrentItem(0, false);
        }
    }

    /**
     * 获取某一页的数据
     *
     * @param position 页码
     * @return 数据，没有数据时为 null
     */
    public T getItem(int position) {
        if (items.isEmpty() || position < 0) {
            return null;
        }
        return items.get(position % items.size());
    }

    /**
     * 开始自动轮播，重复调用只会保留一个计时
     *
     * @param period 间隔（毫秒）
     */
    public void startAutoScroll(int period) {
        this.period = period;
        removeCallbacks(scrollRunnable);
        if (period > 0) {
            postDelayed(scrollRunnable, period);
        }
    }

    /**
     * 暂停轮播（如 onPause）
     */
    public void stopScroll() {
        removeCallbacks(scrollRunnable);
    }

    /**
     * 恢复轮播（如 onResume）；还没有开始过轮播或没有数据时不做任何事
     */
    public void resumeScroll() {
        if (period > 0 && !items.isEmpty()) {
            startAutoScroll(period);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object obj) {
        view.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * 把 PagerAdapter 的回调交给 IPagerAdapter 的方法
     */
    private class InnerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return AutoScrollableView.this.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return AutoScrollableView.this.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            AutoScrollableView.this.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return AutoScrollableView.this.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Data is replaced as a whole by addItems, so every page is rebuilt on notify.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return AutoScrollableView.this.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            AutoScrollableView.this.restoreState(state, loader);
        }
    }
}
