/*
 * One-shot layout listener that sets spacerView's height to the original item's top minus the
 * status bar height, so originRect.top 600 with a 72 px bar gives 528 px.
 */
package com.velbeno.gifshow.widget.dislike;

import android.view.ViewTreeObserver;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

public final class SpacerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SimilarPhotoReducer reducer;

    public SpacerLayoutListener(SimilarPhotoReducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public final void onGlobalLayout() {
        // It removes itself first, so the requestLayout below does not run it again.
        this.reducer.spacerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.reducer.spacerView.getLayoutParams().height = this.reducer.originRect.top - DisplayUtils.getStatusBarHeight(MainApplication.getInstance());
        this.reducer.spacerView.requestLayout();
    }
}
