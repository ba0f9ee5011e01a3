package com.velbeno.plugin.magicemoji.morphing;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Plays one audio file at a time on its own thread. Each operation is reported to the listener
 * before it runs and, for play, once playback has started with the milliseconds it took. The
 * flags tell callers on other threads what the player is doing.
 */
public final class AudioPlayer {
    public static final int OP_PLAY = 0;
    public static final int OP_PAUSE = 1;
    public static final int OP_RESUME = 2;
    public static final int OP_STOP = 3;
    public static final int OP_RELEASE = 4;

    /** Told of operations, on the player thread. */
    public interface PlaybackListener {
        void onOperationStart(int op);

        void onOperationComplete(int op, long cost);
    }

    public final Handler handler;
    public PlaybackListener listener;
    /** Between play and the clip's end or stop. */
    public volatile boolean playing;
    /** While the file is opened and prepared. */
    public volatile boolean loading;
    /** While a stop is under way. */
    public volatile boolean stopping;
    MediaPlayer mediaPlayer;
    final HandlerThread thread;

    public AudioPlayer() {
        thread = new HandlerThread("AudioPlayer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Plays the file from its start, looping or once; completion is called after a single run. */
    public void play(final String path, final boolean loop, final MediaPlayer.OnCompletionListener completion) {
        loading = true;
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                notifyStart(OP_PLAY);
                try {
                    releasePlayer();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setLooping(loop);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            playing = false;
                            notifyStart(OP_STOP);
                            if (completion != null) {
                                completion.onCompletion(player);
                            }
                        }
                    });
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    if (listener != null) {
                        listener.onOperationComplete(OP_PLAY, System.currentTimeMillis() - start);
                    }
                } catch (Exception e) {
                    MagicLog.debug("AudioPlayer", "play failed: " + e);
                    playing = false;
                    releasePlayer();
                } finally {
                    loading = false;
                }
            }
        });
    }

    public void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    notifyStart(OP_PAUSE);
                    mediaPlayer.pause();
                }
            }
        });
    }

    public void resume() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && playing && !mediaPlayer.isPlaying()) {
                    notifyStart(OP_RESUME);
                    mediaPlayer.start();
                }
            }
        });
    }

    public void stop() {
        stopping = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    notifyStart(OP_STOP);
                    releasePlayer();
                }
                playing = false;
                stopping = false;
            }
        });
    }

    /** Milliseconds into the clip, 0 when nothing is playing. */
    public int getPosition() {
        MediaPlayer player = mediaPlayer;
        try {
            return player == null ? 0 : player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void notifyStart(int op) {
        if (listener != null) {
            listener.onOperationStart(op);
        }
    }
}
