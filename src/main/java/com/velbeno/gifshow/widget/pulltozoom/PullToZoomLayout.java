/*
 * Turns a downward drag that starts while the scrollable child is at its top into a zoom gesture,
 * leaving other touches to the child. The constructor calls createRootView before createViewPair,
 * so a subclass can use pullRootView inside createViewPair; both run inside the base constructor,
 * before any subclass field initializers. onInterceptTouchEvent claims a gesture by setting
 * dragging, and onTouchEvent then passes the pull distance to applyZoomOffset and, on release
 * after a move, calls onRelease and the listener. Both touch methods share dragging, pulling and
 * the down and last coordinates.
 */
package com.velbeno.gifshow.widget.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToZoomLayout<T extends View> extends LinearLayout {
    /**
     * Set once the intercept step has claimed the gesture and cleared on up or cancel; while set,
     * every later event of the gesture goes to onTouchEvent.
     */
    private boolean dragging = false;
    private float downX;
    private float downY;
    /**
     * Set only after a move has been applied while dragging, so a claimed gesture with no move in
     * onTouchEvent ends without onRelease.
     */
    private boolean pulling = false;
    protected T pullRootView;
    private boolean zoomEnabled = true;
    protected View headerView;
    private float lastX;
    private float lastY;
    private ZoomListener zoomListener;
    private int touchSlop;
    protected View zoomView;

    public final class ViewPair {
        public final View header;
        public final View zoom;

        public ViewPair(View header, View zoom) {
            this.header = header;
            this.zoom = zoom;
        }
    }

    public interface ZoomListener {
        void onPullRelease();
    }

    /**
     * Receives half the downward pull distance as a value of zero or less, recomputed from the
     * down point on each move.
     */
    protected abstract void applyZoomOffset(int i);

    protected abstract T createRootView(Context context, AttributeSet attributeSet);

    protected abstract ViewPair createViewPair();

    /**
     * Gates every start of a gesture; it is checked again inside the move test so a list that
     * scrolled meanwhile cannot start a zoom.
     */
    protected abstract boolean isAtTop();

    protected abstract void onRelease();

    public PullToZoomLayout(Context context) {
        this(context, null);
    }

    public PullToZoomLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 17 is center gravity in both directions.
        setGravity(17);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.pullRootView = createRootView(context, attributeSet);
        ViewPair viewPair = createViewPair();
        this.headerView = viewPair.header;
        this.zoomView = viewPair.zoom;
        // The root fills the layout in both directions.
        addView(this.pullRootView, -1, -1);
    }

    public void setOnPullZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public T getPullRootView() {
        return this.pullRootView;
    }

    public View getZoomView() {
        return this.zoomView;
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    // Starts intercepting once a downward drag beyond the touch slop begins at the top.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (!this.zoomEnabled) {
            return false;
        }
        int action = motionEvent.getAction();
        // Up (1) and cancel (3) end the gesture, so the next down is judged from scratch.
        if (action == 3 || action == 1) {
            this.dragging = false;
            return false;
        }
        // Once dragging, each move is intercepted without repeating the slop test.
        if (action != 0 && this.dragging) {
            return true;
        }
        switch (action) {
            case 2:
                if (isAtTop()) {
                    float y = motionEvent.getY();
                    float x = motionEvent.getX();
                    float deltaY = y - this.lastY;
                    float deltaX = x - this.lastX;
                    float abs = Math.abs(deltaY);
                    // Example with a touch slop of 8: a move from (100,100) to (103,112) gives
                    // deltaY 12 and deltaX 3, so 12 > 8, 12 > 3 and 12 >= 1 start dragging; any
                    // upward move has a negative deltaY and never starts one.
                    if (abs > ((float) this.touchSlop) && abs > Math.abs(deltaX) && deltaY >= 1.0f && isAtTop()) {
                        this.lastY = y;
                        this.lastX = x;
                        this.dragging = true;
                    }
                }
                break;
            case 0:
                if (isAtTop()) {
                    this.lastY = motionEvent.getY();
                    this.downY = this.lastY;
                    this.lastX = motionEvent.getX();
                    this.downX = this.lastX;
                    this.dragging = false;
                }
                break;
            default:
                break;
        }
        return this.dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        // A down that carries edge flags is refused.
        if (!this.zoomEnabled || (motionEvent.getAction() == 0 && motionEvent.getEdgeFlags() != 0)) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case 3:
            case 1:
                // Only a gesture claimed by the intercept step counts, and handled is true for it
                // even when no move was applied.
                if (this.dragging) {
                    this.dragging = false;
                    if (this.pulling) {
                        onRelease();
                        if (this.zoomListener != null) {
                            this.zoomListener.onPullRelease();
                        }
                        this.pulling = false;
                    }
                    handled = true;
                }
                break;
            case 2:
                if (this.dragging) {
                    // Example: downY 100 and a finger at 160 give min(-60, 0) / 2 = -30; above
                    // downY the offset is 0, so the zoom collapses rather than going negative.
                    this.lastY = motionEvent.getY();
                    this.lastX = motionEvent.getX();
                    // Only downward pulls zoom; the offset is half the pulled distance.
                    applyZoomOffset(Math.round(Math.min(this.downY - this.lastY, 0.0f) / 2.0f));
                    this.pulling = true;
                    handled = true;
                }
                break;
            case 0:
                // A down reaches here when no child took it; returning true at the top keeps the
                // rest of the gesture coming to this layout.
                if (isAtTop()) {
                    this.lastY = motionEvent.getY();
                    this.downY = this.lastY;
                    this.lastX = motionEvent.getX();
                    this.downX = this.lastX;
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled;
    }
}
