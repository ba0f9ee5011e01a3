/*
 * Wraps one KwaiMediaPlayer engine behind the VideoPlayer interface and renders it into a Surface
 * built from a TextureView's SurfaceTexture. A play request needs that surface: setDataSource
 * plays a local file, and prepare plays a main URL with a backup. Without a surface the request is
 * kept as a PendingPlay and replayed from onSurfaceTextureAvailable. After the engine prepares,
 * its callback starts playback unless the engine is paused, and the first texture update
 * afterwards is what reports onPrepared to the event listener. Engine info, completion and error
 * callbacks become listener calls, and every TextureView callback is also forwarded to an optional
 * textureListener. The play, pause, release and audio methods synchronize on this instance; the
 * texture callbacks, resume, seekTo, setLooping and most getters do not.
 */
package com.velbeno.plugin.media.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.player.UnknownMediaPlayerException;
import com.velbeno.gifshow.media.player.VideoPlayer;
import com.velbeno.utility.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoVideoPlayer implements VideoPlayer {
    /**
     * Created together with the wrapper; every play request, query and seek goes to this one
     * engine instance, and its state (preparing, prepared, paused, playing) decides the branches
     * in setDataSource and prepare.
     */
    KwaiMediaPlayer player = new KwaiMediaPlayer();
    /**
     * Latest play request made while no surface existed; each deferred call overwrites it, so only
     * the last one is replayed, and it is cleared once run.
     */
    PendingPlay pendingPlay;
    private boolean audioEnabled = true;
    /**
     * Read and set only by onSurfaceTextureUpdated; the preparation callbacks, resume and surface
     * destruction write it back to false.
     */
    boolean firstFrameRendered;
    VideoPlayer.PlayerEventListener eventListener;
    /**
     * Optional listener that receives each TextureView callback after this wrapper has handled it,
     * since the constructor takes the view's single listener slot.
     */
    TextureView.SurfaceTextureListener textureListener;
    /**
     * Defaults to true; pushed to the engine before each fresh preparation and whenever setLooping
     * is called.
     */
    private boolean looping = true;
    /**
     * Most recent file handed in; prepare reads its length to choose between local playback and
     * the URL path.
     */
    private File file;
    /**
     * Null until the texture is available and again after it is destroyed; a null value is what
     * makes play requests wait as a PendingPlay.
     */
    Surface surface;

    public PhotoVideoPlayer(TextureView textureView) {
        // Replaces any listener already set on the view; code that also needs the texture events
        // must go through textureListener instead.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The surface is stored before pendingPlay runs, because setDataSource and prepare only
                // proceed while surface is non-null. Running it first would just queue the request
                // again.
                PhotoVideoPlayer.this.surface = new Surface(surface);
                if (PhotoVideoPlayer.this.player != null) {
                    // Attaches the new surface to the engine so a source that is already prepared
                    // draws into it.
                    PhotoVideoPlayer.this.player.setSurface(PhotoVideoPlayer.this.surface);
                    Log.e("PhotoVideoKSPlayer", "setSurface");
                }

                if (PhotoVideoPlayer.this.pendingPlay != null) {
                    // Runs synchronously on the callback thread; because surface is now set, the
                    // replayed setDataSource or prepare goes straight to the engine instead of
                    // being queued again.
                    PhotoVideoPlayer.this.pendingPlay.run();
                    // Cleared only after the run; the replay never assigns pendingPlay while a
                    // surface exists, so no request is lost here.
                    PhotoVideoPlayer.this.pendingPlay = null;
                }

                if (PhotoVideoPlayer.this.textureListener != null) {
                    // Forwarded last, so a textureListener sees the engine already attached and
                    // any pending request already started.
                    PhotoVideoPlayer.this.textureListener.onSurfaceTextureAvailable(surface, width, height);
                }
            }

            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (PhotoVideoPlayer.this.textureListener != null) {
                    PhotoVideoPlayer.this.textureListener.onSurfaceTextureSizeChanged(surface, width, height);
                }

            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Cleared so the next texture that appears reports onPrepared again on its first
                // frame.
                PhotoVideoPlayer.this.firstFrameRendered = false;
                Surface oldSurface = PhotoVideoPlayer.this.surface;
                // Nulled before detaching so any play request arriving from now on is deferred
                // until a new texture appears.
                PhotoVideoPlayer.this.surface = null;
                if (PhotoVideoPlayer.this.player != null) {
                    // The engine is detached before the old Surface is released, so it no longer
                    // draws into a released surface.
                    PhotoVideoPlayer.this.player.setSurface(null);
                }

                if (oldSurface != null) {
                    oldSurface.release();
                }

                if (PhotoVideoPlayer.this.textureListener != null) {
                    // The argument is the SurfaceTexture parameter, which shadows the surface
                    // field inside this callback.
                    PhotoVideoPlayer.this.textureListener.onSurfaceTextureDestroyed(surface);
                }

                Log.e("PhotoVideoKSPlayer", "setSurface null");
                // Returning true lets the TextureView release the SurfaceTexture itself after this
                // callback.
                return true;
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // onPrepared fires once per reset; the flag is cleared on prepare, on
                // resume and when the surface is destroyed.
                if (!PhotoVideoPlayer.this.firstFrameRendered) {
                    PhotoVideoPlayer.this.firstFrameRendered = true;
                    if (PhotoVideoPlayer.this.eventListener != null) {
                        // Reported on a drawn frame rather than on engine preparation, so the
                        // listener hears of readiness when the picture actually appears.
                        PhotoVideoPlayer.this.eventListener.onPrepared(PhotoVideoPlayer.this);
                    }
                }

                if (PhotoVideoPlayer.this.textureListener != null) {
                    PhotoVideoPlayer.this.textureListener.onSurfaceTextureUpdated(surface);
                }
            }
        });
        // A texture that already exists when the view is wrapped gets no onSurfaceTextureAvailable
        // call, so the surface is built here; the engine receives it later through setSurface in
        // setDataSource or prepare.
        if (textureView.getSurfaceTexture() != null) {
            this.surface = new Surface(textureView.getSurfaceTexture());
        }

    }

    @Override
    public final synchronized boolean isPlaying() {
        // False while the engine is absent, so callers need no null check.
        return this.player != null && this.player.isPlaying();
    }

    /**
     * Plays a local file through four branches. With no surface it queues a PendingPlay with null
     * URLs, so the replay comes back here. A preparing or playing engine makes the call a no-op,
     * and a prepared engine is just started. Otherwise the engine is configured and prepare is
     * called on the file's absolute path.
     */
    @Override
    public final synchronized void setDataSource(File file) {
        Log.d("PhotoVideoKSPlayer", "call play file");
        // Stored before any branch, even when the call is ignored or only restarts the engine.
        this.file = file;
        if (this.surface == null) {
            this.pendingPlay = new PhotoVideoPlayer.PendingPlay(null, null, file);
        } else if (!this.isPreparing() && !this.isPlaying()) {
            // The file argument is not handed to the engine on this branch; the source that was
            // already prepared is the one that starts.
            if (this.hasPrepared()) {
                Log.d("PhotoVideoKSPlayer", "hasPrepared then start");
                this.player.start();
            } else {
                try {
                    Log.d("PhotoVideoKSPlayer", "setDataSource");
                    // Looping, surface and the info and completion listeners are all set before
                    // prepare is called, so events from this preparation reach the wrapper.
                    this.player.setLooping(this.looping);
                    this.player.setSurface(this.surface);
                    this.player.setInfoListener(new IMediaPlayer.OnInfoListener() {
                        @Override
                        public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                            // Info code 701 becomes onPause and 702 becomes onStart on the
                            // listener; any other code is ignored.
                            switch (what) {
                                case 701:
                                    if (PhotoVideoPlayer.this.eventListener != null) {
                                        PhotoVideoPlayer.this.eventListener.onPause(PhotoVideoPlayer.this);
                                    }
                                    break;
                                case 702:
                                    if (PhotoVideoPlayer.this.eventListener != null) {
                                        PhotoVideoPlayer.this.eventListener.onStart(PhotoVideoPlayer.this);
                                    }
                                    break;
                                default:
                                    break;
                            }

                            return false;
                        }
                    });
                    this.player.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public final void onCompletion(IMediaPlayer iMediaPlayer) {
                            if (PhotoVideoPlayer.this.eventListener != null) {
                                // End of playback is reported as onRelease; pause and release are
                                // the methods that call onCompletion.
                                PhotoVideoPlayer.this.eventListener.onRelease(PhotoVideoPlayer.this);
                            }
                        }
                    });
                    this.player.prepare(file.getAbsolutePath(), new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public final void onPrepared(IMediaPlayer iMediaPlayer) {
                            Log.d("PhotoVideoKSPlayer", "onPrepared");
                            // Reset so the next texture update after preparation reports
                            // onPrepared.
                            PhotoVideoPlayer.this.firstFrameRendered = false;
                            // Preparation starts playback unless the engine reports itself paused,
                            // in which case pause is applied again instead.
                            if (!PhotoVideoPlayer.this.player.isPaused()) {
                                Log.d("PhotoVideoKSPlayer", "start");
                                PhotoVideoPlayer.this.player.start();
                            } else {
                                Log.d("PhotoVideoKSPlayer", "pause");
                                PhotoVideoPlayer.this.player.pause();
                            }

                        }
                    }, new IMediaPlayer.OnErrorListener() {
                        @Override
                        public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                            Log.d("PhotoVideoKSPlayer", "onError:" + what + "/" + extra);
                            if (PhotoVideoPlayer.this.eventListener != null) {
                                // The engine codes what and extra travel in an
                                // UnknownMediaPlayerException; the wrapper neither retries nor
                                // resets the engine.
                                PhotoVideoPlayer.this.eventListener.onError(PhotoVideoPlayer.this, (new UnknownMediaPlayerException(what, extra)));
                            }

                            return false;
                        }
                    }, false);
                    // The decoder option is set right after prepare is called, on both play paths.
                    this.applyHevcCodecOption();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    LogDispatcher.reportError("ksplayeriniterror", throwable);
                }

            }
        } else {
            Log.d("PhotoVideoKSPlayer", "isPreparing or isPlaying");
        }

    }

    /**
     * Reads the decoder name from the experiment settings, falling back to "libqy265dec", and
     * passes it to the engine as a one-key JSON config, e.g. {"hevc_codec_name":"libqy265dec"}.
     */
    private void applyHevcCodecOption() {
        String hevc_codec_name = ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.H265_DECODER_NAME, String.class, "libqy265dec");
        Log.d("PhotoVideoKSPlayer", "Setting hevc_codec_name" + hevc_codec_name);
        JSONObject option = new JSONObject();

        try {
            option.put("hevc_codec_name", hevc_codec_name);
            this.player.setConfigJson(option.toString());
        } catch (JSONException e) {
            Log.d("PhotoVideoKSPlayer", "Ignore JSON exception", e);
        }

    }

    @Override
    public final int getVideoWidth() {
        // Read straight from engine fields, with no null or preparation check.
        return this.player.videoWidth;
    }

    @Override
    public final int getVideoHeight() {
        return this.player.videoHeight;
    }

    @Override
    public final String getVideoComment() {
        KSYQosInfo ksyQosInfo = this.player.getQosInfo();
        // Empty string when the engine has no QoS info yet.
        return ksyQosInfo == null ? "" : ksyQosInfo.comment;
    }

    @Override
    public final float getVideoAvgFps() {
        return this.player.getVideoFps();
    }

    @Override
    public final int getBitrate() {
        // The engine value is narrowed to int with a plain cast.
        return (int) this.player.getBitrate();
    }

    /**
     * Plays from URLs with a local fallback. With no surface it queues a PendingPlay carrying both
     * URLs. A file with any bytes goes through setDataSource instead of the URLs, a preparing
     * engine is started if paused, and a prepared engine is simply started. Otherwise the main and
     * backup URLs are set up. File.length() is 0 for a missing or empty file, so such a file takes
     * the URL path; file must be non-null once a surface exists.
     */
    @Override
    public final synchronized void prepare(String mainUrl, String backupUrl, File file) {
        Log.d("PhotoVideoKSPlayer", "call play url");
        this.file = file;
        if (this.surface == null) {
            this.pendingPlay = new PhotoVideoPlayer.PendingPlay(mainUrl, backupUrl, file);
        } else if (this.file.length() > 0L) {
            // For example, a cached file of 1024 bytes turns this call into local playback and the
            // URLs are not used.
            this.setDataSource(file);
        } else if (this.isPreparing()) {
            // A repeated request during preparation undoes an earlier pause instead of starting a
            // second preparation.
            if (this.player.isPaused()) {
                this.player.start();
            }

            Log.d("PhotoVideoKSPlayer", "isPreparing");
        } else if (this.hasPrepared()) {
            Log.d("PhotoVideoKSPlayer", "hasPrepared then start");
            this.player.start();
        } else {
            try {
                Log.d("PhotoVideoKSPlayer", "setDataSource");
                this.player.setLooping(this.looping);
                this.player.setSurface(this.surface);
                this.player.setInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                        switch (what) {
                            case 701:
                                if (PhotoVideoPlayer.this.eventListener != null) {
                                    PhotoVideoPlayer.this.eventListener.onPause(PhotoVideoPlayer.this);
                                }
                                break;
                            case 702:
                                if (PhotoVideoPlayer.this.eventListener != null) {
                                    PhotoVideoPlayer.this.eventListener.onStart(PhotoVideoPlayer.this);
                                }
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
                // The backup URL is handed to the engine together with the main one; the wrapper
                // itself never switches between them.
                this.player.setDataSourceWithBackup(mainUrl, backupUrl, new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public final void onPrepared(IMediaPlayer iMediaPlayer) {
                        Log.d("PhotoVideoKSPlayer", "onPrepared");
                        PhotoVideoPlayer.this.firstFrameRendered = false;
                        if (!PhotoVideoPlayer.this.player.isPaused()) {
                            Log.d("PhotoVideoKSPlayer", "start");
                            PhotoVideoPlayer.this.player.start();
                        } else {
                            Log.d("PhotoVideoKSPlayer", "pause");
                            PhotoVideoPlayer.this.player.pause();
                        }
                    }
                }, new IMediaPlayer.OnErrorListener() {
                    @Override
                    public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                        Log.d("PhotoVideoKSPlayer", String.format("onError %d %d", what, extra));
                        if (PhotoVideoPlayer.this.eventListener != null) {
                            PhotoVideoPlayer.this.eventListener.onError(PhotoVideoPlayer.this, (new UnknownMediaPlayerException(what, extra)));
                        }

                        return false;
                    }
                }, false);
                // Unlike setDataSource, this path attaches the completion listener after the data
                // source call.
                this.applyHevcCodecOption();
                this.player.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public final void onCompletion(IMediaPlayer iMediaPlayer) {
                        if (PhotoVideoPlayer.this.eventListener != null) {
                            PhotoVideoPlayer.this.eventListener.onRelease(PhotoVideoPlayer.this);
                        }

                        Log.d("PhotoVideoKSPlayer", "onCompletion");
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                LogDispatcher.reportError("ksplayeriniterror", throwable);
            }

        }
    }

    /**
     * Pauses the engine and reports onCompletion, not onPause; if pause throws
     * IllegalStateException, the listener is not notified and the error is only printed.
     */
    @Override
    public final synchronized void pause() {
        Log.d("PhotoVideoKSPlayer", "call pause");
        if (this.player != null) {
            try {
                Log.d("PhotoVideoKSPlayer", "mp pause");
                this.player.pause();
                if (this.eventListener != null) {
                    this.eventListener.onCompletion();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Restarts the engine without synchronizing and clears firstFrameRendered first, so the next
     * texture update reports onPrepared again; an IllegalStateException from start is printed and
     * dropped.
     */
    @Override
    public final void resume() {
        Log.d("PhotoVideoKSPlayer", "call resume");
        if (this.player != null) {
            this.firstFrameRendered = false;

            try {
                Log.d("PhotoVideoKSPlayer", "mp start");
                this.player.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Applies only real changes; the same value, or a missing engine, leaves both the flag and the
     * volume untouched. Enabled maps to volume 1.0 on both channels and disabled to 0.0 on both.
     */
    @Override
    public final synchronized void setAudioEnabled(boolean audioEnabled) {
        if (this.audioEnabled != audioEnabled && this.player != null) {
            this.audioEnabled = audioEnabled;
            this.player.setVolume(this.audioEnabled ? 1.0F : 0.0F, !this.audioEnabled ? 0.0F : 1.0F);
        }

    }

    @Override
    public final void setOnPlayerEventListener(VideoPlayer.PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Same as release; there is no separate stopped state.
     */
    @Override
    public final synchronized void stop() {
        this.release();
    }

    /**
     * Releases the engine and then reports onCompletion to the listener.
     */
    @Override
    public final synchronized void release() {
        Log.d("PhotoVideoKSPlayer", "call release");
        try {
            Log.d("PhotoVideoKSPlayer", "mp release");
            this.player.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // onCompletion still fires when release throws IllegalStateException.
        if (this.eventListener != null) {
            this.eventListener.onCompletion();
        }
    }

    /**
     * Both state checks ask the engine directly; the wrapper keeps no copy of preparation state.
     */
    private synchronized boolean isPreparing() {
        return this.player.isPreparing();
    }

    private synchronized boolean hasPrepared() {
        return this.player.isPrepared();
    }

    @Override
    public final long getDuration() {
        // Returns 0 until the engine is prepared, for example while a PendingPlay still waits for
        // the surface.
        return this.player != null && this.hasPrepared() ? this.player.getDuration() : 0L;
    }

    @Override
    public final long getCurrentPosition() {
        return this.player != null && this.hasPrepared() ? this.player.getCurrentPosition() : 0L;
    }

    /**
     * One-shot seek: the installed listener removes itself on completion and then calls the
     * caller's listener with null, since the engine is not an Android MediaPlayer. A later seek
     * replaces a listener that is still pending.
     */
    @Override
    public final void seekTo(long msec, MediaPlayer.OnSeekCompleteListener listener) {
        if (this.player != null) {
            this.player.setSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public final void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    if (PhotoVideoPlayer.this.player != null) {
                        PhotoVideoPlayer.this.player.setSeekCompleteListener(null);
                        if (listener != null) {
                            listener.onSeekComplete(null);
                        }
                    }

                }
            });
            // The position is cast to int, so values above Integer.MAX_VALUE wrap, e.g. 2147483648
            // ms becomes -2147483648.
            this.player.seekTo((int) msec);
        }

    }

    @Override
    public final void setLooping(boolean looping) {
        // Stored before the engine call so later fresh preparations use it even if applying it now
        // throws.
        this.looping = looping;

        try {
            if (this.player != null) {
                this.player.setLooping(looping);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // Play request deferred until the surface becomes available
    final class PendingPlay implements Runnable {
        /**
         * A null or empty url marks a local-file request; backupUrl only matters together with a
         * url.
         */
        String backupUrl;
        String url;
        File file;

        public PendingPlay(String url, String backupUrl, File file) {
            this.file = file;
            this.url = url;
            this.backupUrl = backupUrl;
        }

        @Override
        public final void run() {
            // Nothing runs without a file. An empty url routes to setDataSource; otherwise prepare is
            // called with the backup URL.
            if (this.file != null) {
                if (TextUtils.isEmpty(this.url)) {
                    PhotoVideoPlayer.this.setDataSource(this.file);
                } else {
                    PhotoVideoPlayer.this.prepare(this.url, this.backupUrl, this.file);
                }
            }

        }
    }
}
