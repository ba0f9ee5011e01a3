package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.utility.ActivityTask;

final class MusicViewController$3 extends ActivityTask<GifshowActivity> {
    final MusicViewController controller;

    MusicViewController$3(MusicViewController controller, GifshowActivity activity) {
        super(activity);
        this.controller = controller;
    }

    /**
     * Hides every music control, including speed, without touching the selection state.
     */
    @Override
    public final void execute() {
        this.controller.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(8);
        this.controller.mMusicTitleView.setVisibility(8);
        this.controller.mLyricsLayout.setVisibility(8);
        this.controller.viewFinder.findView(AppResources.Id.control_speed_layout).setVisibility(8);
    }
}
