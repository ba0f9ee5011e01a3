package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a page so that a sideways swipe in its direction, farther than the trigger distance,
 * tells the listener (e.g. to close the page or open the author's profile). Swipes that start on
 * one of the excluded views (e.g. a pager of their own) are left to them.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * The views whose own sideways drags are not taken as swipes.
     */
    public final List<View> excludeViews = new ArrayList<>();
    private final int touchSlop;
    private final Rect hitRect = new Rect();
    private Direction direction = Direction.RIGHT;
    private OnSwipedListener onSwipedListener;
    private int swipeTriggerDistance;
    private float downX;
    private float downY;
    private boolean swiping;
    private boolean excluded;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.swipeTriggerDistance = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setOnSwipedListener(OnSwipedListener listener) {
        this.onSwipedListener = listener;
    }

    /**
     * @param distance in pixels
     */
    public void setSwipeTriggerDistance(int distance) {
        this.swipeTriggerDistance = distance;
    }

    private boolean startsOnExcludedView(MotionEvent event) {
        for (View view : this.excludeViews) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            this.hitRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (view.isShown() && this.hitRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    // The sideways distance in the swipe's direction
    private float swipeDistance(MotionEvent event) {
        float dx = event.getX() - this.downX;
        return this.direction == Direction.RIGHT ? dx : -dx;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                this.swiping = false;
                this.excluded = this.startsOnExcludedView(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = this.swipeDistance(event);
                if (!this.excluded && distance > this.touchSlop
                        && distance > Math.abs(event.getY() - this.downY) * 2) {
                    this.swiping = true;
                }
                break;
            default:
                break;
        }
        return this.swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = this.swipeDistance(event);
                if (!this.excluded && distance > this.touchSlop
                        && distance > Math.abs(event.getY() - this.downY) * 2) {
                    this.swiping = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (this.swiping && this.swipeDistance(event) >= this.swipeTriggerDistance
                        && this.onSwipedListener != null) {
                    this.onSwipedListener.onSwiped();
                }
                this.swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                this.swiping = false;
                return true;
            default:
                return this.swiping;
        }
    }

    public enum Direction {
        LEFT, RIGHT
    }

    public interface OnSwipedListener {
        void onSwiped();
    }
}
