/*
 * Animates the detail scroll view's scrollY over 600 ms, from 0 to the player's height minus a
 * 16:9 strip of the screen width, but only when the photo's extra exists, has type 6 and has
 * non-null data.
 */
package com.velbeno.gifshow.detail.player;

import android.animation.ObjectAnimator;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

class TipScrollRunnable implements Runnable {
    final PhotoTipPresenter presenter;

    TipScrollRunnable(PhotoTipPresenter photoTipPresenter) {
        this.presenter = photoTipPresenter;
    }

    public final void run() {
        PhotoTipPresenter photoTipPresenter = this.presenter;
        boolean shouldScroll = photoTipPresenter.photo.entity.extra != null && photoTipPresenter.photo.entity.extra.type == 6 && photoTipPresenter.photo.entity.extra.data != null;
        if (shouldScroll) {
            // Example: a 1080 px wide screen gives 1080 * 9 / 16.0 = 607.5, cast to 607, so a 1920
            // px player scrolls to 1313.
            ObjectAnimator.ofInt(photoTipPresenter.fragment.fragment.getScrollView(), "scrollY", new int[]{0, photoTipPresenter.playerView.getHeight() - (int) (DisplayUtils.getScreenWidth(MainApplication.getInstance()) * 9 / 16.0)}).setDuration(600).start();
        }
    }
}
