/*
 * Creates an offscreen framebuffer with an RGBA color texture of a fixed size, and switches GL
 * rendering between it and the framebuffer and viewport that were bound when the helper last saved
 * them. The constructor records the current binding through saveScreenFramebuffer, builds the
 * framebuffer, then restores that binding. Callers later pair switchToTempFbo or
 * attachAndSwitchToTempFbo with switchToScreenFbo. Every switch clears the newly bound color
 * buffer to transparent black, so any earlier content there is lost.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.opengl.GLES20;

import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class FboHelper
{
  /**
   * Full-screen quad in triangle-strip order (bottom-left, bottom-right, top-left, top-right);
   * texCoords lists the matching corners of the texture.
   */
  private static final float[] quadVertices = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };
  public static final float[] texCoords = { 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F };
  /**
   * Framebuffer name and viewport (x, y, width, height) captured by saveScreenFramebuffer and
   * restored by switchToScreenFbo.
   */
  private IntBuffer savedFramebuffer;
  private int[] savedViewport;
  private int width = -1;
  private int height = -1;
  private int framebuffer = -1;
  private boolean hasDepth;
  /**
   * Color texture created with the framebuffer; destroy deletes this texture even when another one
   * is attached at that time.
   */
  public int textureId;
  private final FloatBuffer texCoordBuffer;
  private final FloatBuffer vertexBuffer;

  public FboHelper(int width, int height)
  {
    this.savedFramebuffer = IntBuffer.allocate(1);
    this.savedViewport = new int[4];
    this.textureId = -1;
    this.hasDepth = false;
    this.width = width;
    this.height = height;
    this.hasDepth = false;
    // The binding captured here is what switchToScreenFbo returns to, so the helper must be built
    // while the intended output target is bound.
    saveScreenFramebuffer();
    int[] framebuffers = new int[1];
    int[] colorTextures = new int[1];
    GLES20.glGenFramebuffers(1, framebuffers, 0);
    GLES20.glGenTextures(1, colorTextures, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTextures[0]);
    // Allocates storage only, with no pixel data; linear filtering and edge clamping keep sampling
    // at another size from wrapping at the borders.
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    int[] depthTextures = new int[1];
    if (this.hasDepth)
    {
      GLES20.glGenTextures(1, depthTextures, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, depthTextures[0]);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_DEPTH_COMPONENT, this.width, this.height, 0, GLES20.GL_DEPTH_COMPONENT, GLES20.GL_UNSIGNED_SHORT, null);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, colorTextures[0], 0);
    if (this.hasDepth)
      GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_TEXTURE_2D, depthTextures[0], 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    this.framebuffer = framebuffers[0];
    this.textureId = colorTextures[0];
    GlUtil.checkGlError("create FBO");
    switchToScreenFbo();
    GlUtil.checkGlError("check create fbo");
    // Four bytes per float in native order, as a direct buffer; the position is reset to 0 after
    // the put so reads start at the first value.
    this.vertexBuffer = ByteBuffer.allocateDirect(4 * quadVertices.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) this.vertexBuffer.put(quadVertices)).position(0);
    this.texCoordBuffer = ByteBuffer.allocateDirect(4 * texCoords.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) this.texCoordBuffer.put(texCoords)).position(0);
  }

  /**
   * Replaces the color attachment with the caller's texture, which then receives all drawing into
   * this framebuffer until another texture is attached. The viewport is this helper's width and
   * height, so the texture should be at least that size.
   */
  public final void attachAndSwitchToTempFbo(int texture)
  {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
    GLES20.glViewport(0, 0, this.width, this.height);
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    GlUtil.checkGlError("switch temp fbo");
  }

  /**
   * Only the texture made in the constructor is deleted; a texture attached through
   * attachAndSwitchToTempFbo stays owned by the caller.
   */
  public final void destroy()
  {
    GLES20.glDeleteTextures(1, new int[] { this.textureId }, 0);
    GLES20.glDeleteFramebuffers(1, new int[] { this.framebuffer }, 0);
  }

  /**
   * Calling this again replaces the earlier capture, so call it while the target to come back to
   * is bound and before switching to the temp framebuffer.
   */
  public final void saveScreenFramebuffer()
  {
    GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer);
    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, IntBuffer.wrap(this.savedViewport));
    GlUtil.checkGlError("save screen fbo");
  }

  public final void switchToScreenFbo()
  {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer.get(0));
    GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    GlUtil.checkGlError("switch screenfbo");
  }

  public final void switchToTempFbo()
  {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
    GLES20.glViewport(0, 0, this.width, this.height);
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    GlUtil.checkGlError("switch temp fbo");
  }
}
