/*
 * Lets callers hand over a screen projection and set landscape orientation.
 */
package com.kwai.screen;

import android.media.projection.MediaProjection;

public interface ScreenControl {

  void setMediaProjection(MediaProjection projection);

  void setScreenLandscape(boolean b);
}
