/*
 * Draws the camera frame, optionally through an offscreen helper that is rebuilt for each output
 * size. After enable or disable sets both pending flags, the next draw renders the frame once into
 * the helper's temporary framebuffer. That draw and every later one then show the helper's texture
 * instead of the camera texture. Before the first size change, and after destroy, frames pass
 * straight through. setSegments keeps models only on its first call after enable or disable, and
 * the other settings do nothing.
 */
package com.velbeno.plugin.magicemoji.filter;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

public final class MorphFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilter
    implements EffectSettings, com.velbeno.gifshow.magicemoji.Toggleable{

  /* package */ FaceDetectResult[] models;

  private boolean modelPending;
  private boolean morphPending;
  private com.velbeno.plugin.magicemoji.filter.morph.FboHelper morpher;


  @Override
  public final void onInit() {
    super.onInit();
    morphPending = false;
    modelPending = false;
  }

  @Override
  public final void onOutputSizeChanged(final int width, final int height) {
    // The helper is sized to the output, so a size change destroys the old helper before creating
    // one with the new width and height.
    super.onOutputSizeChanged(width, height);
    if (morpher != null) {
      morpher.destroy();
      morpher = null;
    }
    morpher = new com.velbeno.plugin.magicemoji.filter.morph.FboHelper(width, height);
  }

  @Override
  public final void onDraw(final int cameraTextureId, final java.nio.FloatBuffer cubeBuffer, final java.nio.FloatBuffer textureBuffer) {
    if (morpher == null) {
      // No offscreen target yet (or already destroyed): draw the camera frame directly.
      super.onDraw(cameraTextureId, cubeBuffer, textureBuffer);
      return;
    }
    if (morphPending) {
      // The order is save, switch to the temporary target, draw, switch back. The frame lands in
      // the helper, and the final draw below goes to the saved target.
      morpher.saveScreenFramebuffer();
      morpher.switchToTempFbo();
      super.onDraw(cameraTextureId, cubeBuffer, textureBuffer);
      morpher.switchToScreenFbo();
      // Cleared so the offscreen capture happens once per enable or disable, not on every frame.
      morphPending = false;
    }
    // 将临时 FBO 产出的纹理覆盖到当前纹理，而不是重新绘制一遍
    super.onDraw(morpher.textureId, cubeBuffer, textureBuffer);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (morpher != null) {
      morpher.destroy();
      morpher = null;
    }
  }

  ////////////////////////// com.velbeno.gifshow.magicemoji.Toggleable ///////////////////////
  @Override
  public final void enable() {
    morphPending = true;
    modelPending = true;
  }

  @Override
  public final void disable() {
    // Drops the stored models and rearms both flags. The next setSegments call stores fresh
    // models, and the next draw captures again.
    models = null;
    modelPending = true;
    morphPending = true;
  }

  /////////////////////////// EffectSettings ///////////////////////////
  @Override
  public final void setSegments(final FaceDetectResult[] models) {
    // Only the first call after enable or disable is stored. Later calls are ignored until one of
    // those calls rearms the flag.
    if (modelPending) {
      this.models = models;
      modelPending = false;
    }
  }

  @Override
  public final void setEnabled(final boolean enabled) {
    // Do nothing.
  }

  @Override
  public final void setRange(final int from, final int to) {
    // Do nothing.
  }

  @Override
  public final void setLevel(final int level) {
    // Do nothing.
  }
}
