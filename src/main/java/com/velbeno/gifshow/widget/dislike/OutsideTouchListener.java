/*
 * Any touch event that reaches this listener cancels the overlay through reset and logs a type 9
 * outside cancel, without consuming the event.
 */
package com.velbeno.gifshow.widget.dislike;

import android.view.MotionEvent;
import android.view.View;

public final class OutsideTouchListener implements View.OnTouchListener {
    final SimilarPhotoReducer reducer;

    public OutsideTouchListener(SimilarPhotoReducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.reducer.reset();
        this.reducer.logElementClick(9, "reduceSimilarPhoto_cancel_outside");
        return false;
    }
}
