/*
 * Draws a two-arm chevron whose arms turn about the view centre by the angle move, in degrees. The
 * constructor reads style attributes and sets the angle to -30. onSizeChanged places the unrotated
 * arm ends on a horizontal line through the centre, updatePath rotates them into the path and
 * computes a vertical offset, and onDraw strokes the result. setMove, which ExpandFoldHelperView
 * calls with values from -30 to 30, changes the shape, optionally recolours it and schedules a
 * redraw.
 */
package com.velbeno.gifshow.v3.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.velbeno.gifshow.AppResources;

public class ExpandIconView extends View {
    private final boolean autoPadding;
    private int color;
    private final Paint paint;
    private final Point leftPoint = new Point();
    private final Point rightPoint = new Point();
    private final Point centerPoint = new Point();
    private final Point leftRotated = new Point();
    private final Point rightRotated = new Point();
    private final Path path = new Path();

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.move = -30;
        this.offsetY = 0;
        this.progress = 0;
        this.switchColor = false;
        this.color = -16777216;
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, AppResources.StyleableRes.ExpandIconView, 0, 0);
        boolean rounded;
        long duration;
        try {
            rounded = typedArray.getBoolean(AppResources.StyleableRes.ExpandIconView_eiv_roundedCorners, false);
            this.switchColor = typedArray.getBoolean(AppResources.StyleableRes.ExpandIconView_eiv_switchColor, false);
            this.color = typedArray.getColor(AppResources.StyleableRes.ExpandIconView_eiv_color, -16777216);
            this.colorMore = typedArray.getColor(AppResources.StyleableRes.ExpandIconView_eiv_colorMore, -16777216);
            this.colorLess = typedArray.getColor(AppResources.StyleableRes.ExpandIconView_eiv_colorLess, -16777216);
            this.colorIntermediate = typedArray.getColor(AppResources.StyleableRes.ExpandIconView_eiv_colorIntermediate, Color.WHITE);
            // A padding of -1 means none was given; autoPadding then recomputes it from the width
            // on every size change.
            this.padding = typedArray.getDimensionPixelSize(AppResources.StyleableRes.ExpandIconView_eiv_padding, -1);
            this.paintWidth = typedArray.getDimensionPixelSize(AppResources.StyleableRes.ExpandIconView_eiv_paintWidth, 6);
            // With the default of 150, animationStep below becomes 60 / 150 = 0.4.
            duration = typedArray.getInteger(AppResources.StyleableRes.ExpandIconView_eiv_animationDuration, 150);

            autoPadding = padding == -1;
            new StringBuilder(" mPadding=").append(this.padding);
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a read throws.
            typedArray.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        if (rounded) {
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        animationStep = 60 / (float) duration;
        this.state = 0;
        // progress is 0 here, so getFinalStateByFraction yields state 0.
        int state = getFinalStateByFraction();
        float progress = 0;
        this.state = state;
        this.progress = progress;
        float move = -30 + progress * 60;

        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.move = move;
        // Colour is computed here for move -30. setMove recomputes it as move changes.
        if (this.switchColor) {
            updateColor(new ArgbEvaluator());
        }
        // Before the first onSizeChanged all points sit at (0,0), so this path is a single point
        // until onSizeChanged rebuilds it.
        updatePath();
        invalidate();
    }

    private float animationStep;
    private int state;
    private final int colorMore;
    private final int colorLess;
    private final int colorIntermediate;
    private int padding;
    private int paintWidth;
    private float move;
    private float offsetY;
    private float progress;
    private boolean switchColor;
    private ValueAnimator animator;

    public void setAnimationDuration(long duration) {
        this.animationStep = 60f / duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts the drawing by offsetY so that raised or lowered arms stay vertically centred.
        canvas.translate(0, offsetY);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoPadding) {
            // Example: a width of 120 gives padding (int)(120 × 0.1667) = 20, an arm span of 80, a
            // centre x of 60 and arm ends at x 20 and 100.
            this.padding = (int) (w * 0.166666667f);
        }
        int maxWidth = w;
        int arrowWidth = maxWidth - (this.padding * 2);
        // Stroke width is applied only here, so it takes effect once the view has a size.
        this.paint.setStrokeWidth(this.paintWidth);
        this.centerPoint.set(w / 2, h / 2);
        this.leftPoint.set(this.centerPoint.x - arrowWidth / 2, this.centerPoint.y);
        this.rightPoint.set(this.centerPoint.x + arrowWidth / 2, this.centerPoint.y);
        new StringBuilder(" mPadding=").append(this.padding)
                .append(" arrowMaxWidth=").append(maxWidth)
                .append(" arrowWidth=").append(arrowWidth)
                .append(" mCenter.x=").append(this.centerPoint.x)
                .append(" mLeft.x=").append(this.leftPoint.x)
                .append(" mRight.x=").append(this.rightPoint.x);
        updatePath();
    }

    private void updatePath() {
        this.path.reset();
        if (this.leftPoint != null && this.rightPoint != null) {
            // The arms turn in opposite directions. For move > 0 both ends drop below the centre
            // and form an upward point; for move < 0 both rise into a downward V; 0 gives a
            // straight line.
            this.rotatePoint(this.leftPoint, -this.move, this.leftRotated);
            this.rotatePoint(this.rightPoint, this.move, this.rightRotated);
            // Half the ends' rise, in integer pixels: in the example above at move -30, the left
            // end rotates to about (25, cy - 20), so offsetY is 10.
            this.offsetY = (this.centerPoint.y - this.leftRotated.y) / 2;
            this.path.moveTo(this.leftRotated.x, this.leftRotated.y);
            this.path.lineTo(this.centerPoint.x, this.centerPoint.y);
            this.path.lineTo(this.rightRotated.x, this.rightRotated.y);
        }
    }

    private void updateColor(ArgbEvaluator argbEvaluator) {
        int color;
        int endColor;
        float fraction;
        // White as the intermediate colour, which is also its default, selects the single blend
        // below.
        if (colorIntermediate != Color.WHITE) {
            color = this.move <= 0 ? colorMore : colorIntermediate;
            endColor = this.move <= 0 ? colorIntermediate : colorLess;
            // Two-stage blend: move -30 gives 1 - 30/45 ≈ 0.33 of the way from colorMore to
            // colorIntermediate, 0 reaches it, and 30 goes 30/45 ≈ 0.67 of the way on to
            // colorLess.
            fraction = this.move <= 0 ? 1.0f + this.move / 45 : (this.move / 45);
        } else {
            color = colorMore;
            endColor = colorLess;
            // Single blend from colorMore to colorLess: move -30 gives 15/90 ≈ 0.17 and 30 gives
            // 75/90 ≈ 0.83, so ±30 never reaches either end colour.
            fraction = (this.move + 45) / 90;
        }
        this.color = (Integer) argbEvaluator.evaluate(fraction, color, endColor);
        this.paint.setColor(this.color);
    }

    private void rotatePoint(Point point, double angle, Point rotatedPoint) {
        // Standard 2D rotation about centerPoint, truncated to whole pixels. Because y points
        // down, a positive angle turns clockwise on screen.
        double radians = Math.toRadians(angle);
        rotatedPoint.set((int) (this.centerPoint.x + (point.x - this.centerPoint.x) * Math.cos(radians) - (point.y - this
                .centerPoint.y) * Math.sin
                        (radians)), (int) (this.centerPoint.y + (point.x - this.centerPoint.x) *
                                                   Math.sin(radians) + (point.y - this.centerPoint.y) * Math.cos
                                                   (radians)));
    }

    // Reports the arrow angle rather than the view's alpha.
    @Override
    public float getAlpha() {
        return this.move;
    }

    private int getFinalStateByFraction() {
        return this.progress <= 0.5f ? 0 : 1;
    }

    private void postRedraw() {
        // postInvalidateOnAnimation needs API 16; older releases fall back to an invalidate
        // delayed by 10 ms.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.postInvalidateOnAnimation();
        } else {
            this.postInvalidateDelayed(10);
        }
    }

    public void setMove(float value) {
        this.move = value;
        // The colour follows move only when switchColor was set from the attribute; each call
        // builds a new ArgbEvaluator.
        if (this.switchColor) {
            updateColor(new ArgbEvaluator());
        }
        updatePath();
        postRedraw();
    }
}
