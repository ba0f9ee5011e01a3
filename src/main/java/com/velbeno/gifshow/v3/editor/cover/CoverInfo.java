/*
 * Read-only access to a chosen cover's bitmap, label and value.
 */
package com.velbeno.gifshow.v3.editor.cover;

import android.graphics.Bitmap;

public interface CoverInfo {
  Bitmap getBitmap();

  String getLabel();

  double getValue();
}
