package com.velbeno.gifshow.music.history;

import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.MusicPreviewAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.NetworkUtils;

/**
 * The songs used before: each row shows its song, previews it from the cover and picks it for the
 * host's caller on a tap, as the rows of the device's music do.
 */
public class HistoryMusicAdapter extends MusicPreviewAdapter<HistoryMusic> {

    @Override
    protected Music getMusic(HistoryMusic history) {
        return history.mMusic;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return DisplayUtils.inflate(parent, R.layout.music_item_history);
    }

    @Override
    protected Presenter<HistoryMusic> createPresenter(int viewType) {
        Presenter<HistoryMusic> presenter = new Presenter<>();
        presenter.add(0, new HistoryMusicPresenter());
        presenter.add(0, new CoverPresenter(this));
        return presenter;
    }

    /**
     * The song's name and artist; a tap on the row picks it.
     */
    public static final class HistoryMusicPresenter extends Presenter<HistoryMusic> implements View.OnClickListener {

        @Override
        protected void onCreate() {
            getView().setOnClickListener(this);
        }

        @Override
        protected void onBind(HistoryMusic history, Object callerContext) {
            ((TextView) findViewById(R.id.name)).setText(history.mMusic.name);
            ((TextView) findViewById(R.id.description)).setText(history.mMusic.artist);
        }

        @Override
        public void onClick(View view) {
            MusicActivity.pickMusic(getActivity(), getModel().mMusic);
        }
    }

    /**
     * A tap on the cover or the play button starts or stops the preview of the row, from the
     * chorus for the song types that have one, keeping at least one second before the end.
     */
    public static final class CoverPresenter extends Presenter<HistoryMusic> implements View.OnClickListener {
        final HistoryMusicAdapter adapter;
        KwaiImageView mCoverImageView;
        ToggleButton mPlayBtn;

        CoverPresenter(HistoryMusicAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onCreate() {
            mCoverImageView = findViewById(R.id.cover_image);
            mPlayBtn = findViewById(R.id.play_btn);
            mCoverImageView.setOnClickListener(this);
            mPlayBtn.setOnClickListener(this);
        }

        @Override
        protected void onBind(HistoryMusic history, Object callerContext) {
            adapter.bindCover(history.mMusic, getPosition(), mCoverImageView, mPlayBtn,
                    findViewById(R.id.loading_iv), findViewById(R.id.spectrum), new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            showPlayButton();
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            showPlayButton();
                        }
                    });
        }

        void showPlayButton() {
            mPlayBtn.setVisibility(View.VISIBLE);
            mCoverImageView.setEnabled(true);
        }

        @Override
        public void onClick(View view) {
            final Music music = getModel().mMusic;
            adapter.togglePreview(music, getPosition(), new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    adapter.notifyItemChanged(adapter.playingPosition);
                    int duration = player.getDuration();
                    boolean chorus = music.chorus > 0 && music.chorus < duration
                            && (music.type == MusicType.BGM || music.type == MusicType.ELECTRICAL
                            || music.type == MusicType.ORIGINALSING || music.type == MusicType.COVERSING);
                    int start = Math.min(Math.max(1, chorus ? music.chorus : 0), duration);
                    player.seekTo(duration - start < 1000 ? duration - 1000 : start);
                    player.start();
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    stopPreview();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    player.reset();
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        ToastUtil.alert(R.string.network_failed_tip);
                    }
                    stopPreview();
                    return false;
                }
            });
        }

        void stopPreview() {
            adapter.stopPlayback();
            adapter.notifyItemChanged(adapter.playingPosition);
            adapter.playingPosition = -1;
        }
    }
}
