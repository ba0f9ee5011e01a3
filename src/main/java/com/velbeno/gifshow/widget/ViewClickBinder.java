/*
 * Routes a view's taps and long presses to one ClickAction, passing it a code instead of a raw
 * count. bindClickHandler sets a ClickEventAdapter as both click and long-click listener. Taps go
 * to MultiClickListener, and a count reported back through onClicked becomes 2 if it is 3 or more
 * and 0 otherwise. A long press passes 1. CameraOpenAction is one such action and opens the camera
 * screen.
 */
package com.velbeno.gifshow.widget;

import android.view.View;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.CameraActivity;
import com.velbeno.gifshow.homepage.HomeLogger;

public final class ViewClickBinder {

    public interface ClickAction {
        void handle(View view, int clickCount);
    }

    public final static class CameraOpenAction implements ClickAction {
        @Override
        public void handle(View v, int clickCount) {
            // Sets the recorded-video flag only if it is not already set.
            if (!PreferenceStore.hasRecordedVideo()) {
                PreferenceStore.markVideoRecorded();
            }

            long currentTimeMillis = System.currentTimeMillis();
            // The view's context must be a GifshowActivity, or the cast throws.
            final GifshowActivity activity = (GifshowActivity) v.getContext();
            HomeLogger.logCameraButtonClick(clickCount);

            CameraActivity.start(activity, clickCount, currentTimeMillis, -1);
            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down);
        }
    }

    static final class ClickEventAdapter implements View.OnClickListener, View.OnLongClickListener,
            MultiClickListener.ClickCallback {
        final ClickAction target;
        final MultiClickListener clickDelegate;

        public ClickEventAdapter(ClickAction handler) {
            this.clickDelegate = new MultiClickListener(this);
            this.target = handler;
        }

        @Override
        public void onClick(View v) {
            clickDelegate.onClick(v);
        }

        @Override
        public boolean onLongClick(View v) {
            this.target.handle(v, 1);
            // Returning true consumes the long press, so no tap is delivered for it as well.
            return true;
        }

        @Override
        public void onClicked(View view, int clickCount) {
            if (clickCount >= 3) {
                this.target.handle(view, 2);
            } else {
                this.target.handle(view, 0);
            }
        }
    }

    public static void bindClickHandler(View view, ClickAction handler) {
        ClickEventAdapter adapter = new ClickEventAdapter(handler);
        view.setOnClickListener(adapter);
        view.setOnLongClickListener(adapter);
    }
}
