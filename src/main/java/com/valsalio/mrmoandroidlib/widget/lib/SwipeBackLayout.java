package com.valsalio.mrmoandroidlib.widget.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势返回布局
 * <p/>
 * Holds the activity's whole window content. A drag that starts at the tracked edge (the left
 * one) moves the page to the right; released past the threshold (or flung to the right) the page
 * slides out and the activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 左边缘
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /**
     * Part of the width the page must be dragged past before a release finishes the activity.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /**
     * Darkness of the area uncovered at the left while the page is dragged (fades out as it
     * goes).
     */
    private static final int SCRIM_ALPHA = 0x99;

    private Activity activity;
    private View contentView;
    private ViewDragHelper dragHelper;
    private boolean enableGesture = true;
    private int edgeFlag = EDGE_LEFT;

    /**
     * Last left edge of the page from the drag; onLayout puts the page back there.
     */
    private int contentLeft;
    private float scrollPercent;
    /**
     * Arms onScrollOverThreshold. It is cleared when the callback fires and armed again by an edge
     * touch or by dropping under the threshold, so it fires once per crossing.
     */
    private boolean isScrollOverValid;
    /**
     * The same down event reaches the drag helper twice (intercept, then touch): report it once.
     */
    private boolean isEdgeTouchReported;
    private List<SwipeListener> listeners = new ArrayList<>();

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlag);
        // Flings count from the real minimum fling speed of the device.
        dragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
    }

    /**
     * 手势返回监听
     */
    public interface SwipeListener {
        /**
         * @param state         ViewDragHelper state (idle, dragging, settling)
         * @param scrollPercent how far the page is moved, 0..1
         */
        void onScrollStateChange(int state, float scrollPercent);

        /**
         * A touch went down on a tracked edge.
         */
        void onEdgeTouch(int edgeFlag);

        /**
         * The page was dragged past the finishing threshold.
         */
        void onScrollOverThreshold();
    }

    /**
     * 设置可以手势返回的边缘
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        edgeFlag = edgeFlags;
        // Kept in edgeFlag too, so capture and the drag range check the same flags.
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * 是否开启手势返回
     */
    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the window content of the activity into this layout and this layout into the window.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // This is 0 when the theme's windowBackground is not a resource; the page then gets white.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        // The page keeps the window background, so it stays opaque while it is dragged.
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        } else {
            decorChild.setBackgroundColor(Color.WHITE);
        }
        // It must leave the decor before addView, as a view that still has a parent cannot be
        // added again.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /**
     * 滑出页面并关闭Activity
     */
    public void scrollToFinishActivity() {
        // Not laid out yet (no width, nothing to slide) or not attached: close right away.
        if (contentView == null || getWidth() == 0) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // Settles to the right edge; onViewPositionChanged finishes the activity once the page is
        // fully out.
        dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            isEdgeTouchReported = false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // ViewDragHelper can lose a pointer id on multi-touch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass during a drag must not snap the page back to 0.
        if (contentView != null && contentLeft != 0) {
            // Example: contentLeft 300 and a left of 0 after layout move the page by 300.
            contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && contentLeft > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // Example: halfway out, 0x99 (153) times 0.5 gives alpha 76.
            int alpha = (int) (SCRIM_ALPHA * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            // Alpha in the top byte with zero colour bits is black at that opacity.
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only the page is captured, and only when the touch started at a tracked edge.
            return view == contentView && dragHelper.isEdgeTouched(edgeFlag, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            // Every edge touch re-arms the threshold callback, even when it is not reported again.
            isScrollOverValid = true;
            if (isEdgeTouchReported) {
                return;
            }
            isEdgeTouchReported = true;
            for (SwipeListener listener : listeners) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return edgeFlag & EDGE_LEFT;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the page between its place (0) and fully out (its width).
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // A width of 0 gives 0 instead of dividing by zero.
            scrollPercent = changedView.getWidth() == 0 ? 0 : Math.abs((float) left / changedView.getWidth());
            invalidate();

            if (scrollPercent < SCROLL_THRESHOLD && !isScrollOverValid) {
                isScrollOverValid = true;
            }
            if (scrollPercent >= SCROLL_THRESHOLD && isScrollOverValid
                    && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                isScrollOverValid = false;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }

            // Page fully out: close without another transition.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling finishes and any leftward one returns; with no speed the page
            // finishes only past 30%. Example: width 1000 at left 350 gives 0.35 and slides out;
            // exactly 0.3 slides back.
            int left = (xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD)) ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
