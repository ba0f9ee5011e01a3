/*
 * Draws a frame through a segmentation mask: KSRenderLib turns the input texture into a mask
 * texture, and a small shader mixes the input color, the mask and a border color into the current
 * framebuffer. onInit builds the shader and the renderer, then applies the JSON options once
 * through applyOptions. onDraw renders the mask each frame, restores the caller's framebuffer and
 * viewport, and calls drawMask, which subclasses reuse.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kwai.kscnnrenderlib.KSRenderLib;

import java.nio.FloatBuffer;

import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.wysaid.b.c;

public class CnnMaskFilter extends GPUImageFilter {
    /**
     * Static, so every instance reads the same value when onInit passes it to initCNNRender.
     */
    public static String modelPath;
    private String blendDst;
    private String blendSrc;
    private Context context;
    protected KSRenderLib cnnRender;
    JsonElement options;
    protected String resourceDir;
    /**
     * Holds the framebuffer bound on entry to onDraw, which is bound again after renderCNNMask.
     */
    protected int[] savedFramebuffer = new int[1];
    protected c shaderProgram;
    protected int vertexBuffer;
    protected int maskParam = 0;
    protected CnnMaskFilter(Context context, JsonElement jsonObject, String dir) {
        this.context = context;
        this.options = jsonObject;
        this.resourceDir = dir;
    }

    protected String getVertexShader() {
        // Full-screen quad: vPosition runs from -1 to 1, and texCoord = vPosition * 0.5 + 0.5 maps
        // it to 0..1, so corner (-1,-1) samples texel (0,0).
        return "attribute vec2 vPosition;\nvarying vec2 texCoord;\nvoid main()\n{\n   gl_Position = vec4(vPosition, 0.0, 1.0);\n   texCoord = vPosition * 0.5 + 0.5;\n}";
    }

    protected String getFragmentShader() {
        // The mask's red channel selects the border color and its alpha scales the input, so the
        // output is premultiplied: mask (r=0, a=0.5) gives color*0.5 with alpha 0.5, while r=1
        // gives maskColor.
        return "precision mediump float;\n varying vec2 texCoord;\n uniform sampler2D inputImageTexture;\n uniform sampler2D maskTexture;\n uniform vec4 maskColor;\n \n void main()\n {\n     vec3 color = texture2D(inputImageTexture, texCoord).rgb;\n     vec2 mask = texture2D(maskTexture, texCoord).ra;\n     \n     gl_FragColor = mix(vec4(color * mask.y, mask.y), maskColor, mask.x);\n }";
    }

    /**
     * Needs shaderProgram and cnnRender to exist, as they do when onInit calls it; borderColor
     * needs four entries and borderRange two, or the Gson get throws.
     */
    public void applyOptions(JsonObject json) {
        GLES20.glUseProgram(this.shaderProgram.a);
        int maskColorLocation = this.shaderProgram.a("maskColor");
        JsonElement element = json.get("borderColor");
        if (element == null || !(element instanceof JsonArray)) {
            // A missing or non-array borderColor falls back to opaque white.
            GLES20.glUniform4f(maskColorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            JsonArray color = element.getAsJsonArray();
            GLES20.glUniform4f(maskColorLocation, color.get(0).getAsFloat(), color.get(1).getAsFloat(), color.get(2).getAsFloat(), color.get(3).getAsFloat());
        }
        element = json.get("borderRange");
        if (element != null && (element instanceof JsonArray)) {
            JsonArray range = element.getAsJsonArray();
            this.cnnRender.setBorderRange(range.get(0).getAsFloat(), range.get(1).getAsFloat());
        }
        element = json.get("blendMode");
        if (element != null && (element instanceof JsonArray)) {
            JsonArray blend = element.getAsJsonArray();
            if (blend.size() >= 2) {
                this.blendSrc = blend.get(0).getAsString();
                this.blendDst = blend.get(1).getAsString();
            }
        }
    }

    @Override
    public void onInit() {
        this.shaderProgram = new c();
        // drawMask feeds positions at attribute index 0, the index paired with vPosition here.
        this.shaderProgram.b("vPosition", 0);
        if (this.shaderProgram.a(getVertexShader(), getFragmentShader())) {
            this.vertexBuffer = org.wysaid.b.a_2.b();
            this.cnnRender = new KSRenderLib();
            if (this.cnnRender.initCNNRender(this.context, modelPath, "B0")) {
                GLES20.glUseProgram(this.shaderProgram.a);
                // Sampler inputImageTexture keeps its default 0, which matches drawMask binding
                // the input on unit 0 and the mask on unit 1.
                GLES20.glUniform1i(this.shaderProgram.a("maskTexture"), 1);
                if (this.options != null && this.options instanceof JsonObject) {
                    applyOptions(this.options.getAsJsonObject());
                }
                // Options are consumed once, so a later onInit on this instance applies none.
                this.options = null;
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                this.mIsInitialized = true;
                return;
            }
            // On renderer failure cnnRender stays null and mIsInitialized stays false, so onDraw
            // draws nothing.
            this.cnnRender.destroyCNNRender();
            this.cnnRender = null;
            return;
        }
        this.shaderProgram.a();
        this.shaderProgram = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cnnRender != null) {
            this.cnnRender.destroyCNNRender();
            this.cnnRender = null;
        }
        if (this.shaderProgram != null) {
            this.shaderProgram.a();
            this.shaderProgram = null;
        }
        if (this.vertexBuffer != 0) {
            GLES20.glDeleteBuffers(1, new int[]{this.vertexBuffer}, 0);
            this.vertexBuffer = 0;
        }
    }

    public static CnnMaskFilter create(Context context, JsonElement jsonObject, String dir) {
        return new CnnMaskFilter(context, jsonObject, dir);
    }

    /**
     * Draws vertexBuffer as a four-vertex triangle fan of two floats per vertex, with the input on
     * unit 0 and the mask on unit 1; it leaves the array buffer bound for callers to unbind.
     */
    protected final void drawMask(int textureId, int maskTexture) {
        GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
        GLES20.glUseProgram(this.shaderProgram.a);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (this.cnnRender != null && textureId > 0 && this.mIsInitialized) {
            // Blending applies only when both blendMode names from applyOptions are non-empty.
            boolean blendEnabled = (TextUtils.isEmpty(this.blendSrc) || TextUtils.isEmpty(this.blendDst)) ? false : true;
            if (blendEnabled) {
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                GLES20.glBlendFunc(GlUtil.parseBlendFactor(this.blendSrc), GlUtil.parseBlendFactor(this.blendDst));
            }
            // Whatever renderCNNMask leaves bound, the saved framebuffer and the full viewport are
            // restored right after it, so drawMask lands in the caller's target.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer, 0);
            int maskTexture = this.cnnRender.renderCNNMask(textureId, this.mOutputWidth, this.mOutputHeight, this.maskParam);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
            GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
            // GL_BLEND is enabled only after renderCNNMask, so the factors set above affect
            // drawMask alone.
            if (blendEnabled) {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
            if (maskTexture != 0) {
                drawMask(textureId, maskTexture);
            }
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            if (blendEnabled) {
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }
    }
}
