package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiTrackFiles;

final class PhotoMagicFaceViewController$1 implements Runnable {
  final PhotoMagicFaceViewController controller;

  PhotoMagicFaceViewController$1(PhotoMagicFaceViewController controller) {
    this.controller = controller;
  }
  
  @Override
  public final void run() {
    if (MagicEmojiTrackFiles.isTrackDataReady()) {
      controller.showMagicEmojiFragment();
      return;
    }
    controller.showResourceDownloadDialog();
  }
}
