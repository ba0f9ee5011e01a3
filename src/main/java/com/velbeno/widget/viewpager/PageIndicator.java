package com.velbeno.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.velbeno.widget.AppResources;

/**
 * A row of dots, one per page, the current page's dot drawn selected and larger by the scale.
 * The pageIndicatorDrawable attribute gives the dot (its selected state for the current page),
 * pageIndicatorSize its size and pageIndicatorMargin the space between dots; without a drawable
 * the dots are white circles, the others half transparent.
 */
public class PageIndicator extends View {

    static final int DOT_COLOR = 0xFFFFFFFF;
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable dotDrawable;
    private final int dotSize;
    private final int dotMargin;
    private int itemCount;
    private int pageIndex;
    private float scale = 1f;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.PageIndicator);
        this.dotSize = array.getDimensionPixelSize(AppResources.StyleableIds.PageIndicator_pageIndicatorSize, (int) (6 * density));
        this.dotMargin = array.getDimensionPixelSize(AppResources.StyleableIds.PageIndicator_pageIndicatorMargin, (int) (6 * density));
        this.dotDrawable = array.getDrawable(AppResources.StyleableIds.PageIndicator_pageIndicatorDrawable);
        array.recycle();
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
        this.requestLayout();
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = this.itemCount * this.dotSize + Math.max(0, this.itemCount - 1) * this.dotMargin
                + (int) (this.dotSize * (this.scale - 1));
        this.setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize((int) (this.dotSize * this.scale), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        float centerY = this.getHeight() / 2f;
        for (int i = 0; i < this.itemCount; i++) {
            boolean current = i == this.pageIndex;
            float size = current ? this.dotSize * this.scale : this.dotSize;
            if (this.dotDrawable != null) {
                this.dotDrawable.setState(current ? SELECTED : NORMAL);
                this.dotDrawable.setBounds((int) x, (int) (centerY - size / 2), (int) (x + size), (int) (centerY + size / 2));
                this.dotDrawable.draw(canvas);
            } else {
                this.paint.setAlpha(current ? 255 : 128);
                canvas.drawCircle(x + size / 2, centerY, size / 2, this.paint);
            }
            x += size + this.dotMargin;
        }
    }
}
