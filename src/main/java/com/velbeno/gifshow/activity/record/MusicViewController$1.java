package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.media.player.PitchShiftPcmProcessor;
import com.velbeno.gifshow.widget.lrc.LyricsView;

final class MusicViewController$1 implements Runnable {
    final MusicViewController controller;

    MusicViewController$1(MusicViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.player != null) {
            PitchShiftPcmProcessor pitchShiftPcmProcessor = this.controller.player;
            int decodedTime = (int) (long) (pitchShiftPcmProcessor.sampleCount * 1000.0F / pitchShiftPcmProcessor.sampleRate);
            ((LyricsView) this.controller.viewFinder.findView(AppResources.Id.lrc_view)).updateTime(this.controller.startTime + decodedTime, true);
        }
    }
}
