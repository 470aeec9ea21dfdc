/*
 * Builds a two-entry menu on the bottom popup. The constructor inflates the picker layout into the
 * parent's content LinearLayout and keeps its two text views, which the setters then retitle and
 * attach click listeners to.
 */
package com.valsalio.mrmoandroidlib.widget.bottommenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valsalio.mrmoandroidlib.R;

/**
 * 选择照片
 * <p/>
 */
public class MPickerImagePW extends MBottomMenuPW {

    private TextView tvMenuOne;
    private TextView tvMenuTwo;

    private Context context;

    public MPickerImagePW(Activity context) {
        super(context);
        // Must be assigned before init, because init inflates with this context.
        this.context = context;
        init();
    }

    private void init() {
        // Inflated against the content LinearLayout but not attached, so it gets that parent's
        // layout params; setMContentView then adds it.
        View viewMPickerImageMenu = LayoutInflater.from(context).inflate(
                R.layout.m_bottom_menu_picker_image, getMContentView(), false);

        setMContentView(viewMPickerImageMenu);

        tvMenuOne = (TextView) viewMPickerImageMenu.findViewById(R.id.tvMenuOne);
        tvMenuTwo = (TextView) viewMPickerImageMenu.findViewById(R.id.tvMenuTwo);
    }


    public void setMenuOneTitle(String menuOneTitle) {
        tvMenuOne.setText(menuOneTitle);
    }

    public void setMenuTwoTitle(String menuTwoTitle) {
        tvMenuTwo.setText(menuTwoTitle);
    }

    public void setOnClickMenuOneListener(View.OnClickListener onClickListener) {
        tvMenuOne.setOnClickListener(onClickListener);
    }

    public void setOnClickMenuTwoListener(View.OnClickListener onClickListener) {
        tvMenuTwo.setOnClickListener(onClickListener);
    }
}
