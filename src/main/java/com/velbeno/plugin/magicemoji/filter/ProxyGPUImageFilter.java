/*
 * Wraps one replaceable GPUImageFilter and forwards calls to it. Init, draw and size calls go to
 * the delegate when one is set, and to the base filter otherwise; size changes are also always
 * recorded on the proxy itself. Refresh, playback, effect-setting and camera-parameter calls are
 * forwarded only when the delegate implements the matching interface; otherwise they do nothing.
 * Setting a delegate initialises it and sizes it to the proxy's recorded output, so setFilter
 * belongs on the thread that owns the GL context. Touch events are reported as unhandled.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.view.View;

import com.velbeno.gifshow.magicemoji.PlaybackControl;
import com.velbeno.gifshow.magicemoji.listener.CameraConfigurator;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

/**
 * For passing refresh and video control calls down to filters.
 */
public final class ProxyGPUImageFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilter
    implements View.OnTouchListener, CameraConfigurator, EffectSettings, PlaybackControl,
        com.velbeno.gifshow.magicemoji.FilterHolder, com.velbeno.gifshow.magicemoji.Refreshable {

  /**
   * Null means no delegate. Every forwarding method checks hasFilter first, so a null value falls
   * back to the base filter or does nothing.
   */
  private jp.co.cyberagent.android.gpuimage.GPUImageFilter filter;

  /////////////////// com.velbeno.gifshow.magicemoji.FilterHolder ///////////////////
  @Override
  public final void setFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter newFilter) {
    filter = newFilter;
    if (hasFilter()) {
      filter.onInit();
      // Uses the size the proxy last recorded in onOutputSizeChanged, so a delegate swapped in
      // mid-session starts at the current output size.
      filter.onOutputSizeChanged(getOutputWidth(), getOutputHeight());
    }
  }

  @Override
  public final synchronized jp.co.cyberagent.android.gpuimage.GPUImageFilter getFilter() {
    return filter;
  }

  /////////////// jp.co.cyberagent.android.gpuimage.GPUImageFilter ///////////////
  @Override
  public final void onInit() {
    // With a delegate set, only the delegate is initialised; the base filter's own setup runs only
    // when there is none.
    if (hasFilter()) {
      filter.onInit();
    } else {
      super.onInit();
    }
  }

  @Override
  public final void onDraw(final int cameraTextureId, final java.nio.FloatBuffer cubeBuffer, final java.nio.FloatBuffer textureBuffer) {
    if (hasFilter()) {
      filter.onDraw(cameraTextureId, cubeBuffer, textureBuffer);
    } else {
      super.onDraw(cameraTextureId, cubeBuffer, textureBuffer);
    }
  }

  @Override
  public final void onOutputSizeChanged(final int width, final int height) {
    // The proxy records the size too, even with a delegate, so a later setFilter can size the next
    // delegate correctly.
    if (hasFilter()) {
      filter.onOutputSizeChanged(width, height);
    }
    super.onOutputSizeChanged(width, height);
  }

  @Override
  public final void onDestroy() {
    // The delegate gets the full destroy call rather than onDestroy alone, after the proxy's own
    // teardown.
    super.onDestroy();
    if (hasFilter()) {
      filter.destroy();
    }
  }

  private boolean hasFilter() {
    return filter != null;
  }

  /////////////////////// View.OnTouchListener ///////////////////////
  @Override
  public final boolean onTouch(final android.view.View v, final android.view.MotionEvent event) {
    // Always false, so the event is reported as not handled, and the delegate never sees touches.
    return false;
  }

  /////////////////////// com.velbeno.gifshow.magicemoji.Refreshable ///////////////////////
  @Override
  public final void refresh() {
    // Forwarded only when the delegate is Refreshable; otherwise the call is dropped.
    if (hasFilter() && filter instanceof com.velbeno.gifshow.magicemoji.Refreshable) {
      ((com.velbeno.gifshow.magicemoji.Refreshable) filter).refresh();
    }
  }

  /////////////////////// PlaybackControl ///////////////////////
  @Override
  public final void start() {
    // Forwarded to the delegate only when it is a PlaybackControl.
    if (hasFilter() && filter instanceof PlaybackControl) {
      ((PlaybackControl) filter).start();
    }
  }

  @Override
  public final void stop() {
    // Like start, stop reaches the delegate only when it implements PlaybackControl. The same
    // holds for pause, resume and release.
    if (hasFilter() && filter instanceof PlaybackControl) {
      ((PlaybackControl) filter).stop();
    }
  }

  @Override
  public final void pause() {
    if (hasFilter() && filter instanceof PlaybackControl) {
      ((PlaybackControl) filter).pause();
    }
  }

  @Override
  public final void resume() {
    if (hasFilter() && filter instanceof PlaybackControl) {
      ((PlaybackControl) filter).resume();
    }
  }

  @Override
  public final void release() {
    if (hasFilter() && filter instanceof PlaybackControl) {
      ((PlaybackControl) filter).release();
    }
  }

  /////////////////////// EffectSettings ///////////////////////
  @Override
  public final void setSegments(final FaceDetectResult[] segments) {
    // Segments and the other effect settings below reach the delegate only when it implements
    // EffectSettings; otherwise they are dropped.
    if (hasFilter() && filter instanceof EffectSettings) {
      ((EffectSettings) filter).setSegments(segments);
    }
  }

  @Override
  public final void setEnabled(final boolean enabled) {
    if (hasFilter() && filter instanceof EffectSettings) {
      ((EffectSettings) filter).setEnabled(enabled);
    }
  }

  @Override
  public final void setRange(final int start, final int end) {
    if (hasFilter() && filter instanceof EffectSettings) {
      ((EffectSettings) filter).setRange(start, end);
    }
  }

  @Override
  public final void setLevel(final int level) {
    if (hasFilter() && filter instanceof EffectSettings) {
      ((EffectSettings) filter).setLevel(level);
    }
  }

  @Override
  public final void apply(final android.hardware.Camera.Parameters parameters) {
    // Camera parameters are passed on only when the delegate is a CameraConfigurator, so a proxy
    // without one leaves the parameters untouched.
    if (hasFilter() && filter instanceof CameraConfigurator) {
      ((CameraConfigurator) filter).apply(parameters);
    }
  }
}
