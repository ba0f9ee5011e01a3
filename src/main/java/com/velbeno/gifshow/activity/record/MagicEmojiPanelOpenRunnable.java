/*
 * Opens the magic emoji panel once the radio group and action bar both have a non-zero measured
 * height, polling on the UI thread until they do. With track data ready it opens the panel;
 * otherwise it shows the track data download dialog.
 */
package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiTrackFiles;
import com.velbeno.utility.ActivityRunnable;
import com.velbeno.utility.ThreadUtils;

final class MagicEmojiPanelOpenRunnable extends ActivityRunnable<GifshowActivity> {
    final MagicFaceViewController controller;

    MagicEmojiPanelOpenRunnable(MagicFaceViewController controller, GifshowActivity activity) {
        super(activity);
        this.controller = controller;
    }

    @Override
    public final void safeRun() {
        if (controller.panelRadioGroup == null) {
            controller.panelRadioGroup = controller.activity.findViewById(AppResources.id.panel_radio_group);
        }
        if (controller.panelRadioGroup != null && controller.panelRadioGroup.getMeasuredHeight() > 0 &&
                controller.mActionBarLayout != null && controller.mActionBarLayout.getMeasuredHeight() > 0) {
            if (MagicEmojiTrackFiles.isTrackDataReady()) {
                controller.openMagicEmojiPanel();
            } else {
                controller.showResourceDialog();
            }
        } else {
            // Layout has not happened yet, so the same runnable re-posts itself with a delay of
            // 500 and checks again.
            ThreadUtils.postOnUiThread(this, 500L);
        }
    }
}
