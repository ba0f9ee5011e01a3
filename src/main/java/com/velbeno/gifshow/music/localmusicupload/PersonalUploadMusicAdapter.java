package com.velbeno.gifshow.music.localmusicupload;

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
 * The music a user uploaded, as others see it; a tap on a row picks it through the music screen,
 * whose answer the user's screen hands back as request 1001.
 */
public class PersonalUploadMusicAdapter extends MusicPreviewAdapter<Music> {
    final PersonalUploadMusicFragment fragment;

    public PersonalUploadMusicAdapter(PersonalUploadMusicFragment fragment) {
        this.fragment = fragment;
    }

    final void updatePlayingRow(int position) {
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
        presenter.add(0, new CategoryMusicItemClickListener(this));
        return presenter;
    }

    /**
     * A tap on the cover or the play button starts or stops the preview of the row.
     */
    public static final class CoverPresenter extends Presenter<Music> implements View.OnClickListener {
        final PersonalUploadMusicAdapter adapter;
        KwaiImageView mCoverImageView;
        ToggleButton mPlayBtn;
        ImageView mLoadingView;
        SpectrumView mSpectrumView;

        CoverPresenter(PersonalUploadMusicAdapter adapter) {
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

    /**
     * The pick carries the extras the user's screen was opened with, so the music screen clips as
     * its caller asked.
     */
    public static final class CategoryMusicItemClickListener extends Presenter<Music> {
        final PersonalUploadMusicAdapter adapter;

        CategoryMusicItemClickListener(PersonalUploadMusicAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onCreate() {
            ButterKnife.bind(this, getView());
        }

        void onItemClick(View view) {
            MusicActivity.pickMusic(getActivity(), getModel(), adapter.fragment.clipArgs);
        }
    }

    /**
     * Runs when the cover image load ends, whether it succeeded or failed. Either way it shows the
     * play button and re-enables the cover, so a failed load never leaves it unusable.
     */
    static final class CoverLoadListener extends BaseControllerListener {
        final PersonalUploadMusicAdapter.CoverPresenter presenter;

        CoverLoadListener(PersonalUploadMusicAdapter.CoverPresenter coverPresenter) {
            this.presenter = coverPresenter;
        }

        @Override
        public final void onFinalImageSet(String id, @Nullable Object object, @Nullable Animatable animatable) {
            this.presenter.mPlayBtn.setVisibility(View.VISIBLE);
            this.presenter.mCoverImageView.setEnabled(true);
        }

        @Override
        public final void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            this.presenter.mPlayBtn.setVisibility(View.VISIBLE);
            this.presenter.mCoverImageView.setEnabled(true);
        }
    }

    static final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {
        final PersonalUploadMusicAdapter.CoverPresenter presenter;
        final Music music;
        final MediaPlayer preparedPlayer;

        PreviewPreparedListener(PersonalUploadMusicAdapter.CoverPresenter coverPresenter, Music music, MediaPlayer mediaPlayer) {
            this.presenter = coverPresenter;
            this.music = music;
            this.preparedPlayer = mediaPlayer;
        }

        @Override
        public final void onPrepared(MediaPlayer mediaPlayer) {
            this.presenter.adapter.updatePlayingRow(this.presenter.adapter.playingPosition);
            // start at the chorus for supported music types, keeping at least one second before the end
            int startPosition = Math.min(Math.max(1, this.music.chorus > 0 && this.music.chorus < this.preparedPlayer.getDuration() && (this.music.type == MusicType.BGM || this.music.type == MusicType.ELECTRICAL || this.music.type == MusicType.ORIGINALSING || this.music.type == MusicType.COVERSING) ? this.music.chorus : 0), this.preparedPlayer.getDuration());
            // If less than a second remains, back up to one second before the end, e.g. 199500 of
            // 200000 gives 199000.
            int seekPosition = this.preparedPlayer.getDuration() - startPosition < 1000 ? this.preparedPlayer.getDuration() - 1000 : startPosition;
            mediaPlayer.seekTo(seekPosition);
            mediaPlayer.start();
        }
    }

    static final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
        final PersonalUploadMusicAdapter.CoverPresenter presenter;

        PreviewCompletionListener(PersonalUploadMusicAdapter.CoverPresenter coverPresenter) {
            this.presenter = coverPresenter;
        }

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            // Refreshes the row that was playing before playingPosition is cleared to -1, since the
            // refresh needs the old position.
            this.presenter.adapter.stopPlayback();
            this.presenter.adapter.updatePlayingRow(this.presenter.adapter.playingPosition);
            this.presenter.adapter.playingPosition = -1;
        }
    }

    static final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
        final PersonalUploadMusicAdapter.CoverPresenter presenter;

        PreviewErrorListener(PersonalUploadMusicAdapter.CoverPresenter coverPresenter) {
            this.presenter = coverPresenter;
        }

        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returns the player to idle after an error. The network toast appears only when offline.
            // Returning false makes MediaPlayer also call its completion listener.
            mediaPlayer.reset();
            if (!NetworkUtils.isAvailable(this.presenter.getContext())) {
                ToastUtil.alert(AppResources.StringRes.network_failed_tip, new Object[0]);
            }
            this.presenter.adapter.stopPlayback();
            this.presenter.adapter.updatePlayingRow(this.presenter.adapter.playingPosition);
            this.presenter.adapter.playingPosition = -1;
            return false;
        }
    }
}
