/*
 * Runs a CGE filter rule, read from a JSON config, over each input frame at a working size that
 * the config's density can reduce. onInit builds the face handler and a CGEImageHandler and loads
 * the rule, with images resolved from resourcePath plus the rule folder. onDraw and
 * renderToTexture then make the CGE handler the target, pass the input texture to faceHandler.a,
 * run processingFilters and restore the caller's framebuffer and viewport. onDestroy releases both
 * handlers and nulls them, which turns later draws into no-ops.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.nativePort.CGENativeLibrary;

public final class MorphCgeFilter extends GPUImageFilter
{
  protected CGEImageHandler cgeHandler;
  protected int density = 0;
  protected org.wysaid.b.g faceHandler;
  protected int height;
  protected String resourcePath;
  protected String ruleFolder = "comprehensive";
  protected int width;

  protected JsonObject config;
  protected Context context;
  protected int[] savedFramebuffer = new int[1];
  protected int[] savedViewport = new int[4];

  /**
   * config must be non-null, since has is called on it directly; density stays 0 when absent,
   * leaving the size unscaled.
   */
  private MorphCgeFilter(Context context, String resourcePath, int width, int height, JsonObject config)
  {
    this.context = context;
    this.resourcePath = resourcePath;
    this.width = width;
    this.height = height;
    this.config = config;
    if (config.has("density"))
      this.density = this.config.get("density").getAsInt();
    // With a density, the working width becomes about that density and the height keeps the aspect
    // ratio. For example, 720 x 1280 with density 360 gives scale = 0.5 and a size of 360 x 640.
    if (this.density > 0)
    {
      float scale = (float) this.density / this.width;
      this.width = ((int)(this.width * scale));
      this.height = ((int)(scale * this.height));
    }
  }

  public static MorphCgeFilter create(Context context, String resourcePath, int width, int height, JsonObject config)
  {
    return new MorphCgeFilter(context, resourcePath, width, height, config);
  }

  /**
   * saveGlState and bindRenderTarget bracket every CGE call so that the framebuffer and viewport
   * active before it are in force again afterwards.
   */
  private void saveGlState()
  {
    GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer, 0);
    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, this.savedViewport, 0);
  }

  private void bindRenderTarget()
  {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
    GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
  }

  @Override
  public final void onDestroy()
  {
    if (this.faceHandler != null)
    {
      this.faceHandler.b();
      this.faceHandler = null;
    }
    if (this.cgeHandler != null)
    {
      this.cgeHandler.release();
      this.cgeHandler = null;
    }
  }

  @Override
  public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
  {
    // Both handlers are created together in onInit and cleared together in onDestroy, so checking
    // cgeHandler covers faceHandler too.
    if ((isInitialized()) && (this.cgeHandler != null))
    {
      saveGlState();
      this.cgeHandler.setAsTarget();
      this.faceHandler.a(textureId, cubeBuffer, textureBuffer);
      this.cgeHandler.processingFilters();
      // The result is drawn only after the caller's target is restored, so it lands there rather
      // than in the CGE target.
      bindRenderTarget();
      this.cgeHandler.drawResult();
      // Unbinding the array buffer lets later draws pass vertex arrays from client memory; while a
      // buffer is bound, GL reads those pointers as offsets into it.
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
  }

  @Override
  public final void onInit()
  {
    super.onInit();
    saveGlState();
    this.faceHandler = org.wysaid.b.g.a();
    this.cgeHandler = new CGEImageHandler();
    this.cgeHandler.initWithSize(this.width, this.height, false);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    // resourcePath must be non-empty, since charAt(length - 1) throws on an empty string; a
    // trailing slash is added only when missing.
    if (this.resourcePath.charAt(-1 + this.resourcePath.length()) != '/')
      this.resourcePath += "/";
    // ruleFolder is read here, so setRuleFolder has effect only when called before onInit.
    String rulePath = this.resourcePath + this.ruleFolder + "/";
    // images referenced by the rule are loaded relative to the rule folder
    CGENativeLibrary.setLoadImageCallback(new CGENativeLibrary.LoadImageCallback()
    {
      @Override
      public final Bitmap loadImage(String imageName, Object folder)
      {
        return folder == null ? null : BitmapFactory.decodeFile((String)folder + imageName);
      }

      // Recycles each loaded bitmap once the native side reports it is done, freeing its pixels.
      @Override
      public final void loadImageOK(Bitmap bitmap, Object folder)
      {
        if ((bitmap != null) && (!bitmap.isRecycled()))
        {
          bitmap.recycle();
        }
      }
    }
    , rulePath);
    try
    {
      String rule = this.config.get("rule").getAsString();
      this.cgeHandler.setFilterWithConfig(rule, false, false);
      JsonElement intensity = this.config.get("intensity");
      if (intensity != null)
        this.cgeHandler.setFilterIntensity(intensity.getAsFloat(), false);
    }
    catch (Exception e)
    {
      LogUtil.ERR.log("Read config failed: " + e.getMessage());
    }
    // Clearing the callback keeps later image loads from resolving against this filter's folder.
    CGENativeLibrary.setLoadImageCallback(null, null);
    bindRenderTarget();
  }

  @Override
  public final void onOutputSizeChanged(int width, int height)
  {
    super.onOutputSizeChanged(width, height);
    // On a real change the CGE handler is reinitialized at the new size, scaled by density as in
    // the constructor, between saving and restoring GL state.
    if ((this.width == width) && (this.height == height))
      return;
    this.width = width;
    this.height = height;
    if (this.density > 0)
    {
      float scale = (float) this.density / this.width;
      this.width = ((int)(this.width * scale));
      this.height = ((int)(scale * this.height));
    }
    if (this.cgeHandler != null)
    {
      saveGlState();
      this.cgeHandler.initWithSize(this.width, this.height, false);
      bindRenderTarget();
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
  }

  /**
   * Same steps as onDraw without drawResult; returns the CGE handler's target texture holding the
   * filtered frame, or 0 when not initialized or already destroyed.
   */
  public final int renderToTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
  {
    int result = 0;
    if ((isInitialized()) && (this.cgeHandler != null))
    {
      saveGlState();
      this.cgeHandler.setAsTarget();
      this.faceHandler.a(textureId, cubeBuffer, textureBuffer);
      this.cgeHandler.processingFilters();
      bindRenderTarget();
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      result = this.cgeHandler.getTargetTextureID();
    }
    return result;
  }

  public final void setRuleFolder(String ruleFolder)
  {
    // Null or empty names are ignored, keeping the previous folder ("comprehensive" by default).
    if (!TextUtils.isEmpty(ruleFolder))
      this.ruleFolder = ruleFolder;
  }
}
