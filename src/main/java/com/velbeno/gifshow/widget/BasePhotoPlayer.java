package com.velbeno.gifshow.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velbeno.gifshow.model.MultiplePhotosProject;

import java.io.IOException;
import java.util.List;

/**
 * Player of a photo project (atlas or long picture): shows the project's pictures and plays its
 * background music in a loop.
 */
public abstract class BasePhotoPlayer extends FrameLayout {
    protected MultiplePhotosProject.TypeProject project;
    private MediaPlayer musicPlayer;
    private boolean audioEnabled = true;

    public BasePhotoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void scrollToStart();

    public abstract void refresh();

    public abstract MultiplePhotosProject.FilterConfig getFilterInfo();

    public abstract void setProject(MultiplePhotosProject.TypeProject project);

    public abstract void setOnSwipeListener(SwipeListener listener);

    /**
     * Shows the changed project, keeping the music that plays.
     */
    public void updateProject(MultiplePhotosProject.TypeProject project) {
        setProject(project);
        refresh();
    }

    public void setPhotoBackgroundColor(int colorRes) {
        setBackgroundResource(colorRes);
    }

    public void prepare() {
        reloadMusic();
    }

    public void play() {
        if (musicPlayer == null) {
            reloadMusic();
        }
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    /**
     * Plays, first reloading the music when asked, so that a changed track or volume is taken up.
     */
    public void play(boolean reload) {
        if (reload) {
            reloadMusic();
        }
        play();
    }

    public void pause() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    public void resume() {
        play();
    }

    public void reset() {
        stopPlayback();
        scrollToStart();
    }

    public void stopPlayback() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Prepares the project's background music at its volume; a project without music plays none.
     */
    public void reloadMusic() {
        stopPlayback();
        if (project == null || TextUtils.isEmpty(project.backgroundAudioPath)) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(project.backgroundAudioPath);
            player.setLooping(true);
            player.prepare();
        } catch (IOException e) {
            player.release();
            return;
        }
        musicPlayer = player;
        applyVolume();
    }

    public void setAudioEnable(boolean enabled) {
        audioEnabled = enabled;
        applyVolume();
    }

    private void applyVolume() {
        if (musicPlayer != null) {
            float volume = audioEnabled && project != null ? project.backgroundAudioVolume : 0f;
            musicPlayer.setVolume(volume, volume);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlayback();
        super.onDetachedFromWindow();
    }

    /**
     * Horizontal swipes over the pictures: a swipe to the left goes to the next item.
     */
    public interface SwipeListener {
        void onSwipeNext();

        void onSwipePrev();
    }

    /**
     * Builds the player that previews photos.
     */
    public static final class Builder {
        public List<String> photoPaths;

        public BasePhotoPlayer build(Context context) {
            return new AtlasPlayerView(context);
        }
    }
}
