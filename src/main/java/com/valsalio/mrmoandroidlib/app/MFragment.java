/*
 * Builds a fragment's view once and reuses it. The first onCreateView wraps the subclass layout in
 * a white RelativeLayout and adds an MHeaderView and an MProgressUtil to that root. Later calls
 * return the same root and set isSaveCache. showProgress and hideProgress use the progress helper
 * created there, so they need onCreateView to have run first.
 */
package com.valsalio.mrmoandroidlib.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valsalio.mrmoandroidlib.util.MProgressUtil;
import com.valsalio.mrmoandroidlib.widget.headerview.MHeaderView;
import com.valsalio.mrmoandroidlib.widget.headerview.MHeaderViewAble;

/**
 * Fragment基类：根布局是一个 RelativeLayout，里面依次是 getLayoutId() 的内容、头布局和进度布局（与 MActivity 相同）。
 * 根布局在第一次 onCreateView 时创建并保存；Fragment 再次创建 View 时（例如切换 Tab）直接返回保存的根布局，
 * 此时 isSaveCache() 为 true，子类可以跳过初始化。
 */
public abstract class MFragment extends Fragment {

    protected MHeaderViewAble mHeaderViewAble;
    private MProgressUtil progressUtil;
    private RelativeLayout mRootView;
    private boolean isSaveCache = false;

    /**
     * 内容布局
     */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later onCreateView, for example after the view was destroyed while the fragment stayed
        // alive, returns the saved root instead of building a new one.
        if (mRootView != null) {
            isSaveCache = true;
            // 保存的根布局可能还挂在旧的父布局上
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        // Reset here so that only calls which return the saved root report true.
        isSaveCache = false;
        mRootView = new RelativeLayout(getActivity());
        mRootView.setBackgroundColor(Color.WHITE);
        // The content is inflated against the root without being attached, then added with
        // full-size params in place of its own.
        View contentView = inflater.inflate(getLayoutId(), mRootView, false);
        mRootView.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // 头布局需要先有内容，进度布局放在头布局下面
        mHeaderViewAble = new MHeaderView(getActivity(), mRootView);
        // The header view is passed to the progress helper as the view to place the progress
        // layout below. The cast requires the object created above to be a View.
        progressUtil = new MProgressUtil(getActivity(), mRootView, (View) mHeaderViewAble);
        return mRootView;
    }

    /**
     * 本次 onCreateView 是否返回的是之前保存的根布局（true 时界面已经初始化过）
     */
    public boolean isSaveCache() {
        return isSaveCache;
    }

    /**
     * 所在的 Activity
     */
    public Context getMContext() {
        return getActivity();
    }

    /**
     * 获取Layout总布局
     */
    public RelativeLayout getMRootView() {
        return mRootView;
    }

    /**
     * 跳到指定的Activity
     */
    public void goActivity(Intent intent) {
        MActivity.goActivity(getActivity(), intent);
    }

    /**
     * 显示进度布局
     */
    public void showProgress() {
        // progressUtil stays null until the first onCreateView, so a call before then throws
        // NullPointerException.
        progressUtil.show();
    }

    /**
     * 隐藏进度布局
     */
    public void hideProgress() {
        progressUtil.hide();
    }
}
