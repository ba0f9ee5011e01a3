/*
 * Keeps a FrameCache in step with the player's video path: on a change it stores the new path and
 * evicts the path-keyed frames.
 */
package com.velbeno.gifshow.v3.editor;

import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public final class FrameCacheListener implements VideoSDKPlayerView.PathListener {
    final FrameCache frameCache;


    public FrameCacheListener(final FrameCache frameCache) {
        this.frameCache = frameCache;
    }

    @Override
    public final void onPathChanged(final String path) {
        this.frameCache.videoPath = path;
        this.frameCache.framesByKey.evictAll();
    }
}
