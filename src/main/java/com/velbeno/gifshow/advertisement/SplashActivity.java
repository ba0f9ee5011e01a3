/*
 * Full-screen splash ad shown for a clamped time. onCreate binds the ad image, shows the skip
 * button only when mCanSkip is set, logs AD_SHOW and starts the handler's timing loop. Every way
 * of closing it (timeout, ad click via SplashFinishListener, or skip) goes through finish, which
 * sets mFinished and removes pending messages so the loop stops. Back presses are ignored, and
 * onDestroy unmarks the ad with the ad manager.
 */
package com.velbeno.gifshow.advertisement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.advertisement.log.EventType;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Advertisement;

public class SplashActivity extends GifshowActivity {
    Advertisement mAdvertisement;
    private KwaiImageView mAdImageView;
    /**
     * Milliseconds, always between 1000 and 10000 once onCreate has set it.
     */
    long mDisplayDuration;
    boolean mFinished;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity.
     */
    private Handler mHandler = new SplashHandler();
    long mStartTime;
    private View mSkipButton;

    // Polls every 50 ms and closes the splash once the display duration has elapsed.
    final class SplashHandler extends Handler {
        SplashHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // A message that was already queued does nothing once finish has run.
                    if (!SplashActivity.this.mFinished) {
                        // elapsedRealtime is not affected by changes to the wall clock.
                        if (SystemClock.elapsedRealtime() - SplashActivity.this.mStartTime >= SplashActivity.this.mDisplayDuration) {
                            SplashActivity.this.finish();
                            return;
                        } else {
                            sendEmptyMessageDelayed(1000, 50);
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mAdvertisement = (Advertisement) getIntent().getParcelableExtra("advertisement");
        // Without the ad the splash closes before any layout is set; onDestroy still passes the
        // null ad to unmarkDisplayed.
        if (this.mAdvertisement == null) {
            finish();
            return;
        }
        setContentView(AppResources.Layout2.splash);
        this.mSkipButton = findViewById(AppResources.Id.skip_btn);
        this.mAdImageView = (KwaiImageView) findViewById(AppResources.Id.advertisement);
        AdHelper.bindAdView(this.mAdvertisement, this.mAdImageView, new SplashFinishListener(this));
        // 0 is VISIBLE and 8 is GONE.
        this.mSkipButton.setVisibility(this.mAdvertisement.mCanSkip ? 0 : 8);
        this.mSkipButton.setOnClickListener(new SplashSkipClickListener(this));
        // Clamps the ad's duration: 500 becomes 1000, 15000 becomes 10000, and 3000 stays as it
        // is.
        this.mDisplayDuration = Math.min(10000, Math.max(1000, this.mAdvertisement.mDisplayDuration));
        this.mFinished = false;
        this.mStartTime = SystemClock.elapsedRealtime();
        this.mHandler.sendEmptyMessageDelayed(1000, 50);
        AdHelper.logAdEvent(EventType.AD_SHOW, getUrl(), this.mAdvertisement);
    }

    @Override
    public void finish() {
        super.finish();
        this.mFinished = true;
        this.mStartTime = 0;
        // Removing queued messages here stops the loop whichever path called finish.
        this.mHandler.removeMessages(1000);
    }

    @Override
    public final String getUrl() {
        return "ks://splash";
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is unmarked however the splash closed.
        MainApplication.getAdManager().unmarkDisplayed(this.mAdvertisement);
    }
}
