package com.valsalio.mrmoandroidlib.widget.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valsalio.mrmoandroidlib.widget.lib.SwipeBackLayout;

/**
 * Activity with swipe-from-the-left-edge to go back.
 * <p/>
 * The SwipeBackLayout is created in onCreate and takes over the window content in onPostCreate,
 * after the subclass has set its content view.
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackActivityBase {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate so the subclass can configure it from its own onCreate, after
        // super.onCreate.
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By now the content view set in onCreate is in the window, and it moves into this layout
        // with it.
        swipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        swipeBackLayout.scrollToFinishActivity();
    }
}
