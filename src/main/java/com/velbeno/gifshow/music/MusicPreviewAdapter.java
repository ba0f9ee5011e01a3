package com.velbeno.gifshow.music;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.events.MusicPlayerUpdateEvent;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.widget.SpectrumView;

import de.greenrobot.event.EventBus;

/**
 * The music lists whose rows preview their music from the cover: one row plays at a time
 * (playingPosition, -1 for none) through the adapter's player, which is released when the list
 * leaves the screen. The list pauses, resumes and resets the preview on MusicPlayerUpdateEvent
 * while its RecyclerView is on screen.
 */
public abstract class MusicPreviewAdapter<T> extends BaseRecyclerAdapter<T> {
    public int playingPosition = -1;
    private MediaPlayer mediaPlayer;
    private boolean paused;
    private MediaPlayer.OnPreparedListener pendingPrepared;

    protected MediaPlayer getPlayer() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        return this.mediaPlayer;
    }

    /**
     * The music of a row; the rows of most lists are their music.
     */
    protected Music getMusic(T item) {
        return (Music) item;
    }

    /**
     * Stops the preview and returns the player to idle; playingPosition is left to the caller.
     */
    public void stopPlayback() {
        T item = getItem(this.playingPosition);
        if (item != null) {
            Music music = getMusic(item);
            MusicFileUtils.reportAuditionStop(music.id, music.name, this.playingPosition);
        }
        this.paused = false;
        this.pendingPrepared = null;
        getPlayer().reset();
    }

    /**
     * Shows the row's cover and its play state: the play button shows once the cover has loaded
     * (the listener's task), loading while the playing row prepares, the spectrum while it plays.
     */
    protected final void bindCover(Music music, int position, KwaiImageView cover, ToggleButton playButton,
                                   ImageView loadingView, SpectrumView spectrumView, ControllerListener listener) {
        boolean playing = position == this.playingPosition;
        boolean started = playing && isPlaying();
        playButton.setChecked(playing);
        loadingView.setVisibility(playing && !started ? View.VISIBLE : View.GONE);
        spectrumView.setVisibility(started ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(music.avatarUrl)) {
            cover.setController(null);
            cover.setPlaceHolderImage(AppResources.Drawable2.tag_music_header_default_avatar);
            playButton.setVisibility(View.VISIBLE);
            cover.setEnabled(true);
        } else {
            playButton.setVisibility(View.GONE);
            cover.setEnabled(false);
            cover.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(cover.getController())
                    .setControllerListener(listener)
                    .setUri(music.avatarUrl)
                    .build());
        }
    }

    private boolean isPlaying() {
        try {
            return getPlayer().isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * A tap on the playing row stops it; a tap on another row stops the old one and prepares this
     * one with the row's listeners, which start it.
     */
    protected final void togglePreview(Music music, int position, final MediaPlayer.OnPreparedListener preparedListener,
                                       MediaPlayer.OnCompletionListener completionListener,
                                       MediaPlayer.OnErrorListener errorListener) {
        int oldPosition = this.playingPosition;
        stopPlayback();
        this.playingPosition = -1;
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        if (oldPosition == position) {
            return;
        }
        this.playingPosition = position;
        notifyItemChanged(position);
        MediaPlayer player = getPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (paused) {
                    pendingPrepared = preparedListener;
                    return;
                }
                preparedListener.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        MusicFileUtils.playMusic(music, player);
        MusicFileUtils.reportAuditionStart(music.id, music.name, position);
    }

    /**
     * The event bus holds the adapter only while its list is on screen.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (!EventBus.getDefault().isRegistered(MusicPreviewAdapter.this)) {
                    EventBus.getDefault().register(MusicPreviewAdapter.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBus.getDefault().unregister(MusicPreviewAdapter.this);
                stopPlayback();
                playingPosition = -1;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    public void onEventMainThread(MusicPlayerUpdateEvent event) {
        if (this.playingPosition < 0) {
            return;
        }
        switch (event.state) {
            case PAUSE:
                this.paused = true;
                if (isPlaying()) {
                    getPlayer().pause();
                }
                break;
            case RESUME:
                this.paused = false;
                if (this.pendingPrepared != null) {
                    MediaPlayer.OnPreparedListener listener = this.pendingPrepared;
                    this.pendingPrepared = null;
                    listener.onPrepared(getPlayer());
                    break;
                }
                try {
                    getPlayer().start();
                } catch (IllegalStateException e) {
                    // not prepared yet: the prepared listener starts it
                }
                break;
            default:
                int position = this.playingPosition;
                stopPlayback();
                this.playingPosition = -1;
                notifyItemChanged(position);
                break;
        }
    }
}
