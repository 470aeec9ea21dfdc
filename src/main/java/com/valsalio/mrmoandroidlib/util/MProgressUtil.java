/*
 * Adds a full-size progress overlay to a RelativeLayout, optionally below a given sibling, and
 * toggles its visibility with show and hide. The overlay is created hidden in the constructor.
 * isFocus decides whether it carries a click listener that logs taps as warnings.
 */
package com.valsalio.mrmoandroidlib.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valsalio.mrmoandroidlib.R;

public class MProgressUtil {
    private static final String TAG = MProgressUtil.class.getSimpleName();
    private Context context;
    private RelativeLayout rootView;
    private View progressView;
    private boolean isFocus = false;
    private View belowView;

    public MProgressUtil(Context context, RelativeLayout rootView, View belowView) {
        this.belowView = belowView;
        this.context = context;
        this.rootView = rootView;
        isFocus = false;
        init();
    }

    /**
     * Sets the initial isFocus value.
     */
    public MProgressUtil(Context context, RelativeLayout rootView, View belowView, boolean isFocus) {
        this.belowView = belowView;
        this.context = context;
        this.rootView = rootView;
        this.isFocus = isFocus;
        init();
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
        if (isFocus) {
            progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogUtil.w(TAG, "hit progressView ...");
                }
            });
        } else {
            progressView.setOnClickListener(null);
        }
    }

    private void init() {
        // rootView is passed only so the layout's attributes resolve against a parent;
        // attachToRoot is false because the view is added separately below with its own params.
        progressView = LayoutInflater.from(context).inflate(R.layout.m_progress_view, rootView, false);

        // Must follow inflation because setIsFocus dereferences progressView.
        setIsFocus(isFocus);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With belowView the overlay starts under it instead of covering it. Without rootView the
        // view is built but never attached, and show and hide only change its own visibility.
        if (belowView != null) {
            params.addRule(RelativeLayout.BELOW, belowView.getId());
        }
        if (rootView != null) {
            rootView.addView(progressView, params);
        }
        hide();
    }

    /**
     * Drops the click listener like setIsFocus(false) but leaves the isFocus flag unchanged.
     */
    public void setOperateOnShow() {
        progressView.setOnClickListener(null);
    }

    public void show() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressView.setVisibility(View.GONE);
    }
}
