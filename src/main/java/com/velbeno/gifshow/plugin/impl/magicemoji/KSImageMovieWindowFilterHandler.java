/*
 * Plugin contract exposing a video path, pause, resume and reset calls, and a setter that hands it
 * the MagicRenderer.
 */
package com.velbeno.gifshow.plugin.impl.magicemoji;

import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface KSImageMovieWindowFilterHandler extends PluginAvailability {
    String getVideoPath();

    void pause();

    void resetVideo();

    void resume();

    void setGpuImageHelper(MagicRenderer magicRenderer);
}
