package com.valsalio.mrmoandroidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘显示/隐藏的布局
 * <p/>
 * With the window resized for the keyboard (adjustResize) the layout gets shorter when the
 * keyboard opens and back to its full height when it closes; each change is reported once.
 */
public class KeyboardLayout extends RelativeLayout {

    /**
     * 软键盘显示
     */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /**
     * 软键盘隐藏
     */
    public static final int KEYBOARD_STATE_HIDE = -2;
    /**
     * 初始化(第一次得到高度)
     */
    public static final int KEYBOARD_STATE_INIT = -1;

    private onKybdsChangeListener listener;
    /**
     * Tallest height seen so far: the height without keyboard.
     */
    private int maxHeight = 0;
    private boolean isKeyboardShow = false;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size seen becomes the baseline. If the layout is first measured with the
        // keyboard already open, that shorter height is the baseline.
        if (maxHeight == 0) {
            maxHeight = h;
            notifyState(KEYBOARD_STATE_INIT);
            return;
        }
        // Any height below the tallest one counts as keyboard shown, however small the drop.
        if (h < maxHeight) {
            if (!isKeyboardShow) {
                isKeyboardShow = true;
                notifyState(KEYBOARD_STATE_SHOW);
            }
        } else {
            // A height at or above the baseline raises the baseline and counts as keyboard hidden.
            maxHeight = h;
            // Only changes of state are reported; repeated resizes in the same state give no
            // callback.
            if (isKeyboardShow) {
                isKeyboardShow = false;
                notifyState(KEYBOARD_STATE_HIDE);
            }
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onKeyBoardStateChange(state);
        }
    }
}
