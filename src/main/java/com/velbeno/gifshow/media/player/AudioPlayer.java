package com.velbeno.gifshow.media.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Plays the sound of the two halves of a joint video together, each at its own volume, in step
 * with the frame player it listens to.
 */
public class AudioPlayer implements PlayerListener {
    private final MediaPlayer left;
    private final MediaPlayer right;
    private boolean playing;

    /** A null or empty path leaves that half silent. */
    public AudioPlayer(String leftPath, String rightPath) {
        left = open(leftPath);
        right = open(rightPath);
    }

    private static MediaPlayer open(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            player.release();
            return null;
        }
    }

    public synchronized void setVolumes(float leftVolume, float rightVolume) {
        if (left != null) {
            left.setVolume(leftVolume, leftVolume);
        }
        if (right != null) {
            right.setVolume(rightVolume, rightVolume);
        }
    }

    @Override
    public synchronized void onPause() {
        if (playing) {
            playing = false;
            for (MediaPlayer player : new MediaPlayer[]{left, right}) {
                if (player != null) {
                    player.pause();
                }
            }
        }
    }

    /**
     * Goes on where it stopped; when already playing, a new loop of the frames has started, and
     * the sound starts over with it.
     */
    @Override
    public synchronized void onResume() {
        for (MediaPlayer player : new MediaPlayer[]{left, right}) {
            if (player != null) {
                if (playing) {
                    player.seekTo(0);
                }
                player.start();
            }
        }
        playing = true;
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            onPause();
        } else {
            onResume();
        }
    }

    public synchronized void release() {
        playing = false;
        for (MediaPlayer player : new MediaPlayer[]{left, right}) {
            if (player != null) {
                player.release();
            }
        }
    }
}
