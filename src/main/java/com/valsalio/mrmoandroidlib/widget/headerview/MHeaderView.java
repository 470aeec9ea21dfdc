package com.valsalio.mrmoandroidlib.widget.headerview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

/**
 * 页面顶部标题栏
 * <p/>
 * Adds itself at the top of the page root and puts the views already in the root below itself
 * (BELOW rule on its id). The left view is a back button that closes the activity; the right view
 * stays hidden until a title or an image is set.
 */
public class MHeaderView extends RelativeLayout implements MHeaderViewAble {

    private Activity activity;

    private View leftView;
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    private View rightView;
    private TextView tvRight;
    private ImageView ivRight;
    private View bottomLine;

    /**
     * With a null rootView the header is built but added nowhere.
     */
    public MHeaderView(Activity activity, RelativeLayout rootView) {
        super(activity);
        this.activity = activity;
        init();
        // This runs after init, since the BELOW rules added here point at the id that init sets.
        addToRootView(rootView);
    }

    private void init() {
        // The id anchors the BELOW rules of the page content and of the progress overlay.
        setId(R.id.mHeaderView);
        setBackgroundColor(getResources().getColor(R.color.m_header_bg));
        LayoutInflater.from(getContext()).inflate(R.layout.m_header_view, this, true);

        // All these ids must be in m_header_view. A missing one leaves its field null, and the
        // setters using it throw.
        leftView = findViewById(R.id.mHeaderLeftView);
        ivLeft = (ImageView) findViewById(R.id.mHeaderLeftImage);
        tvLeft = (TextView) findViewById(R.id.mHeaderLeftTitle);
        tvTitle = (TextView) findViewById(R.id.mHeaderTitle);
        rightView = findViewById(R.id.mHeaderRightView);
        tvRight = (TextView) findViewById(R.id.mHeaderRightTitle);
        ivRight = (ImageView) findViewById(R.id.mHeaderRightImage);
        bottomLine = findViewById(R.id.mHeaderBottomLine);

        // 默认返回
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MActivity.finishActivity(activity);
            }
        });
    }

    /**
     * 添加到根布局顶部，根布局中已有的View放到标题栏下面
     */
    private void addToRootView(RelativeLayout rootView) {
        if (rootView == null) {
            return;
        }
        // Counted before the header is added, so the header gets no BELOW rule on itself.
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup.LayoutParams lp = rootView.getChildAt(i).getLayoutParams();
            // Children with other params are left where they are.
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, getId());
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Adding the header requests a new layout, so the BELOW rules set above take effect with
        // it.
        rootView.addView(this, params);
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public TextView getTitleView() {
        return tvTitle;
    }

    @Override
    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }

    @Override
    public void setLeftViewImage(int resId) {
        ivLeft.setImageResource(resId);
        ivLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLeftViewTitle(String title) {
        tvLeft.setText(title);
        // An empty title hides the text view; any other title shows it.
        tvLeft.setVisibility(MStringUtil.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideLeftView() {
        leftView.setVisibility(View.GONE);
    }

    @Override
    public void setRightViewTitle(String title) {
        tvRight.setText(title);
        // The right image is left as it was; text and image can show together.
        tvRight.setVisibility(View.VISIBLE);
        showRightView();
    }

    @Override
    public void setRightViewImage(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
        showRightView();
    }

    @Override
    public void setOnClickRightViewListener(View.OnClickListener onClickListener) {
        rightView.setOnClickListener(onClickListener);
    }

    @Override
    public void showRightView() {
        rightView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRightView() {
        rightView.setVisibility(View.GONE);
    }

    /**
     * Safe to call more than once: the views that were put below the header get their full
     * height back, and a header that is no longer in the root is left alone.
     */
    @Override
    public void removeFromRootView(RelativeLayout rootView) {
        if (rootView == null) {
            return;
        }
        if (getParent() == rootView) {
            rootView.removeView(this);
        }
        // Counted after the removal, so the loop sees only the page content.
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = rootView.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Only BELOW rules pointing at this header are cleared; rules on other anchors stay.
            if (lp instanceof RelativeLayout.LayoutParams
                    && ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.BELOW] == getId()) {
                // 0 clears the rule (removeRule needs API 17).
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, 0);
                // Setting the params back requests a layout; changing the rule alone does not.
                child.setLayoutParams(lp);
            }
        }
    }
}
