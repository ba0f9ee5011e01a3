package com.velbeno.gifshow.activity.record;

import android.text.TextUtils;

import com.velbeno.gifshow.magicemoji.FilterRegistry;
import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder;

final class PhotoMagicFaceViewController$2 implements FilterRegistry {
  final PhotoMagicFaceViewController controller;

  PhotoMagicFaceViewController$2(PhotoMagicFaceViewController controller) {
    this.controller = controller;
  }
  
  @Override
  public final void addFilter(final GPUImageFilter filter) {
    // Filters of type VPGPUImageRecorder are skipped, and all filters are skipped while updates are disabled. Every
    // other filter must be a MagicEmojiGroupFilter or the cast throws.
    if (((filter instanceof VPGPUImageRecorder)) || (controller.filterUpdatesDisabled)) {
      return;
    }
    ((MagicEmojiGroupFilter)filter).addFilter(controller.imageRenderer);
  }
  
  @Override
  public final void removeFilter(final GPUImageFilter filter) {
    controller.activity.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        // Only PanelItem filters change the tip. A new non-empty title is shown, while an empty or
        // unchanged title hides the tip.
        if ((filter instanceof PanelItem)) {
          final String str = ((PanelItem)filter).getTitle();
          if ((!TextUtils.isEmpty(str)) && (!controller.mMagicEmojiTipsTextView.getText().equals(str))) {
            controller.mMagicEmojiTipsTextView.setText(str);
            controller.mMagicEmojiTipsTextView.setVisibility(0);
            // After 2000 ms the tip hides only if it still shows this title. A newer title posted
            // in between is kept.
            controller.mMagicEmojiTipsTextView.postDelayed(new Runnable() {
              @Override
              public final void run() {
                if (controller.mMagicEmojiTipsTextView.getText().equals(str))
                {
                  controller.mMagicEmojiTipsTextView.setVisibility(8);
                  controller.mMagicEmojiTipsTextView.setText("");
                }
              }
            }, 2000L);
          } else {
            controller.mMagicEmojiTipsTextView.setVisibility(8);
            controller.mMagicEmojiTipsTextView.setText("");
          }
          controller.mCameraMagicEmoji.setSelected(true);
        }
      }
    });
  }
}
