/*
 * Wraps an inflated ad banner whose auto-scrolling GAutoViewPager shows the list of strings passed
 * to setData. The host places getView in its layout and forwards its own onResume and onPause so
 * that scrolling resumes and stops with it.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnetix.R;
import com.belnetix.widget.viewpager.opencdk.view.viewpager.GAutoViewPager;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告
 */
public class ADHeaderView {
    private RelativeLayout view;
    private GAutoViewPager viewPager;
    private Context context;
    private List listAD;

    public ADHeaderView(Context context) {
        this.context = context;
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_header_ad, null, false);
        initViewPager(view);
    }

    public RelativeLayout getView() {
        return view;
    }

    private void initViewPager(View contentView) {
        listAD = new ArrayList();
        viewPager = (GAutoViewPager) contentView.findViewById(R.id.viewPager);
        viewPager.setScaleType(ImageView.ScaleType.FIT_XY);
        viewPager.needLoadAnimation(false);
        viewPager.setOnItemViewClickListener(new GAutoViewPager.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(View view, Object item) {

            }
        });
    }

    public void onResume() {
        viewPager.resumeScroll();
    }

    public void onPause() {
        viewPager.stopScroll();
    }

    /**
     * 设置AD数据
     *
     * @param result AD内容列表
     */
    public void setData(List<String> result) {
        // A null list leaves the banner as it was. Otherwise the items are copied into listAD,
        // handed to the pager, and auto-scroll starts with a 3000 ms interval.
        if (!MStringUtil.isObjectNull(result)) {
            listAD.clear();
            listAD.addAll(result);

            viewPager.addItems(listAD);
            viewPager.startAutoScroll(3000);
        }
    }
}
