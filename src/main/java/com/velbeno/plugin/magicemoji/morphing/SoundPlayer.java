package com.velbeno.plugin.magicemoji.morphing;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Plays one sound file on its own thread, driven by messages: MSG_PLAY (obj: how many times, 0 for
 * once more after each completion through the listener), MSG_REPLAY (the next run) and MSG_STOP.
 */
public final class SoundPlayer {
    public static final int MSG_PLAY = 2;
    public static final int MSG_REPLAY = 3;
    public static final int MSG_STOP = 4;

    public final Handler handler;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    private final String path;
    private final HandlerThread thread;
    private MediaPlayer mediaPlayer;
    private int remaining;

    public SoundPlayer(String path) {
        this.path = path;
        thread = new HandlerThread("SoundPlayer");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_PLAY:
                        remaining = Math.max(1, message.obj instanceof Integer ? (Integer) message.obj : 1);
                        start();
                        break;
                    case MSG_REPLAY:
                        start();
                        break;
                    case MSG_STOP:
                        remaining = 0;
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /** Plays the sound once more from its start. */
    public void play() {
        handler.sendEmptyMessage(MSG_REPLAY);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                thread.quit();
            }
        });
    }

    private void start() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (--remaining > 0) {
                            handler.sendEmptyMessage(MSG_REPLAY);
                        }
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(player);
                        }
                    }
                });
                mediaPlayer.prepare();
            } else {
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.start();
        } catch (Exception e) {
            MagicLog.debug("SoundPlayer", "play failed: " + e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
