/*
 * Wraps a native player addressed by playerHandle. Methods such as play and seek skip the native
 * call when the handle is zero, which marks a player that was never created. The constructor
 * creates the native player, an optional FaceBeautifier and a Handler. loadProject serializes
 * project, sends it to the native side and copies the probed track, audio, subtitle and speed
 * values back into that same object. onNativeEvent turns serialized TimeSeries events into
 * PlayerListener calls, acceptPerfEntry fans ColorAdjustment payloads out to perfListeners, and
 * onNativeFrameToRenderBeauty routes frame bytes through the FaceBeautifier.
 */
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.proto.EditorMessages;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Audio-video player used for previewing an editor project.
 * Events from the native player are delivered to the listener on the main thread.
 */
@SuppressWarnings("unused")
public class PreviewPlayer {
  /**
   * Zero when no native player exists; volatile so a value written by the constructor is seen on
   * other threads.
   */
  public volatile long playerHandle = 0;
  /**
   * Read once per dispatched event on the handler's thread; volatile so a listener set from
   * another thread is seen there.
   */
  public volatile PlayerListener listener;
  public Handler handler;
  /**
   * Keyed lists of perf listeners; acceptPerfEntry calls every listener in every list.
   */
  public ConcurrentHashMap<String, List<PerfEntryListener>> perfListeners = new ConcurrentHashMap<>();
  /**
   * Must be set before loadProject; loadProject and loadMagicTouch update this object in place.
   */
  public EditorProtoTypes.ProjectData project;
  public FaceBeautifier faceBeautifier;
  private Context context;
  /**
   * Guards setup of context and handler, loadProject, loadMagicTouch and detachView; the other
   * wrappers call native code without it.
   */
  public final Object lock = new Object();

  public PreviewPlayer(Context context) {
    // Created first so the resource path can be pushed into it below; a zero handle leaves the
    // player inert instead of throwing.
    playerHandle = newNativePlayer();
    if (EditorSdk2Utils.isFaceBeautyEnabled()) {
      faceBeautifier = new FaceBeautifier();
    }
    // TextUtils.isEmpty treats a null path and an empty path alike, and both reject construction.
    if (TextUtils.isEmpty(EditorSdk2Utils.getResourcePath())) {
      throw new IllegalStateException("sdk has not initialize");
    }
    if (playerHandle != 0) {
      setFilterResourcePathNative(playerHandle, EditorSdk2Utils.getResourcePath());
    }
    synchronized (lock) {
      // Keeps the application context; the Handler on its main looper makes posted events run on
      // the main thread, whichever thread constructs the player.
      this.context = context.getApplicationContext();
      handler = new Handler(this.context.getMainLooper());
      if (EditorSdk2Utils.isFaceBeautyEnabled()) {
        faceBeautifier.init(context.getApplicationContext());
      }
    }
  }

  private native boolean isPlayingNative(long player);
  private native boolean getAVSyncNative(long player);
  private native boolean getLoopNative(long player);

  private native boolean getAutoPauseAfterTimeEffectNative(
          long player);

  private native double getCurrentTimeNative(long player);
  private native long newNativePlayer();
  private native void setFilterResourcePathNative(long player, String path);
  private native void playNative(long player);
  public native void pauseNative(long player);
  private native void seekNative(long player, double second);

  private native void setAutoPauseAfterTimeEffectNative(
          long player, boolean autoPause);

  private native void setTouchScaleNative(long player, float scale);
  private native void setTouchColorWeightNative(long player, float alpha, float saturation, float brightness, float sketchRatio);
  private native void setLoopNative(long player, boolean loop);
  private native void setAVSyncNative(long player, boolean sync);
  private native void setProjectNative(long player, byte[] projectBytes);
  private native byte[] loadProjectNative(long player, byte[] projectBytes, boolean loadEffect);
  private native byte[] loadMagicTouchNative(long player);

  private native void onAttachedViewNative(
          long player, int view_width, int view_height);

  private native byte[] getErrorNative(long player);
  private native void onDetachedViewNative(long player);
  private native void onTouchViewNative(long player, float x, float y, int click_action);
  private native void undoTouchNativePlayer(long player, int count);
  private native void setOverlayParamNative(long player, byte[] projectBytes, float scaleFactor, boolean expandFace);
  native void drawFrameNative(long player);
  public native boolean isTouchResourceReadyNative(long player, int touchId);
  public native int getTouchDataSizeNative(long player);
  public native void deleteNativePlayer(long player);

  public final void play() {
    if (playerHandle != 0) {
      playNative(playerHandle);
    }
  }

  public final boolean isPlaying() {
    // Returns false without a native call when no player exists.
    return playerHandle != 0 && isPlayingNative(playerHandle);
  }

  public final void seek(double second) {
    if (playerHandle != 0) {
      seekNative(playerHandle, second);
    }
  }

  public final void setLoop(boolean loop) {
    if (playerHandle != 0) {
      setLoopNative(playerHandle, loop);
    }
  }

  public final void setAVSync(boolean sync) {
    if (playerHandle != 0) {
      setAVSyncNative(playerHandle, sync);
    }
  }

  // Loads the project natively and copies the probed timing values back into it.
  public final void loadProject() throws IOException, EditorSdk2InternalErrorException {
    // Holding lock keeps loadProject and loadMagicTouch from interleaving their writes to project.
    synchronized (lock) {
      if (playerHandle != 0) {
        if (project == null) {
          // Unlike loadMagicTouch, a missing project is an error here rather than a no-op.
          throw new java.lang.IllegalArgumentException("player project is null");
        }
        // The false argument is loadEffect; the returned bytes are parsed as a serialized
        // TimelineMessage.
        byte[] o = loadProjectNative(playerHandle, MessageNano.toByteArray(project), false);
        EditorMessages.TimelineMessage message;
        try {
          message = MessageNano.mergeFrom(new EditorMessages.TimelineMessage(), o);
        } catch (InvalidProtocolBufferNanoException e) {
          // Unparseable native output becomes a checked EditorSdk2InternalErrorException with the
          // parse failure as its cause.
          throw new EditorSdk2InternalErrorException("Error parsing project from protobuf!", e);
        }

        // A nonzero version field is treated as the probe's error code and is reported before
        // anything is copied into project.
        if (message.version != 0) {
          throw new IOException("Probe file failed with error code " + message.version);
        }
        // Timings are copied by index only when both track arrays exist with equal length; e.g. 2
        // project tracks against 3 returned ones copy nothing and throw below unless project.muted
        // is set.
        if (project.tracks != null && message.timeline.tracks != null && project.tracks.length == message.timeline.tracks.length) {
          for (int i = 0; i < project.tracks.length; i++) {
            project.tracks[i].startTime = message.timeline.tracks[i].startTime;
            project.tracks[i].duration = message.timeline.tracks[i].duration;
            project.tracks[i].sourceOffset = message.timeline.tracks[i].sourceOffset;
          }
        } else {
          if (!project.muted) {
            throw new IllegalStateException("Project has been modified while loadProject("
                    + false + "): trackAssets changed!");
          }
        }

        // Audio start times follow the same index rule, but a project with null audioAssets passes
        // without throwing even when not muted.
        if (project.audioAssets != null && message.timeline.audioAssets != null
                && project.audioAssets.length == message.timeline.audioAssets.length) {
          for (int i = 0; i < project.audioAssets.length; i++) {
            project.audioAssets[i].startTime = message.timeline.audioAssets[i].startTime;
          }
        } else {
          if (project.audioAssets != null && !project.muted) {
            throw new IllegalStateException("Project has been modified while loadProject("
                    + false + "): subAssets changed!");
          }
        }

        // Subtitles get no muted exception: both arrays must exist with equal length, otherwise
        // this throws after the track and audio timings were already written into project.
        if (project.subtitles == null || message.timeline.subtitles == null ||
                project.subtitles.length != message.timeline.subtitles.length) {
          throw new IllegalStateException("Project has been modified while loadProject("
                  + false + "): audioAssets changed!");
        } else {
          for (int i = 0; i < project.subtitles.length; i++) {
            project.subtitles[i].startTime = message.timeline.subtitles[i].startTime;
          }
        }

        // Speed is copied only once every check above has passed.
        project.speed = message.timeline.speed;
      }
    }
  }

  /**
   * Package-private; passes the view size to the native player without taking lock, unlike
   * detachView.
   */
  final void onAttachedView(
          int view_width, int view_height) {
    if (playerHandle != 0) {
      onAttachedViewNative(playerHandle,
              view_width, view_height);
    }
  }

  final void detachView() {
    synchronized (lock) {
      if (playerHandle != 0) {
        onDetachedViewNative(playerHandle);
      }
    }
  }

  public final void onTouch(float x, float y, int click_action) {
    if (playerHandle != 0) {
      onTouchViewNative(playerHandle, x, y, click_action);
    }
  }

  /**
   * Parses the payload once and hands the same object to each listener on the calling thread
   * rather than through handler. Iterating the ConcurrentHashMap's entries does not throw if keys
   * are added or removed meanwhile. An unparseable payload notifies no one.
   */
  private void acceptPerfEntry(byte[] payload) {
    EditorProtoTypes.ColorAdjustment perfEntry;
    try {
      perfEntry = MessageNano.mergeFrom(new EditorProtoTypes.ColorAdjustment(),
              payload);
      Iterator<Map.Entry<String, List<PerfEntryListener>>> iterator = perfListeners.entrySet().iterator();
      while (iterator.hasNext()) {
        List<PerfEntryListener> values = iterator.next().getValue();
        for (PerfEntryListener value : values) {
          value.onPerfEntry(perfEntry);
        }
      }
    } catch (InvalidProtocolBufferNanoException e) {
      // ignore
    }
  }

  /**
   * With face beauty enabled and a FaceBeautifier present, returns its result, which can be null
   * or an earlier frame's output; otherwise, and after a parse failure, falls through to the
   * zeroed fallback.
   */
  private byte[] onNativeFrameToRenderBeauty(byte[] input, byte[] renderConfig) {
    try {
      EditorProtoTypes.RenderConfig config = EditorProtoTypes.RenderConfig.parseFrom(renderConfig);
      int width = config.startFrame;
      int height = config.endFrame;
      int format = config.format;
      // the message is built but not logged
      new StringBuilder("onFrameToRenderBeauty, width: ").append(width)
              .append(", height: ").append(height)
              .append(", format: ").append(format);
      if (faceBeautifier != null && EditorSdk2Utils.isFaceBeautyEnabled()) {
        return faceBeautifier.beautifyFrame(input, config);
      }
    } catch (InvalidProtocolBufferNanoException e) {
      e.printStackTrace();
    }
    // Fallback is a zeroed array of input's length, not input itself.
    return new byte[input.length];
  }

  /**
   * Parses on the calling thread and posts the dispatch to handler; an event that fails to parse,
   * or arrives while handler is still null, is dropped.
   */
  private void onNativeEvent(byte[] event) {
    try {
      if(handler != null) {
        final EditorProtoTypes.TimeSeries timeSeries;
        timeSeries = MessageNano.mergeFrom(new EditorProtoTypes.TimeSeries(), event);
        handler.post(new Runnable() {
          @Override
          public final void run() {
            // Copied once so a concurrent change of listener cannot fall between the null check
            // and the call.
            PlayerListener currentListener = listener;
            if (currentListener != null) {
              // Any kind outside 0 to 10 is ignored.
              switch (timeSeries.kind) {
                case 0:
                  currentListener.onReady(PreviewPlayer.this);
                  break;
                case 1:
                  currentListener.onPlay(PreviewPlayer.this);
                  break;
                case 2:
                  // The time is read when the runnable runs on the main thread, not when the event
                  // was parsed.
                  currentListener.onTimeUpdate(PreviewPlayer.this, getCurrentTime());
                  break;
                case 3:
                  currentListener.onPause(PreviewPlayer.this);
                  break;
                case 4:
                  currentListener.onMarker(PreviewPlayer.this,
                    timeSeries.value, timeSeries.times);
                  break;
                case 5:
                  currentListener.onLoop(PreviewPlayer.this);
                  break;
                case 6:
                  currentListener.onBuffering(PreviewPlayer.this);
                  break;
                case 7:
                  currentListener.onStop(PreviewPlayer.this);
                  break;
                case 8:
                  currentListener.onError(PreviewPlayer.this);
                  break;
                case 9:
                  currentListener.onRender(PreviewPlayer.this);
                  break;
                case 10:
                  currentListener.onFinish(PreviewPlayer.this);
                  break;
              }
            }
          }
        });
      }
    } catch (InvalidProtocolBufferNanoException e) {
      // do nothing
    }
  }

  /**
   * Replaces project.keyframes with those of the native TimelineMessage; with no player or no
   * project it does nothing, and unlike loadProject it does not check the version field.
   */
  public final void loadMagicTouch() throws IOException, EditorSdk2InternalErrorException {
    synchronized (lock) {
      if (playerHandle != 0 && project != null) {
        byte[] o = loadMagicTouchNative(playerHandle);
        EditorMessages.TimelineMessage message;
        try {
          message = MessageNano.mergeFrom(new EditorMessages.TimelineMessage(), o);
        } catch (InvalidProtocolBufferNanoException e) {
          throw new EditorSdk2InternalErrorException("Error parsing project from protobuf!", e);
        }
        project.keyframes = message.timeline.keyframes;
      }
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // The handle is freed only when it is nonzero, and only here.
    if (playerHandle != 0) {
      deleteNativePlayer(playerHandle);
    }
  }

  /**
   * Returns 0 when no player exists, which a caller cannot tell apart from position zero.
   */
  public final double getCurrentTime() {
    if (playerHandle == 0) {
      return 0;
    }
    return getCurrentTimeNative(playerHandle);
  }

  public final void setAutoPauseAfterTimeEffect(boolean autoPauseAfterTimeEffect) {
    if (playerHandle != 0) {
      setAutoPauseAfterTimeEffectNative(playerHandle, autoPauseAfterTimeEffect);
    }
  }

  public final void undoTouch(int count) {
    if (playerHandle != 0) {
      undoTouchNativePlayer(playerHandle, count);
    }
  }

  /**
   * A parsed level of 0 returns null, meaning no error to report; a parse failure instead yields a
   * built marker with level 4, mode -1 and the parser's message in label.
   */
  public final EditorProtoTypes.TrackMarker getError() {
    EditorProtoTypes.TrackMarker error;

    byte[] bytes = getErrorNative(playerHandle);
    try {
      error = MessageNano.mergeFrom(new EditorProtoTypes.TrackMarker(), bytes);
      if (error.level == 0)
        error = null;
    } catch (InvalidProtocolBufferNanoException e) {
      error = new EditorProtoTypes.TrackMarker();
      error.level = 4;
      error.mode = -1;
      error.label = "Unable to parse protobuf bytes. " + e.getMessage();
    }
    return error;
  }
}
