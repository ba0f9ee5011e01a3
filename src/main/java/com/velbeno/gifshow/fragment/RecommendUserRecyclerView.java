/*
 * A CustomRecyclerView whose only added behaviour is a touch-dispatch override. For each gesture,
 * it decides whether the parent may intercept; all three constructors just delegate.
 */
package com.velbeno.gifshow.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.recycler.widget.CustomRecyclerView;
import com.velbeno.utility.DisplayUtils;

public class RecommendUserRecyclerView extends CustomRecyclerView {
    private final PointF lastTouchPoint = new PointF();

    public RecommendUserRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RecommendUserRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public RecommendUserRecyclerView(Context context) {
        super(context);
    }

    // Keeps horizontal drags for this list and hands clearly vertical drags back to the parent.
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case 0:
                // The down point is the origin for every later move, so distances are measured
                // from where the gesture began, not from the previous move.
                this.lastTouchPoint.x = motionEvent.getX();
                this.lastTouchPoint.y = motionEvent.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case 2:
                // Horizontal wins whenever the x distance is strictly greater than the y distance;
                // ties fall through to the vertical test.
                if (Math.abs(motionEvent.getX() - this.lastTouchPoint.x) > Math.abs(motionEvent.getY() - this.lastTouchPoint.y)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                // Vertical needs a margin of more than 1 dp over horizontal. With down at
                // (100,100) and a move to (103,110), the margin is 10 − 3 = 7 px, which exceeds 1
                // dp at densities below 7, so the parent may intercept. When neither test passes,
                // the earlier request stays in force.
                if (Math.abs(motionEvent.getY() - this.lastTouchPoint.y) - Math.abs(motionEvent.getX() - this.lastTouchPoint.x) > DisplayUtils.dipToPx(MainApplication.getInstance(), 1.0f)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
