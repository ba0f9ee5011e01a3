/*
 * Stretches frames read from a video buffer over the input, matching them frame for frame by
 * index. If the buffer cannot be opened, the error is reported and apply does nothing. release
 * closes the buffer and recycles the overlay bitmap. Both methods synchronize on the instance, so
 * a release cannot run during a draw.
 */
package com.velbeno.gifshow.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.utility.IoUtils;

import java.io.IOException;

public final class OverlayDecorator extends Decorator {
  private VideoBuffer buffer;
  private Bitmap overlayBitmap;
  public String path;
  private String label;
  private String extra;
  private int frameCount = 0;

  public OverlayDecorator(String path, String label, String extra) {
    try {
      this.buffer = BufferFactory.openBuffer(path);
      this.overlayBitmap = Bitmap.createBitmap(buffer.getHeight(), buffer.getRotation(),
        Bitmap.Config.ARGB_8888);
      this.path = path;
      this.frameCount = buffer.getFrameCount();
    } catch (IOException e) {
      LogDispatcher.reportError("loadoverlay", e);
    }
    this.label = label;
    this.extra = extra;
  }

  @Override public final String getName() {
    return "Overlay";
  }

  @Override public final synchronized void apply(Bitmap input, int index, int total) {
    // Frames at or past the buffer's frame count, and frames the buffer fails to read, leave the
    // input untouched; frameCount stays 0 when opening failed.
    if (buffer != null && overlayBitmap != null && index < frameCount) {
      if (!buffer.readFrame(index, overlayBitmap)) {
        return;
      }
      Canvas c = new Canvas(input);
      c.drawBitmap(overlayBitmap, null, new Rect(0, 0, input.getWidth(), input.getHeight()), null);
    }
  }

  @Override public final synchronized void release() {
    super.release();
    if (buffer != null) {
      IoUtils.closeQuietly(buffer);
      buffer = null;
    }
    if (overlayBitmap != null) {
      overlayBitmap.recycle();
      overlayBitmap = null;
    }
  }
}
