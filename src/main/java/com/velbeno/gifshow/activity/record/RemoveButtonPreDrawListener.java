package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits for the first draw of a new checked photo and then starts the pop-in of its remove
 * button.
 */
final class RemoveButtonPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CheckedPhotoAdapter adapter;
    final CheckedPhotoAdapter.ViewHolder holder;

    RemoveButtonPreDrawListener(CheckedPhotoAdapter adapter, CheckedPhotoAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        holder.mRemoveView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Hidden until the animation starts, which then shows it from scale 0.
        holder.mRemoveView.setVisibility(View.INVISIBLE);
        holder.mRemoveView.post(new RemoveButtonAnimator(this));
        return true;
    }
}
