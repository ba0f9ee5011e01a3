/*
 * Wraps an activity's window content in a SwipeLayout so that a swipe gesture can close the
 * screen. attachSwipeLayout gets the layout and attaches it with no callback, so a swipe finishes
 * the activity. SwipeAttacher sets the listener and moves the views.
 */
package com.velbeno.gifshow.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.widget.SwipeLayout;
import com.velbeno.utility.ViewUtils;

public final class SwipeBinder {
    public static SwipeLayout attachSwipeLayout(Activity activity) {
        SwipeLayout swipeLayout = (SwipeLayout) ViewUtils.findView(activity, Layout2.swipe_layout);
        new SwipeAttacher(swipeLayout).attach(activity, null);
        return swipeLayout;
    }

    /**
     * When given to attach, it runs on a swipe in place of finishing the activity.
     */
    public interface SwipeCallback {
        void onSwiped();
    }

    public static final class SwipeAttacher {
        final SwipeLayout swipeLayout;

        public SwipeAttacher(SwipeLayout swipeLayout) {
            this.swipeLayout = swipeLayout;
        }

        // Moves the activity content into the swipe layout; a swipe finishes the activity unless a callback is given
        public final void attach(final Activity activity, final SwipeCallback callback) {
            this.swipeLayout.setOnSwipedListener(new SwipeLayout.OnSwipedListener() {
                @Override
                public final void onSwiped() {
                    if (callback != null) {
                        callback.onSwiped();
                    } else {
                        activity.finish();
                    }
                }
            });
            // With a null activity or window, or a decor view that is not a ViewGroup, only the
            // listener is set and no views move.
            if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() instanceof ViewGroup) {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                if (decorView != null) {
                    if (decorView.getChildCount() > 0) {
                        View childAt = decorView.getChildAt(0);
                        // The child must leave the decor view first, since a view that has a
                        // parent cannot be added to another.
                        decorView.removeView(childAt);
                        this.swipeLayout.addView(childAt);
                    }
                    // The swipe layout is added even when the decor view had no child to move.
                    decorView.addView(this.swipeLayout);
                }
            }
        }
    }
}
