/*
 * Wraps a single KSYMediaPlayer that is built lazily in prepareWithHost from settings and
 * listeners kept in fields, so values set before the player exists are applied when it is created.
 * The prepared and preparing flags gate start, pause, seek and the getters, and prepare callbacks
 * update them through wrapper listeners. Releasing goes through releasePlayer, either on the
 * caller's thread or on a shared executor; a counter shared by all instances makes any prepare
 * that arrives during a release retry every 100 ms on the main thread until no release is running.
 * setDataSourceWithBackup chains a second prepare when the first fails.
 */
package com.velbeno.plugin.media.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYPlayerConfig;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.utility.config.AppFlags;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class KwaiMediaPlayer {
  /**
   * Shared by all instances; runs asynchronous releases and the delayed release of players that
   * finish preparing after they were released.
   */
  private static final ExecutorService releaseExecutor = Executors.newCachedThreadPool();
  /**
   * Count of releasePlayer calls still running across all instances, guarded by the class lock;
   * releasing is true while it is above zero and is volatile so prepareWithHost can read it
   * without that lock.
   */
  private static volatile boolean releasing;
  private static int releaseCount;
  /**
   * Volume, buffer limit, looping and screen-on values are stored so a newly built player receives
   * them.
   */
  private float leftVolume = 1.0f;
  private float rightVolume = 1.0f;
  private long bufferTimeMax = 5;
  private boolean looping;
  private boolean screenOnWhilePlaying = true;
  private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
  private IMediaPlayer.OnCompletionListener completionListener;
  private IMediaPlayer.OnInfoListener infoListener;
  private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
  private IMediaPlayer.OnLogEventListener logEventListener;
  private boolean logEnabled;
  private SurfaceTexture surfaceTexture;
  private Surface surface;
  private IMediaPlayer.OnQosStatListener qosStatListener;
  /**
   * 外层container和核心player是1对1的关系
   */
  private KSYMediaPlayer player;

  /**
   * 事件操作
   */
  Handler handler = new Handler(Looper.getMainLooper());

  private boolean paused;
  private IMediaPlayer.OnPreparedListener preparedListener;
  private IMediaPlayer.OnErrorListener errorListener;

  public int videoWidth;

  public int videoHeight;

  private String configJson = "";

  /**
   * The field only keeps a surface passed while no player exists; with a live player the surface
   * goes straight to it and is not stored.
   */
  public final void setSurface(Surface surface) {
    if (null != player) {
      player.setSurface(surface);
    } else {
      this.surface = surface;
    }
  }

  boolean prepared;
  boolean preparing;

  public final synchronized void prepare(String url, IMediaPlayer.OnPreparedListener preparedListener, final IMediaPlayer.OnErrorListener errorListener, boolean useConfig) {
    prepareWithHost(url, null, preparedListener, errorListener, useConfig);
  }

  /**
   * Prepares the current data source again, with the listeners of the last prepare, after that
   * prepare failed. Does nothing while preparing or prepared, or without a data source.
   */
  public final synchronized void prepare(boolean useConfig) {
    // getDataSource returns "" when there is no player, so this also returns without a player.
    String url = getDataSource();
    if (isPreparing() || isPrepared() || TextUtils.isEmpty(url)) {
      return;
    }
    // The listeners are read before the release and passed back in, so prepare stores the same
    // pair again.
    IMediaPlayer.OnPreparedListener preparedListener = this.preparedListener;
    IMediaPlayer.OnErrorListener errorListener = this.errorListener;
    releasePlayer();
    prepare(url, preparedListener, errorListener, useConfig);
  }

  /**
   * Prepares mainUrl; if that fails and a backup url is given, the player is released and the
   * backup is prepared with the same listeners, so only the backup's failure reaches errorListener.
   */
  public final synchronized void setDataSourceWithBackup(String mainUrl, final String backupUrl, final IMediaPlayer.OnPreparedListener preparedListener, final IMediaPlayer.OnErrorListener errorListener, final boolean useConfig) {
    // With an empty backup url the caller's error listener is used directly.
    prepare(mainUrl, preparedListener, TextUtils.isEmpty(backupUrl) ? errorListener : new IMediaPlayer.OnErrorListener() {
      @Override
      public final boolean onError(IMediaPlayer mp, int what, int extra) {
        // The failed player is dropped so prepare builds a fresh one for the backup; returning
        // true marks the error as handled.
        releasePlayer();
        prepare(backupUrl, preparedListener, errorListener, useConfig);
        return true;
      }
    }, useConfig);
  }

  /**
   * Reads buffer settings from an experiment value given as JSON with five string fields, e.g.
   * "firstBufferTime":"100" becomes setFirstBufferTime(100). org.json's getString throws when a
   * key is missing, so one absent key skips every setting after it and returns the builder with
   * whatever was set before.
   */
  private static KSYPlayerConfig.Builder buildPlayerConfig() {
    KSYPlayerConfig.Builder builder = new KSYPlayerConfig.Builder();
    String jsonParam = ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.LIVE_PLAYER_BUFFER_PARAMETER, String.class);
    if (jsonParam != null) {
      try {
        JSONObject json = new JSONObject(jsonParam);
        String bufferStrategy = json.getString("bufferStrategy");
        String firstBufferTime = json.getString("firstBufferTime");
        String minBufferTime = json.getString("minBufferTime");
        String bufferIncrementStep = json.getString("bufferIncrementStep");
        String bufferSmoothTime = json.getString("bufferSmoothTime");
        if (bufferStrategy != null) {
          builder.setBufferStrategy(KSYPlayerConfig.EnumBufferStrategy.valueOf(Integer.valueOf(bufferStrategy)));
        }
        if (firstBufferTime != null) {
          builder.setFirstBufferTime(Integer.valueOf(firstBufferTime));
        }
        if (minBufferTime != null) {
          builder.setMinBufferTime(Integer.valueOf(minBufferTime));
        }
        if (bufferIncrementStep != null) {
          builder.setBufferIncrementStep(Integer.valueOf(bufferIncrementStep));
        }
        if (bufferSmoothTime != null) {
          builder.setBufferSmoothTime(Integer.valueOf(bufferSmoothTime));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return builder;
  }

  public final synchronized  void prepareWithHost(final String url, final String host, IMediaPlayer.OnPreparedListener preparedListener, final IMediaPlayer.OnErrorListener errorListener, final boolean useConfig) {
    // Listeners are stored before anything else so a postponed retry and the wrapper callbacks use
    // the latest pair.
    this.preparedListener = preparedListener;
    this.errorListener = errorListener;
    // While any instance is releasing, pending posts on this handler are dropped and the call is
    // retried after 100 ms, repeating until the shared release count reaches zero.
    if (releasing) {
      // post message
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(new Runnable() {
        @Override
        public final void run() {
          prepareWithHost(url, host, KwaiMediaPlayer.this.preparedListener, KwaiMediaPlayer.this.errorListener, useConfig);
        }
      }, 100L);
      return;
    }

    // 防重入
    if (isPreparing() || isPrepared()) {
      return;
    }
    this.prepared = false;
    this.preparing = true;
    // Settings, the useConfig buffer config and the surface are applied only when a new player is
    // built; an existing player keeps what it had.
    if (null == player) {
      player = new KSYMediaPlayer.Builder(MainApplication.getInstance().getApplicationContext()).build();
      if (null != qosStatListener) {
        player.setOnPeriodicalQosStatListener(qosStatListener);
      }
      player.setLooping(looping);
      player.setVolume(leftVolume, rightVolume);
      player.setBufferTimeMax(bufferTimeMax);

      // log
      player.setLogEnabled(logEnabled);
      player.setOnLogEventListener(logEventListener);
      player.setOnInfoListener(infoListener);
      player.setScreenOnWhilePlaying(screenOnWhilePlaying);
      player.setConfigJson(configJson);

      if (useConfig) {
        KSYPlayerConfig.Builder builder = buildPlayerConfig();
        player.setConfig(builder.build());
      }

      if (null != surface) {
        player.setSurface(surface);
      } else if (null != surfaceTexture) {
        player.setSurfaceTexture(surfaceTexture);
      }
    }
    // In debug or verbose builds, logging is forced on and the log listener is replaced with one
    // that does nothing.
    if (AppFlags.debug || AppFlags.VERBOSE_LOG) {
      player.setLogEnabled(true);
      KSYMediaPlayer.native_setLogLevel(3);
      player.setOnLogEventListener(new IMediaPlayer.OnLogEventListener() {
        @Override
        public final void onLogEvent(IMediaPlayer mp, String msg) {
        }
      });
    }
    // These listeners are set on every prepare, whether the player is new or reused.
    player.setOnVideoSizeChangedListener(videoSizeChangedListener);
    player.setOnCompletionListener(completionListener);
    player.setOnSeekCompleteListener(seekCompleteListener);
    // The wrapper reads the listener field when the callback fires, so a resetListeners call
    // before that silences it.
    player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
      @Override
      public final void onPrepared(IMediaPlayer mp) {
        preparing = false;
        prepared = true;
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (KwaiMediaPlayer.this.preparedListener != null) {
          KwaiMediaPlayer.this.preparedListener.onPrepared(mp);
        }
      }
    });

    // Whatever the caller's listener returns, the error is reported to the player as handled.
    player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
      @Override
      public final boolean onError(IMediaPlayer mp, int what, int extra) {
        preparing = false;
        prepared = false;
        if (KwaiMediaPlayer.this.errorListener != null) {
          KwaiMediaPlayer.this.errorListener.onError(mp, what, extra);
        }
        return true;
      }
    });
    try {
      if (!TextUtils.isEmpty(host)) {
        Map<String, String> map = new HashMap<>();
        map.put("Host", host);
        player.setDataSource(url, map);
      } else {
        player.setDataSource(url);
      }
    } catch (IOException e) {
      // A data source that cannot be set ends preparation with error code 9999 sent to the given
      // listener; the player is kept and prepared stays false.
      e.printStackTrace();
      preparing = false;
      if (errorListener != null) {
        errorListener.onError(player, 9999, 0);
      }
      return;
    }
    player.setOption(4, "overlay-format", 842225234L);
    // 不自动启播，手动控制
    player.setOption(4, "start-on-prepared", 0L);
    // useConfig chooses between a framedrop option and a min-frames option.
    if (useConfig) {
      player.setOption(4, "framedrop", 150L);
    } else {
      player.setOption(4, "min-frames", 200L);
    }
    // Completes asynchronously; the result arrives through the wrapper listeners set above.
    player.prepareAsync();
  }

  /**
   * Both checks require a player, so after releasePlayer both report false.
   */
  public final synchronized boolean isPrepared() {
    return null != player && prepared;
  }

  public final synchronized boolean isPreparing() {
    return null != player && preparing;
  }

  public final synchronized boolean isPaused() {
    return paused;
  }

  public final synchronized void start() {
    // The paused flag is recorded even when the player is not prepared, in which case the call
    // does not reach the player.
    paused = false;
    if (null != player && isPrepared()) {
      player.start();
    }
  }

  public final synchronized void pause() {
    paused = true;
    if (null != player && isPrepared()) {
      player.pause();
    }
  }

  /**
   * Releases on the caller's thread, blocking until stop and release return.
   */
  public final synchronized void release() {
    handler.removeCallbacksAndMessages(null);
    resetListeners();
    releasePlayer();
  }

  /**
   * Not synchronized: the volume is muted at once so sound stops, while stop and release run on
   * the executor, where releasePlayer waits for this object's lock.
   */
  public final void asyncRelease() {
    DebugLog.log("ks://ksyplayer", "asyncRelease");
    handler.removeCallbacksAndMessages(null);
    resetListeners();
    setVolume(0.0f, 0.0f);
    releaseExecutor.submit(new Runnable() {
      @Override
      public final void run() {
        releasePlayer();
      }
    });
  }

  final synchronized void releasePlayer() {
    // The count rises before the player is detached, so prepares in any instance are postponed for
    // the whole release.
    synchronized (KwaiMediaPlayer.class) {
      releaseCount++;
      releasing = true;
    }
    KSYMediaPlayer p = player;
    // The field is cleared first so other methods see no player while the old one is being
    // stopped.
    player = null;
    if (null != p) {
      // A player still preparing gets a new prepared listener, so if its prepare completes later
      // it is released once more, 200 ms afterwards, on the executor.
      if (preparing) {
        p.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
          @Override
          public final void onPrepared(final IMediaPlayer mp) {

              // delay to release
              DebugLog.log("ks://ksyplayer", "callReleaseAfterPrepared");
              handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                  releaseExecutor.submit(new Runnable() {
                    @Override
                    public final void run() {
                      mp.release();
                    }
                  });
                }
              }, 200L);
          }
        });
      }
      DebugLog.log("ks://ksyplayer", "callStopStart");
      // Stop and release each have their own catch so a failing stop does not skip release, and
      // nothing thrown can skip the count decrement below, which would otherwise keep every
      // instance's prepares postponed.
      try {
        p.stop();
      } catch (Throwable e) {
        e.printStackTrace();
        DebugLog.log("ks://ksyplayer", "callStopError", "error", Log.getStackTraceString(e));
      }
      DebugLog.log("ks://ksyplayer", "callStopEnd");
      DebugLog.log("ks://ksyplayer", "callReleaseStart");
      try {
        p.release();
      } catch (Throwable e) {
        e.printStackTrace();
        DebugLog.log("ks://ksyplayer", "callReleaseError", "error", Log.getStackTraceString(e));
      }
      DebugLog.log("ks://ksyplayer", "callReleaseEnd");
    }
    prepared = false;
    preparing = false;
    // Cleared only after every running release has finished, which lets postponed prepare calls go
    // ahead.
    synchronized (KwaiMediaPlayer.class) {
      // E.g. two instances releasing together raise the count to 2; the first to finish lowers it
      // to 1 and releasing stays true, the second lowers it to 0 and clears it.
      if (--releaseCount == 0) {
        releasing = false;
      }
    }
  }

  public final void setLooping(boolean looping) {
    this.looping = looping;
    if (null != player) {
      player.setLooping(looping);
    }
  }

  public final boolean isPlaying() {
    // The field is read once into a local so a concurrent releasePlayer cannot null it between the
    // check and the call.
    KSYMediaPlayer p = player;
    return null != p && isPrepared() && p.isPlaying();
  }

  public final void setVolume(float leftVolume, float rightVolume) {
    // Stored as well, so a player built later starts with this volume.
    this.leftVolume = leftVolume;
    this.rightVolume = rightVolume;
    if (null != player) {
      player.setVolume(leftVolume, rightVolume);
    }
  }

  public final synchronized long getDuration() {
    // Returns 0 until prepared and after release.
    return isPrepared() ? player.getDuration() : 0L;
  }

  public final synchronized long getCurrentPosition() {
    return isPrepared() ? player.getCurrentPosition() : 0L;
  }

  public final KSYQosInfo getQosInfo() {
    // Stream QoS info is available whenever a player exists, prepared or not.
    KSYMediaPlayer p = player;
    return null == p ? null : p.getStreamQosInfo();
  }

  public final float getVideoFps() {
    KSYMediaPlayer p = player;
    return null != p && isPrepared() ? p.getVideoAvgFps() : 0.0f;
  }

  public final long getBitrate() {
    KSYMediaPlayer p = player;
    return null != p && isPrepared() ? p.getBitrate() : 0L;
  }

  public final synchronized void seekTo(long timeMs) {
    if (isPrepared()) {
      player.seekTo(timeMs);
    }
  }

  public final void setSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
    this.seekCompleteListener = seekCompleteListener;
    if (null != player) {
      player.setOnSeekCompleteListener(this.seekCompleteListener);
    }
  }

  public final void setCompletionListener(
      IMediaPlayer.OnCompletionListener completionListener) {
    this.completionListener = completionListener;
    if (null != player) {
      player.setOnCompletionListener(this.completionListener);
    }
  }

  public final void setInfoListener(
      IMediaPlayer.OnInfoListener infoListener) {
    this.infoListener = infoListener;
    if (null != player) {
      player.setOnInfoListener(infoListener);
    }
  }

  public final String getDataSource() {
    KSYMediaPlayer p = player;
    return null == p ? "" : p.getDataSource();
  }

  private void resetListeners() {
    // Clearing these fields makes the prepare and error wrappers ignore late callbacks; the other
    // listeners are only detached from the current player and stay in their fields, so the next
    // prepare attaches them again.
    errorListener = null;
    preparedListener = null;
    KSYMediaPlayer p = player;
    if (null != p) {
      p.setOnInfoListener(null);
      p.setOnVideoSizeChangedListener(null);
      p.setOnCompletionListener(null);
      p.setOnSeekCompleteListener(null);
    }
  }

  public final void setConfigJson(String configJson) {
    // Kept for players built later and passed to the current one.
    this.configJson = configJson;
    if (player != null) {
      player.setConfigJson(configJson);
    }
  }
}
