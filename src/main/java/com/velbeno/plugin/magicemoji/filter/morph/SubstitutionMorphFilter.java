/*
 * Offers a set of substitution images named in the scene's configuration and runs face detection
 * on a still bitmap supplied by the caller. The constructor builds the entry list from files under
 * the scene folder. saveTo queues detection work that onDraw runs before the base filter draws,
 * and the detection result is passed to the base filter's onSegments and then to the caller.
 * getBitmap returns the bitmap set by saveTo until the detection callback clears it.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.listener.Thumbnails;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.face.FaceProcessor;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public final class SubstitutionMorphFilter extends FaceSubstitutionFilter
    implements Thumbnails {
    /**
     * Work queued by saveTo, run at the start of each onDraw.
     */
    protected RunnableQueue taskQueue = new RunnableQueue();
    List<ThumbnailFile> substitutions;

    public SubstitutionMorphFilter(
        Context context, int width, int height, JsonObject effectConfig,
            String sceneId) {
        super(context, width, height, effectConfig, sceneId);
        loadConfig(sceneId + "/substitution/");
    }

    /**
     * Builds one entry per name in the config's "images" array: the image is base/name.jpg, or
     * .png when no .jpg exists, and the icon is name.png in the sibling substitution_icon folder,
     * falling back to the image itself. A missing or non-array "images" leaves the list empty.
     */
    private void loadConfig(String base) {
        substitutions = new ArrayList<>();

        String iconDir = base + "../substitution_icon/";
        JsonElement images = config.get("images");

        if (images != null && images instanceof JsonArray) {
            JsonArray array = images.getAsJsonArray();

            for (int i = 0; i != array.size(); i++) {
                String name = array.get(i).getAsString();
                File iconFile = new File(iconDir + name + ".png");
                File imageFile = new File(base + name + ".jpg");

                if (!imageFile.exists()) {
                    imageFile = new File(base + name + ".png");
                }

                if (!iconFile.exists()) {
                    LogUtil.INFO.log("icon not found, use origin image instead.");
                    iconFile = imageFile;
                }

                new StringBuilder("thumbnail path:").append(iconFile.getAbsolutePath());
                ThumbnailFile thumbnail = new ThumbnailFile(name, imageFile, iconFile);
                substitutions.add(thumbnail);
            }
        }
    }

    /**
     * Ignores a null or recycled bitmap; otherwise the work happens during the next onDraw.
     */
    @Override
    public void saveTo(final Bitmap bitmap, final SegmentCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        taskQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                // The detector is created on first use and reused afterwards.
                if (faceDetector == null) {
                    faceDetector = new FaceProcessor(context);
                }

                imageBitmap = bitmap;
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();

                // Buffer sized at four bytes per pixel to receive the bitmap's pixel copy.
                ByteBuffer byteBuffer = ByteBuffer
                    .allocate(imageWidth * imageHeight * 4);
                bitmap.copyPixelsToBuffer(byteBuffer);

                // On a result, passes the faces to the base filter and then the caller, releases
                // the detector and drops the bitmap reference.
                faceDetector.setCallback(new SegmentCallback() {
                    @Override
                    public void onSegments(byte[] frame, FaceDetectResult[] faces) {
                        SubstitutionMorphFilter.super.onSegments(frame, faces);
                        callback.onSegments(frame, faces);
                        faceDetector.release();
                        imageBitmap = null;
                    }
                });
                faceDetector.setInputFormat(imageWidth, imageHeight, 773);
                faceDetector.initialize();
                faceDetector.processFrame(byteBuffer.array());
                // Clears the callback once the frame has been processed.
                faceDetector.setCallback((SegmentCallback) null);
            }
        });
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        taskQueue.runLatest();
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Returns the bitmap being processed, or null after the detection callback has run.
     */
    @Override
    public Bitmap getBitmap() {
        return imageBitmap;
    }

    @Override
    public List<ThumbnailFile> getEntries() {
        return substitutions;
    }
}
