/*
 * Gives IKSYStreamer implementers an abstract base in which camera-era features answer with fixed
 * results. Beauty, mirror, watermark, PIP, player and listener setters are silent no-ops.
 * isFrontCamera, the torch calls and setFaceBrightLevel throw UnsupportedClassVersionError, while
 * the camera proxy, skin softening and bitmap overlay calls throw UnsupportedOperationException.
 * Numeric getters return -1 for encoder delay and complexity and 0 elsewhere.
 */
package com.kwai.screen;

import android.graphics.Bitmap;

import com.ralviria.recordlib.service.core.IKSYStreamer;
import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.SurfaceTextureListener;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class StubScreenStreamer implements IKSYStreamer {
  @Override
  public boolean isFrontCamera() {
    // This is an Error, not an Exception, so catch (Exception e) blocks do not stop it.
    throw new UnsupportedClassVersionError();
  }

  @Override
  public boolean isTorchSupported() {
    throw new UnsupportedClassVersionError();
  }

  @Override
  public boolean toggleTorch(boolean on) {
    throw new UnsupportedClassVersionError();
  }

  /**
   * Beauty, mirror and listener setters accept their input and ignore it.
   */
  @Override
  public void setBeautyFilter(int beautylevel) {
  }

  @Override
  public void setBeautyFilter(KSYImageFilter filter) {
  }

  @Override
  public void setBeautyFilter(KSYImageFilter filter, int beautylevel) {
  }

  @Override
  public void setEnableCameraMirror(boolean mirror) {
  }

  @Override
  public void setOnPreviewFrameListener(OnPreviewFrameListener listener) {
  }

  @Override
  public void setSurfaceTextureListener(SurfaceTextureListener listener) {
  }

  @Override
  public com.ralviria.recordlib.service.util.CameraController getCameraProxy() {
    // Unlike the no-op setters, this fails at runtime.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setWaterMarkLogo(String path, float posX, float posY, float W, float H, float offSetW) {
  }

  @Override
  public void setWaterMarkTime(Bitmap bitmap, float posX, float posY, float W, float H) {
  }

  @Override
  public void showPipBitmap(Bitmap bitmap, float posX, float posY, float W, float H) {
  }

  @Override
  public void hidePipBitmap() {
  }

  @Override
  public void setPipPlayer(IjkMediaPlayer player) {
  }

  @Override
  public void startPlayer(String url) {
  }

  @Override
  public void stopPlayer() {
  }

  @Override
  public void setPipTopLeftX(float x) {
  }

  @Override
  public void setPipTopLeftY(float y) {
  }

  @Override
  public void setPipWidth(float width) {
  }

  @Override
  public void setPipHeight(float height) {
  }

  @Override
  public void enableFaceBeauty(int beautyBit) {
  }

  @Override
  public boolean setFaceBrightLevel(int level) {
    throw new UnsupportedClassVersionError();
  }

  @Override
  public boolean setFaceSkinSoftenLevel(int level) {
    // Throws an Exception here, while setFaceBrightLevel throws an Error, so a caller handling
    // both must catch each kind.
    throw new UnsupportedOperationException();
  }

  @Override
  public int getVideoEncDelay() {
    // Delay and complexity report -1, while the quality scores below report 0.
    return -1;
  }

  @Override
  public int getCurrentEncoderComplexity() {
    return -1;
  }

  @Override
  public double getAvgSSIM() {
    return 0;
  }

  @Override
  public double getAvgPSNR() {
    return 0;
  }

  @Override
  public String getVideoQuality() {
    // An empty string, not null.
    return "";
  }

  @Override
  public int getCapturedVideoCount() {
    return 0;
  }

  @Override
  public int startPipRecv(String url) {
    return 0;
  }

  @Override
  public void setInitDoneCallbackEnable(boolean enable) {
  }

  @Override
  public long getEncodedFrames() {
    return 0;
  }

  @Override
  public int getDroppedFrameCount() {
    return 0;
  }

  @Override
  public void showBitmap(Bitmap bitmap) {
    // Overlay display throws, unlike the PIP overlay no-ops above.
    throw new UnsupportedOperationException();
  }

  @Override
  public void hideBitmap() {
    throw new UnsupportedOperationException();
  }

  /**
   * Camera switching is ignored.
   */
  @Override
  public void switchCamera() {
  }

}
