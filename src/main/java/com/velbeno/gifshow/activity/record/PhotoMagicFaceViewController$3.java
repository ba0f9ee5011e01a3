package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.utility.ThreadUtils;

final class PhotoMagicFaceViewController$3 implements SegmentCallback {
  final PhotoMagicFaceViewController controller;

  PhotoMagicFaceViewController$3(PhotoMagicFaceViewController controller) {
    this.controller = controller;
  }
  
  @Override
  public final void onSegments(byte[] frame, final FaceDetectResult[] faces) {
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        // The no-face view shows only when the current effect needs a face tip and faces is null
        // or empty. Any detected face hides it. Visibility 0 is VISIBLE and 8 is GONE.
        if ((controller.faceTipRequired) && ((faces == null) || (faces.length <= 0))) {
          controller.mNoFaceDetectedView.setVisibility(0);
          return;
        }
        controller.mNoFaceDetectedView.setVisibility(8);
      }
    });
  }
}
