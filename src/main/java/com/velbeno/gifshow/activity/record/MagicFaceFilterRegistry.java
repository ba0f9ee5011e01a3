/*
 * Moves the effect engine's filter add and remove callbacks onto the UI thread. An added filter
 * goes to the camera recorder and may switch the camera; a removed filter is passed to the
 * controller's applyMagicFilter, which sets up tips, paint, tracking and audio for it.
 */
package com.velbeno.gifshow.activity.record;

import android.hardware.Camera;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;
import com.velbeno.gifshow.magicemoji.FilterRegistry;
import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.utility.ActivityRunnable;
import com.velbeno.utility.async.UiRunnable;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

final class MagicFaceFilterRegistry implements FilterRegistry {
    final MagicFaceViewController controller;

    MagicFaceFilterRegistry(MagicFaceViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void addFilter(final GPUImageFilter filter) {
        controller.activity.runOnUiThread(new UiRunnable() {
            @Override
            protected final void doRun() {
                CameraRecorder recorder = controller.cameraFragment.recorder;
                if (recorder != null) {
                    recorder.addFilter(filter);
                }
                // The filter must implement PanelItem or the cast throws; its type is compared
                // with camera indices, so a value of 0 or more that differs from the current
                // camera and is below the camera count switches camera, e.g. type 1 with cameraId
                // 0 on a two-camera device, while a negative type keeps the camera.
                int type = ((PanelItem) filter).getType();
                if (type >= 0 && type != controller.recordOptions.cameraId &&
                        type < Camera.getNumberOfCameras()) {
                    controller.cameraFragment.switchCamera();
                }
            }
        });
    }

    @Override
    public final void removeFilter(final GPUImageFilter filter) {
        controller.activity.runOnUiThread(new ActivityRunnable<GifshowActivity>(controller.activity) {
            @Override
            public final void safeRun() {
                controller.applyMagicFilter(filter);
            }
        });
    }
}
