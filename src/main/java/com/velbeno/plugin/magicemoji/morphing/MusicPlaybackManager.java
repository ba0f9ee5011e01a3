/*
 * Plays one sound file through a SoundPool, running all work on a private HandlerThread. The
 * constructor first queues a message that measures the file's duration and then blocks that thread
 * until the pool reports the sound loaded, so later play and stop messages wait in the queue
 * behind it. A play message starts a stream, records its id, and schedules a completion message
 * after the sound's length times its play count, which calls the public completion listener.
 * Release quits the thread and frees the pool.
 */
package com.velbeno.plugin.magicemoji.morphing;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MusicPlaybackManager {
    SoundPool soundPool;
    int duration;
    int soundId;
    /**
     * Ids of started streams; read and written only on the handler thread, where message 4 stops
     * and clears them.
     */
    Set<Integer> streamIds = new HashSet<>();
    public MediaPlayer.OnCompletionListener onCompletionListener = null;
    /**
     * Set by the load callback and checked under the lock, so a load finishing before the handler
     * reaches its check is not waited on.
     */
    volatile AtomicBoolean loaded = new AtomicBoolean(false);
    final Object lock = new Object();
    public Handler handler;
    /**
     * Named with the class and identity hash so each instance's thread is distinguishable.
     */
    private HandlerThread thread = new HandlerThread(getClass().getSimpleName()+"@"+Integer.toHexString(hashCode()));

    public MusicPlaybackManager(String localPath) {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                MagicLog.debug("SoundPlayer", "handleMessage="+message.toString());
                // Message codes: 1 measures and waits for loading, 2 plays, 3 reports completion,
                // 4 stops every recorded stream.
                switch (message.what) {
                    case 1:
                        duration = getSoundDuration((String) message.obj);
                        MagicLog.debug("SoundPlayer", "getSoundDuration=" + duration);
                        // block the handler thread until the sound pool has finished loading
                        synchronized (lock) {
                            if (!loaded.get()) {
                                try {
                                    // Released by notify in onLoadComplete; until then messages
                                    // queued after this one are held.
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        MagicLog.debug("SoundPlayer", "loadComplete");
                        break;
                    case 2:
                        // arg1 is the extra loop count, clamped to at least 0: arg1 = 2 plays
                        // three times and schedules completion after duration * 3 ms.
                        int streamId = soundPool.play(soundId, 1, 1, 0, Math.max(0, message.arg1), 1.0f);
                        streamIds.add(streamId);
                        // A negative arg1 plays once and schedules no completion message.
                        if (message.arg1 >= 0) {
                            handler.sendEmptyMessageDelayed(3, duration * (message.arg1+1));
                        }
                        break;
                    case 3:
                        if (onCompletionListener != null) {
                            MagicLog.debug("SoundPlayer", "onCompletion");
                            onCompletionListener.onCompletion(null);
                        }
                        break;
                    case 4:
                        for (Integer s : streamIds) {
                            if (null != s) {
                                soundPool.stop(s);
                            }
                        }
                        streamIds.clear();
                        break;
                }
            }
        };
        // Queued before the pool exists so the handler thread is already blocked waiting when
        // loading starts.
        handler.sendMessage(Message.obtain(null, 1, localPath));
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public final void onLoadComplete(SoundPool soundPool, int soundID, int status) {
                MagicLog.debug("SoundPlayer", "onLoadComplete");
                soundId = soundID;
                loaded.set(true);
                synchronized (lock) {
                    lock.notify();
                }
            }
        });
        // Loading runs asynchronously; soundId is assigned only in the callback.
        soundPool.load(localPath, 1);
        MagicLog.debug("SoundPlayer", "mSoundId="+soundId);
    }

    public final void play() {
        MagicLog.debug("SoundPlayer", "play");
        // Passes 0 as the message object, leaving arg1 at 0: one play, completion after one
        // duration.
        handler.sendMessage(Message.obtain(null, 2, 0));
    }

    public final void release() {
        MagicLog.debug("SoundPlayer", "release");
        // quit drops pending messages, so a scheduled completion or stop will not run after
        // release.
        thread.quit();
        soundPool.release();
    }



    /**
     * Tries MediaPlayer first and falls back to the retriever's duration metadata; returns
     * milliseconds, or 0 when both fail.
     */
    public static int getSoundDuration(String path) {
        int duration = 0;
        try {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(path);
                mp.prepare();
                duration = mp.getDuration();
            } finally {
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String time;
                try {
                    retriever.setDataSource(path);
                    time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } finally {
                    retriever.release();
                }
                duration = Integer.parseInt(time);
            } catch (Exception mediaException) {
                mediaException.printStackTrace();
                duration = 0;
            }
        }
        return duration;
    }
}
