package com.velbeno.gifshow.media.player;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import com.velbeno.plugin.media.player.PhotoVideoPlayerView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads the size of a local video off the main thread, then shapes the player view to it and
 * plays the video there in a loop. Once released it does nothing more.
 */
public class VideoPlayerThread extends Thread {
    public final AtomicBoolean released = new AtomicBoolean();
    public final File file;
    private final Activity activity;
    private final PhotoVideoPlayerView playerView;

    public VideoPlayerThread(Activity activity, PhotoVideoPlayerView playerView, File file) {
        super("video-player");
        this.activity = activity;
        this.playerView = playerView;
        this.file = file;
    }

    @Override
    public void run() {
        float ratio = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (width > 0 && height > 0) {
                ratio = rotation % 180 == 0 ? (float) width / height : (float) height / width;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final float videoRatio = ratio;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (released.get()) {
                    return;
                }
                if (videoRatio > 0) {
                    playerView.setRatio(videoRatio);
                }
                playerView.setLooping(true);
                playerView.setDataSource(file);
                playerView.resume();
            }
        });
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stops the playback this thread started. */
    public void release() {
        if (released.compareAndSet(false, true)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playerView.stop();
                }
            });
        }
    }
}
