/*
 * Defines the check the recorder runs before magic faces, which shows its own message when
 * unsupported.
 */
package com.velbeno.gifshow.activity.record.checker;

import com.velbeno.gifshow.activity.GifshowActivity;

public abstract interface MagicFaceChecker
{
  public abstract boolean showIfUnsupported(GifshowActivity activity);
}
