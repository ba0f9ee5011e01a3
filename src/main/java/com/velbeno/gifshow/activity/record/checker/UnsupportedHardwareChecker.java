/*
 * Rejects magic faces when the device hardware name matches the pattern below, showing a
 * one-button dialog and returning true. For any other hardware name it returns false without any
 * UI. It follows the same contract as the other checkers: true means the user has already been
 * told the feature is unsupported.
 */
package com.velbeno.gifshow.activity.record.checker;

import android.os.Build;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.utility.StringUtils;

import java.util.regex.Pattern;

public final class UnsupportedHardwareChecker
  implements MagicFaceChecker
{
  // Hardware names starting with PXA cannot run magic faces
  private static final Pattern hardwarePattern = Pattern.compile("^PXA\\w*$");
  
  @Override
  public final boolean showIfUnsupported(GifshowActivity activity)
  {
    String hardware = Build.HARDWARE;
    // Trimming first lets a name with stray spaces, such as " PXA986 ", still match the anchored
    // pattern.
    hardware = StringUtils.nullToEmpty(hardware.trim());
    // Because the pattern has ^ and $, find() here acts as a full-string match rather than a
    // substring search.
    if (hardwarePattern.matcher(hardware).find())
    {
      Dialogs.createDialog(activity, null, activity.getString(AppResources.string.magic_face_unsupported_hardware), AppResources.string.confirm, -1, null);
      return true;
    }
    return false;
  }
}
