/*
 * Burns a logo-and-name watermark into a video through the video editor SDK. addLogoWatermark
 * reads the frame size with MediaDecoder, has WatermarkRenderer draw the watermark into a
 * temporary PNG, then fills a KSTaskAddWatermark with source, destination, image path and offsets
 * and runs it. Decoder, renderer and temporary image are all released in finally, whatever the
 * outcome.
 */
package com.velbeno.gifshow.media;

import android.os.Looper;

import com.kwai.ksvideorendersdk.KSTaskAddWatermark;
import com.kwai.ksvideorendersdk.KSVideoEditorSDKLib;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.builder.ProgressCallback;

import java.io.File;
import java.util.Locale;

public final class LogoWatermarkFilter implements ProgressCallback {
    private int decodeMode;
    public KSTaskAddWatermark watermarkTask;
    private boolean failed;
    private boolean padToSquare;
    private File videoFile;
    private String watermarkText;
    private File outputFile;
    private String extraText;

    public LogoWatermarkFilter(File videoFile, File outputFile, boolean padToSquare, String extraText, String watermarkText) {
        this.videoFile = videoFile;
        this.outputFile = outputFile;
        this.decodeMode = 0;
        this.padToSquare = padToSquare;
        this.extraText = extraText;
        this.watermarkText = watermarkText;
    }

    public final boolean addLogoWatermark() {
        // Throws IllegalStateException on the main looper thread, so callers must run this on a
        // worker thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Can not called in main thread.");
        }
        File file = null;
        WatermarkRenderer watermarkRenderer = null;
        MediaDecoder mediaDecoder = null;
        try {
            mediaDecoder = new MediaDecoder(this.videoFile, this.decodeMode, 0);
            int frameWidth = mediaDecoder.getFrameWidth();
            int frameHeight = mediaDecoder.getFrameHeight();
            KSVideoEditorSDKLib editorLib = new KSVideoEditorSDKLib();
            KSVideoEditorSDKLib.KSVideoEditorSDKLib_Init("");
            if (this.padToSquare) {
                // Padding sizes the watermark for a square of the longer side, e.g. a 720x1280
                // frame gives a 1280x1280 canvas.
                int side = Math.max(frameWidth, frameHeight);
                watermarkRenderer = new WatermarkRenderer(side, side, this.watermarkText);
            } else {
                watermarkRenderer = new WatermarkRenderer(frameWidth, frameHeight, this.watermarkText);
            }
            // The image name is the video name, "logo", "square" when padding, and the locale
            // country, e.g. clip.mp4logosquareUS_bmp.png. The file is deleted in finally.
            file = new File(MainApplication.filesDir, new StringBuilder().append(this.videoFile.getName()).append("logo").append(this.padToSquare ? "square" : "").append(Locale.getDefault().getCountry()).append("_bmp.png").toString());
            if (!watermarkRenderer.renderToFile(file)) {
                return false;
            }
            this.watermarkTask = new KSTaskAddWatermark();
            this.watermarkTask.mSrcVideo = this.videoFile.getAbsolutePath();
            this.watermarkTask.mDstVideo = this.outputFile.getAbsolutePath();
            this.watermarkTask.mWatermarkPic = file.getAbsolutePath();
            this.watermarkTask.mPadToSquare = this.padToSquare;
            // Both offsets pass through scaleToWidth, so the Y offset is derived from frame height
            // with the same screen-width factor.
            this.watermarkTask.mWatermarkOffsetX = WatermarkRenderer.scaleToWidth(frameWidth);
            this.watermarkTask.mWatermarkOffsetY = WatermarkRenderer.scaleToWidth(frameHeight);
            editorLib.addWatermark(this.watermarkTask);
            if (this.failed) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogDispatcher.reportError("logofilter", e);
            return false;
        } finally {
            if (mediaDecoder != null) {
                mediaDecoder.close();
            }
            if (watermarkRenderer != null) {
                watermarkRenderer.release();
            }
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public final boolean onProgress(int current, int total) {
        return this.failed;
    }
}
