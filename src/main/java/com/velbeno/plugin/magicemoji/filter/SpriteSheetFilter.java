/*
 * Plays a sprite-sheet animation over the input and composites the CNN mask on top. The
 * constructor reads optional replacement shaders, a blend mode name and a transparency flag.
 * applyOptions, which the base onInit calls, loads the sheet images listed in elements, builds
 * spriteFilter from the first one, and loads extra textures from maskTexture. onOutputSizeChanged
 * refits the sprite to the output. onDraw renders the mask, advances the animation by the
 * milliseconds since the previous frame, draws the sprite, then binds the extra textures and draws
 * the mask.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.Vector;

import org.wysaid.nativePort.CGENativeLibrary;

public final class SpriteSheetFilter extends CnnMaskFilter {
    /**
     * Set only on the custom-blend path, where it is the same object as spriteFilter.
     */
    protected org.wysaid.e.g blendFilter;
    protected org.wysaid.b.f renderHelper;
    protected float imageWidth;
    protected float imageHeight;
    protected float frameWidth;
    /**
     * Size of one sheet frame: the first sprite's image size divided by its columns and rows.
     */
    protected float frameHeight;
    protected int columns;
    protected int rows;
    protected org.wysaid.e.f spriteFilter;
    /**
     * Filled by applyOptions from maskTexture; it stays null when that option is absent.
     */
    protected Vector<int[]> extraTextures;
    /**
     * Wall-clock milliseconds of the previous frame; onDraw passes the difference to the sprite
     * animation.
     */
    protected long lastFrameTime;
    /**
     * Entries 0 and 1 replace the base vertex and fragment shaders, entries 2 and 3 go to the
     * blend filter; null means no replacement.
     */
    protected String[] shaderSources = new String[4];
    protected CGENativeLibrary.TextureBlendMode blendMode = null;
    protected boolean transparent;
    /**
     * The current fit mode, replaced on each applyFitMode call and reused on resize.
     */
    protected String fitMode = "full_screen";

    protected SpriteSheetFilter(Context context, JsonElement jsonObject, String dir) {
        super(context, jsonObject, dir);
        // Needs jsonObject to be a JSON object. The shaders array is used only with exactly four
        // entries, and an empty string leaves its slot null so the default applies.
        JsonElement element = jsonObject.getAsJsonObject().get("shaders");
        if (element != null && (element instanceof JsonArray)) {
            JsonArray shaders = element.getAsJsonArray();
            if (shaders.size() == 4) {
                for (int i = 0; i != 4; i++) {
                    element = shaders.get(i);
                    if (element == null || element.getAsString().length() == 0) {
                        this.shaderSources[i] = null;
                    } else {
                        // The file text from resourceDir/sprite_asset/, with CGE_PLATFORM_ANDROID
                        // defined ahead of it when not yet defined.
                        this.shaderSources[i] = "\n#ifndef CGE_PLATFORM_ANDROID\n\n#define CGE_PLATFORM_ANDROID\n\n#endif\n" + org.wysaid.d.a_2.a(this.resourceDir + "/sprite_asset/" + element.getAsString());
                    }
                }
            }
        }
        element = jsonObject.getAsJsonObject().get("blendMode");
        if (element != null) {
            this.blendMode = CGENativeLibrary.getBlendModeByName(element.getAsString());
        }
        element = jsonObject.getAsJsonObject().get("transparent");
        if (element != null) {
            this.transparent = element.getAsInt() != 0;
        }
    }

    @Override
    protected final String getVertexShader() {
        // Called by the base onInit, after the constructor has filled shaderSources.
        return this.shaderSources[0] == null ? super.getVertexShader() : this.shaderSources[0];
    }

    @Override
    protected final String getFragmentShader() {
        return this.shaderSources[1] == null ? super.getFragmentShader() : this.shaderSources[1];
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        // Without a spriteFilter only the size is stored; applyOptions fits the sprite when it
        // builds one.
        if (this.mOutputWidth != width || this.mOutputHeight != height) {
            this.mOutputWidth = width;
            this.mOutputHeight = height;
            if (this.spriteFilter != null) {
                applyFitMode(this.fitMode);
                this.spriteFilter.a(this.mOutputWidth, this.mOutputHeight);
            }
        }
    }

    /**
     * Scale per axis is output size over frame size: a 720x1280 output with 360x320 frames gives 2
     * and 4. aspect_fit passes 2 on both axes and aspect_fill passes 4 on both; any other name,
     * full_screen included, passes 2 and 4 separately. Every case passes the output center (360,
     * 640). Names compare case-insensitively, and spriteFilter must be non-null.
     */
    private void applyFitMode(String mode) {
        this.fitMode = mode;
        float scaleX = ((float) this.mOutputWidth) / this.frameWidth;
        float scaleY = ((float) this.mOutputHeight) / this.frameHeight;
        if (mode.equalsIgnoreCase("aspect_fit")) {
            scaleX = Math.min(scaleX, scaleY);
            this.spriteFilter.e(scaleX, scaleX);
            this.spriteFilter.c(((float) this.mOutputWidth) / 2.0f, ((float) this.mOutputHeight) / 2.0f);
        } else if (mode.equalsIgnoreCase("aspect_fill")) {
            scaleX = Math.max(scaleX, scaleY);
            this.spriteFilter.e(scaleX, scaleX);
            this.spriteFilter.c(((float) this.mOutputWidth) / 2.0f, ((float) this.mOutputHeight) / 2.0f);
        } else {
            this.spriteFilter.e(scaleX, scaleY);
            this.spriteFilter.c(((float) this.mOutputWidth) * 0.5f, ((float) this.mOutputHeight) * 0.5f);
            mode.equalsIgnoreCase("full_screen");
        }
    }

    @Override
    public final void applyOptions(JsonObject jsonObject) {
        super.applyOptions(jsonObject);
        Vector<org.wysaid.e.f.a_2> vector = new Vector<>();
        JsonElement element = jsonObject.get("elements");
        if (element != null && (element instanceof JsonArray)) {
            Iterator<JsonElement> it = element.getAsJsonArray().iterator();
            while (it.hasNext()) {
                JsonElement item = it.next();
                // Each element needs image, size [columns, rows] and count; an image whose bitmap
                // fails to decode is skipped.
                if (item instanceof JsonObject) {
                    JsonObject itemObject = item.getAsJsonObject();
                    org.wysaid.e.f.a_2 sprite = new org.wysaid.e.f.a_2();
                    String image = itemObject.get("image").getAsString();
                    Bitmap bitmap = BitmapFactory.decodeFile(this.resourceDir + "/sprite_asset/" + image);
                    if (bitmap == null) {
                        continue;
                    }
                    sprite.a = org.wysaid.b.a_2.a(bitmap);
                    JsonArray size = itemObject.get("size").getAsJsonArray();
                    sprite.d = size.get(0).getAsInt();
                    sprite.e = size.get(1).getAsInt();
                    // Dimensions are read before the bitmap is recycled.
                    sprite.b = bitmap.getWidth();
                    sprite.c = bitmap.getHeight();
                    sprite.f = itemObject.get("count").getAsInt();
                    bitmap.recycle();
                    if (sprite.a != 0) {
                        vector.add(sprite);
                    } else {
                        new StringBuilder("Load texture ").append(image).append(" failed");
                        org.wysaid.d.b_2.b();
                    }
                }
            }
        }
        // Frame geometry comes from the first sprite alone: a 1024x512 sheet with size [8, 4]
        // gives 128x128 frames.
        if (!vector.isEmpty()) {
            org.wysaid.e.f.a_2 firstSprite = vector.get(0);
            this.imageWidth = (float) firstSprite.b;
            this.imageHeight = (float) firstSprite.c;
            this.columns = firstSprite.d;
            this.rows = firstSprite.e;
            this.frameWidth = this.imageWidth / ((float) this.columns);
            this.frameHeight = this.imageHeight / ((float) this.rows);
            // The plain path is taken only with no custom blend shaders and a blend mode that is
            // null, CGE_BLEND_MIX or CGE_BLEND_ADDREV; any other combination builds blendFilter
            // with that mode and shaders 2 and 3.
            if (this.shaderSources[2] == null && this.shaderSources[3] == null && (this.blendMode == null || this.blendMode == CGENativeLibrary.TextureBlendMode.CGE_BLEND_MIX || this.blendMode == CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV)) {
                this.spriteFilter = org.wysaid.e.f.b(new org.wysaid.facefilter.TextureSpec(0, firstSprite.b, firstSprite.c, false));
            } else {
                this.blendFilter = org.wysaid.e.g.a(new org.wysaid.facefilter.TextureSpec(0, firstSprite.b, firstSprite.c, false), this.blendMode, this.shaderSources[2], this.shaderSources[3]);
                this.spriteFilter = this.blendFilter;
            }
            if (this.spriteFilter != null) {
                this.spriteFilter.w = true;
                this.spriteFilter.f(1.0f, -1.0f);
                this.spriteFilter.a(this.mOutputWidth, this.mOutputHeight);
                JsonElement setting = jsonObject.get("mode");
                // If the output size is still 0 here, the scales come out 0 until
                // onOutputSizeChanged refits the sprite.
                if (setting != null) {
                    applyFitMode(setting.getAsString());
                } else {
                    applyFitMode("full_screen");
                }
                setting = jsonObject.get("fps");
                if (setting != null) {
                    // fps comes from the options, with 15 as the default.
                    this.spriteFilter.a((double) setting.getAsFloat(), false);
                } else {
                    this.spriteFilter.a(15.0d, false);
                }
                this.spriteFilter.b(vector);
                this.spriteFilter.a(0);
            }
            // renderHelper exists only when at least one sprite loaded; onDestroy releases it.
            this.renderHelper = org.wysaid.b.f.a();
        }
        element = jsonObject.get("maskTexture");
        if (element != null && (element instanceof JsonArray)) {
            Iterator<JsonElement> it = element.getAsJsonArray().iterator();
            this.extraTextures = new Vector<>();
            while (it.hasNext()) {
                // Each entry needs image, name and location; location is also the offset from
                // GL_TEXTURE0 of the unit that onDraw binds this texture to.
                JsonObject entry = it.next().getAsJsonObject();
                String image = entry.get("image").getAsString();
                String name = entry.get("name").getAsString();
                int location = entry.get("location").getAsInt();
                int texture = org.wysaid.b.a_2.a(BitmapFactory.decodeFile(this.resourceDir + "/sprite_asset/" + image));
                if (texture != 0) {
                    GLES20.glUseProgram(this.shaderProgram.a);
                    this.shaderProgram.a(name, location);
                    this.extraTextures.add(new int[]{location, texture});
                }
            }
        }
        // Resetting the clock here keeps loading time out of the first frame's elapsed time.
        this.lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The sprite filter is optional; a frame without one still renders the mask.
        if (this.mIsInitialized && this.cnnRender != null && textureId > 0) {
            // The framebuffer and full viewport are restored after renderCNNMask so the sprite and
            // the mask land in the caller's target.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer, 0);
            int renderCNNMask = this.cnnRender.renderCNNMask(textureId, this.mOutputWidth, this.mOutputHeight, this.maskParam);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
            GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
            long currentTimeMillis = System.currentTimeMillis();
            if (this.spriteFilter != null) {
                // Elapsed milliseconds since the last frame; 1033 - 1000 gives 33.
                this.spriteFilter.a((double) (currentTimeMillis - this.lastFrameTime));
            }
            this.lastFrameTime = currentTimeMillis;
            // The input sits on unit 1 during the sprite draw; drawMask later binds the mask to
            // unit 1 instead.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            if (this.blendFilter != null) {
                // On this path the blend filter draws before GL_BLEND is enabled; on the plain
                // path blending is enabled first, so the sprite composites with
                // premultiplied-alpha over.
                this.blendFilter.f();
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                if (this.spriteFilter != null) {
                    this.spriteFilter.f();
                }
            }
            if (renderCNNMask != 0) {
                // Extra textures are bound only when a mask exists; a location of 0 or 1 would be
                // overwritten by drawMask, which binds units 0 and 1.
                if (this.extraTextures != null) {
                    Iterator<int[]> it = this.extraTextures.iterator();
                    while (it.hasNext()) {
                        int[] extraTexture = it.next();
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + extraTexture[0]);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, extraTexture[1]);
                    }
                }
                // GL_BLEND is still on, so the mask composites over the sprite with the same
                // factors.
                drawMask(textureId, renderCNNMask);
            }
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // blendFilter is only ever an alias of spriteFilter, so releasing spriteFilter covers it.
        this.blendFilter = null;
        if (this.spriteFilter != null) {
            this.spriteFilter.a();
            this.spriteFilter = null;
        }
        if (this.renderHelper != null) {
            this.renderHelper.b();
            this.renderHelper = null;
        }
        if (this.extraTextures != null) {
            Iterator<int[]> it = this.extraTextures.iterator();
            while (it.hasNext()) {
                int[] extraTexture = it.next();
                // Entries are {location, textureId}; offset 1 deletes the texture id
                GLES20.glDeleteTextures(1, extraTexture, 1);
            }
            this.extraTextures = null;
        }
    }
}
