/*
 * Keeps a ring of recent frames and draws the current frame mixed with three older copies, giving
 * a trailing echo of the input. The constructor and onInit size the ring from the configured total
 * frame count, with onInit recomputing it after the optional fast-mode reduction. Each onDraw
 * first renders the input into the current ring slot through a half-size offscreen framebuffer. It
 * then binds that slot plus three slots spaced framesPerDelay behind it to texture units 0 to 3
 * and draws a full quad with the decrypted shader program. onOutputSizeChanged discards the ring
 * so slots are re-created lazily at the new size.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.security.InvalidParameterException;

public final class DelayFilter extends GPUImageFilter implements EffectSettings {
    private String vertexShaderSource;
    private int frameCount = 0;
    /**
     * One texture name per ring slot, indexed by currentFrame; -1 marks a slot that has not been
     * created or rendered since the last reset.
     */
    private int frameTextures[] = null;
    private String fragmentShaderSource;
    private int width = -1;
    private int height = -1;
    private int program = -1;
    private int positionAttrib = -1;
    private int tex0Uniform = -1;
    private int tex1Uniform = -1;
    private int tex2Uniform = -1;
    private int tex3Uniform = -1;
    private int tex1UploadUniform = -1;
    private int tex2UploadUniform = -1;
    private int tex3UploadUniform = -1;
    /**
     * Distance in frames between the current slot and each delayed slot, always frameCount / 4
     * (integer division), so a ring of 3 or fewer frames gives 0 and all three delayed samplers
     * read the current frame.
     */
    private int framesPerDelay = 0;
    private int currentFrame = 0;
    private FboHelper frameBuffer = null;

    private boolean enabled = false;
    private int stage;

    @Override
    public final void setSegments(FaceDetectResult[] faceDetectResults) {

    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void setRange(int startFrame, int endFrame) {

    }

    @Override
    public final void setLevel(int level) {
        this.stage = level;
    }

    /**
     * When true, onInit divides frameCount by 4 before rebuilding the ring.
     */
    private boolean fastMode = false;

    /**
     * Private so instances come from create(); a non-positive frame count throws before any array
     * is allocated.
     */
    private DelayFilter(String vsContent,
                        String fsContent,
                        int outputWidth,
                        int outputHeight,
                        int totalFrames) {
        if (totalFrames <= 0) {
            throw new InvalidParameterException("wrong frame count");
        }
        frameCount = totalFrames;
        framesPerDelay = frameCount / 4;
        frameTextures = new int[frameCount];
        vertexShaderSource = vsContent;
        fragmentShaderSource = fsContent;
        width = outputWidth;
        height = outputHeight;
        for (int i = 0; i < frameCount; i ++) {
            frameTextures[i] = -1;
        }
    }

    @Override
    public final void onInit() {
        super.onInit();
        // The helper is half the output size in each axis, matching the textures createTexture
        // makes in onDraw, so the ring is stored at quarter area.
        frameBuffer = new FboHelper(width / 2, height / 2);
        program = GlUtil.createProgram(vertexShaderSource, fragmentShaderSource);
        positionAttrib = GLES20.glGetAttribLocation(program, "position");
        tex0Uniform = GLES20.glGetUniformLocation(program, "tex0");
        tex1Uniform = GLES20.glGetUniformLocation(program, "tex1");
        tex2Uniform = GLES20.glGetUniformLocation(program, "tex2");
        tex3Uniform = GLES20.glGetUniformLocation(program, "tex3");
        tex1UploadUniform = GLES20.glGetUniformLocation(program, "uTex1Upload");
        tex2UploadUniform = GLES20.glGetUniformLocation(program, "uTex2Upload");
        tex3UploadUniform = GLES20.glGetUniformLocation(program, "uTex3Upload");

        GlUtil.checkGlError("on init delay");
        // Recomputed after the optional reduction and the array reallocated, so
        // frameTextures.length always equals the frameCount that the modulo arithmetic in onDraw
        // wraps by.
        if (fastMode) {
            frameCount /= 4;
        }
        framesPerDelay = frameCount / 4;
        frameTextures = new int[frameCount];

        for (int i = 0; i < frameCount; i ++) {
            frameTextures[i] = -1;
        }
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        LogUtil.INFO.log("size change:" + width + "x" + height);

        if (frameBuffer != null) {
            frameBuffer.destroy();
        }

        // Ring textures were sized for the old output, so they are deleted and every slot reset to
        // -1; onDraw then re-creates them one by one at the new half size, and until a delayed
        // slot is reached again its upload flag stays 0.
        GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);

        for (int i = 0; i < frameTextures.length; i ++) {
            frameTextures[i] = -1;
        }

        this.width = width;
        this.height = height;
        frameBuffer = new FboHelper(this.width / 2, this.height / 2);
    }

    @Override
    public final void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        int tex1WriteFrame, tex2WriteFrame, tex3WriteFrame;

        // 图像绘入FBO
        frameBuffer.saveScreenFramebuffer();

        // Slots are allocated lazily, the first time the ring reaches them.
        if (frameTextures[currentFrame] == -1) {
            frameTextures[currentFrame] = GlUtil.createTexture(width / 2, height / 2);
        }

        // The base GPUImage pass copies the input texture into the current slot; the screen
        // framebuffer saved just before is restored right after, so the composite below draws to
        // the caller's target.
        frameBuffer.attachAndSwitchToTempFbo(frameTextures[currentFrame]);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        frameBuffer.switchToScreenFbo();

        // Adding frameCount keeps the dividend non-negative because framesPerDelay * 3 never
        // exceeds frameCount; e.g. frameCount 12 gives framesPerDelay 3, and at currentFrame 1 the
        // delayed slots are 10, 7 and 4.
        tex1WriteFrame = (currentFrame - framesPerDelay + frameCount) % frameCount;
        tex2WriteFrame = (currentFrame - framesPerDelay * 2 + frameCount) % frameCount;
        tex3WriteFrame = (currentFrame - framesPerDelay * 3  + frameCount) % frameCount;

        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[currentFrame]);
        GLES20.glUniform1i(tex0Uniform, 0);

        // A delayed slot still at -1 gets upload flag 0 and nothing is bound to its unit; this
        // happens during the first pass around the ring and after every resize.
        if (frameTextures[tex1WriteFrame] == -1) {
            GLES20.glUniform1i(tex1UploadUniform, 0);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[tex1WriteFrame]);
            GLES20.glUniform1i(tex1Uniform, 1);
            GLES20.glUniform1i(tex1UploadUniform, 1);
        }

        if (frameTextures[tex2WriteFrame] == -1) {
            GLES20.glUniform1i(tex2UploadUniform, 0);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[tex2WriteFrame]);
            GLES20.glUniform1i(tex2Uniform, 2);
            GLES20.glUniform1i(tex2UploadUniform, 1);
        }

        if (frameTextures[tex3WriteFrame] == -1) {
            GLES20.glUniform1i(tex3UploadUniform, 0);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[tex3WriteFrame]);
            GLES20.glUniform1i(tex3Uniform, 3);
            GLES20.glUniform1i(tex3UploadUniform, 1);
        }

        // Rewound so the attribute pointer starts at the first vertex whatever position the buffer
        // was left at.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);

        // Two floats per vertex and four vertices in a strip form the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttrib);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Advance and wrap the ring so the next call writes the following slot, overwriting the
        // oldest frame.
        currentFrame += 1;
        currentFrame %= frameCount;
        GlUtil.checkGlError("on draw");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
        frameBuffer.destroy();
        GLES20.glDeleteProgram(program);
    }

    /**
     * Reads the two encrypted shader assets, decrypts them with AesDecryptor's default key and
     * builds the filter; an IOException is printed and null returned, so callers must check the
     * result, while a non-positive mTotalFrameCount still throws from the constructor.
     */
    public static DelayFilter create(final Context context,
                                     final int outputWidth, final int outputHeight,
                                     final MagicEmojiConfig.DelayConfig delayConfig) {

        AssetImageLoader imageLoader = new AssetImageLoader(context);
        DelayFilter delayFilter = null;

        try {
            String vertShader;
            String fragShader;

            vertShader = AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(
                    context.getAssets().open("delay_vs.glsl.ex")));

            fragShader = AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(
                    context.getAssets().open("delay_fs.glsl.ex")));

            delayFilter = new DelayFilter(vertShader, fragShader, outputWidth,
                    outputHeight, delayConfig.mTotalFrameCount);

        } catch (IOException e) {
            e.printStackTrace();

        }

        return delayFilter;
    }
}
