/*
 * Reacts to external storage state broadcasts by rebuilding the app directories and reporting the
 * action as a deferred log event. createIntentFilter gives the filter to register it with:
 * mounted, unmounted, removed, shared and bad-removal actions on the file scheme, at priority
 * 1000.
 */
package com.velbeno.gifshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.velbeno.gifshow.init.module.AppDirInitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.utility.Log;

public class SDCardStateReceiver extends BroadcastReceiver {
  public static IntentFilter createIntentFilter() {
    final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
    filter.setPriority(1000);
    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    filter.addAction(Intent.ACTION_MEDIA_REMOVED);
    filter.addAction(Intent.ACTION_MEDIA_SHARED);
    filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    // These media broadcasts carry a file URI, so without this data scheme the filter would match
    // none of them.
    filter.addDataScheme("file");
    return filter;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    if (intent == null) {
      Log.e("SDCardBroadcastReceiver", "SDCardBroadcastReceiver intent is empty");
    } else {
      final String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
        Log.e("SDCardBroadcastReceiver", "SDCardBroadcastReceiver action is empty");
      } else {
        Log.i("SDCardBroadcastReceiver", action);
        try {
          // Directory setup errors are swallowed so the report below still runs.
          AppDirInitModule.initDirectories(context);
        } catch (final Exception ignored) {
        }
      }
      // Also runs when the action is empty, reporting it as it is.
      LogDispatcher.reportDeferred("ks://sdcardstatechange", action);
    }
  }
}
