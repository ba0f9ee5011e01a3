/*
 * Plays a sprite animation and, on each drawn frame, maps the current sprite frame's face
 * rectangle onto the face region found by face detection. applyExtraConfig creates the renderer,
 * reads per-frame face rectangles and an optional mask image from the JSON config, and hands sizes
 * and scales to the renderer. setSegments queues face updates onto runQueue, and onDraw runs that
 * queue before drawing. When no face, renderer or sprite is present, onDraw falls back to
 * drawBase.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

import java.nio.FloatBuffer;
import java.util.Vector;

public class SpriteInterchangeFilter extends SpriteAnimationFilter {

    /**
     * coords holds two corners as x0, y0, x1, y1, so width is coords[2] - coords[0] and height is
     * coords[3] - coords[1].
     */
    public static final class FaceRect {
        int index;
        float[] coords = new float[4];
        float confidence;
        int[] sizeHint = new int[2];
    }

    protected boolean hasFace;
    protected boolean flipped;
    /**
     * Written from detected contour points in setSegments and read each frame by
     * applyFaceTransform.
     */
    FaceRect spriteRect = new FaceRect();

    org.wysaid.f.c renderer;
    org.wysaid.a.b_2 facePoint;

    Vector<FaceRect> faceRects;

    public SpriteInterchangeFilter(Context context, String basePath, int frames, int fps, JsonElement jsonData) {
        super(context, basePath, frames, fps, jsonData);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        if(renderer != null) {
            // The size is forwarded only once a renderer exists; applyExtraConfig passes the size
            // itself when it creates one.
            renderer.c(this.width, this.height);
        }
    }

    @Override
    protected void applyExtraConfig(JsonObject jsonConfig) {
        super.applyExtraConfig(jsonConfig);

        // The renderer is created once. If creation fails the method returns before reading face
        // data or the mask, renderer stays null, and onDraw keeps using drawBase.
        if(renderer == null) {
            renderer = org.wysaid.f.c.d();
            if(renderer == null) {
                org.wysaid.d.b_2.b();
                return;
            }
        }


        // Prefers the scale already mapped through transform by updateTransform, and uses the raw
        // scale only before that has run.
        if (facePoint != null) renderer.d(facePoint.a, facePoint.b);
        else renderer.d(scaleX, scaleY);
        renderer.c(this.width, this.height);


        if (facePoint == null)
            facePoint = new org.wysaid.a.b_2(scaleX, scaleY);

        // Config coordinates are given in image pixels. For example, frameWidth 256 and imageWidth
        // 512 give 0.5, so a config x of 100 becomes 50.
        final float scalex = this.frameWidth / imageWidth;
        final float scaley = this.frameHeight / imageHeight;
        // Face data is parsed only the first time, so later config calls keep the existing
        // rectangles.
        if(faceRects == null) {
            JsonElement arrayConfig = jsonConfig.get("faceData");

            if(arrayConfig != null && arrayConfig instanceof JsonArray) {
                JsonArray jarr = arrayConfig.getAsJsonArray();
                if(jarr != null) {

                    faceRects = new Vector<>();
                    // Each rectangle takes four consecutive values. Every step reads up to i + 3,
                    // so the array length must be a multiple of four.
                    for(int i = 0; i < jarr.size(); i += 4) {
                        FaceRect rect = new FaceRect();
                        rect.coords[0] = jarr.get(i).getAsFloat() * scalex;
                        rect.coords[1] = jarr.get(i + 1).getAsFloat() * scaley;
                        rect.coords[2] = jarr.get(i + 2).getAsFloat() * scalex;
                        rect.coords[3] = jarr.get(i + 3).getAsFloat() * scaley;
                        faceRects.add(rect);
                    }

                    // Maps the freshly scaled rectangles through transform in place.
                    this.setFaceRects(faceRects);
                }
            }
        }

        JsonElement maskConfig = jsonConfig.get("mask");
        if(maskConfig != null && maskConfig instanceof JsonObject) {
            JsonObject jsonObj = maskConfig.getAsJsonObject();
            JsonElement imageConfig = jsonObj.get("image");
            JsonElement maskData = jsonObj.get("maskData");
            if(imageConfig != null && maskData != null && maskData instanceof JsonArray) {
                JsonArray jarr = maskData.getAsJsonArray();
                // With fewer than four values the mask is ignored.
                if(jarr.size() >= 4) {
                    FaceRect maskRect = new FaceRect();
                    // basePath is joined directly with the folder name, so it must end with a path
                    // separator.
                    String fullPath = basePath + "sprite_asset/" + imageConfig.getAsString();
                    maskRect.coords[0] = jarr.get(0).getAsFloat();
                    maskRect.coords[1] = jarr.get(1).getAsFloat();
                    maskRect.coords[2] = jarr.get(2).getAsFloat();
                    maskRect.coords[3] = jarr.get(3).getAsFloat();
                    Bitmap bmp = BitmapFactory.decodeFile(fullPath);
                    if(bmp != null) {
                        // For maskData 10, 20, 110, 220 on a 200 by 400 bitmap: size 100 by 200,
                        // center (60, 120), normalized center (0.3, 0.3).
                        final float maskWidth = maskRect.coords[2] - maskRect.coords[0];
                        final float maskHeight = maskRect.coords[3] - maskRect.coords[1];
                        final float centerx = (maskRect.coords[0] + maskRect.coords[2]) * 0.5f;
                        final float centery = (maskRect.coords[1] + maskRect.coords[3]) * 0.5f;
                        final int texId = org.wysaid.b.a_2.a(bmp);
                        renderer.a(texId, maskWidth, maskHeight, centerx / bmp.getWidth(), centery / bmp.getHeight(), bmp.getWidth(), bmp.getHeight());
                    }
                }
            }
        }
    }

    @Override
    protected final void updateTransform(float scale) {
        super.updateTransform(scale);
        // facePoint is rebuilt from the current scale on every call and mapped the same way as the
        // face rectangles, value minus offset divided by scale. For example, scaleX 1 with
        // transform.a 0 and transform.c 2 gives 0.5.
        facePoint = new org.wysaid.a.b_2(scaleX, scaleY);

        facePoint.a = (facePoint.a - transform.a) / transform.c;
        facePoint.b = (facePoint.b - transform.b) / transform.d;

        if (renderer != null)
            renderer.d(facePoint.a, facePoint.b);
    }

    /**
     * Rewrites the rectangles in place, so each set must pass through here exactly once; a second
     * call would apply transform twice.
     */
    private void setFaceRects(Vector<FaceRect> rects) {
        faceRects = rects;
        if(faceRects != null) {
            for(FaceRect rect : faceRects) {
                rect.coords[0] = (rect.coords[0] - transform.a) / transform.c;
                rect.coords[1] = (rect.coords[1] - transform.b) / transform.d;
                rect.coords[2] = (rect.coords[2] - transform.a) / transform.c;
                rect.coords[3] = (rect.coords[3] - transform.b) / transform.d;
            }
        }
    }

    protected void applyFaceTransform(int textureID) {
        // Needs a rectangle for every sprite frame, which keeps get(idx) in range.
        if(faceRects == null || faceRects.size() < sprite.getFrameCount())
            return;

        int idx = sprite.getCurrentFrameIndex();
        final float[] spriteCoords = spriteRect.coords;
        final float[] faceCoords = faceRects.get(idx).coords;
        final float swidth = spriteCoords[2] - spriteCoords[0];
        final float sheight = spriteCoords[3] - spriteCoords[1];
        final float fwidth = faceCoords[2] - faceCoords[0];
        final float fheight = faceCoords[3] - faceCoords[1];
        renderer.a(swidth, sheight);
        renderer.b(-fwidth * facePoint.a, fheight * facePoint.b);
        // The sprite center is divided by the output size, while the face center stays in
        // transform-mapped units.
        renderer.b(textureID, (spriteCoords[0] + spriteCoords[2]) * 0.5f / width, (spriteCoords[1] + spriteCoords[3]) * 0.5f / height, (faceCoords[0] + faceCoords[2]) * 0.5f , (faceCoords[1] + faceCoords[3]) * 0.5f);
    }

    @Override
    public void onDraw(final int textureID, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {

        // Applies queued detection results first, so hasFace and spriteRect match the latest
        // segments.
        runQueue.runAll();

        boolean hasEffect = this.hasFace && renderer != null && sprite != null;
        if(hasEffect) {

            long curTime = System.currentTimeMillis();
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glEnable(GLES20.GL_BLEND);
            // Blends with source factor one, which expects premultiplied alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // Advances by elapsed seconds since the previous drawn frame; lastFrameTime is updated
            // only on this path.
            sprite.update((curTime - lastFrameTime) / 1000.0);

            applyFaceTransform(textureID);
            sprite.draw();
            lastFrameTime = curTime;
            GLES20.glDisable(GLES20.GL_BLEND);
        } else {
            drawBase(textureID, cubeBuffer, textureBuffer);
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the renderer makes onDraw and onOutputSizeChanged skip it after release.
        if(renderer != null) {
            renderer.c();
            renderer = null;
        }
    }

    // 这里相当于外部告诉内部这个脸是要翻转的
    @Override
    public final void setEnabled(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void setSegments(final FaceDetectResult[] segments) {
        // Writes to spriteRect are deferred to the thread that runs onDraw, so they are not
        // changed in the middle of a draw.
        runQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
                if(segments != null && segments.length != 0) {
                    hasFace = true;
                    PointF[] points = segments[0].contourPoints;
                    // The flip swaps which of contour points 39 and 57 gives the first corner.
                    // Each y is flipped against height, so with height 720 a point at y 200
                    // becomes 520.
                    if(flipped) {
                        spriteRect.coords[0] = points[39].x;
                        spriteRect.coords[1] = height - points[39].y;
                        spriteRect.coords[2] = points[57].x;
                        spriteRect.coords[3] = height - points[57].y;
                    } else {
                        spriteRect.coords[0] = points[57].x;
                        spriteRect.coords[1] = height - points[57].y;
                        spriteRect.coords[2] = points[39].x;
                        spriteRect.coords[3] = height - points[39].y;
                    }
                } else {
                    hasFace = false;
                }
            }
        });
    }
}
