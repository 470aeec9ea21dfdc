/*
 * Base activity that nests each screen's content inside a shared root layout and, once creation
 * finishes, builds swipe-back, a header and a progress overlay on that root before handing control
 * to the subclass through initM. setContentView stores the inner RelativeLayout as mRootView, and
 * both initHeaderView and initProgressView attach to it. A subclass should therefore call
 * setContentView in onCreate, before onPostCreate runs. The static goActivity and finishActivity
 * helpers start or close activities with configured transitions, falling back to slide animations.
 * Analytics are notified on every resume and pause.
 */
package com.valsalio.mrmoandroidlib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valsalio.mrmoandroidlib.MConfig;
import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.util.MCommonUtil;
import com.valsalio.mrmoandroidlib.util.MLogUtil;
import com.valsalio.mrmoandroidlib.util.MProgressUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MUmengAnalyticsUtil;
import com.valsalio.mrmoandroidlib.widget.headerview.MHeaderView;
import com.valsalio.mrmoandroidlib.widget.headerview.MHeaderViewAble;
import com.valsalio.mrmoandroidlib.widget.lib.SwipeBackLayout;
import com.valsalio.mrmoandroidlib.widget.lib.app.SwipeBackActivity;

/**
 * Activity基类
 */
public abstract class MActivity extends SwipeBackActivity {

    private static final String TAG = MActivity.class.getSimpleName();
    protected MHeaderViewAble mHeaderViewAble;
    protected MProgressUtil progressUtil;
    private SwipeBackLayout swipeBackLayout;
    private RelativeLayout mRootView;
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time minus
     * 0 far exceeds exitTime.
     */
    private long lastTime = 0;
    /**
     * Window in milliseconds within which a second back press finishes the activity.
     */
    private int exitTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Order matters: the header and progress view read getMRootView, and the progress view
        // also takes the header, so the header must exist first.
        initSwipeBackLayout();
        initHeaderView();
        initProgressView();
        initM();
    }

    /**
     * 初始化
     */
    protected abstract void initM();

    @Override
    protected void onResume() {
        super.onResume();
        MUmengAnalyticsUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MUmengAnalyticsUtil.onPause(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and goes through setContentView(View), so resource layouts are
        // wrapped in the same way.
        View view = LayoutInflater.from(this).inflate(layoutResID, null, false);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        CoordinatorLayout coordinatorLayout = null;
        try {
            coordinatorLayout = (CoordinatorLayout) LayoutInflater.from(this).inflate(R.layout.m_root_view, null, false);
            // A null view returns from inside the try, which skips the superclass call, so no
            // content is set.
            if (MStringUtil.isObjectNull(coordinatorLayout) || MStringUtil.isObjectNull(view)) {
                return;
            }
            mRootView = (RelativeLayout) coordinatorLayout.findViewById(R.id.mRootView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            mRootView.setBackgroundColor((Color.WHITE));
            mRootView.addView(view);
        } catch (Exception e) {
            // Exceptions are only logged, and the root layout is still passed to the superclass
            // below.
            MLogUtil.e(TAG, "setContentView is fault");
            e.printStackTrace();
        }
        // The window shows the inflated root layout, with the caller's view nested inside
        // mRootView.
        super.setContentView(coordinatorLayout);
    }

    /**
     * 将Activity的根布局放到做Activity根布局中
     */
    private void addMRootViewToDecorView() {
        // 当前Activity背景属性
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // Reads the theme's windowBackground resource id, which is 0 if the attribute is absent.
        int background = a.getResourceId(0, 0);
        a.recycle();

        mRootView = new RelativeLayout(this);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // The child must leave the decor before being added to mRootView, because a view may have
        // only one parent.
        decor.removeView(decorChild);
        mRootView.addView(decorChild);
        decor.addView(mRootView);
    }

    /**
     * 获取Layout总布局
     */
    public RelativeLayout getMRootView() {
        // Null until setContentView has filled it.
        return mRootView;
    }

    /**
     * 初始化支持手势返回的layout
     */
    private void initSwipeBackLayout() {
        swipeBackLayout = getSwipeBackLayout();
        // Swiping back is tracked from the left edge only.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            public void onEdgeTouch(int edgeFlag) {
                // Gives a 20 ms vibration on edge touch, and again when the drag passes the
                // threshold.
                MCommonUtil.vibrate(MActivity.this.getBaseContext(), 20);
            }

            public void onScrollOverThreshold() {
                MCommonUtil.vibrate(MActivity.this.getBaseContext(), 20);
            }
        });
    }

    /**
     * 是否禁用手势返回
     */
    public void disableSwipeBack(boolean isDisable) {
        // Inverts the flag, so true turns the gesture off; swipeBackLayout is only set in
        // onPostCreate.
        swipeBackLayout.setEnableGesture(!isDisable);
    }

    /**
     * 跳到指定的Activity
     */
    public void goActivity(Intent intent) {
        goActivity(this, intent);
    }

    public static void goActivity(Context context, Intent intent) {
        // A request code of -1 selects plain startActivity.
        goActivity(context, intent, -1);
    }

    /**
     * 跳转到指定Activity（可以有回调)
     *
     * @param context
     * @param intent
     * @param requestCode
     */
    public static void goActivity(Context context, Intent intent, int requestCode) {
        if (MStringUtil.isObjectNull(intent)) {
            MLogUtil.e(TAG, "intent is null");
            return;
        }

        int enterAnim = MConfig.getActivityEnterAnim();
        int exitAnim = MConfig.getActivityExitAnim();
        // A configured id of 0 or below falls back to the default slide animation.
        if (enterAnim <= 0) {
            enterAnim = R.anim.slide_right_in;
        }
        if (exitAnim <= 0) {
            exitAnim = R.anim.slide_left_out;
        }
        // Request code 0 still uses startActivityForResult; in both branches the context must be
        // an Activity for the cast below.
        if (requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 关闭当前Activity
     */
    public void finishActivity() {
        finishActivity(this);
    }

    /**
     * 关闭当前Activity
     */
    public static void finishActivity(Activity activity) {
        int enterAnim = MConfig.getActivityFinishEnterAnim();
        int exitAnim = MConfig.getActivityFinishExitAnim();
        if (enterAnim <= 0) {
            enterAnim = R.anim.slide_left_in;
        }
        if (exitAnim <= 0) {
            exitAnim = R.anim.slide_right_out;
        }
        activity.finish();
        // The transition is set right after finish so that it applies to the closing animation.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 初始化头布局
     */
    public void initHeaderView() {
        // The header attaches to the current mRootView.
        mHeaderViewAble = new MHeaderView(this, getMRootView());
    }

    /**
     * 初始化进度加载布局
     */
    private void initProgressView() {
        // The cast requires the header object to be a View.
        progressUtil = new MProgressUtil(this, getMRootView(), (View) mHeaderViewAble);
    }

    /**
     * 显示进度布局
     */
    public void showProgress() {
        // progressUtil is null before onPostCreate.
        progressUtil.show();
    }

    /**
     * 隐藏进度布局
     */
    public void hideProgress() {
        progressUtil.hide();
    }

    /**
     * 按返回键退出操作
     */
    protected void repeatBackKeyExit() {
        // Example: a press at t=10000 stores 10000 and shows the toast; a press at 11500 gives
        // 1500 < 2000, so the activity finishes, while a press at 12500 gives 2500, which toasts
        // again and resets lastTime.
        if ((System.currentTimeMillis() - lastTime) < exitTime) {
            finish();
        } else {
            lastTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }

}
