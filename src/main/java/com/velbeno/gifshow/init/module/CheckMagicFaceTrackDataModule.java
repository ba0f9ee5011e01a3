/*
 * On idle, in the main process or when the process name is unknown, compares the magic emoji
 * plugin's face-track data version with the stored one. On a mismatch, it deletes the cached track
 * data and stores the new version.
 */
package com.velbeno.gifshow.init.module;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.util.resource.ResourceManager;

public class CheckMagicFaceTrackDataModule extends InitModule {

    static void checkTrackDataVersion() {
        MagicEmojiPlugin magicEmojiPlugin = PluginFactory.getPlugin(MagicEmojiPlugin.class);
        // An unavailable plugin counts as version -1. For example, stored 3 with the plugin
        // unavailable gives -1 ≠ 3, so the data is deleted and -1 is stored.
        int trackDataVersion = magicEmojiPlugin.isAvailable()
                ? magicEmojiPlugin.getTrackDataVersion()
                : -1;
        if (trackDataVersion != PreferenceStore.getTrackDataVersion()) {
            try {
                ResourceManager.deleteResource(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA);
                // Stored only after a successful delete, so a failed delete is retried at the next
                // idle check.
                PreferenceStore.setTrackDataVersion(trackDataVersion);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onIdle() {
        super.onIdle();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (needsChannelInit()) {
                    checkTrackDataVersion();
                }
            }
        });
    }
}
