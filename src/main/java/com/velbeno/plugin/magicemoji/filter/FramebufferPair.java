package com.velbeno.plugin.magicemoji.filter;

import android.opengl.GLES20;

import java.util.Arrays;

/**
 * One offscreen framebuffer with a set of same-sized textures to render into, one attached at a
 * time. bind saves the framebuffer and viewport in use and unbind restores them. GL objects are
 * made on the GL thread when first needed, and again after a size change.
 */
public final class FramebufferPair {
    public final int[] textures;
    private final int[] framebuffer = new int[1];
    private final int[] savedFramebuffer = new int[1];
    private final int[] savedViewport = new int[4];
    private int width;
    private int height;
    private int allocatedWidth;
    private int allocatedHeight;

    public FramebufferPair(int count) {
        textures = new int[count];
    }

    /** The size of the textures; they are made anew at the next prepare or bind. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Makes the framebuffer and the textures at the set size, unless they are there already. */
    public void prepare() {
        if (framebuffer[0] != 0 && allocatedWidth == width && allocatedHeight == height) {
            return;
        }
        release();
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        allocatedWidth = width;
        allocatedHeight = height;
    }

    /** Saves the bound framebuffer and viewport, then binds this framebuffer over its size. */
    public void bind() {
        prepare();
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedFramebuffer, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, width, height);
    }

    public void bind(int index, boolean clear) {
        bind();
        attach(index, clear);
    }

    /** Renders into the texture at index from now on, cleared to transparent if asked. */
    public void attach(int index, boolean clear) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[index], 0);
        if (clear) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    /** Binds the framebuffer and viewport saved by bind again. */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFramebuffer[0]);
        GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    public void release() {
        if (framebuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glDeleteTextures(textures.length, textures, 0);
            framebuffer[0] = 0;
            Arrays.fill(textures, 0);
        }
    }
}
