/*
 * One-shot layout listener that spreads a ViewGroup's spare width as equal right margins between a
 * row of views, capped at widthBound.
 */
package com.velbeno.gifshow.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class ViewBalancerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final int widthBound;
    final ViewGroup viewGroup;
    final View[] views;

    public ViewBalancerLayoutListener(ViewGroup viewGroup, View[] views, int widthBound) {
        this.viewGroup = viewGroup;
        this.views = views;
        this.widthBound = widthBound;
    }

    public final void onGlobalLayout() {
        // Removed first so that the requestLayout below does not fire this listener again.
        this.viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (this.views != null && this.views.length > 1) {
            int length = this.views.length;
            int i = 0;
            for (View view : this.views) {
                i += view.getMeasuredWidth();
            }
            if (i < this.viewGroup.getMeasuredWidth()) {
                // Spare width is divided by the number of gaps and capped, e.g. parent 300 with
                // children 60+60+60 gives (300-180)/2 = 60, then min(widthBound, 60); the last
                // view keeps its margin, and every layout params object must be a
                // MarginLayoutParams.
                int min = Math.min(this.widthBound, (this.viewGroup.getMeasuredWidth() - i) / (length - 1));
                for (int j = 0; j < length - 1; j++) {
                    ((ViewGroup.MarginLayoutParams) this.views[j].getLayoutParams()).rightMargin = min;
                }
                this.viewGroup.requestLayout();
            }
        }
    }
}
