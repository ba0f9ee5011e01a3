/*
 * Wobbles the image mark with a damped rotation of ±15°, then ±6°, settling at 0 over 300 ms, and
 * 500 ms later posts TipScrollRunnable on the player view. If the activity is finishing, neither
 * the wobble nor the scroll step runs.
 */
package com.velbeno.gifshow.detail.player;

import android.animation.ObjectAnimator;

class TipRotateRunnable implements Runnable {
    final PhotoTipPresenter presenter;

    TipRotateRunnable(PhotoTipPresenter photoTipPresenter) {
        this.presenter = photoTipPresenter;
    }

    public final void run() {
        PhotoTipPresenter photoTipPresenter = this.presenter;
        if (!photoTipPresenter.activity.isFinishing()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(photoTipPresenter.imageMarkView, "rotation", new float[]{0.0f, 15.0f, -15.0f, 15.0f, -15.0f, 6.0f, -6.0f, 0.0f});
            animator.setDuration(300);
            animator.start();
            photoTipPresenter.playerView.postDelayed(new TipScrollRunnable(photoTipPresenter), 500);
        }
    }
}
