/*
 * When the home activity is created, its hardware volume keys are set to adjust the music stream
 * rather than the default stream.
 */
package com.velbeno.gifshow.init.module;

import android.media.AudioManager;
import android.os.Bundle;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.init.InitModule;

public class VolumeControlSystemInitModule extends InitModule {

    @Override
    public final void onHomeCreate(HomeActivity activity, Bundle savedInstanceState) {
        super.onHomeCreate(activity, savedInstanceState);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
