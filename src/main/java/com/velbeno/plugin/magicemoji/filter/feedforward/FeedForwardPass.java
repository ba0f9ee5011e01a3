/*
 * Holds one pass's shader sources, named bitmaps, linked program, uniform locations, framebuffer
 * and full-screen quad. FeedForwardFilter sets programId and then calls init, which looks up the
 * uniforms, uploads each bitmap to its same-named sampler, and builds the vertex buffer.
 */
package com.velbeno.plugin.magicemoji.filter.feedforward;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Pair;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jp.co.cyberagent.android.gpuimage.FrameBuffer;
import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;

final class FeedForwardPass {
    String fragmentShader;
    String vertexShader;
    private Map<String, Bitmap> textures;
    int programId;
    Uniforms uniforms;
    FrameBuffer frameBuffer;
    FloatBuffer vertexBuffer;
    int positionAttrib;


    FeedForwardPass(String fs, String vs, Map<String, Bitmap> textures) {
        this.fragmentShader = fs;
        this.vertexShader = vs;
        this.textures = textures;
    }

    /**
     * Requires programId to be set already.
     */
    final void init() {
        GLES20.glUseProgram(this.programId);

        this.uniforms = new Uniforms(this.programId);
        uniforms.init();
        if (this.textures != null) {
            for (String texture : this.textures.keySet()) {
                int textureID = GLES20.glGetUniformLocation(this.programId, texture);
                Bitmap bitmap = this.textures.get(texture);
                // Skipped when the shader lacks the uniform or the bitmap is missing or recycled.
                // A texture id of 0 means the upload failed, since GL never names a texture 0.
                if (textureID >= 0 && bitmap != null && !bitmap.isRecycled()) {
                    int textureIndex = GlUtil.loadTexture(bitmap);
                    if (textureIndex != 0) {
                        this.uniforms.inputTextures.add(new Pair(textureID, textureIndex));
                    }
                }
            }
        }

        // The 72-byte buffer built next holds 18 floats, six vertices of three components each,
        // forming two triangles over clip space. Its position is left at the end, and onDraw
        // rewinds it before use.
        this.positionAttrib = GLES20.glGetAttribLocation(this.programId, "position");
        // create vertexBuffer
        vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(new float[]{
                        1, 1, 0,
                        1, -1, 0,
                        -1, 1, 0,

                        1, -1, 0,
                        -1, -1, 0,
                        -1, 1, 0
                });
    }

    /**
     * Uniform locations stay -1 when the shader lacks that name. inputTextures and outputTextures
     * hold (location, texture id) pairs.
     */
    static final class Uniforms {
        int inputImageLoc = -1;
        int timeLoc = -1;
        int ratioLoc = -1;
        int fbRatioLoc = -1;
        int fbSizeLoc = -1;
        List<Pair<Integer, Integer>> inputTextures = new Vector();
        List<Pair<Integer, Integer>> outputTextures = new Vector();
        int program;

        Uniforms(int program) {
            this.program = program;
        }

        /**
         * Looks up the fixed names inputImage, uTime, ratio, fbratio and fbsize.
         */
        final void init() {
            GLES20.glUseProgram(this.program);
            // image
            this.inputImageLoc = GLES20.glGetUniformLocation(this.program, "inputImage");
            // custom uniforms
            this.timeLoc = GLES20.glGetUniformLocation(this.program, "uTime");
            this.ratioLoc = GLES20.glGetUniformLocation(this.program, "ratio");
            this.fbRatioLoc = GLES20.glGetUniformLocation(this.program, "fbratio");
            this.fbSizeLoc = GLES20.glGetUniformLocation(this.program,"fbsize");
        }
    }
}
