package com.velbeno.gifshow.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the open editor's panel. While the panel overshoots upwards as it slides in, offsetY is
 * how far; the strip it leaves at the bottom is filled with the panel's colour.
 */
public class EditorContainer extends FrameLayout {
    public int offsetY;
    private final Paint paint = new Paint();

    public EditorContainer(Context context) {
        super(context);
    }

    public EditorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offsetY <= 0) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.getBackground() instanceof ColorDrawable) {
                paint.setColor(((ColorDrawable) child.getBackground()).getColor());
                canvas.drawRect(0, getHeight() - offsetY, getWidth(), getHeight(), paint);
                return;
            }
        }
    }
}
