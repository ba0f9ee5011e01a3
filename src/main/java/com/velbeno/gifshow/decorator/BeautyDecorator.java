/*
 * Applies a face-beautifying pass in place to ARGB_8888 frames through a processor that is created
 * lazily on first use and is reconfigured only by releasing it. apply enlarges small frames and
 * copies their pixels into a reused buffer. It then hands the bytes to the processor, whose
 * callback writes the result into whichever bitmap targetBitmap names at that moment. A scaled
 * copy is then drawn back over the caller's bitmap. apply, initProcessor and releaseProcessor all
 * synchronize on the instance.
 */
package com.velbeno.gifshow.decorator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.arcsoft.livebroadcast.ArcSpotlightProcessor;
import com.arcsoft.livebroadcast.ArcSpotlightResult;
import com.velbeno.utility.Log;

import java.nio.ByteBuffer;

public final class BeautyDecorator extends Decorator {
  private final Context context;
  private ArcSpotlightProcessor processor;
  private ByteBuffer pixelBuffer;
  private float intensity;
  int softenLevel = 20;
  boolean softenEnabled;
  Bitmap targetBitmap;

  public BeautyDecorator(Context context, float intensity) {
    this.context = context;
    this.intensity = intensity;
  }

  /**
   * Writes the processed bytes into targetBitmap, which apply points at the working bitmap only
   * around the process call; a nonzero code or a null result leaves the pixels untouched.
   */
  private final ArcSpotlightProcessor.ProcessCallback processCallback =
    new ArcSpotlightProcessor.ProcessCallback() {
      @Override public final void onCallback(int code, ArcSpotlightResult result) {
        if (code == 0 && result != null) {
          targetBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(result.resultImageBytes));
        }
      }
    };

  @Override public final String getName() {
    return "beauty";
  }

  @Override public final synchronized void apply(Bitmap input, int index, int total) {
    long start = System.currentTimeMillis();
    if (input.getConfig() != Bitmap.Config.ARGB_8888) {
      throw new UnsupportedOperationException("beauty filter unsurpport format " + input.getConfig().name());
    }

    // upscale small images until both sides are at least 200 px
    int w = input.getWidth(), h = input.getHeight();
    Bitmap original = input;
    if (w < 200 || h < 200) {
      // Doubling both sides keeps the aspect ratio: a 120x300 frame becomes 240x600, because the
      // loop runs until both sides reach 200.
      while (w < 200 || h < 200) {
        w += w;
        h += h;
      }
      try {
        input = Bitmap.createScaledBitmap(input, w, h, false);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    }

    // The processor keeps the size of the first frame it saw and the levels current when it was
    // created; setIntensity drops it so the next apply rebuilds it.
    if (processor == null) {
      initProcessor(input.getWidth(), input.getHeight());
    }

    targetBitmap = input;
    // The buffer is reused while the byte count matches; clear rewinds its position so the copy
    // writes from offset zero.
    if (pixelBuffer == null || pixelBuffer.capacity() != input.getByteCount()) {
      pixelBuffer = ByteBuffer.allocate(input.getByteCount());
    } else {
      pixelBuffer.clear();
    }
    input.copyPixelsToBuffer(pixelBuffer);

    processor.process(pixelBuffer.array(), pixelBuffer.array().length, processCallback, true);
    targetBitmap = null;
    // When a scaled copy was processed, it is drawn back stretched over the original bounds so the
    // caller's bitmap receives the result.
    if (input != original) {
      new Canvas(original).drawBitmap(input, null,
          new Rect(0, 0, original.getWidth(), original.getHeight()), null);
    }

    Log.d("decorate", "beauty cost " + (System.currentTimeMillis() - start));
  }

  @Override public final void release() {
    releaseProcessor();
  }

  public final BeautyDecorator setIntensity(float intensity) {
    this.intensity = intensity;
    releaseProcessor();
    return this;
  }

  private synchronized void initProcessor(int w, int h) {
    processor = new ArcSpotlightProcessor(context);
    Log.d("decorate", "init result " + processor.init(null, 0));
    processor.setProcessModel(2);
    // Intensity 0.3 gives brightness 30 and, unless soften is forced, soften 60; intensity 0.7
    // gives brightness 70 and a soften of 140 capped to 100.
    processor.setFaceBrightLevel((int) (intensity * 100));
    if (softenEnabled) {
      processor.setFaceSkinSoftenLevel(softenLevel);
    } else {
      processor.setFaceSkinSoftenLevel(Math.min(100, (int) (intensity * 200)));
    }
    processor.setInputDataFormat(w, h, 773);
  }

  private synchronized void releaseProcessor() {
    if (processor != null) {
      processor.uninit();
      processor = null;
    }
  }
}
