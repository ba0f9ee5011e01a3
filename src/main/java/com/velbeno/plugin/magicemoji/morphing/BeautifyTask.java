/*
 * Applies soften and bright levels through the beautify path chosen by the controller's strategy:
 * the face tracker's skin levels for ARC, or every SkinSoftenFilter in the active group for VP.
 * The controller's setSize posts it to the main thread.
 */
package com.velbeno.plugin.magicemoji.morphing;

import com.velbeno.plugin.magicemoji.filter.beauty.SkinSoftenFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

final class BeautifyTask implements Runnable {
    final PreviewController controller;
    final boolean forced;
    final int soften;
    final int bright;

    BeautifyTask(PreviewController controller, boolean force, int soften, int bright) {
        this.controller = controller;
        this.forced = false;
        this.soften = soften;
        this.bright = bright;
    }

    @Override
    public final void run() {
        // If the active group's config turns on its own beautify, that setting is kept and these
        // levels are not applied.
        if (!forced && controller.filterGroup != null
                && controller.filterGroup.config != null && controller.filterGroup.config.mBeautify.mEnabled) {
            MagicLog.debug("TrackBeautify", "setFaceBeautify failed: group.beautify is enabled");
            return ;
        }
        switch (controller.beautifyStrategy) {
            case ARC_BEAUTIFY:
                MagicLog.debug("TrackBeautify", "setFaceBeautify arc");
                // ARC hands the raw levels to the tracker unscaled.
                controller.faceTracker.setSkinLevels(soften, bright);
                break;
            case VP_BEAUTIFY:
                if (controller.filterGroup == null) {
                    MagicLog.debug("TrackBeautify", "setFaceBeautify failed: group = null");
                    return ;
                }
                boolean success = false;
                // Each SkinSoftenFilter gets the levels as fractions, and softening is further
                // scaled by 0.6. For example, soften 50 and bright 50 become 0.3 and 0.5.
                for (GPUImageFilter f : controller.filterGroup.getItems()) {
                    if (f instanceof SkinSoftenFilter) {
                        MagicLog.debug("TrackBeautify", "setFaceBeautify vp");
                        ((SkinSoftenFilter) f).setBright(bright / 100f);
                        ((SkinSoftenFilter) f).setSoften(soften / 100f * 0.6f);
                        success = true;
                    }
                }
                // A group with no SkinSoftenFilter only gets a log line.
                if (!success) {
                    MagicLog.debug("TrackBeautify", "setFaceBeautify failed: no filter find");
                }
                break;
            default:
                MagicLog.debug("TrackBeautify", "setFaceBeautify failed: beautify strategy not set");
                break;
        }
    }
}
