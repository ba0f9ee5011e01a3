package com.velbeno.gifshow.music.local;

import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.facebook.drawee.controller.BaseControllerListener;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.MusicHostFragment;
import com.velbeno.gifshow.music.MusicPreviewAdapter;
import com.velbeno.gifshow.music.category.SimpleMusicPresenter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.SpectrumView;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.NetworkUtils;
import javax.annotation.Nullable;

/**
 * The music files of the device: each row previews its file from the cover, and a tap on the row
 * picks it for the host's caller.
 */
public class LocalMusicAdapter extends MusicPreviewAdapter<Music> {
    final MusicHostFragment hostFragment;

    public LocalMusicAdapter(MusicHostFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    static void stopPlaying(LocalMusicAdapter adapter) {
        adapter.stopPlayback();
    }

    final void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return DisplayUtils.inflate(parent, R.layout.music_item_category);
    }

    @Override
    protected Presenter<Music> createPresenter(int viewType) {
        Presenter<Music> presenter = new Presenter<>();
        presenter.add(0, new SimpleMusicPresenter());
        presenter.add(0, new CoverPresenter(this));
        presenter.add(0, new MusicItemClickListener(this));
        return presenter;
    }

    /**
     * A tap on the cover or the play button starts or stops the preview of the row.
     */
    public static final class CoverPresenter extends Presenter<Music> implements View.OnClickListener {
        final LocalMusicAdapter localMusicAdapter;
        KwaiImageView mCoverImageView;
        ToggleButton mPlayBtn;
        ImageView mLoadingView;
        SpectrumView mSpectrumView;

        CoverPresenter(LocalMusicAdapter localMusicAdapter) {
            this.localMusicAdapter = localMusicAdapter;
        }

        @Override
        protected void onCreate() {
            ButterKnife.bind(this, getView());
            mCoverImageView.setOnClickListener(this);
            mPlayBtn.setOnClickListener(this);
        }

        @Override
        protected void onBind(Music music, Object callerContext) {
            localMusicAdapter.bindCover(music, getPosition(), mCoverImageView, mPlayBtn, mLoadingView, mSpectrumView,
                    new CoverLoadListener(this));
        }

        @Override
        public void onClick(View view) {
            Music music = getModel();
            localMusicAdapter.togglePreview(music, getPosition(),
                    new PreviewPreparedListener(this, music, localMusicAdapter.getPlayer()),
                    new PreviewCompletionListener(this),
                    new PreviewErrorListener(this));
        }
    }

    public static final class MusicItemClickListener extends Presenter<Music> {
        final LocalMusicAdapter adapter;

        MusicItemClickListener(LocalMusicAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onCreate() {
            ButterKnife.bind(this, getView());
        }

        void onItemClick(View view) {
            MusicActivity.pickMusic(adapter.hostFragment.getActivity(), getModel());
        }
    }

    /**
     * Both callbacks end in the same state: play button visible (0 is View.VISIBLE) and the cover
     * enabled again.
     */
    static final class CoverLoadListener extends BaseControllerListener {
        final LocalMusicAdapter.CoverPresenter coverPresenter;

        CoverLoadListener(LocalMusicAdapter.CoverPresenter presenter) {
            this.coverPresenter = presenter;
        }

        @Override
        public final void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            this.coverPresenter.mPlayBtn.setVisibility(View.VISIBLE);
            this.coverPresenter.mCoverImageView.setEnabled(true);
        }

        @Override
        public final void onFailure(String id, Throwable throwable) {
            // The base handling runs before the views are restored.
            super.onFailure(id, throwable);
            this.coverPresenter.mPlayBtn.setVisibility(View.VISIBLE);
            this.coverPresenter.mCoverImageView.setEnabled(true);
        }
    }

    /**
     * Starts playback once prepared, seeking to the chorus for the listed music types.
     */
    static final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {
        final LocalMusicAdapter.CoverPresenter presenter;
        final Music music;
        final MediaPlayer capturedPlayer;

        PreviewPreparedListener(LocalMusicAdapter.CoverPresenter coverPresenter, Music music, MediaPlayer mediaPlayer) {
            this.presenter = coverPresenter;
            this.music = music;
            this.capturedPlayer = mediaPlayer;
        }

        @Override
        public final void onPrepared(MediaPlayer mediaPlayer) {
            // The row at playingPosition is redrawn before playback starts.
            this.presenter.localMusicAdapter.updateItem(this.presenter.localMusicAdapter.playingPosition);
            // start from the chorus for these music types, keeping at least one second before the end
            int seekTime = Math.min(Math.max(1, this.music.chorus > 0 && this.music.chorus < this.capturedPlayer.getDuration() && (this.music.type == MusicType.BGM || this.music.type == MusicType.ELECTRICAL || this.music.type == MusicType.ORIGINALSING || this.music.type == MusicType.COVERSING) ? this.music.chorus : 0), this.capturedPlayer.getDuration());
            // Keeps at least one second to play. Duration 30000 with chorus 29500 gives 500 ms left,
            // so seekTime becomes 29000. A chorus of 0 or not below the duration gives 1.
            if (this.capturedPlayer.getDuration() - seekTime < 1000) {
                seekTime = this.capturedPlayer.getDuration() - 1000;
            }
            mediaPlayer.seekTo(seekTime);
            mediaPlayer.start();
        }
    }

    /**
     * Clears the playing state when a track ends.
     */
    static final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
        final LocalMusicAdapter.CoverPresenter presenter;

        PreviewCompletionListener(LocalMusicAdapter.CoverPresenter coverPresenter) {
            this.presenter = coverPresenter;
        }

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            LocalMusicAdapter.stopPlaying(this.presenter.localMusicAdapter);
            // The row is redrawn while playingPosition still points at it; clearing it first would
            // leave the old row showing as playing.
            this.presenter.localMusicAdapter.updateItem(this.presenter.localMusicAdapter.playingPosition);
            // -1 means no row is playing.
            this.presenter.localMusicAdapter.playingPosition = -1;
        }
    }

    /**
     * Resets the player and clears the playing state after a playback error.
     */
    static final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
        final LocalMusicAdapter.CoverPresenter presenter;

        PreviewErrorListener(LocalMusicAdapter.CoverPresenter coverPresenter) {
            this.presenter = coverPresenter;
        }

        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            mediaPlayer.reset();
            // The toast appears only when there is no network; other failures are silent.
            if (!NetworkUtils.isNetworkAvailable(this.presenter.getContext())) {
                ToastUtil.alert(R.string.network_failed_tip, new Object[0]);
            }
            LocalMusicAdapter.stopPlaying(this.presenter.localMusicAdapter);
            this.presenter.localMusicAdapter.updateItem(this.presenter.localMusicAdapter.playingPosition);
            this.presenter.localMusicAdapter.playingPosition = -1;
            // false tells MediaPlayer the error was not handled.
            return false;
        }
    }
}
