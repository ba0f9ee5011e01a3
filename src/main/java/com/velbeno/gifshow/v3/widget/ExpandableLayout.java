/*
 * Draws a filled circle while collapsed and animates it into a rounded pill as wide as the view,
 * clipping its children to that shape during and after expansion. toggle() starts a spring through
 * AnimationUtil, and each progress value it reports is taken as the current shape width. That
 * width rebuilds the round rect and clip that onDraw and dispatchDraw use. The running spring
 * doubles as the animating flag, and collapsed is flipped when an animation starts, so clipping
 * covers the whole animation and the expanded state. Subclasses supply the view to show when
 * expanding and to hide after collapsing.
 */
package com.velbeno.gifshow.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velbeno.gifshow.ui.R;
import com.velbeno.gifshow.util.ResourceUtil;
import com.velbeno.utility.AnimationUtil;

/**
 * A circle and a pill shape revealing content using hardware accelerated animation.
 */
public class ExpandableLayout extends RelativeLayout {

    /**
     * Non-null only while an animation runs, and isAnimating() checks nothing else, so onFinish
     * must null it before toggle() can work again.
     */
    private com.facebook.rebound.Spring expandAnimation;
    /**
     * Height from the last measure; half of it is both the circle radius and the pill's corner
     * radius.
     */
    private int measuredHeight;
    /**
     * Set only from animation progress; after expanding it keeps the last width, which is within
     * 1dp of the view width.
     */
    private RectF roundRect = new RectF();
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    /**
     * Adds anti-aliasing, bitmap filtering and dithering to child drawing, but only once the
     * layout is fully expanded.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter
            (0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    private Paint paint;
    /**
     * True from API 18, where clipPath works on a hardware-accelerated canvas; older devices clip
     * children to a rectangle instead.
     */
    private boolean useClipPath;
    private OnExpandListener expandListener;
    /**
     * Whether the layout is collapsed; while expanded or animating the children are clipped.
     */
    private boolean collapsed = true;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default, so without this the circle and pill would never be
        // painted.
        setWillNotDraw(false);

        final TypedArray a = context.obtainStyledAttributes
                (attrs, R.styleable.ExpandableLayout);

        // Defaults to black at alpha 153 of 255, about 60% opacity.
        int backgroundColor = a.getColor(
                R.styleable.ExpandableLayout_bg_rect_color, Color.argb(153, 0, 0, 0)
        );

        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);

        useClipPath = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                false : true;

        // Only devices that clip to a path render into a hardware layer.
        if (useClipPath) {
            setLayerType(View.LAYER_TYPE_HARDWARE, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolors only the shape paint; super is not called, so the view's own background is
        // untouched.
        paint.setColor(color);
    }

    public final void toggle() {
        // A call made mid-animation is dropped, not queued or reversed.
        if (!isAnimating()) {
            if (collapsed) {
                animate(true);
            } else {
                animate(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredHeight = getMeasuredHeight();
        // The pivot is the center of the collapsed circle, so scale or rotation keeps the circle
        // in place; h=101 gives 50 by integer division.
        setPivotX(measuredHeight / 2);
        setPivotY(measuredHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With h=100 and progress 400 this draws a 400x100 pill with 50px rounded ends; when
        // collapsed and idle, a circle of radius 50.
        if (shouldClip()) {
            canvas.drawRoundRect(roundRect, measuredHeight / 2, measuredHeight / 2, paint);
        } else {
            canvas.drawCircle(measuredHeight / 2, measuredHeight / 2, measuredHeight / 2, paint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Collapsed and idle, children draw unclipped and unfiltered.
        if (!shouldClip()) {
            super.dispatchDraw(canvas);
        } else {
            canvas.save();
            DrawFilter oldDrawFilter = canvas.getDrawFilter();

            // The same condition guards restoring the old filter below, so setting and restoring
            // always pair up.
            if (!isAnimating() && !collapsed) { // Not using draw filters when animating
                canvas.setDrawFilter(drawFilter);
            }

            // The path follows the pill's rounded ends; the rectangle fallback, set in onProgress,
            // stops h/2 short of the right edge.
            if (useClipPath) {
                canvas.clipPath(clipPath);
            } else {
                canvas.clipRect(clipRect);
            }

            super.dispatchDraw(canvas);

            if (!isAnimating() && !collapsed) {
                canvas.setDrawFilter(oldDrawFilter);
            }

            canvas.restore();
        }
    }

    private boolean shouldClip() {
        // True while animating in either direction and while expanded.
        return isAnimating() || !collapsed;
    }

    private boolean isAnimating() {
        return expandAnimation != null;
    }

    private void animate(final boolean expand) {
        if (!isAnimating()) {
            // Set before animating, so during a collapse collapsed is already true and clipping
            // relies on isAnimating().
            collapsed = !expand;

            if (expandAnimation != null) {
                expandAnimation.destroy();
            }

            // With h=100 and width 500, expanding runs 100→500 and collapsing 500→100.
            final int startWidth = expand ? measuredHeight : getWidth();
            final int finalWidth = expand ? getWidth() : measuredHeight;

            expandAnimation = AnimationUtil.startAnimation(
                    startWidth, finalWidth, 600, 60, new AnimationUtil.AnimationListener() {

                        @Override
                        public void onStart() {
                            // The expanded view appears as expansion starts; on collapse the
                            // onAnimationDone hook runs at the start and the view is hidden only
                            // in onFinish.
                            if (expand) {
                                showExpandedView();
                            } else {
                                onAnimationDone();
                            }
                        }

                        @Override
                        public void onProgress(float progress) {
                            if (expandAnimation != null) {
                                roundRect.set(
                                        0, 0, progress, getHeight()
                                );

                                if (useClipPath) {
                                    clipPath.reset();
                                    clipPath.addRoundRect(roundRect, measuredHeight / 2, measuredHeight / 2, Path.Direction.CW);
                                } else {
                                    // With h=100 and progress 400 the clip is 350 wide, keeping
                                    // children off the rounded right end.
                                    clipRect.set(
                                            0, 0, progress - measuredHeight / 2, getHeight()
                                    );
                                }
                                invalidate();

                                // Ends within 1dp of the target instead of waiting for the spring
                                // to settle; at 3x density a 500 target ends at any value between
                                // 497 and 503.
                                if (Math.abs(finalWidth - progress) < ResourceUtil.dpToPx(1)) {
                                    onFinish();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The null check keeps finishing idempotent, whether triggered above
                            // or by the spring.
                            if (expandAnimation != null) {
                                expandAnimation.destroy();
                                expandAnimation = null;
                                // Redraws in the idle state: the circle with unclipped children
                                // after collapsing, or the filtered pill after expanding.
                                invalidate();

                                if (!expand) {
                                    hideExpandedView();
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * @return The view to show when animation starts.
     */
    protected View getExpandedView() {
        // With no expanded view, showExpandedView and hideExpandedView do nothing until a subclass
        // overrides this.
        return null;
    }

    protected void showExpandedView() {
        if (getExpandedView() != null) {
            getExpandedView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook, called when a collapse starts rather than when it ends.
     */
    protected void onAnimationDone() {

    }

    protected final void hideExpandedView() {
        if (getExpandedView() != null) {
            getExpandedView().setVisibility(View.GONE);
        }
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public interface OnExpandListener {


    }
}
