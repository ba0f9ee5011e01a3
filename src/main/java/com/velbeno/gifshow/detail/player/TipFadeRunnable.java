/*
 * Fades the photo tip out: when run, it animates the tip view's alpha from 0.5 to 0 over 300 ms,
 * so the tip first drops to half opacity and then vanishes.
 */
package com.velbeno.gifshow.detail.player;

import android.animation.ObjectAnimator;
import android.view.View;

class TipFadeRunnable implements Runnable {
    final PhotoTipPresenter presenter;

    TipFadeRunnable(PhotoTipPresenter photoTipPresenter) {
        this.presenter = photoTipPresenter;
    }

    public final void run() {
        PhotoTipPresenter photoTipPresenter = this.presenter;
        float[] alphaValues = new float[2];
        alphaValues[1] = 0.0f;
        alphaValues[0] = 0.5f;
        ObjectAnimator.ofFloat(photoTipPresenter.tipView, View.ALPHA, alphaValues).setDuration(300).start();
    }
}
