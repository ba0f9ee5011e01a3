/*
 * Gives the cancel text pressed feedback through its alpha: dimmed on press, restored on release
 * or cancel, and restored when the pointer moves out of the text. It never consumes the event, so
 * the view's own click handling still runs.
 */
package com.velbeno.gifshow.widget.dislike;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public final class CancelTextTouchListener implements View.OnTouchListener {
    final SimilarPhotoReducer reducer;
    PointF touchPoint = new PointF();

    public CancelTextTouchListener(SimilarPhotoReducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case 0:
                this.reducer.cancelText.setAlpha(0.4f);
                break;
            case 1:
            case 3:
                this.reducer.cancelText.setAlpha(1.0f);
                break;
            default:
                this.touchPoint.x = event.getRawX();
                this.touchPoint.y = event.getRawY();
                // Raw screen coordinates are compared against the text's global visible rectangle,
                // which is in the same space.
                if (!SimilarPhotoReducer.isPointInView(this.reducer.cancelText, this.touchPoint)) {
                    this.reducer.cancelText.setAlpha(1.0f);
                }
                break;
        }
        return false;
    }
}
