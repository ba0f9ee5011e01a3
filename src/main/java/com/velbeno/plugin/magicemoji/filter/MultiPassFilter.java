/*
 * Runs a shader pair supplied in the options over the input for passCount passes, then composites
 * the CNN mask on top. onInit loads the vsh and fsh files from resourceDir/sprite_asset/ and reads
 * totalPass; it must do this before super.onInit, which sets options to null. onOutputSizeChanged
 * allocates two half-size textures for the passes to ping-pong between. onDraw runs the first pass
 * from the input, any intermediate passes between those targets, and the last pass into the
 * caller's framebuffer, setting passNum to each pass index.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.google.gson.JsonElement;

import java.nio.FloatBuffer;

import org.wysaid.b.c;

public final class MultiPassFilter extends CnnMaskFilter {
    protected org.wysaid.b.b_2[] passFramebuffers;
    protected int[] passTextures;
    /**
     * Half the output size by integer division, so 721x1280 gives 360x640; intermediate passes
     * render at this size.
     */
    protected int halfHeight;
    protected int halfWidth;
    protected int imageStepLocation;
    protected c program;
    protected int passCount;
    protected int passNumLocation;
    /**
     * Separate from savedFramebuffer in the base class; saveState fills it and restoreState reads
     * it.
     */
    private int[] savedFramebuffer2 = new int[1];
    private int[] savedViewport = new int[4];

    protected MultiPassFilter(Context context, JsonElement jsonObject, String dir) {
        super(context, jsonObject, dir);
    }

    /**
     * Records the bound framebuffer and viewport; each restoreState rebinds the values from the
     * most recent call, so pairs must not nest.
     */
    private void saveState() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer2, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, this.savedViewport, 0);
    }

    private void restoreState() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer2[0]);
        GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
    }

    @Override
    public final void onInit() {
        saveState();
        String assetDir = this.resourceDir + "/sprite_asset/";
        String vertexPath = assetDir + this.options.getAsJsonObject().get("vsh").getAsString();
        String fragmentPath = assetDir + this.options.getAsJsonObject().get("fsh").getAsString();
        // The prefix defines CGE_PLATFORM_ANDROID ahead of the file text when it is not yet
        // defined.
        String vertexSource = "\n#ifndef CGE_PLATFORM_ANDROID\n\n#define CGE_PLATFORM_ANDROID\n\n#endif\n" + org.wysaid.d.a_2.a(vertexPath);
        String fragmentSource = "\n#ifndef CGE_PLATFORM_ANDROID\n\n#define CGE_PLATFORM_ANDROID\n\n#endif\n" + org.wysaid.d.a_2.a(fragmentPath);
        this.program = new c();
        this.program.b("vPosition", 0);
        // On a false result program becomes null, and onDraw then draws nothing.
        if (this.program.a(vertexSource, fragmentSource)) {
            GLES20.glUseProgram(this.program.a);
            this.imageStepLocation = this.program.a("imageStep");
            this.passNumLocation = this.program.a("passNum");
            this.passFramebuffers = new org.wysaid.b.b_2[2];
            this.passFramebuffers[0] = new org.wysaid.b.b_2();
            this.passFramebuffers[1] = new org.wysaid.b.b_2();
        } else {
            this.program.a();
            this.program = null;
        }
        JsonElement totalPass = this.options.getAsJsonObject().get("totalPass");
        if (totalPass != null) {
            // totalPass defaults to 1; any other value, including 0, takes the multi-pass branch
            // in onDraw.
            this.passCount = totalPass.getAsInt();
        } else {
            this.passCount = 1;
        }
        restoreState();
        // Called last, because the base onInit clears options, builds the mask shader and the
        // renderer, and sets mIsInitialized.
        super.onInit();
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        // The null test forces allocation on the first call even when the size equals the stored
        // one.
        if (this.mOutputWidth != width || this.mOutputHeight != height || this.passTextures == null) {
            this.mOutputWidth = width;
            this.mOutputHeight = height;
            if (this.program != null) {
                GLES20.glUseProgram(this.program.a);
                GLES20.glUniform2f(this.imageStepLocation, 1.0f / ((float) width), 1.0f / ((float) height));
            }
            if (this.passTextures != null) {
                GLES20.glDeleteTextures(this.passTextures.length, this.passTextures, 0);
            }
            saveState();
            this.halfWidth = width / 2;
            this.halfHeight = height / 2;
            this.passTextures = new int[2];
            this.passTextures[0] = org.wysaid.b.a_2.b(this.halfWidth, this.halfHeight);
            this.passTextures[1] = org.wysaid.b.a_2.b(this.halfWidth, this.halfHeight);
            // passFramebuffers is null when the shader failed in onInit; the textures are then
            // made but not attached.
            if (this.passFramebuffers != null) {
                this.passFramebuffers[0].a(this.passTextures[0]);
                this.passFramebuffers[1].a(this.passTextures[1]);
            }
            restoreState();
        }
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // passTextures is non-null only after onOutputSizeChanged has run.
        if (this.mIsInitialized && this.program != null && this.cnnRender != null && this.passTextures != null) {
            saveState();
            int maskTexture = this.cnnRender.renderCNNMask(textureId, this.mOutputWidth, this.mOutputHeight, this.maskParam);
            restoreState();
            GLES20.glUseProgram(this.program.a);
            // The first pass always uses passNum 0, and one attribute setup serves every pass
            // because all passes share the same program and buffer.
            GLES20.glUniform1f(this.passNumLocation, 0.0f);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(0);
            GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, 0);
            // A single pass draws the input straight into the caller's framebuffer at the restored
            // viewport.
            if (this.passCount == 1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            } else {
                // Intermediate passes ping-pong between two half-size framebuffers
                GLES20.glViewport(0, 0, this.halfWidth, this.halfHeight);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                int current = 0;
                this.passFramebuffers[0].b();
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
                int pass = 1;
                // Example with passCount 3: pass 0 fills target 0, pass 1 reads texture 0 into
                // target 1 and sets current to 1, and the last pass reads texture 1; with
                // passCount 2 the loop is skipped and the last pass reads texture 0.
                while (pass < this.passCount - 1) {
                    this.passFramebuffers[1 - current].b();
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.passTextures[current]);
                    GLES20.glUniform1f(this.passNumLocation, (float) pass);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
                    pass++;
                    current = 1 - current;
                }
                // Restores the caller's framebuffer and the full-size viewport so the last pass
                // fills the real output.
                restoreState();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.passTextures[current]);
                GLES20.glUniform1f(this.passNumLocation, (float) (this.passCount - 1));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            }
            if (maskTexture != 0) {
                GLES20.glEnable(GLES20.GL_BLEND);
                // A fixed premultiplied-alpha blend that matches the mask shader's output; the
                // blendMode option names are not used here.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                drawMask(textureId, maskTexture);
            }
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public final void onDestroy() {
        // Base resources are released first, then the pass targets, textures and program; each is
        // nulled so that a second call does nothing.
        super.onDestroy();
        if (this.passFramebuffers != null) {
            this.passFramebuffers[0].a();
            this.passFramebuffers[1].a();
            this.passFramebuffers = null;
        }
        if (this.passTextures != null) {
            GLES20.glDeleteTextures(this.passTextures.length, this.passTextures, 0);
            this.passTextures = null;
        }
        if (this.program != null) {
            this.program.a();
            this.program = null;
        }
    }
}
