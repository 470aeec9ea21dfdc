/*
 * Shows a paged set of images, one page per String URI item held by the AutoScrollableView base.
 * For each page, instantiateItem inflates an item layout and applies the optional scale type set
 * beforehand. It then hands the URI to GImageLoaderUtil for loading and attaches a click listener
 * that passes the clicked view and that URI to the registered OnItemViewClickListener. Both
 * constructors run init to create the layout inflater, which instantiateItem relies on.
 */
package com.belnetix.widget.viewpager.opencdk.view.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnetix.R;
import com.belnetix.util.GImageLoaderUtil;

public class GAutoViewPager extends AutoScrollableView<String> {

    private final String TAG = GAutoViewPager.class.getSimpleName();

    /**
     * Null keeps whatever scale type the item layout defines; only a non-null value overrides it
     * on each new page.
     */
    private ImageView.ScaleType mScaleType = null;
    private boolean mNeedLoadAnimation = true;// 是否启用加载动画
    private Drawable mLoadIndeterminateDrawable = null;// 加载时底图（非动画效果）
    private LayoutInflater mLayoutInflater;
    /**
     * Read when a click happens, not when the page is built, so a listener set after pages exist
     * still receives their clicks.
     */
    private OnItemViewClickListener mOnItemViewClickListener;

    public GAutoViewPager(Context context) {
        super(context);
        init(context);
    }

    public GAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void needLoadAnimation(boolean needAnimation) {
        mNeedLoadAnimation = needAnimation;
    }

    /**
     * 设置加载时底图（非动画效果）
     * @param drawable
     */
    public void setLoadIndeterminateDrawable(Drawable drawable) {
        mLoadIndeterminateDrawable = drawable;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated without attaching so the parent's layout params apply, while the page is added
        // to the container explicitly further down.
        View imageLayout = mLayoutInflater.inflate(R.layout.viewpager_item_index_ad, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.ivIcon);
        if (mScaleType != null) {
            imageView.setScaleType(mScaleType);
        }

        final String imageUri = getItem(position);// 图片地址

        GImageLoaderUtil.displayImage(getContext(), imageView, imageUri);

        // The URI is captured per page, so each click reports its own item.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onItemViewClick(v, imageUri);
                }
            }
        });

        // Index 0 places the new page before the container's existing children, and the inflated
        // layout itself is returned as the page object.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * item 中图片的点击事件
     * @param listener
     */
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        this.mOnItemViewClickListener = listener;
    }

    /**
     * 获取当前显示图片的url
     * @return
     */
    public String getShowCurrentImageUrl() {
        // The current item's url; never null ("" while there are no items).
        String url = getItem(getCurrentItem());
        return url == null ? "" : url;
    }

    /**
     * The item passed to onItemViewClick is the page's URI String, typed as Object.
     */
    public interface OnItemViewClickListener {
        void onItemViewClick(View view, Object item);
    }
}
