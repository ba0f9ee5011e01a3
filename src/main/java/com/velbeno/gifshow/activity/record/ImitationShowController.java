package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.kwai.intl.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.plugin.impl.magicemoji.KSImageMovieWindowFilterHandler;
import com.velbeno.utility.CountDownTimer;

/**
 * Holds the countdown views, the timer and the filter handler used before recording starts on the
 * camera fragment.
 */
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
        // The activity is read once, here. The fragment must already be attached, and its activity
        // must be a GifshowActivity, or the cast throws.
        this.hostActivity = (GifshowActivity) cameraFragment.getActivity();
    }

    public final void resetMovie() {
        // filterHandler must be assigned before this runs, or it throws.
        this.filterHandler.resetVideo();
    }
}
