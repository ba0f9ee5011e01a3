/*
 * Slides a content view down between 0 and its height minus an optional footer, shrinking a top
 * layout and turning an arrow icon in step with the offset. bindView must supply contentView and
 * topLayout before any touch, because refreshHeights and applyTranslation read both. Touches go to
 * ExpandFoldTouchListener, which feeds this view's GestureDetector first, drives drags through
 * applyTranslation and settles on release with animateTo, while taps reach onSingleTapUp and
 * toggle. Heights are cached lazily, and the listener hears onExpanding and onReset.
 */
package com.velbeno.gifshow.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.AnimationUtil;

public class ExpandFoldHelperView extends RelativeLayout implements GestureDetector.OnGestureListener {
    /**
     * Direction of the latest drag step, written by the touch listener; on release, false snaps to
     * full travel and true snaps back to 0.
     */
    boolean movingUp;
    public View contentView;
    public View footerView;
    public ExpandFoldListener listener;
    public View topLayout;
    public ExpandIconView iconView;
    float contentHeight;
    float touchDownY;
    float startTranslationY;
    private int topLayoutHeight;
    /**
     * Set when an animation starts and cleared only in that animation's onEnd callback.
     */
    private boolean animating;
    /**
     * Becomes true once a drag passes 20 px and is reset by onDown; onSingleTapUp checks it so
     * that a drag is not also taken as a tap.
     */
    boolean moved;
    public GestureDetector gestureDetector = null;
    float footerHeight;

    /**
     * The views that fold away (contentView) and stay (topLayout).
     */
    public void bindView(View contentView, View topLayout) {
        this.contentView = contentView;
        this.topLayout = topLayout;
    }

    public ExpandFoldHelperView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.edit_expand_fold_help_view, this, true);
    }

    public ExpandFoldHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.edit_expand_fold_help_view, this, true);
    }

    public ExpandFoldHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.edit_expand_fold_help_view, this, true);
    }

    /**
     * The handle turns its arrow, takes taps through the detector and drags through the touch
     * listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(AppResources.IdRes.icon);
        gestureDetector = new GestureDetector(getContext(), this);
        setOnTouchListener(new ExpandFoldTouchListener(this));
    }

    public interface ExpandFoldListener {
        void onExpanding();

        void onReset();
    }

    public void setExpandFoldListener(ExpandFoldListener listener) {
        this.listener = listener;
    }

    /**
     * Each height is read once and then kept, and a 0 read before layout is retried on the next
     * call. Later size changes are therefore never picked up.
     */
    final void refreshHeights() {
        if (contentHeight <= 0) {
            contentHeight = contentView.getHeight();
        }

        if (footerView != null) {
            if (footerHeight <= 0) {
                footerHeight = footerView.getHeight();
            }
        }

        if (topLayoutHeight <= 0) {
            topLayoutHeight = topLayout.getHeight();
        }
    }

    /**
     * Calls made while an animation runs are dropped. onExpanding fires for any positive target.
     * onReset fires at once if the view already sits at 0, otherwise from the end callback.
     */
    final void animateTo(final float target) {
        if (!animating) {
            if (target > 0 && listener != null) {
                listener.onExpanding();
            }
            if (contentView.getTranslationY() != target) {
                // The end value is truncated to int, so a travel of 412.7 animates to 412.
                AnimationUtil.animate(contentView.getTranslationY(), (int) target, new AnimationUtil.AnimationCallback() {
                    @Override
                    public final void onUpdate(float value) {
                        applyTranslation(value);

                        // On a move toward 0, onReset is called once from onEnd, when the
                        // animation reaches rest.
                        contentView.invalidate();
                    }

                    @Override
                    public final void onEnd() {
                        animating = false;
                        if (target == 0 && listener != null) {
                            listener.onReset();
                        }
                    }
                });
                animating = true;
            } else {
                if (target == 0 && listener != null) {
                    listener.onReset();
                }
            }

        }
    }

    public final void applyTranslation(float translation) {
        refreshHeights();
        // Example: content 500 and footer 100 give a travel of 400. A translation of 200 gives per
        // 0.5, icon angle 0 and, with a 120 px top layout, height 60. At 400 the angle is 30 and
        // the height 0; at 0 the angle is -30 and the height is full.
        float per = (translation) / (contentHeight - footerHeight);
        float value = -30 + 60 * per;
        int height = (int) (topLayoutHeight - (topLayoutHeight * per));
        if (height < 0) {
            height = 0;
        }
        if (translation == 0) {
            new StringBuilder(" dochange in, mTopLayoutHeight=").append(topLayoutHeight)
                    .append(" height=").append(height)
                .append(" per=").append(per)
                .append(" value=").append(value);
        }
        // The cast needs topLayout to sit in a RelativeLayout. Setting the params again makes it
        // lay out at the new height.
        RelativeLayout.LayoutParams params = (LayoutParams) topLayout.getLayoutParams();
        params.height = height;
        topLayout.setLayoutParams(params);
        iconView.setMove(value);
        contentView.setTranslationY(translation);
        contentView.invalidate();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Runs on every ACTION_DOWN through the detector, so each gesture starts as a candidate
        // tap.
        moved = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        new StringBuilder(" onSingleTapUp in mMove=").append(moved);
        if (!moved) {
            refreshHeights();
            float translationY = contentView.getTranslationY();
            // Toggles by position: with a travel of 400, an offset of 150 expands to 400 and 250
            // folds to 0. An animation started here makes the touch listener's own animateTo on
            // the same ACTION_UP a no-op.
            if (translationY < (contentHeight - footerHeight) / 2) {
                animateTo(contentHeight - footerHeight);
            } else {
                animateTo(0);
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }
}
