/*
 * Completes the other half of the reveal handshake with PhotoViewLayoutListener. It marks the
 * blurred snapshot as loaded, and if layout has already finished, it shows the photo copy, hides
 * the placeholder and runs the same scale-up and fade. Whichever of the two callbacks arrives
 * second starts the reveal, and SimilarPhotoReducer clears both flags on touch down.
 */
package com.velbeno.gifshow.widget.dislike;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.velbeno.gifshow.widget.BlurredBitmapDrawable;

public final class SnapshotReadyListener implements BlurredBitmapDrawable.BlurLoadListener {
    final SimilarPhotoReducer reducer;

    public SnapshotReadyListener(SimilarPhotoReducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public final void onLoaded() {
        this.reducer.snapshotReady = true;
        if (this.reducer.layoutDone) {
            this.reducer.photoView.setVisibility(View.VISIBLE);
            this.reducer.placeholderView.setVisibility(View.INVISIBLE);
            ObjectAnimator scalex = ObjectAnimator.ofFloat(this.reducer.photoView, "scaleX", new float[]{1.05f});
            ObjectAnimator scaley = ObjectAnimator.ofFloat(this.reducer.photoView, "scaleY", new float[]{1.05f});
            ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            alphaValueAnimator.setDuration(300);
            alphaValueAnimator.addUpdateListener(new SnapshotAnimatorUpdater(this.reducer));
            AnimatorSet animateSet = new AnimatorSet();
            animateSet.setDuration(200);
            animateSet.playTogether(scalex, scaley, alphaValueAnimator);
            animateSet.start();
        }
    }
}
