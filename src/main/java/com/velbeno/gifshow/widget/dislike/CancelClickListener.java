/*
 * Click handler for the cancel control inside the dislike overlay: it tears the overlay down
 * through reset and logs a type 9 cancel event.
 */
package com.velbeno.gifshow.widget.dislike;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    final SimilarPhotoReducer reducer;

    public CancelClickListener(SimilarPhotoReducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public final void onClick(View v) {
        this.reducer.reset();
        this.reducer.logElementClick(9, "reduceSimilarPhoto_cancel_inside");
    }
}
