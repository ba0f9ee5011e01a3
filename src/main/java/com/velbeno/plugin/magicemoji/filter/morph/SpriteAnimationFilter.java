/*
 * Draws a sprite-sheet animation over the camera frame. onInit reads a JSON config whose
 * "elements" entries name images under sprite_asset/ with a frame size and count. It builds the
 * sprite from the first decoded image, sets the playback rate from "fps" (15 if absent) and places
 * it according to "mode". onDraw renders the base frame, then advances the sprite by the
 * wall-clock time elapsed since the last frame and draws it with blending. The EffectSettings
 * callbacks do nothing, though subclasses may override the non-final ones.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.nio.FloatBuffer;
import java.util.Vector;

public class SpriteAnimationFilter extends GPUImageFilter implements EffectSettings {
    protected com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue runQueue = new RunnableQueue();
    protected int width;
    protected int height;
    protected String basePath;
    protected Context context;
    protected int frameWidth;
    private com.google.gson.JsonElement config;
    /**
     * Image size divided by frame size, computed in onInit from the first element; the placement
     * math divides the output size by these values.
     */
    protected float scaleY;
    protected float scaleX;
    protected int frameHeight;
    protected org.wysaid.e.f sprite;
    protected float imageWidth;
    protected float imageHeight;
    protected org.wysaid.a.d transform;
    /**
     * Wall-clock milliseconds of the previous draw; onDraw uses it to compute the step in seconds.
     */
    protected long lastFrameTime;
    protected boolean trackFace;
    protected String mode;

    public SpriteAnimationFilter(Context context, String basePath, int width, int height, com.google.gson.JsonElement config) {
        this.context = context;
        this.basePath = basePath;
        this.width = width;
        this.height = height;
        this.config = config;

        transform = new org.wysaid.a.d((byte) 0);

        // Ensures that appending "sprite_asset/" yields a valid subdirectory path.
        if (this.basePath.charAt(this.basePath.length() - 1) != '/') {
            this.basePath += "/";
        }
    }

    protected void updateTransform(float scale) {
        // Sets the values to the scaled extent and the centering margin, as fractions of the
        // output size. For example, width 720, scaleX 4 and scale 90 give 360/720 = 0.5, and a
        // margin of (720−360)×0.5/720 = 0.25.
        transform.c = scaleX * scale / width;
        transform.d = scaleY * scale / height;
        transform.a = (width - scaleX * scale) * 0.5f / width;
        transform.b = (height - scaleY * scale) * 0.5f / height;
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        // Only a real size change re-applies the placement; with no sprite yet, the new sizes are
        // simply used later by onInit.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;

            if (sprite != null) {
                sprite.a(this.width, this.height);
                applyMode(mode);
            }
        }
    }

    private void applyMode(String mode) {
        this.mode = mode;
        // Cleared first, so that only the track_face mode leaves it set.
        this.trackFace = false;

        if (mode.equalsIgnoreCase("full_screen")) {
            // Stretches each axis independently to the output size, so the aspect ratio is not
            // kept.
            float sx = width / scaleX;
            float sy = height / scaleY;
            sprite.e(sx, sy);
            sprite.c(width / 2.0f, height / 2.0f);
        } else if (mode.equalsIgnoreCase("track_face")) {
            trackFace = true;
        } else if (mode.equalsIgnoreCase("aspect_fit")) {
            // With a 720x1280 output and scaleX = scaleY = 4, this gives min(180, 320) = 180, so
            // the whole sprite fits; aspect_fill below takes 320 and covers the output.
            float scale = Math.min(width / scaleX, height / scaleY);
            updateTransform(scale);
            sprite.e(scale, scale);
            sprite.c(width * 0.5f, height * 0.5f);
        } else if (mode.equalsIgnoreCase("aspect_fill")) {
            float scale = Math.max(width / scaleX, height / scaleY);
            updateTransform(scale);
            sprite.e(scale, scale);
            sprite.c(width * 0.5f, height * 0.5f);
        } else {
            org.wysaid.d.b_2.b();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (sprite != null) {
            sprite.a();
            sprite = null;
        }
    }

    /**
     * Hook called at the end of onInit with the root config object, after the mode has been
     * applied; it does nothing here.
     */
    protected void applyExtraConfig(com.google.gson.JsonObject config) {
    }

    @Override
    public void onInit() {
        super.onInit();

        final com.google.gson.JsonObject jsonConfig = config.getAsJsonObject();
        final com.google.gson.JsonElement elements = jsonConfig.get("elements");

        final Vector<org.wysaid.e.f.a_2> spriteConfig;

        // Without an "elements" array there is no sprite, and drawing shows only the base frame.
        if (elements != null && elements instanceof com.google.gson.JsonArray) {
            final com.google.gson.JsonArray array = elements.getAsJsonArray();
            spriteConfig = new Vector<org.wysaid.e.f.a_2>();
            for (final com.google.gson.JsonElement e : array) {
                final com.google.gson.JsonObject obj = e.getAsJsonObject();
                final String fileName = obj.get("image").getAsString();
                final com.google.gson.JsonArray size = obj.get("size").getAsJsonArray();

                final org.wysaid.e.f.a_2 spriteInfo = new org.wysaid.e.f.a_2();
                spriteInfo.d = size.get(0).getAsInt();
                spriteInfo.e = size.get(1).getAsInt();
                spriteInfo.f = obj.get("count").getAsInt();

                // Entries whose image fails to decode are dropped, so the first kept entry may not
                // be the first entry in the JSON.
                Bitmap img = BitmapFactory.decodeFile(basePath + "sprite_asset/" + fileName);
                if (img != null) {
                    spriteInfo.a = org.wysaid.b.a_2.a(img);
                    spriteInfo.b = img.getWidth();
                    spriteInfo.c = img.getHeight();
                    spriteConfig.add(spriteInfo);
                }

            }
        } else {
            spriteConfig = null;
        }

        org.wysaid.e.f tempSprite = null;

        if (spriteConfig != null && !spriteConfig.isEmpty()) {
            org.wysaid.e.f.a_2 config1 = spriteConfig.get(0);

            imageWidth = config1.b;
            imageHeight = config1.c;
            frameWidth = config1.d;
            frameHeight = config1.e;
            // For example, a 1024-pixel-wide sheet with 256-pixel frames gives scaleX = 4.
            scaleX = imageWidth / frameWidth;
            scaleY = imageHeight / frameHeight;

            tempSprite = org.wysaid.e.f.b(
                    new org.wysaid.facefilter.TextureSpec(0, config1.b, config1.c, false)
            );

            tempSprite.w = true;
            tempSprite.a(width, height);
            tempSprite.f(1.0f, -1.0f);

            tempSprite.b(spriteConfig);
            tempSprite.a(0);
        }

        // Set only after configuration has finished, so onDraw and onOutputSizeChanged never see a
        // half-built sprite.
        sprite = tempSprite;

        if (sprite == null) {
            org.wysaid.d.b_2.b();
        } else {
            com.google.gson.JsonElement element = jsonConfig.get("fps");

            if (element != null) {
                float fps = element.getAsFloat();
                sprite.a(fps, true);
            } else {
                sprite.a(15.0, true);
            }

            element = jsonConfig.get("mode");

            if (element != null) {
                applyMode(element.getAsString());
            } else {
                applyMode("full_screen");
            }
            applyExtraConfig(jsonConfig);
            lastFrameTime = System.currentTimeMillis();

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    /**
     * Renders only the base filter output, without the sprite, for subclasses that draw their own
     * overlay.
     */
    final protected void drawBase(int texId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
    {
        super.onDraw(texId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDraw(final int texId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Drawing before onInit would touch GL state that does not exist yet, so nothing is drawn.
        if (!isInitialized()) {
            return;
        }

        super.onDraw(texId, cubeBuffer, textureBuffer);

        if (sprite == null) {
            return;
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        // This blend function combines the sprite with premultiplied-alpha blending over the base
        // frame; blending is disabled again afterwards so later filters are unaffected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        long current = System.currentTimeMillis();
        // The step is the elapsed time in seconds; for example, 66 ms gives 0.066.
        sprite.a((current - lastFrameTime) / 1000.0);
        sprite.f();
        GLES20.glDisable(GLES20.GL_BLEND);

        lastFrameTime = current;

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public final void setLevel(int progress) {
    }

    @Override
    public final void setRange(int min, int max) {
    }

    @Override
    public void setSegments(FaceDetectResult[] segments) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }
}
