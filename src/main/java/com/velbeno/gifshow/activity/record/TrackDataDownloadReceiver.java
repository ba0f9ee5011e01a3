/*
 * Listens for resource download broadcasts and restarts the magic effect renderer when the track
 * data category reports success. Category and status arrive as serializable extras; any other
 * category, a failed status or a missing extra is ignored.
 */
package com.velbeno.gifshow.activity.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velbeno.gifshow.util.resource.ResourceIntent;
import com.velbeno.gifshow.util.resource.ResourceManager;

final class TrackDataDownloadReceiver extends BroadcastReceiver {
    final MagicFaceViewController controller;

    TrackDataDownloadReceiver(MagicFaceViewController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ResourceManager.Category category = (ResourceManager.Category) intent.getSerializableExtra
                ("resource.intent.action.EXTRA_CATEGORY");
        ResourceIntent.Status status = (ResourceIntent.Status) intent.getSerializableExtra
                ("resource.intent.action.EXTRA_STATUS");
        // Both values are enum constants, so reference comparison is enough, and a null extra
        // simply fails it.
        if (category == ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA && status ==
                ResourceIntent.Status.SUCCESS) {
            controller.restartMagicEmoji();
        }
    }
}
