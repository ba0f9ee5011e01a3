/*
 * Drives the reveal fade. Each frame sets the snapshot's alpha fraction to the animated value and
 * darkens the background drawable in step.
 */
package com.velbeno.gifshow.widget.dislike;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

final class SnapshotAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SimilarPhotoReducer reducer;

    SnapshotAnimatorUpdater(SimilarPhotoReducer similarPhotoReducer) {
        this.reducer = similarPhotoReducer;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (this.reducer.snapshot != null) {
            this.reducer.snapshot.setAlphaFraction(((Float) animation.getAnimatedValue()).floatValue());
        }
        if (this.reducer.backgroundDrawable instanceof GradientDrawable) {
            GradientDrawable grd = (GradientDrawable) this.reducer.backgroundDrawable;
            // The alpha byte is the value times 102, so 0.5 gives 51 and the color 0x33000000,
            // black at partial opacity. Drawables of other types are left unchanged.
            grd.setColor(((int) (((Float) animation.getAnimatedValue()).floatValue() * 102.0f)) << 24);
        } else if (this.reducer.backgroundDrawable instanceof ColorDrawable) {
            ((ColorDrawable) this.reducer.backgroundDrawable).setColor(((int) (((Float) animation.getAnimatedValue()).floatValue() * 102.0f)) << 24);
        }
    }
}
