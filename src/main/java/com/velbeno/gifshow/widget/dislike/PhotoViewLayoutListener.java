/*
 * Places the lifted photo copy over its placeholder in two layout passes, then fades it in. On a
 * pass where photoView is GONE, it copies the placeholder's position and size into the photo's
 * margins, makes the photo INVISIBLE and requests layout, which brings a second pass. On that
 * pass, seeing INVISIBLE, the listener removes itself and sets layoutDone. The reveal starts here
 * only if the snapshot has already loaded; otherwise SnapshotReadyListener starts it.
 */
package com.velbeno.gifshow.widget.dislike;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velbeno.utility.DisplayUtils;

public final class PhotoViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SimilarPhotoReducer reducer;

    public PhotoViewLayoutListener(SimilarPhotoReducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public final void onGlobalLayout() {
        int rectTop;
        if (this.reducer.photoView.getVisibility() == 4) {
            this.reducer.photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            this.reducer.layoutDone = true;
            if (this.reducer.snapshotReady) {
                this.reducer.photoView.setVisibility(View.VISIBLE);
                this.reducer.placeholderView.setVisibility(View.INVISIBLE);
                ObjectAnimator scalex = ObjectAnimator.ofFloat(this.reducer.photoView, "scaleX", new float[]{1.05f});
                ObjectAnimator scaley = ObjectAnimator.ofFloat(this.reducer.photoView, "scaleY", new float[]{1.05f});
                ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                alphaValueAnimator.setDuration(300);
                alphaValueAnimator.addUpdateListener(new SnapshotAnimatorUpdater(this.reducer));
                AnimatorSet animateSet = new AnimatorSet();
                // The set's 200 ms duration applies to all three children, including the 300 ms
                // alpha animator.
                animateSet.setDuration(200);
                animateSet.playTogether(scalex, scaley, alphaValueAnimator);
                animateSet.start();
            }
        } else if (this.reducer.photoView.getVisibility() == 8) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.reducer.photoView.getLayoutParams();
            lp.leftMargin = this.reducer.placeholderView.getLeft();
            int top = this.reducer.placeholderView.getTop();
            // From API 21 on, the status bar height is added to the placeholder's top, so a top of
            // 400 with a 72 px bar gives a top margin of 472.
            if (Build.VERSION.SDK_INT >= 21) {
                rectTop = DisplayUtils.getStatusBarHeight(this.reducer.photoView.getContext());
            } else {
                rectTop = 0;
            }
            lp.topMargin = rectTop + top;
            lp.width = this.reducer.placeholderView.getWidth();
            lp.height = this.reducer.placeholderView.getHeight();
            this.reducer.photoView.setVisibility(View.INVISIBLE);
            this.reducer.photoView.requestLayout();
        }
    }
}
