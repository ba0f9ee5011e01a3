/*
 * Streams the device screen over RTMP by driving a RecordManager session, which bundles a
 * ScreenEncoder, a capture controller and a Muxer. setConfig must run first: it builds the
 * session, and several methods use the session without a null check. Start, stop, teardown and
 * config-swap work is queued on the base class's single-thread executor, so it runs off the
 * caller's thread in submission order; the caller only sees the debounce and a boolean result. The
 * queued runnables read the session field when they run, not when they are submitted. Statistics
 * getters fall back to 0 or an empty string while no session exists.
 */
package com.kwai.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.Muxer;
import com.ralviria.recordlib.service.hardware.StreamerCallback;
import com.ralviria.recordlib.service.hardware.ksyfilter.BitmapOverlayFilter;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.CpuUsageMonitor;
import com.kwai.recorder.stream.RecordManager;
import com.kwai.recorder.stream.ScreenEncoder;

import java.io.IOException;
import java.lang.ref.WeakReference;

import util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenStreamer
    extends ScreenStreamerBase
    implements StreamerCallback {

  /**
   * Current session. It is null until setConfig succeeds, and each later setConfig whose
   * RecordManager constructor does not throw replaces it.
   */
  private RecordManager session;
  /**
   * Created on the first startStream and kept afterwards; until then CPU usage reads 0 and the
   * statistics are empty.
   */
  private CpuUsageMonitor statsMonitor;
  /**
   * Written only on the executor thread and read by callers, hence volatile; it flips some time
   * after startStream or stopStream has returned.
   */
  private volatile boolean streaming = false;
  /**
   * Wall-clock ms at which the last start task ran; stopping does not reset it.
   */
  private long pushStartTime = 0;
  /**
   * True once a start task has run, until onDestroy; it selects the reconfigure path, so a second
   * start rebuilds the encoder, controller and muxer from config.
   */
  private boolean muxerReady;

  /**
   * The executor comes from the base field initializer; setConfig must follow before streaming.
   */
  public ScreenStreamer(Context context) {
    super();
    this.context = context;
  }

  @Override
  public final void setConfig(KSYStreamerConfig config) {
    this.config = config;
    // The projection size goes into the static CameraSharedData fields only for screen streaming,
    // so any reader of that shared state sees, for example, 720x1280 as the preview, target and
    // display size.
    if (config.isStreamingScreen()) {
      int width = config.getScreenProjectionWidth();
      CameraSharedData.previewWidth = CameraSharedData.targetWidth = CameraSharedData.displayWidth = width;

      int height = config.getScreenProjectionHeight();
      CameraSharedData.previewHeight = CameraSharedData.targetHeight = CameraSharedData.displayHeight = height;
    }

    try {
      // If the constructor below throws IOException, session keeps the previous manager and no
      // teardown is queued.
      final RecordManager previous = session;
      session = new RecordManager(this.config);
      RecordManager manager = session;
      // The muxer holds the streamer only weakly, so this callback link does not keep the instance
      // reachable; it is set under the manager's lock, which also guards muxer release and
      // restart.
      WeakReference<StreamerCallback> reference = new WeakReference<StreamerCallback>(this);
      synchronized (manager.lock) {
        manager.muxer.setCallback(reference);
      }
      session.setStatusListener(statusListener);
      // The old session is torn down on the executor after any tasks already queued; because those
      // tasks read the session field at run time, they act on the new session, not on this one.
      if (previous != null) {
        try {
          executor.submit(new Runnable() {
            @Override
            public void run() {
              // The projection stays the caller's, who may hand it to the new session.
              previous.screenEncoder.sendMessage(100, null);
              // Encoder messages go first, then capture and player stop; the muxer is released and
              // nulled under its lock, so locked users never get a released muxer.
              previous.screenEncoder.sendMessage(104, null);
              previous.controller.stopCapture();
              previous.controller.releasePlayer();
              synchronized (previous.lock) {
                if (previous.muxer != null) {
                  previous.muxer.release();
                  previous.muxer = null;
                }
              }
            }
          });
        } catch (Exception e) {
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setInterleave(boolean interleave) {

  }

  @Override
  public final void updateUrl(String url) {
    // Only config changes; the muxer sees the new URL when a later start restarts it with config.
    config.setUrl(url);
  }

  @Override
  public final boolean startStream() {
    boolean pushed = false;
    long now = System.currentTimeMillis();
    // Debounce: a call within 1000 ms of the last toggle does nothing and returns false. For
    // example, a last toggle at 5000 and now at 5600 gives 600 < 1000.
    if ((now - lastToggleTime) < 1000) return pushed;

    if (streaming) {
      // This acts as a toggle: while streaming it stops instead, and returns false even though the
      // stop is queued.
      stopStream();
    } else {
      // Without a session nothing is queued and lastToggleTime stays unchanged.
      if (session == null) return pushed;
      lastToggleTime = now;

      // Created once with 2000L and reused. start() runs on each start and stop() on each
      // stop.
      if (statsMonitor == null) {
        statsMonitor = new CpuUsageMonitor(2000L);
      }

      statsMonitor.start();
      // Applies a mute state set before the start to the session.
      session.setPaused(muted);
      // True means the start task was submitted, not that streaming has begun.
      pushed = true;
      try {
        executor.submit(new Runnable() {
          @Override
          public void run() {
            // A stream that was started before must be reconfigured before it runs again
            if (muxerReady) {
              // An IOException here is printed, and capture still starts below.
              try {
                session.screenEncoder.sendMessage(103, config);
                session.controller.reconfigure(config);
                synchronized (session.lock) {
                  session.muxer.restart(config, Muxer.FORMAT.RTMP);
                }
                session.ready = false;
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            session.ready = true;
            // Capture starts before the encoder gets messages 103 and 101; pushStartTime and
            // streaming are set only after all of these calls return.
            session.controller.startCapture();
            ScreenEncoder screenEncoder = session.screenEncoder;
            Logger.log("startRecording");
            screenEncoder.sendMessage(103, screenEncoder.config);
            screenEncoder.sendMessage(101, null);
            pushStartTime = System.currentTimeMillis();
            streaming = true;
            muxerReady = true;
          }
        });
      } catch (Exception e) {
      }
    }

    return pushed;
  }

  @Override
  public final boolean stopStream(final boolean force) {
    boolean result = false;
    long now = System.currentTimeMillis();
    // force skips both the 1000 ms debounce and the streaming check. For example, force=false with
    // the last toggle 300 ms ago returns false.
    if (!force && !((now - lastToggleTime) >= 1000)) {
      return false;
    }

    // Without force, stopping an idle streamer is refused.
    if (!(streaming || force)) return false;

    if (statsMonitor != null) {
      statsMonitor.stop();
    }

    // Set on the caller thread, so the debounce counts from the stop request, not from when the
    // task runs.
    lastToggleTime = now;

    try {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          session.controller.stopCapture();
          ScreenEncoder screenEncoder = session.screenEncoder;
          // Pending 101 messages are dropped so that one not yet handled cannot follow 102.
          screenEncoder.handler.removeMessages(101);
          screenEncoder.sendMessage(102, null);
          session.muxer.stop();
          // Cleared only after the muxer stops, so startStream treats the stream as live until
          // then.
          streaming = false;
        }
      });
    } catch (Exception e) {
    }
    // Returns true once past the checks, whether or not the executor accepted the task.
    result = true;
    return result;
  }

  @Override
  public final void onDestroy() {
    Logger.log("onDestroy");
    // Cleared first, so any start after this takes the plain start path.
    muxerReady = false;
    if (statsMonitor != null) {
      statsMonitor.stop();
    }
    try {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          // Same release order as the old-session teardown in setConfig; once this runs, muxer is
          // null, so adjustVideoBitrate needs a new setConfig first.
          session.screenEncoder.sendMessage(104, null);
          session.controller.releasePlayer();
          synchronized (session.lock) {
            session.muxer.release();
            session.muxer = null;
          }
        }
      });
      // shutdown lets the queued release run but rejects later submissions; the empty catch blocks
      // elsewhere then absorb the RejectedExecutionException, and that work is dropped.
      executor.shutdown();
    } catch (Exception e) {
    }
  }

  @Override
  public final void setOnStatusListener(OnStatusListener statusListener) {
    // The base keeps the listener so setConfig can hand it to the next session as well.
    super.setOnStatusListener(statusListener);

    if (session != null) {
      session.setStatusListener(statusListener);
    }
  }

  @Override
  public final void setMediaProjection(MediaProjection projection) {
    // Needs a session; the projection reaches the encoder as the payload of message 100.
    session.screenEncoder.sendMessage(100, projection);
  }

  @Override
  public final void setScreenLandscape(boolean landscape) {
    ScreenEncoder screenEncoder = session.screenEncoder;
    // Only a change is applied. The log prints !landscape as the old value, because a boolean that
    // differs must be its negation.
    if (screenEncoder.config.isScreenProjectionLandscape() == landscape) {
      Logger.logFormat("ScreenProjection is already landscape:%b", landscape);
    } else {
      Logger.logFormat("setScreenLandscape landscape %b -> %b", !landscape, landscape);
      screenEncoder.config.setScreenProjectionLandscape(landscape);
      // The changed config is sent to the encoder again with message 103.
      screenEncoder.sendMessage(103, screenEncoder.config);
    }
  }

  @Override
  public final void setVoiceVolume(float volume) {
    super.setVoiceVolume(volume);
    if (session != null) {
      session.controller.setVolume(volume);
    }
  }

  @Override
  public final void showBitmap(Bitmap bitmap) {
    // The encoder draws the overlay through bitmapDrawer. hideBitmap calls release() on it and
    // clears it.
    session.screenEncoder.bitmapDrawer = new BitmapOverlayFilter(bitmap, true);
  }

  @Override
  public final void hideBitmap() {
    ScreenEncoder screenEncoder = session.screenEncoder;
    // A second call finds null and does nothing.
    if (screenEncoder.bitmapDrawer != null) {
      screenEncoder.bitmapDrawer.release();
      screenEncoder.bitmapDrawer = null;
    }
  }

  @Override
  public final void setMuteAudio(boolean mute) {
    super.setMuteAudio(mute);
    if (session != null) {
      // Forwards the flag to a live session; without one, startStream applies the stored muted
      // flag later.
      session.setPaused(mute);
    }
  }

  @Override
  public final int getUploadedKBytes() {
    // Each getter from here on returns 0 or an empty string while no session exists, and otherwise
    // returns the session value its body names.
    return session == null ? 0 : session.getBufferedFrames();
  }

  @Override
  public final String getRtmpHostIP() {
    return session == null ? "" : session.getServerUrl();
  }

  @Override
  public final String getRtmpDomain() {
    return session == null ? "" : session.getStreamId();
  }

  @Override
  public final String getRtmpStreamId() {
    return session == null ? "" : session.getErrorMessage();
  }

  @Override
  public final long getRtmpSendBufferLen() {
    return session == null ? 0 : session.getDuration();
  }

  @Override
  public final long getPushStartTime() {
    return pushStartTime;
  }

  @Override
  public final long getEncodedFrames() {
    return session == null ? 0 : session.getBytesSent();
  }

  @Override
  public final int getDroppedFrameCount() {
    return session == null ? 0 : session.getDroppedFrames();
  }

  @Override
  public final int getCapturedVideoCount() {
    return session == null ? 0 : session.screenEncoder.frameCount;
  }

  @Override
  public final int getDnsParseTime() {
    return session == null ? 0 : session.getVideoBitrate();
  }

  @Override
  public final int getConnectTime() {
    return session == null ? 0 : session.getAudioBitrate();
  }

  @Override
  public final float getCurrentBitrate() {
    return session == null ? 0 : session.getCpuUsage();
  }

  @Override
  public final void setReverbLevel(int delta) {
    if (session != null) {
      session.controller.setReverb(delta);
    }
  }

  @Override
  public final int getCurrentEncoderComplexity() {
    // Fixed at -1, unlike the base's 0.
    return -1;
  }

  @Override
  public final String getLiveStreamStatistics() {
    String rcMode = null;
    JSONObject object = new JSONObject();
    // Before the first start there is no monitor, and the result is the empty object {}.
    if (statsMonitor != null) {
      try {
        object.put("cpu", statsMonitor.getLevelDurationsJson());
        object.put("adaptive_enabled", 0);
        object.put("encoder_type", "hw");
        if (session != null) {
          ScreenEncoder screenEncoder = session.screenEncoder;
          if (screenEncoder.encoderSession != null) {
            rcMode = screenEncoder.encoderSession.getBitrateModeName();
          }
        }
        // org.json removes the key when the value is null, so rc_mode is absent when there is no
        // encoder session.
        object.put("rc_mode", rcMode);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return object.toString();
  }

  @Override
  public final float getCurrentCpuUsage() {
    return (statsMonitor != null) ? statsMonitor.getSmoothedUsage() : 0;
  }

  @Override
  public final String getVideoQuality() {
    return "";
  }

  @Override
  public final void adjustVideoBitrate(int br) {
    // Requires a session with a live encoder session and muxer; the encoder bitrate is set first,
    // then the muxer's under the lock.
    RecordManager manager = session;
    manager.screenEncoder.encoderSession.setBitrate(br);
    synchronized (manager.lock) {
      manager.muxer.adjustBitrate(br);
    }
  }

  @Override
  public final void onStreamerConnected(boolean success) {
    ScreenEncoder screenEncoder = session.screenEncoder;
    if (success) {
      // Only success is acted on; a failed connect leaves ready unchanged.
      screenEncoder.ready = true;
    }
  }
}
