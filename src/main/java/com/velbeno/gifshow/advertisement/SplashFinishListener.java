package com.velbeno.gifshow.advertisement;

/**
 * Closes the splash once a click on its ad has run all of the ad's actions.
 */
final class SplashFinishListener implements AdHelper.OnAdFinishListener {
    final SplashActivity activity;

    SplashFinishListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFinished() {
        this.activity.finish();
    }
}
