package com.velbeno.gifshow.activity.record;

import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.magicemoji.panel.PanelItem;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

final class PhotoMagicFaceViewController$4 implements View.OnTouchListener {
  final PhotoMagicFaceViewController controller;

  PhotoMagicFaceViewController$4(PhotoMagicFaceViewController controller) {
    this.controller = controller;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    boolean consumed = false;
    // Action 0 is ACTION_DOWN, and magicEmojiSession must be non-null here. The touch is consumed
    // only when it also closes an open magic-emoji panel.
    if (event.getAction() == 0)
    {
      GPUImageFilter filter = controller.magicEmojiSession.getOutputFilter();
      if ((filter != null) && ((filter instanceof PanelItem))) {
        ((PanelItem)filter).onClick();
      }
    }
    if ((controller.magicEmojiFragment != null) && (event.getAction() == 0))
    {
      controller.hideMagicEmojiFragment();
      consumed = true;
    }
    return consumed;
  }
}
