/*
 * Contract for a renderer that applies GPUImage filters to a camera preview, loads effects from a
 * path, and offers prepare, start, stop, pause, resume, enable, disable and release controls.
 */
package com.velbeno.gifshow.magicemoji;

import android.hardware.Camera;

import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.model.BeautifyStrategy;

public interface MagicRenderer {

    public void applyFilter(jp.co.cyberagent.android.gpuimage.util.PreviewCamera camera, int cameraId, int x, int y, int height);

    void disable();

    void enable();

    jp.co.cyberagent.android.gpuimage.GPUImage getGPUImage();

    jp.co.cyberagent.android.gpuimage.GPUImageFilter getOutputFilter();

    public void loadEffect(String path);

    void pause();

    void prepare();

    void release();

    void resume();

    public void setBeautifyStrategy(BeautifyStrategy strategy);

    /**
     * Each of the three callback setters returns the renderer, so calls can be chained on one
     * instance.
     */
    public MagicRenderer setFaceCallback(FaceDetectListener callback);

    public MagicRenderer setPreviewCallback(Camera.PreviewCallback callback);

    public MagicRenderer setSegmentCallback(SegmentCallback callback);

    public void setSize(int width, int height);

    void start();

    void stop();

    interface RenderListener {
    }
}
