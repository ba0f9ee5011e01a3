/*
 * Click handler for the dislike control in the overlay: it runs the whole dislike flow in
 * dislikePhoto, then logs a type 6 processing event.
 */
package com.velbeno.gifshow.widget.dislike;

import android.view.View;

public final class DislikeClickListener implements View.OnClickListener {
    final SimilarPhotoReducer reducer;

    public DislikeClickListener(SimilarPhotoReducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public final void onClick(View v) {
        this.reducer.dislikePhoto();
        this.reducer.logElementClick(6, "reduceSimilarPhoto_processing_click");
    }
}
