/*
 * Draws the image into an offscreen layer, then clears everything in that layer outside a circle
 * centred in the content area, so only a round image is left. The mask paint and path are built
 * once in init and reused on every draw.
 */
package com.valsalio.mrmoandroidlib.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：draws its drawable (as the scale type places it) clipped to the largest circle that
 * fits in the content area.
 */
public class CircleImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Clears everything outside the circle of the layer the image was drawn into.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The inverse fill makes the path cover everything outside the circle, which is the area
        // the CLEAR paint erases.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, or before layout, nothing is drawn at all.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the shorter content side: a 200x120 view with 10 padding on each side
        // has 180x100 content, so the radius is 50 and the centre is (100, 60).
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;

        // The separate layer keeps CLEAR from erasing what the parent drew beneath this view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        maskPath.reset();
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        // Restoring composites the masked layer back onto the view's canvas.
        canvas.restoreToCount(save);
    }
}
