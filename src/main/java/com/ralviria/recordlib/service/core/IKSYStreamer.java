package com.ralviria.recordlib.service.core;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.OnVideoPreEncodeCallBack;
import com.ralviria.recordlib.service.streamer.OnVideoPreProcessCallBack;
import com.ralviria.recordlib.service.streamer.SurfaceTextureListener;
import com.ralviria.recordlib.service.util.CameraController;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A live streamer: configured with a KSYStreamerConfig, started and stopped, with its audio,
 * overlay, camera and picture-in-picture controls and the statistics of the running stream.
 */
public interface IKSYStreamer {
    void setDisplayPreview(GLSurfaceView preview);
    void switchCamera();
    void onResume();
    boolean stopStream();
    void onPause();
    void setOnStatusListener(OnStatusListener statusListener);
    OnStatusListener getOnStatusListener();
    void setOnAudioRawDataListener(OnAudioRawDataListener audioRawDataListener);
    void setOnBgmMixerListener(OnBgmMixerListener listener);
    void setOnPipMixerListener(OnPipMixerListener onPipMixerListener);
    void setVoiceVolume(float volume);
    boolean isFrontCamera();
    boolean isTorchSupported();
    boolean toggleTorch(boolean on);
    void setBeautyFilter(int beautylevel);
    void setBeautyFilter(KSYImageFilter filter);
    void setBeautyFilter(KSYImageFilter filter, int beautylevel);
    void setMuteAudio(boolean mute);
    void setEnableEarMirror(boolean mirror);
    void setEnableCameraMirror(boolean mirror);
    void setInitDoneCallbackEnable(boolean enable);
    int getUploadedKBytes();
    String getRtmpHostIP();
    String getRtmpDomain();
    String getRtmpStreamId();
    long getRtmpSendBufferLen();
    long getPushStartTime();
    long getEncodedFrames();
    int getDroppedFrameCount();
    int getDnsParseTime();
    int getConnectTime();
    float getCurrentBitrate();
    KSYStreamerConfig getConfig();
    void setOnPreviewFrameListener(OnPreviewFrameListener previewFrameListener);
    void setSurfaceTextureListener(SurfaceTextureListener listener);
    CameraController getCameraProxy();
    void setWaterMarkLogo(String path, float posX, float posY, float W, float H, float offSetW);
    void setWaterMarkTime(Bitmap bitmap, float posX, float posY, float W, float H);
    void showBitmap(Bitmap bitmap);
    void hideBitmap();
    void showPipBitmap(Bitmap bitmap, float posX, float posY, float W, float H);
    void hidePipBitmap();
    void setPipPlayer(IjkMediaPlayer player);
    void startPlayer(String url);
    void stopPlayer();
    void setPipTopLeftX(float x);
    void setPipTopLeftY(float y);
    void setPipWidth(float width);
    void setPipHeight(float height);
    void setReverbLevel(int delta);
    void enableFaceBeauty(int beautyBit);
    boolean setFaceBrightLevel(int level);
    void setVideoPreProcessCB(OnVideoPreProcessCallBack cb);
    void setVideoPreEncodeCB(OnVideoPreEncodeCallBack cb);
    boolean setFaceSkinSoftenLevel(int level);
    void startAudioCommunicationMode();
    void stopAudioCommunicationMode();
    int getVideoEncDelay();
    int getCurrentEncoderComplexity();
    String getLiveStreamStatistics();
    double getAvgSSIM();
    double getAvgPSNR();
    float getCurrentCpuUsage();
    String getVideoQuality();
    void setWallClockOffset(long offset);
    int getCapturedVideoCount();
    int startPipRecv(String pipUrl);
    void setConfig(KSYStreamerConfig config);
    void setInterleave(boolean interleave);
    void updateUrl(String url);
    boolean startStream();
    boolean stopStream(boolean force);
    void onDestroy();
}
