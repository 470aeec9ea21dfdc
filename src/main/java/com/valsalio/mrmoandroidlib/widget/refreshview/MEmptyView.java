/*
 * Centred placeholder panel showing an icon, a title and an optional intro line. init makes the
 * panel fill its parent, inflates the child layout, adds it and caches the three child views.
 * setEmptyMsg later fills those views.
 */
package com.valsalio.mrmoandroidlib.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

public class MEmptyView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvIntro;

    public MEmptyView(Context context) {
        super(context);
        init();
    }

    public MEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        // attachToRoot is false, so the inflated root keeps its own layout params and is attached
        // by the explicit addView on the next line.
        final View childView = LayoutInflater.from(getContext()).inflate(R.layout.m_empty_view, this, false);
        addView(childView);
        ivIcon = (ImageView) childView.findViewById(R.id.ivIcon);
        tvTitle = (TextView) childView.findViewById(R.id.tvTitle);
        tvIntro = (TextView) childView.findViewById(R.id.tvIntro);
    }


    /**
     * drawable is a resource id passed straight to setImageResource, and title is shown as given.
     */
    public void setEmptyMsg(int drawable, String title, String intro) {
        ivIcon.setImageResource(drawable);
        tvTitle.setText(title);

        // An empty intro sets the row to GONE rather than INVISIBLE, so it takes no space and the
        // title stays centred.
        if (MStringUtil.isEmpty(intro)) {
            tvIntro.setVisibility(View.GONE);
        } else {
            tvIntro.setVisibility(View.VISIBLE);
            tvIntro.setText(intro);
        }
    }
}
