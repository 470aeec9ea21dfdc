package com.valsalio.mrmoandroidlib.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在滚动布局中的 GridView：显示全部行，不自己滚动
 */
public class MNestGridView extends GridView {

    public MNestGridView(Context context) {
        super(context);
    }

    public MNestGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes GridView measure the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced. The size is shifted right by 2 because the top two
        // bits of a spec hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
