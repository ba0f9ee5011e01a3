package com.velbeno.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the dot of the current page drawn larger and opaque.
 */
public class PageIndicator extends View {

    static final int DOT_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemCount;
    private int pageIndex;
    private float scale = 1f;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(DOT_COLOR);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        this.requestLayout();
        this.invalidate();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        this.invalidate();
    }

    /**
     * How much larger the current page's dot is drawn.
     */
    public void setScale(float scale) {
        this.scale = scale;
        this.invalidate();
    }

    private float radius() {
        return 3 * this.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float step = this.radius() * 4;
        this.setMeasuredDimension(resolveSize((int) (step * this.itemCount), widthMeasureSpec),
                resolveSize((int) (step * this.scale), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = this.radius();
        float step = radius * 4;
        float start = (this.getWidth() - step * this.itemCount) / 2 + step / 2;
        for (int i = 0; i < this.itemCount; i++) {
            boolean current = i == this.pageIndex;
            this.paint.setAlpha(current ? 255 : 128);
            canvas.drawCircle(start + i * step, this.getHeight() / 2f, current ? radius * this.scale : radius, this.paint);
        }
    }
}
