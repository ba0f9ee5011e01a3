package com.velbeno.gifshow.activity.record;

import android.media.MediaPlayer;

import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.CountDownTimer;

/**
 * Countdown before recording with a track. Each tick shows the remaining count, restarts the
 * preview from 0 and animates for 600. On finish, recording starts and the preview player is
 * released.
 */
final class MusicViewController$2 extends CountDownTimer {
    final MediaPlayer mediaPlayer;
    final MusicViewController controller;

    MusicViewController$2(MusicViewController controller, MediaPlayer mediaPlayer) {
        super(3, 600);
        this.controller = controller;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onTick(int leftTime) {
        this.controller.mCameraMagicEmoji.setEnabled(false);
        this.controller.mRecordButtonOverlay.setText(String.valueOf(leftTime));
        // Preview errors are ignored so the countdown keeps running.
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.seekTo(0);
                this.mediaPlayer.start();
            } catch (Exception e) {
            }
        }
        AnimationUtil.animate(this.controller.mRecordButtonOverlay, 600);
    }

    @Override
    public final void cancel() {
        super.cancel();
        this.controller.mRecodingOverlay.setBackgroundResource(0);
    }

    @Override
    public final void onFinish() {
        this.controller.mRecodingOverlay.setBackgroundResource(0);
        this.controller.mRecordButtonOverlay.setText("");
        this.controller.cameraFragment.startRecording();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        // A null field means no countdown is pending.
        this.controller.countdownTimer = null;
    }
}
