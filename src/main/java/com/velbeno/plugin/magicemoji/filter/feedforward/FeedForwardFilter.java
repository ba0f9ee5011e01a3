/*
 * Runs a chain of shader passes over each frame. create reads and decrypts every pass's shaders
 * and bitmaps, and onInit links the programs. onOutputSizeChanged gives each pass a framebuffer
 * and wires the textures of earlier passes into later ones. onDraw renders the passes in order,
 * each one before the last into its own framebuffer and the last into the state restored by
 * popState. onDraw needs both onInit and onOutputSizeChanged to have run first, for the programs,
 * uniforms and framebuffers.
 */
package com.velbeno.plugin.magicemoji.filter.feedforward;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Pair;

import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;

import java.io.FileInputStream;
import java.nio.FloatBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.VPOpenGlUtils;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.FrameBuffer;
import jp.co.cyberagent.android.gpuimage.TextureParams;

public final class FeedForwardFilter extends GPUImageFilter {
    public static FeedForwardFilter create(MagicEmojiConfig.FeedForwardConfig config, String basePath, String assetsPath, ResourceReader resourceReader) {
        // Returns null when there is no config or the pass list is empty or null.
        if (config != null && config.feedForwardProgramConfigs != null && !config.feedForwardProgramConfigs.isEmpty()) {
            List<FeedForwardPass> passes = new ArrayList<>();
            String feedforwardPath = basePath + "/" + assetsPath + "/";
            for (MagicEmojiConfig.FeedForwardProgramConfig passConfig : config.feedForwardProgramConfigs) {
                String vs = null;
                String fs = null;
                try {
                    vs = IoUtils.readStream(new FileInputStream(feedforwardPath + passConfig.vertexShader));
                    vs = AesDecryptor.decrypt(vs, AesDecryptor.ALT_KEY);
                    fs = IoUtils.readStream(new FileInputStream(feedforwardPath + passConfig.fragmentShader));
                    fs = AesDecryptor.decrypt(fs, AesDecryptor.ALT_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A pass whose shader file fails to read or decrypt is dropped, so the chain may
                // hold fewer passes than the config lists, or none.
                if (fs != null && vs != null) {
                    Map<String, Bitmap> textures = new HashMap();
                    if (passConfig.textures != null) {
                        for (String key : passConfig.textures.keySet()) {
                            // Map keys are sampler uniform names, which FeedForwardPass.init looks
                            // up. Paths are joined as basePath/assetsPath/name.
                            textures.put(key, resourceReader.loadBitmap(feedforwardPath + passConfig.textures.get(key)));
                        }
                    }
                    passes.add(new FeedForwardPass(fs, vs, textures));
                }
            }
            return new FeedForwardFilter(passes);
        }
        return null;
    }

    /**
     * Set in onInit; onDraw sends the milliseconds elapsed since then to uTime.
     */
    private long startTime;
    private PassChain chain;

    private FeedForwardFilter(List<FeedForwardPass> passes) {
        this.chain = new PassChain(passes);
    }

    @Override
    public final void onInit() {
        for (FeedForwardPass pass : this.chain.passes) {
            // link the pass's vertex and fragment shaders into a program
            pass.programId = OpenGlUtils.linkProgram(pass.vertexShader, pass.fragmentShader);
            if (pass.programId < 0) {
                throw new InvalidParameterException("GPUImageFeedForwardFilter: shader not correct");
            }
            pass.init();
        }
        this.startTime = System.currentTimeMillis();
    }


    @Override
    public final void onOutputSizeChanged(int w, int h) {
        PassChain passChain = this.chain;
        int passCount = passChain.passes.size();
        // Rebuilt on each size change, with -1 marking passes not yet given a framebuffer.
        passChain.frameTextures = new int[passCount];
        Arrays.fill(passChain.frameTextures, -1);

        for (int i = 0; i < passCount; i++) {
            FeedForwardPass feedForwardPass = passChain.passes.get(i);

            // release the previous frame buffer
            if (feedForwardPass.frameBuffer != null) {
                feedForwardPass.frameBuffer.release();
                feedForwardPass.frameBuffer = null;
            }

            // create and initialize a frame buffer of the new size
            feedForwardPass.frameBuffer = new FrameBuffer(w, h, TextureParams.createDefault());
            feedForwardPass.frameBuffer.initialize();

            FeedForwardPass.Uniforms uniforms = feedForwardPass.uniforms;

            GLES20.glUseProgram(uniforms.program);
            // frame buffer ratio uniform
            GLES20.glUniform1f(uniforms.ratioLoc, (float) w / (float) h);
            GLES20.glUniform1f(uniforms.fbRatioLoc, (float) w / (float) h);
            GLES20.glUniform2f(uniforms.fbSizeLoc, w , h);

            passChain.frameTextures[i] = feedForwardPass.frameBuffer.textureId[0];

            int[] frameTextures = passChain.frameTextures;
            if (feedForwardPass.frameBuffer == null) {
                throw new IllegalStateException("frame buffer not init");
            }

            // Cleared first so that repeated size changes do not add duplicate pairs.
            feedForwardPass.uniforms.outputTextures.clear();

            GLES20.glUseProgram(feedForwardPass.programId);

            // Pass i sees the textures of passes 0 to i-1 as outputImage0, outputImage1 and so on.
            // For example, pass 2 looks up outputImage0 and outputImage1. A location below 0 means
            // the shader lacks that uniform.
            for (int j = 0; j < i; j++) {
                int handle = GLES20.glGetUniformLocation(feedForwardPass.programId, "outputImage" + j);
                if (handle >= 0 && frameTextures[j] != 0) {
                    feedForwardPass.uniforms.outputTextures.add(new Pair(handle, frameTextures[j]));
                }
            }
        }
    }

    @Override

    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        PassChain chain = this.chain;
        float elapsedTime = System.currentTimeMillis() - this.startTime;

        // Pairs with the popState before the last pass, or after the loop when the chain is empty,
        // so each frame pops exactly once.
        VPOpenGlUtils.pushState();
        int textureInput = textureId;
        int passCount = chain.passes.size();

        for (int i = 0; i < passCount; i++) {
            FeedForwardPass pass = chain.passes.get(i);

            // default last node is the end of chain
            boolean isLast = i == passCount - 1;
            if (!isLast) {
                // draw into this pass's frame buffer
                pass.frameBuffer.activate();
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else {
                // the last pass uses the default frame buffer
                VPOpenGlUtils.popState();
            }

            GLES20.glUseProgram(pass.programId);

            FeedForwardPass.Uniforms uniforms = pass.uniforms;
            GLES20.glUseProgram(uniforms.program);
            GLES20.glUniform1f(uniforms.timeLoc, elapsedTime);

            // textureInput is never reassigned, so every pass samples the filter's input frame on
            // unit 0.
            if (uniforms.inputImageLoc >= 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureInput);
                GLES20.glUniform1i(uniforms.inputImageLoc, 0); // texture index, not texture id
            }

            // Unit 0 holds the input image, then the loaded bitmap textures follow, then the
            // earlier passes' outputs. With two bitmaps and two outputs, these use units 1 to 4.
            int unitIndex = 1;
            for (Pair<Integer, Integer> texture : uniforms.inputTextures) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unitIndex);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.second);
                GLES20.glUniform1i(texture.first, unitIndex); // texture index, not texture id
                ++unitIndex;
            }

            for (Pair<Integer, Integer> texture : uniforms.outputTextures) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unitIndex);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.second);
                GLES20.glUniform1i(texture.first, unitIndex); // texture index, not texture id
                ++unitIndex;
            }

            GLES20.glEnableVertexAttribArray(pass.positionAttrib);
            pass.vertexBuffer.position(0);
            // Each vertex has 3 components, and 6 vertices draw two triangles covering the quad.
            GLES20.glVertexAttribPointer(pass.positionAttrib, 3, GLES20.GL_FLOAT, false, 0, pass.vertexBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GLES20.glDisableVertexAttribArray(pass.positionAttrib);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            if (!isLast) {
                // Rebinds framebuffer 0 after each pass before the last.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
        if (passCount == 0) {
            VPOpenGlUtils.popState();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        PassChain chain = this.chain;
        FeedForwardPass p;
        FeedForwardPass.Uniforms u;
        int textures[];
        for (int j = 0, len = chain.passes.size(); j < len; j++) {
            p = chain.passes.get(j);
            // release the pass's frame buffer
            if (p.frameBuffer != null) {
                p.frameBuffer.release();
                p.frameBuffer = null;
            }
            u = p.uniforms;
            // Only the bitmap textures are deleted here. The output textures belong to the
            // framebuffers released above.
            textures = new int[u.inputTextures.size()];
            for (int i = 0; i < u.inputTextures.size(); i++) {
                textures[i] = u.inputTextures.get(i).second;
            }
            GLES20.glDeleteTextures(textures.length, textures, 0);

            // delete program
            GLES20.glDeleteProgram(p.programId);
        }
    }
}
