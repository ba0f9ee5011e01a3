package com.velbeno.gifshow.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The picture of a cache being cleaned: a ring fades in, a beam sweeps round it, a disc grows in
 * it, and the ring fades out while a tick is drawn. The animation sets the fields; this view only
 * draws them.
 */
public class CleanUpView extends View {

    public static final Property<CleanUpView, Integer> PAINT_ALPHA = new Property<CleanUpView, Integer>(Integer.class, "paintAlpha") {
        @Override
        public Integer get(CleanUpView view) {
            return view.paintAlpha;
        }

        @Override
        public void set(CleanUpView view, Integer value) {
            view.paintAlpha = value;
            view.invalidate();
        }
    };
    /**
     * How far below its place the ring is drawn.
     */
    public static final Property<CleanUpView, Float> OFFSET = new Property<CleanUpView, Float>(Float.class, "offset") {
        @Override
        public Float get(CleanUpView view) {
            return view.offset;
        }

        @Override
        public void set(CleanUpView view, Float value) {
            view.offset = value;
            view.invalidate();
        }
    };
    /**
     * How much of the tick is drawn, from 0 to 1.
     */
    public static final Property<CleanUpView, Float> PROGRESS = new Property<CleanUpView, Float>(Float.class, "progress") {
        @Override
        public Float get(CleanUpView view) {
            return view.progress;
        }

        @Override
        public void set(CleanUpView view, Float value) {
            view.progress = value;
            view.invalidate();
        }
    };
    static final int COLOR = 0xFFFF8000;

    public final Rect bounds = new Rect();
    public int rotateDegree;
    public float scale;
    public final float maxScale = 0.6f;
    public Animator.AnimatorListener animatorListener;
    public AnimatorSet animatorSet;
    int paintAlpha;
    float offset;
    float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public CleanUpView(Context context) {
        this(context, null);
    }

    public CleanUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(COLOR);
        this.paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        this.bounds.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        this.updateDrawState();
    }

    /**
     * Places the ring for the current offset.
     */
    public void updateDrawState() {
        float inset = this.paint.getStrokeWidth();
        this.ring.set(this.bounds.left + inset, this.bounds.top + inset + this.offset,
                this.bounds.right - inset, this.bounds.bottom - inset + this.offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.updateDrawState();
        float cx = this.ring.centerX();
        float cy = this.ring.centerY();
        float radius = this.ring.width() / 2;
        this.paint.setAlpha(this.paintAlpha);
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(this.ring, this.paint);
        if (this.rotateDegree > 0 && this.rotateDegree < 360) {
            double angle = Math.toRadians(this.rotateDegree - 90);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), this.paint);
        }
        if (this.progress > 0) {
            // The tick: down to the bottom point, then up to the right
            float startX = cx - radius / 2;
            float startY = cy;
            float midX = cx - radius / 8;
            float midY = cy + radius / 3;
            float endX = cx + radius / 2;
            float endY = cy - radius / 3;
            float first = Math.min(1f, this.progress * 2);
            canvas.drawLine(startX, startY, startX + (midX - startX) * first, startY + (midY - startY) * first, this.paint);
            if (this.progress > 0.5f) {
                float second = (this.progress - 0.5f) * 2;
                canvas.drawLine(midX, midY, midX + (endX - midX) * second, midY + (endY - midY) * second, this.paint);
            }
        }
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAlpha(Math.min(this.paintAlpha, 96));
        canvas.drawCircle(cx, cy, radius * this.scale, this.paint);
    }
}
