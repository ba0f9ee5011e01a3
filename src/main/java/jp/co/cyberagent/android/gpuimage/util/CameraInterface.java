/*
 * Abstracts a camera preview source built on android.hardware.Camera types: a preview texture,
 * preview callbacks that can be added and removed, parameters, start and stop of the preview, and
 * Size2 as a mutable width/height pair returned by getPreviewSize.
 */
package jp.co.cyberagent.android.gpuimage.util;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

public interface CameraInterface {
    public static final class Size2{
        public Size2(int _width,int _height){
            width = _width;
            height = _height;
        }
        public int width;
        public int height;
    }
    public void setPreviewTexture(SurfaceTexture texture) throws IOException;
    public void addPreviewCallback(Camera.PreviewCallback callback);
    public void removePreviewCallback(Camera.PreviewCallback callback);
    public Camera.Parameters getParameters();
    public Size2 getPreviewSize();
    public void startPreview();
    public void stopPreview();
}
