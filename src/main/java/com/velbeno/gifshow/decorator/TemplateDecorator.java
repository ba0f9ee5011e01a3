/*
 * Blends a looping template video over each frame with SCREEN mode, which can only lighten the
 * input. apply ignores the index except to rewind at 0, and decodes the next template frame on
 * each call. A failed open leaves decoder null, which makes apply a no-op.
 */
package com.velbeno.gifshow.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.MediaDecoder;

import java.io.File;
import java.io.IOException;

public final class TemplateDecorator extends Decorator {
  private String name;
  private String path;
  private MediaDecoder decoder;
  private Bitmap frame;
  private Paint paint;

  public TemplateDecorator(String name, String path) {
    this.name = name;
    this.path = path;
    try {
      decoder = new MediaDecoder(new File(path), 0, 0);
      paint = new Paint(Paint.FILTER_BITMAP_FLAG);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
      frame = Bitmap.createBitmap(decoder.getFrameWidth(), decoder.getFrameHeight(),
        Bitmap.Config.ARGB_8888);
    } catch (IOException e) {
      LogDispatcher.reportError("opentemplate", e);
    }
  }

  @Override public final String getName() {
    return name;
  }

  @Override public final synchronized void apply(Bitmap input, int index, int total) {
    if (decoder != null) {
      // Frame 0 rewinds the template. Running out of frames later rewinds once and retries, so a
      // short template loops under a longer clip. A failed decode at frame 0 does not return, so
      // frame is drawn with whatever it already holds.
      if (index == 0) {
        decoder.seekTo(0L);
      }
      if (!decoder.decodeNextInto(frame) && index != 0) {
        decoder.seekTo(0L);
        if (!decoder.decodeNextInto(frame)) {
          return;
        }
      }

      Canvas c = new Canvas(input);
      c.drawBitmap(frame, null, new Rect(0, 0, input.getWidth(), input.getHeight()), paint);
    }
  }

  /**
   * Synchronized with apply, so the decoder is not closed and the frame is not recycled while a
   * draw is under way.
   */
  @Override public final synchronized void release() {
    if (decoder != null) {
      decoder.close();
      decoder = null;
    }
    if (frame != null) {
      frame.recycle();
      frame = null;
    }
    paint = null;
    super.release();
  }
}
