/*
 * Supplies shared state and default behaviour for a streamer that captures the screen rather than
 * a camera. Camera, beauty, mirror, watermark, picture-in-picture, player and audio-communication
 * calls go through rejectUnsupported and throw UnsupportedOperationException. Listener setters
 * other than the status listener ignore their argument, and most queries return false, 0 or null.
 * The package-private fields carry config, listener, debounce time, mute and volume for a subclass
 * in the same package, and the single-thread executor is where that subclass runs its long work.
 * The no-argument stopStream delegates to stopStream(false).
 */
package com.kwai.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.core.IKSYStreamer;
import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.OnVideoPreEncodeCallBack;
import com.ralviria.recordlib.service.streamer.OnVideoPreProcessCallBack;
import com.ralviria.recordlib.service.streamer.SurfaceTextureListener;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class ScreenStreamerBase
    implements
    IKSYStreamer,
    ScreenControl {

  /**
   * Set by the subclass constructor; not read here.
   */
  Context context;
  /**
   * Written by the subclass's setConfig and returned by getConfig; null before then.
   */
  KSYStreamerConfig config;
  /**
   * Kept here so a subclass can pass it to each new session it builds.
   */
  OnStatusListener statusListener;
  /**
   * Wall-clock ms of the last start or stop, which the subclass uses for its 1000 ms debounce; the
   * initial 0 lets the first toggle through.
   */
  long lastToggleTime = 0;
  /**
   * Stored mute state, which the subclass reads when a stream starts.
   */
  boolean muted = false;
  /**
   * Stored volume, 1 by default; this class does not apply it.
   */
  float voiceVolume = 1;

  /**
   * One worker thread per instance, created at construction, so submitted tasks never overlap and
   * run in submission order.
   */
  ExecutorService executor = Executors.newSingleThreadExecutor();

  @Override
  public void setDisplayPreview(GLSurfaceView preview) {
    // Throws, since there is no camera preview to show.
    rejectUnsupported("setDisplayPreview");
  }

  @Override
  public void switchCamera() {
    rejectUnsupported("switchCamera");
  }

  /**
   * Lifecycle callbacks do nothing here.
   */
  @Override
  public void onResume() {
  }

  @Override
  public boolean stopStream() {
    // A non-forced stop, so the subclass's debounce and streaming checks apply.
    return this.stopStream(false);
  }

  @Override
  public void onPause() {
  }

  @Override
  public void setOnStatusListener(OnStatusListener statusListener) {
    // Only stores the listener; the subclass override also forwards it.
    this.statusListener = statusListener;
  }

  @Override
  public OnStatusListener getOnStatusListener() {
    return statusListener;
  }

  /**
   * Accepted and ignored, unlike the feature setters that throw.
   */
  @Override
  public void setOnAudioRawDataListener(OnAudioRawDataListener audioRawDataListener) {

  }

  @Override
  public void setOnBgmMixerListener(OnBgmMixerListener listener) {

  }

  @Override
  public void setOnPipMixerListener(OnPipMixerListener onPipMixerListener) {

  }

  @Override
  public void setVoiceVolume(float volume) {
    // Stored only; a subclass applies it to its session.
    voiceVolume = volume;
  }

  @Override
  public boolean isFrontCamera() {
    // With no camera, these queries answer false rather than throwing.
    return false;
  }

  @Override
  public boolean isTorchSupported() {
    return false;
  }

  @Override
  public boolean toggleTorch(boolean on) {
    return false;
  }

  @Override
  public void setBeautyFilter(int beautylevel) {
    // All three overloads throw.
    rejectUnsupported("setBeautyFilter");
  }

  @Override
  public void setBeautyFilter(KSYImageFilter filter) {
    rejectUnsupported("setBeautyFilter");
  }

  @Override
  public void setBeautyFilter(KSYImageFilter filter, int beautylevel) {
    rejectUnsupported("setBeautyFilter");
  }

  @Override
  public void setMuteAudio(boolean mute) {
    // Stored only; a subclass forwards it and reads muted when starting.
    muted = mute;
  }

  @Override
  public void setEnableEarMirror(boolean mirror) {
    rejectUnsupported("setEnableEarMirror");
  }

  @Override
  public void setEnableCameraMirror(boolean mirror) {
    rejectUnsupported("setEnableCameraMirror");
  }

  @Override
  public void setInitDoneCallbackEnable(boolean enable) {

  }

  @Override
  public int getUploadedKBytes() {
    // Statistics defaults are 0 for numbers and null for strings; ScreenStreamer overrides them
    // with live values or an empty string.
    return 0;
  }

  @Override
  public String getRtmpHostIP() {
    return null;
  }

  @Override
  public String getRtmpDomain() {
    return null;
  }

  @Override
  public String getRtmpStreamId() {
    return null;
  }

  @Override
  public long getRtmpSendBufferLen() {
    return 0;
  }

  @Override
  public long getPushStartTime() {
    return 0;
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
  public int getDnsParseTime() {
    return 0;
  }

  @Override
  public int getConnectTime() {
    return 0;
  }

  @Override
  public float getCurrentBitrate() {
    return 0;
  }

  @Override
  public KSYStreamerConfig getConfig() {
    // Returns whatever setConfig stored, or null before that.
    return config;
  }

  @Override
  public void setOnPreviewFrameListener(OnPreviewFrameListener previewFrameListener) {

  }

  @Override
  public void setSurfaceTextureListener(SurfaceTextureListener listener) {

  }

  @Override
  public com.ralviria.recordlib.service.util.CameraController getCameraProxy() {
    // No camera, so there is no proxy.
    return null;
  }

  @Override
  public void setWaterMarkLogo(String path, float posX, float posY, float W, float H, float offSetW) {
    rejectUnsupported("setWaterMarkLogo");
  }

  @Override
  public void setWaterMarkTime(Bitmap bitmap, float posX, float posY, float W, float H) {
    rejectUnsupported("setWaterMarkTime");

  }


  /**
   * The full-frame bitmap overlay calls are no-ops here, while the PIP overlay calls throw.
   */
  @Override
  public void showBitmap(Bitmap bitmap) {

  }

  @Override
  public void hideBitmap() {

  }

  @Override
  public void showPipBitmap(Bitmap bitmap, float posX, float posY, float W, float H) {
    rejectUnsupported("showPipBitmap");

  }

  @Override
  public void hidePipBitmap() {
    rejectUnsupported("hidePipBitmap");
  }

  @Override
  public void setPipPlayer(IjkMediaPlayer player) {
    rejectUnsupported("setPipPlayer");

  }

  @Override
  public void startPlayer(String url) {
    rejectUnsupported("startPlayer");

  }

  @Override
  public void stopPlayer() {
    rejectUnsupported("stopPlayer");

  }

  @Override
  public void setPipTopLeftX(float x) {
    rejectUnsupported("setPipTopLeftX");

  }

  @Override
  public void setPipTopLeftY(float y) {
    rejectUnsupported("setPipTopLeftY");

  }

  @Override
  public void setPipWidth(float width) {
    rejectUnsupported("setPipWidth");

  }

  @Override
  public void setPipHeight(float height) {
    rejectUnsupported("setPipHeight");
  }

  /**
   * Ignored unless a subclass overrides it.
   */
  @Override
  public void setReverbLevel(int delta) {

  }

  @Override
  public void enableFaceBeauty(int beautyBit) {
    rejectUnsupported("enableFaceBeauty");

  }

  @Override
  public boolean setFaceBrightLevel(int level) {
    // The face-tuning setters report failure with false instead of throwing.
    return false;
  }

  @Override
  public void setVideoPreProcessCB(OnVideoPreProcessCallBack cb) {
    rejectUnsupported("setVideoPreProcessCB");

  }

  @Override
  public void setVideoPreEncodeCB(OnVideoPreEncodeCallBack cb) {
    rejectUnsupported("setVideoPreEncodeCB");

  }

  @Override
  public boolean setFaceSkinSoftenLevel(int level) {
    return false;
  }

  @Override
  public void startAudioCommunicationMode() {
    rejectUnsupported("startAudioCommunicationMode");

  }

  @Override
  public void stopAudioCommunicationMode() {
    rejectUnsupported("stopAudioCommunicationMode");

  }

  @Override
  public int getVideoEncDelay() {
    return 0;
  }

  @Override
  public int getCurrentEncoderComplexity() {
    // 0 here; ScreenStreamer returns -1.
    return 0;
  }

  @Override
  public String getLiveStreamStatistics() {
    return null;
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
  public float getCurrentCpuUsage() {
    return 0;
  }

  @Override
  public String getVideoQuality() {
    return null;
  }

  @Override
  public void setWallClockOffset(long offset) {

  }

  @Override
  public int getCapturedVideoCount() {
    return 0;
  }

  @Override
  public int startPipRecv(String pipUrl) {
    // Returns 0 without starting anything.
    return 0;
  }

  /**
   * Always throws, so no method that calls it returns normally; for example, switchCamera fails
   * with "switchCamera is not supported in screen streamer."
   */
  private static void rejectUnsupported(String action) {
    throw new UnsupportedOperationException(action + " is not supported in screen streamer.");
  }
}
