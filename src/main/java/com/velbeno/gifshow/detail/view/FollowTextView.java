package com.velbeno.gifshow.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The follow label of the title bar: its first child is the label for the bar over the photo, its
 * second the label for the solid bar, and the two are crossfaded.
 */
public class FollowTextView extends FrameLayout {

    public FollowTextView(Context context) {
        super(context);
    }

    public FollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pair sums to 1: 0/1 at the top of the page, 1/0 once the bar is solid.
     */
    public void setProgress(float progress, float reverseProgress) {
        if (getChildCount() > 0) {
            getChildAt(0).setAlpha(reverseProgress);
        }
        if (getChildCount() > 1) {
            getChildAt(1).setAlpha(progress);
        }
    }
}
