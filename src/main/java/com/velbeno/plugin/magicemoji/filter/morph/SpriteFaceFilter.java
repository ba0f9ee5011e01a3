package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

import java.nio.FloatBuffer;

/**
 * A sprite animation that, in "track_face" mode, sits on the first face: centred on point 99,
 * turned with the face's roll and sized so a frame spans faceRatio times the face width (2.5 eye
 * distances). Other modes draw as the sprite animation does.
 */
public class SpriteFaceFilter extends SpriteAnimationFilter {
    private volatile FaceDetectResult[] faces;
    private float faceRatio = 1.0f;

    public SpriteFaceFilter(Context context, String basePath, int width, int height, JsonElement config) {
        super(context, basePath, width, height, config);
    }

    @Override
    protected void applyExtraConfig(JsonObject config) {
        super.applyExtraConfig(config);
        if (config.has("faceRatio")) {
            faceRatio = config.get("faceRatio").getAsFloat();
        }
    }

    /** How many of the faces found get the sprite. */
    protected int maxFaces() {
        return 1;
    }

    /** Sets the GL blend the sprite is drawn with, over premultiplied colours. */
    protected void applyBlend() {
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void setSegments(FaceDetectResult[] segments) {
        faces = segments;
    }

    @Override
    public void onDraw(int texId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!isInitialized()) {
            return;
        }
        drawBase(texId, cubeBuffer, textureBuffer);
        FaceDetectResult[] current = faces;
        long now = System.currentTimeMillis();
        if (sprite != null && (!trackFace || current != null && current.length > 0)) {
            sprite.update((now - lastFrameTime) / 1000.0);
            GLES20.glEnable(GLES20.GL_BLEND);
            applyBlend();
            if (!trackFace) {
                sprite.f();
            } else {
                for (int i = 0; i < current.length && i < maxFaces(); i++) {
                    if (placeOnFace(current[i])) {
                        sprite.f();
                    }
                }
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        lastFrameTime = now;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    private boolean placeOnFace(FaceDetectResult face) {
        PointF[] points = face.contourPoints;
        if (points == null || points.length < 100) {
            return false;
        }
        float eyeDistance = (float) Math.hypot(points[39].x - points[57].x, points[39].y - points[57].y);
        float scale = eyeDistance * 2.5f * faceRatio / frameWidth;
        sprite.e(scale, scale);
        sprite.c(points[99].x, points[99].y);
        sprite.c((90.0f - face.roll) / 180.0f * (float) Math.PI);
        return true;
    }
}
