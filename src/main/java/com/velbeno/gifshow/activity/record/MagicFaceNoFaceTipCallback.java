/*
 * Turns each batch of face detection results into the no-face tip, changing views on the UI
 * thread. The tip shows only when the current magic face asked for it and the frame found no face,
 * and it then hides the effect's title tip.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.utility.ActivityRunnable;

final class MagicFaceNoFaceTipCallback implements SegmentCallback {
    final MagicFaceViewController controller;

    MagicFaceNoFaceTipCallback(MagicFaceViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSegments(byte[] segments, final FaceDetectResult[] results) {
        controller.activity.runOnUiThread(new ActivityRunnable<GifshowActivity>(controller.activity) {
            @Override
            public final void safeRun() {
                // A null array and an empty one both count as no face found; any detected face
                // hides the tip.
                if (controller.hasFaceTip && (results == null || results.length <= 0)) {
                    controller.tipsPanel.findView(AppResources.id.no_face_tip_layout).setVisibility(View.VISIBLE);
                    controller.tipsPanel.findView(AppResources.id.magic_emoji_tips_tv).setVisibility(View.GONE);
                } else {
                    controller.tipsPanel.findView(AppResources.id.no_face_tip_layout).setVisibility(View.GONE);
                }
            }
        });
    }
}
