package com.velbeno.gifshow.music.category;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.MusicPreviewAdapter;
import com.velbeno.gifshow.music.singer.ArtistActivity;
import com.velbeno.gifshow.music.ugs.MusicContributorActivity;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.SpectrumView;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.NetworkUtils;
import javax.annotation.Nullable;

/**
 * The music of one category: name, tag and artist, a cover that previews the music, a tap on the
 * row that picks it and one on the artist that opens the artist's songs.
 */
public class CategoryMusicAdapter extends MusicPreviewAdapter<Music> {

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return DisplayUtils.inflate(parent, R.layout.music_item_category);
    }

    @Override
    protected Presenter<Music> createPresenter(int viewType) {
        Presenter<Music> presenter = new Presenter<>();
        presenter.add(0, new SimpleMusicPresenter());
        presenter.add(0, new CoverPresenter(this));
        presenter.add(0, new CategoryMusicItemClickListener());
        return presenter;
    }

    /**
     * A tap on the cover or the play button starts or stops the preview of the row.
     */
    public static final class CoverPresenter extends Presenter<Music> implements View.OnClickListener {
        final CategoryMusicAdapter adapter;
        KwaiImageView mCoverImageView;
        ToggleButton mPlayBtn;
        ImageView mLoadingView;
        SpectrumView mSpectrumView;

        CoverPresenter(CategoryMusicAdapter adapter) {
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

    public static final class CategoryMusicItemClickListener extends Presenter<Music> {

        @Override
        protected void onCreate() {
            ButterKnife.bind(this, getView());
        }

        void OnItemClick(View view) {
            MusicActivity.pickMusic(getActivity(), getModel());
        }

        /**
         * The artist's songs, whose pick comes back as request 1001.
         */
        void showArtist(View view) {
            Intent intent = new Intent(getActivity(), ArtistActivity.class);
            intent.putExtra("artist_name", getModel().artist);
            getActivity().startActivityForResult(intent, 1001);
        }

        /**
         * The uploader's card, with the library's extras; a pick made from it comes back as 1001.
         */
        void showContributorInfo(View view) {
            Intent intent = new Intent(getActivity(), MusicContributorActivity.class);
            intent.putExtras(getActivity().getIntent());
            intent.putExtra("music", getModel());
            getActivity().startActivityForResult(intent, 1001);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Both callbacks restore the same state, with the play button visible and the cover enabled. Only
     * onFailure calls the superclass first.
     */
    static final class CoverLoadListener extends com.facebook.drawee.controller.BaseControllerListener {
        final CategoryMusicAdapter.CoverPresenter presenter;

        CoverLoadListener(CategoryMusicAdapter.CoverPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onFinalImageSet(String id, @Nullable Object info, @Nullable Animatable anim) {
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
        final CategoryMusicAdapter.CoverPresenter presenter;
        final Music music;
        final MediaPlayer mediaPlayer;

        PreviewPreparedListener(CategoryMusicAdapter.CoverPresenter presenter, Music music, MediaPlayer mp) {
            this.presenter = presenter;
            this.music = music;
            this.mediaPlayer = mp;
        }

        @Override
        public final void onPrepared(MediaPlayer mp) {
            // Redraws the playing row now that the source is prepared.
            presenter.adapter.notifyItemChanged(presenter.adapter.playingPosition);
            // Chorus is used only for these four types, and only when 0 < chorus < duration. Otherwise
            // playback starts at 1 ms.
            int seekTime = Math.max(1, (music.chorus > 0 && music.chorus < mediaPlayer.getDuration() && (music.type == MusicType.BGM || music.type == MusicType.ELECTRICAL || music.type == MusicType.ORIGINALSING || music.type == MusicType.COVERSING)) ? music.chorus : 0);
            seekTime = Math.min(seekTime, mediaPlayer.getDuration());
            // When less than a second would remain, playback backs off to the last second. For
            // example, with duration 30000 and chorus 29500, only 500 ms remain, so it starts at
            // 29000.
            mp.seekTo((mediaPlayer.getDuration() - seekTime < 1000) ? mediaPlayer.getDuration() - 1000 : seekTime);
            mp.start();
        }
    }

    static final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
        final CategoryMusicAdapter.CoverPresenter presenter;

        PreviewCompletionListener(CategoryMusicAdapter.CoverPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onCompletion(MediaPlayer mp) {
            // playingPosition is cleared only after notifyItemChanged, which needs the old index.
            presenter.adapter.stopPlayback();
            presenter.adapter.notifyItemChanged(presenter.adapter.playingPosition);
            presenter.adapter.playingPosition = -1;
        }
    }

    static final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
        final CategoryMusicAdapter.CoverPresenter presenter;

        PreviewErrorListener(CategoryMusicAdapter.CoverPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra) {
            // reset() returns the player to idle so it can take a new source.
            mp.reset();
            // The toast appears only when offline. Other errors stop playback silently.
            if (!NetworkUtils.isNetworkConnected(presenter.getContext())) {
                ToastUtil.alert(AppResources.StringRes.network_failed_tip, new Object[0]);
            }
            presenter.adapter.stopPlayback();
            // Redraws the old row before clearing playingPosition to -1.
            presenter.adapter.notifyItemChanged(presenter.adapter.playingPosition);
            presenter.adapter.playingPosition = -1;
            return false;
        }
    }
}
