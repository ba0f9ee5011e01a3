/*
 * Wraps an output Surface as a SurfaceSink of the given render context, attaching it at
 * construction and keeping it with a started flag that begins false.
 */
package com.velbeno.gifshow.camera.recorder.encoder;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class SurfaceEncoder extends SurfaceSink {
  public Surface surface;
  public boolean started;

  public SurfaceEncoder(RenderContext renderContext, Surface surface) {
    super(renderContext);
    attachSurface(surface);
    this.surface = surface;
    this.started = false;
  }

}
