/*
 * Shows a full-window popup whose layout holds a bg view, a container, a LinearLayout for caller
 * content and a cancel button. The constructor inflates the layout, sets bg to 0.2 alpha, and
 * wires two ways to close it: the cancel button and a touch released above the container. Callers
 * add views through setMContentView, then call show with any view of the target window; hide does
 * nothing but dismiss.
 */
package com.valsalio.mrmoandroidlib.widget.bottommenu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.util.MLogUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 菜单
 * <p/>
 */
public class MBottomMenuPW extends PopupWindow {
    private static final String TAG = MBottomMenuPW.class.getSimpleName();
    private LinearLayout contentView;
    private View bg;
    private Object tag;

    public MBottomMenuPW(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.m_bottom_menu_pw,
                null);

        contentView = (LinearLayout) view.findViewById(R.id.contentView);
        bg = view.findViewById(R.id.bg);

        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        // The animation lasts 1 ms, so bg reaches 0.2 alpha almost at once instead of fading in
        // visibly.
        ObjectAnimator
                .ofFloat(bg, "alpha", 0.2f)
                .setDuration(1L)
                .start();

        setContentView(view);
        // 显示大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        setAnimationStyle(R.style.MBottomMenuAnimationStyle);
        setBackgroundDrawable(new BitmapDrawable());

        setOutsideTouchable(false);
        // Consumes every touch on the root view, and only an ACTION_UP whose y lies above the top
        // of container closes the popup. For example, with the container top at 900 px, a release
        // at y 400 hides it, while a release at y 1000 keeps it open.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int containerTop = view.findViewById(R.id.container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < containerTop) {
                        hide();
                    }
                }
                return true;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Appends rather than replaces, so calling it twice stacks both views in the LinearLayout.
     */
    public void setMContentView(View contentView) {
        this.contentView.addView(contentView);
    }

    public LinearLayout getMContentView() {
        return this.contentView;
    }

    public void hide() {
        dismiss();
    }

    public void show(View rootView) {
        // A null rootView only logs an error and leaves the popup hidden.
        if (MStringUtil.isObjectNull(rootView)) {
            MLogUtil.e(TAG, "rootView is null");
        } else {
            // 显示窗口
            showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

}
