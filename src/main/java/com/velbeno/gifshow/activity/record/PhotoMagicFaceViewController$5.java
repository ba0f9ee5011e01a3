package com.velbeno.gifshow.activity.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velbeno.gifshow.util.resource.ResourceIntent;
import com.velbeno.gifshow.util.resource.ResourceManager;

final class PhotoMagicFaceViewController$5
  extends BroadcastReceiver
{
  final PhotoMagicFaceViewController controller;

  PhotoMagicFaceViewController$5(PhotoMagicFaceViewController controller) {
    this.controller = controller;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Only a successful MAGIC_EMOJI_TRACK_DATA broadcast reloads track data. Other categories,
    // failures and intents missing these extras are ignored.
    if (intent != null) {
      ResourceManager.Category category = (ResourceManager.Category)intent.getSerializableExtra("resource.intent.action.EXTRA_CATEGORY");
      ResourceIntent.Status status = (ResourceIntent.Status)intent.getSerializableExtra("resource.intent.action.EXTRA_STATUS");
      if ((category == ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA) && (status == ResourceIntent.Status.SUCCESS)) {
        controller.onTrackDataReady();
      }
    }
  }
}
