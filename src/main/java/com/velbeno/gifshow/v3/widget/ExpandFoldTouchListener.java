/*
 * Turns touches on the helper into drag offsets and release snaps, reading and writing the
 * helper's package-private fields directly. Every event goes first to the helper's
 * GestureDetector, so onDown and taps are handled before the code below. The listener always
 * returns true so that it keeps the whole gesture.
 */
package com.velbeno.gifshow.v3.widget;

import android.view.MotionEvent;
import android.view.View;

public final class ExpandFoldTouchListener implements View.OnTouchListener {
    final ExpandFoldHelperView helper;

    public ExpandFoldTouchListener(ExpandFoldHelperView helper) {
        this.helper = helper;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ExpandFoldHelperView helperView = this.helper;
        helperView.gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            helperView.refreshHeights();
            helperView.touchDownY = event.getRawY();
            helperView.startTranslationY = helperView.contentView.getTranslationY();

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent
                .ACTION_CANCEL) {
            // movingUp changes only on MOVE, so a release without movement uses the direction of
            // the previous gesture.
            if (!helperView.movingUp) {
                helperView.animateTo(helperView.contentHeight - helperView.footerHeight);
            } else {
                helperView.animateTo(0);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(helperView.touchDownY - event.getRawY()) > 20) {
                helperView.moved = true;
            }

            if (helperView.listener != null) {
                helperView.listener.onExpanding();
            }

            // The offset follows the finger from the start offset: start 100, down at 500 and now
            // at 650 give 250. With a travel of 400, now at 900 gives 500, which is clamped to
            // 400.
            float translation = helperView.startTranslationY + (event.getRawY() - helperView.touchDownY);
            translation = Math.min(translation, helperView.contentHeight - helperView.footerHeight);

            translation = Math.max(0, translation);
            helperView.applyTranslation(translation);
            if (event.getRawY() < helperView.touchDownY) {
                helperView.movingUp = true;
            } else if (event.getRawY() > helperView.touchDownY) {
                helperView.movingUp = false;
            }
        }

        return true;
    }
}
