/*
 * Shows a full-screen, swipeable gallery of image addresses passed in the starting intent.
 * onCreate reads the address list and the start index, clamps the index, and hands imageList to an
 * inner PagerAdapter. That adapter builds one ImageView per page and loads it through ImageLoader.
 * A page-change listener keeps a "current/total" label in step. Tapping any image closes the
 * activity, and initM removes the header bar and turns off swipe-back so horizontal swipes only
 * change pages.
 */
package com.valsalio.mrmoandroidlib.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalio.mrmoandroidlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片：左右滑动切换，点击图片关闭。
 * 参数："param_image_list" 图片地址 ArrayList&lt;String&gt;，"param_image_position" 首先显示的下标（int）。
 * 图片用 universal-image-loader 加载（应用须已初始化 ImageLoader）。
 */
public class MImageViewActivity extends MActivity {

    private static final String PARAM_IMAGE_LIST = "param_image_list";
    private static final String PARAM_IMAGE_POSITION = "param_image_position";

    /**
     * Filled once in onCreate and read by the pager adapter and by showIndicator. It starts as an
     * empty list, so an intent without the extra gives an empty pager.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    private TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.m_image_view_activity);

        // putExtra(String, ArrayList) 和 putStringArrayListExtra 两种方式放入的都能读到
        Serializable extra = getIntent().getSerializableExtra(PARAM_IMAGE_LIST);
        // Any List is accepted. Null entries are skipped and the rest are converted with
        // String.valueOf, so a list of non-String objects still yields strings.
        if (extra instanceof List) {
            for (Object url : (List) extra) {
                if (url != null) {
                    imageList.add(String.valueOf(url));
                }
            }
        }
        int position = getIntent().getIntExtra(PARAM_IMAGE_POSITION, 0);
        // An out-of-range start index falls back to the first page. For example, 5 with three
        // images becomes 0, and any value becomes 0 when the list is empty.
        if (position < 0 || position >= imageList.size()) {
            position = 0;
        }

        tvIndicator = (TextView) findViewById(R.id.tvIndicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // false jumps straight to the page without scrolling. showIndicator is called directly
        // because onPageSelected is not fired when the start page is already the current page, as
        // with index 0.
        viewPager.setCurrentItem(position, false);
        showIndicator(position);
    }

    @Override
    protected void initM() {
        // 全屏显示：不要头布局；左右滑动用于翻页，关闭手势返回
        mHeaderViewAble.removeFromRootView(getMRootView());
        disableSwipeBack(true);
    }

    /**
     * 显示 "当前/总数"，只有一张图时不显示
     */
    private void showIndicator(int position) {
        // Position is zero-based, so the second of two images reads "2/2".
        if (imageList.size() > 1) {
            tvIndicator.setVisibility(View.VISIBLE);
            tvIndicator.setText((position + 1) + "/" + imageList.size());
        } else {
            tvIndicator.setVisibility(View.GONE);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // When ImageLoader has not been initialized, the page is left blank instead of calling
            // displayImage.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(imageList.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
