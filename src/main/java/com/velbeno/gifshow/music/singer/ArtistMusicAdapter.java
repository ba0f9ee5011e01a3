package com.velbeno.gifshow.music.singer;

import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.facebook.drawee.controller.BaseControllerListener;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.MusicPreviewAdapter;
import com.velbeno.gifshow.music.category.SimpleMusicPresenter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.SpectrumView;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.NetworkUtils;
import javax.annotation.Nullable;

/**
 * The music of one artist; a tap on a row picks it through the music screen, whose answer the
 * artist screen hands back as request 1001.
 */
public class ArtistMusicAdapter extends MusicPreviewAdapter<Music> {

    final void refreshItem(int position) {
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
        presenter.add(0, new ArtistMusicItemClickListener());
        return presenter;
    }

    /**
     * A tap on the cover or the play button starts or stops the preview of the row.
     */
    public static final class CoverPresenter extends Presenter<Music> implements View.OnClickListener {
        final ArtistMusicAdapter adapter;
        KwaiImageView mCoverImageView;
        ToggleButton mPlayBtn;
        ImageView mLoadingView;
        SpectrumView mSpectrumView;

        CoverPresenter(ArtistMusicAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onCreate() {
            ButterKnife.bind(this, getView());
            mCoverImageView.setOnClickListener(this);
            mPlayBtn.setOnClickListener(this);
        }

        @Override
        protected void onBind(Music music, Object callerContext) {
            adapter.bindCover(music, getPosition(), mCoverImageView, mPlayBtn, mLoadingView, mSpectrumView,
                    new CoverLoadListener(this));
        }

        @Override
        public void onClick(View view) {
            Music music = getModel();
            adapter.togglePreview(music, getPosition(),
                    new PreviewPreparedListener(this, music, adapter.getPlayer()),
                    new PreviewCompletionListener(this),
                    new PreviewErrorListener(this));
        }
    }

    public static final class ArtistMusicItemClickListener extends Presenter<Music> {

        @Override
        protected void onCreate() {
            ButterKnife.bind(this, getView());
        }

        void OnItemClick(View view) {
            MusicActivity.pickMusic(getActivity(), getModel());
        }
    }

    static final class CoverLoadListener extends BaseControllerListener {

        final ArtistMusicAdapter.CoverPresenter presenter;

        CoverLoadListener(ArtistMusicAdapter.CoverPresenter coverPresenter) {
            presenter = coverPresenter;
        }

        @Override
        public final void onFinalImageSet(String id, @Nullable Object imageInfo,
                @Nullable Animatable animatable) {
            // onFailure runs the same two updates after super.onFailure, so both callbacks leave the
            // play button visible and the cover enabled.
            presenter.mPlayBtn.setVisibility(View.VISIBLE);
            presenter.mCoverImageView.setEnabled(true);
        }

        @Override
        public final void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            presenter.mPlayBtn.setVisibility(View.VISIBLE);
            presenter.mCoverImageView.setEnabled(true);
        }
    }

    static final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {

        final ArtistMusicAdapter.CoverPresenter presenter;
        final Music music;
        final MediaPlayer mediaPlayer;

        PreviewPreparedListener(ArtistMusicAdapter.CoverPresenter coverPresenter,
                Music preparedMusic, MediaPlayer player) {
            presenter = coverPresenter;
            music = preparedMusic;
            mediaPlayer = player;
        }

        @Override
        public final void onPrepared(MediaPlayer player) {
            // The playing row is refreshed before playback starts.
            presenter.adapter.refreshItem(presenter.adapter.playingPosition);
            // Start at the chorus for song types that have one, keeping at least one second before the end.
            int timeMs = Math.min(Math.max(1, music.chorus > 0 && music.chorus < mediaPlayer.getDuration() && (music.type == MusicType.BGM || music.type == MusicType.ELECTRICAL || music.type == MusicType.ORIGINALSING || music.type == MusicType.COVERSING) ? music.chorus : 0), mediaPlayer.getDuration());
            // Example: a chorus at 199500 ms of a 200000 ms track leaves only 500 ms, so playback starts
            // at 199000. A chorus at 30000 ms starts at 30000.
            player.seekTo(mediaPlayer.getDuration() - timeMs < 1000 ? mediaPlayer.getDuration() - 1000 : timeMs);
            player.start();
        }
    }

    static final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {

        final ArtistMusicAdapter.CoverPresenter presenter;

        PreviewCompletionListener(ArtistMusicAdapter.CoverPresenter coverPresenter) {
            presenter = coverPresenter;
        }

        @Override
        public final void onCompletion(MediaPlayer player) {
            presenter.adapter.stopPlayback();
            // The row is refreshed before playingPosition is cleared. Reversing the order would refresh
            // position -1.
            presenter.adapter.refreshItem(presenter.adapter.playingPosition);
            presenter.adapter.playingPosition = -1;
        }
    }

    static final class PreviewErrorListener implements MediaPlayer.OnErrorListener {

        final ArtistMusicAdapter.CoverPresenter presenter;

        PreviewErrorListener(final ArtistMusicAdapter.CoverPresenter coverPresenter) {
            presenter = coverPresenter;
        }

        @Override
        public final boolean onError(MediaPlayer player, int what, int extra) {
            // The player is reset, and the network toast is shown only when there is no connection.
            player.reset();
            if (!NetworkUtils.isNetworkAvailable(presenter.getContext()))
                ToastUtil.alert(AppResources.string.network_failed_tip);
            presenter.adapter.stopPlayback();
            presenter.adapter.refreshItem(presenter.adapter.playingPosition);
            // Must follow refreshItem, which still needs the old position.
            presenter.adapter.playingPosition = -1;
            // Returning false leaves the error unhandled by MediaPlayer's contract.
            return false;
        }
    }
}
