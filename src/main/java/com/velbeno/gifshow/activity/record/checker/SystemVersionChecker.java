/*
 * Rejects magic faces on devices below Android API level 18, telling the user with a one-button
 * dialog and returning true. On level 18 or above it shows nothing and returns false. The boolean
 * means "unsupported and already reported", so a caller stops when it is true.
 */
package com.velbeno.gifshow.activity.record.checker;

import android.os.Build;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.util.Dialogs;

public final class SystemVersionChecker
  implements MagicFaceChecker
{
  @Override
  public final boolean showIfUnsupported(GifshowActivity activity)
  {
    // Build.VERSION.SDK_INT is the running platform's API level, so an API 17 device enters this
    // branch and an API 18 device skips it.
    if (Build.VERSION.SDK_INT < 18)
    {
      Dialogs.createDialog(activity, null, activity.getString(AppResources.string.magic_face_unsupported_system), AppResources.string.confirm, -1, null);
      return true;
    }
    return false;
  }
}
