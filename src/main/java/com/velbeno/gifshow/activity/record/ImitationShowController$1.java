package com.velbeno.gifshow.activity.record;

import android.media.MediaPlayer;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.CountDownTimer;

/**
 * Countdown before recording. Each timer creates its own MediaPlayer and plays it on every tick.
 */
final class ImitationShowController$1 extends CountDownTimer {
    final ImitationShowController controller;
    MediaPlayer mediaPlayer;

    ImitationShowController$1(ImitationShowController controller) {
        super(5, 1000);
        this.controller = controller;
        // MediaPlayer.create returns null on failure, and onTick would then throw.
        this.mediaPlayer = MediaPlayer.create(controller.hostActivity, AppResources.Raw.video_record);
    }

    @Override
    public final void onTick(int secondsRemaining) {
        this.controller.mCountdownTimeView.setText(String.valueOf(secondsRemaining));
        AnimationUtil.animate(this.controller.mCountdownTimeView, 1000);
        this.mediaPlayer.start();
    }

    /**
     * The player is released on both finish and cancel. Calling start on a released player throws,
     * so the timer must not tick again after either.
     */
    @Override
    public final void onFinish() {
        this.controller.mImitationTimerMaskLayout.setVisibility(8);
        this.mediaPlayer.release();
        this.controller.resetMovie();
        this.controller.cameraFragment.startRecording();
    }

    @Override
    public final void onCancel() {
        this.controller.mImitationTimerMaskLayout.setVisibility(8);
        this.mediaPlayer.release();
    }
}
