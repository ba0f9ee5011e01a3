/*
 * Runs when the fly-out animation started by a qualifying drag ends, then dislikes the photo and
 * logs a type 6 event named for the slide gesture.
 */
package com.velbeno.gifshow.widget.dislike;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class DismissAnimatorListener extends AnimatorListenerAdapter {
    final SimilarPhotoReducer reducer;

    DismissAnimatorListener(SimilarPhotoReducer similarPhotoReducer) {
        this.reducer = similarPhotoReducer;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.reducer.dislikePhoto();
        this.reducer.logElementClick(6, "reduceSimilarPhoto_processing_slide");
    }
}
