package com.velbeno.gifshow.advertisement;

import android.view.View;

import com.velbeno.gifshow.advertisement.log.EventType;

/**
 * Skip button handler: it closes the splash first, then logs AD_SKIP with the splash page url and
 * its ad.
 */
final class SplashSkipClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashSkipClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
        AdHelper.logAdEvent(EventType.AD_SKIP, this.activity.getUrl(), this.activity.mAdvertisement);
    }
}
