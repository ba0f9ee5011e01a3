package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.utility.ActivityTask;

final class MusicViewController$4 extends ActivityTask<GifshowActivity> {
    final MusicViewController controller;

    MusicViewController$4(MusicViewController controller, GifshowActivity activity) {
        super(activity);
        this.controller = controller;
    }

    /**
     * Restores the music controls only while a track is selected. Lyrics show only when the
     * per-type preference is on and lines exist; speed shows only if allowed.
     */
    @Override
    public final void execute() {
        if (this.controller.isMusicSelected()) {
            if (AppSettings.isLyricsButtonVisible(this.controller.music.type) && this.controller.lyrics != null && !this.controller.lyrics.mLines.isEmpty()) {
                this.controller.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(0);
            } else {
                this.controller.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(8);
            }

            this.controller.mMusicTitleView.setVisibility(0);
            this.controller.mLyricsLayout.setVisibility(0);
            if (this.controller.cameraFragment.magicFaceViewController.isSpeedChangeAllowed()) {
                this.controller.viewFinder.findView(AppResources.Id.control_speed_layout).setVisibility(0);
            }
        }
    }
}
