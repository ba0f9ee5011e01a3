package com.velbeno.gifshow.fragment;

import android.view.View;

/**
 * Starts playback on a tap only once the player's video is ready.
 */
public final class PlayerClickListener implements View.OnClickListener {
    final PhotoController controller;

    public PlayerClickListener(PhotoController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        if (controller.detailHolder.player.videoReady) {
            controller.startPlay();
        }
    }
}
