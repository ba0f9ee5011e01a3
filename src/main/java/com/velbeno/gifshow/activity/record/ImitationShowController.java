/*
 * Runs the countdown that precedes imitation recording. The controller keeps the host
 * CameraFragment, its activity, the bound countdown text and mask views, and a filter handler.
 * RecordCountdownTimer reaches all of these through its controller reference: on each tick it
 * updates the number and plays a raw clip, on finish it hides the mask, resets the movie and
 * starts recording, and on cancel it only hides the mask. The timer's player is released on either
 * ending.
 */
package com.velbeno.gifshow.activity.record;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.plugin.impl.magicemoji.KSImageMovieWindowFilterHandler;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.CountDownTimer;

public class ImitationShowController {
    CountDownTimer countdownTimer;
    final CameraFragment cameraFragment;
    @BindView(R.id.ignore_btn)
    TextView mCountdownTimeView;
    @BindView(R.id.tip_tv)
    View mImitationTimerMaskLayout;
    final GifshowActivity hostActivity;
    KSImageMovieWindowFilterHandler filterHandler;

    public ImitationShowController(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
        // The fragment must already be attached to a GifshowActivity here, since the activity is
        // cast and kept for the timer's MediaPlayer.
        this.hostActivity = (GifshowActivity) cameraFragment.getActivity();
    }

    /**
     * filterHandler has to be assigned before this runs, because the countdown's onFinish calls
     * it.
     */
    public final void resetMovie() {
        this.filterHandler.resetVideo();
    }

    /**
     * A static nested timer that holds its controller explicitly instead of through an implicit
     * outer reference.
     */
    static final class RecordCountdownTimer extends CountDownTimer {
        final ImitationShowController controller;
        MediaPlayer mediaPlayer;

        RecordCountdownTimer(ImitationShowController controller) {
            super(5, 1000);
            this.controller = controller;
            // MediaPlayer.create returns an already prepared player, so onTick can start it
            // directly; it returns null if creation fails.
            this.mediaPlayer = MediaPlayer.create(controller.hostActivity, AppResources.Raw.video_record);
        }

        @Override
        public final void onTick(int secondsRemaining) {
            this.controller.mCountdownTimeView.setText(String.valueOf(secondsRemaining));
            AnimationUtil.animate(this.controller.mCountdownTimeView, 1000);
            this.mediaPlayer.start();
        }

        @Override
        public final void onFinish() {
            this.controller.mImitationTimerMaskLayout.setVisibility(View.GONE);
            this.mediaPlayer.release();
            this.controller.resetMovie();
            this.controller.cameraFragment.startRecording();
        }

        @Override
        public final void onCancel() {
            this.controller.mImitationTimerMaskLayout.setVisibility(View.GONE);
            this.mediaPlayer.release();
        }
    }
}
