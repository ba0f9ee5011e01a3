package com.velbeno.gifshow.music.localmusicupload;

import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.MusicPreviewAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.upload.LocalMusicUploadInfo;
import com.velbeno.gifshow.upload.MusicUploadManager;
import com.velbeno.gifshow.upload.UploadInfo;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.SpectrumView;
import com.velbeno.gifshow.widget.UpLoadingCoverView;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.NetworkUtils;

import io.reactivex.functions.Consumer;

import javax.annotation.Nullable;

/**
 * The user's own music: what the server lists and the uploads of this device, each with its
 * upload state (progress, or failed with a retry), a delete button, and a cover that previews the
 * uploaded ones. A tap on an uploaded row picks it.
 */
public class MineMusicAdapter extends MusicPreviewAdapter<Music> {
    final LocalUploadMusicFragment fragment;
    final MusicListener musicListener;

    /**
     * Redraws the list when an upload moves on, and merges a new upload into it.
     */
    private final MusicUploadManager.MusicUploadListener uploadListener = new MusicUploadManager.MusicUploadListener() {
        @Override
        public void onStatusChanged(LocalMusicUploadInfo info) {
            if (fragment.getDataSource() != null) {
                fragment.mergeLocalMusic(true);
                notifyDataSetChanged();
            }
        }
    };

    interface MusicListener {
        void handleMusic(Music music);
    }

    public MineMusicAdapter(final LocalUploadMusicFragment fragment) {
        this.fragment = fragment;
        LocalMusicStore.setFragment(fragment);
        // A deleted music leaves the list and its preview
        this.musicListener = new MusicListener() {
            @Override
            public void handleMusic(Music music) {
                fragment.removeMusic(music);
                playingPosition = -1;
                removeItem(music);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    protected MediaPlayer getPlayer() {
        return MusicPlaybackManager.player.mediaPlayer;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        MusicPlaybackManager.currentMusic = null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                LocalMusicUploadController.getInstance().addListener(uploadListener);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                LocalMusicUploadController.getInstance().removeListener(uploadListener);
            }
        });
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return DisplayUtils.inflate(parent, R.layout.music_item_mine);
    }

    @Override
    protected Presenter<Music> createPresenter(int viewType) {
        Presenter<Music> presenter = new Presenter<>();
        presenter.add(0, new CoverPresenter(this));
        presenter.add(0, new MineMusicPresenter(this));
        presenter.add(0, new UploadedMusicItemClickListener());
        return presenter;
    }

    static boolean isUploaded(Music music) {
        return !TextUtils.isEmpty(music.id)
                && LocalMusicUploadController.getInstance().getUploadStatus(music.localPath) != UploadInfo.Status.FAILED;
    }

    /**
     * A tap on the cover or the play button starts or stops the preview of an uploaded row.
     */
    public static final class CoverPresenter extends Presenter<Music> implements View.OnClickListener {
        final MineMusicAdapter adapter;
        KwaiImageView mCoverImageView;
        ToggleButton mPlayBtn;
        ImageView mLoadingView;
        SpectrumView mSpectrumView;

        CoverPresenter(MineMusicAdapter adapter) {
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
                    new CoverLoadListener(this, music));
            if (!isUploaded(music)) {
                mPlayBtn.setVisibility(View.GONE);
                mCoverImageView.setEnabled(false);
            }
        }

        @Override
        public void onClick(View view) {
            Music music = getModel();
            adapter.togglePreview(music, getPosition(),
                    new PreviewPreparedListener(this, music, adapter.getPlayer()),
                    new PreviewCompletionListener(this),
                    new PreviewErrorListener(this));
            MusicPlaybackManager.currentMusic = adapter.playingPosition >= 0 ? music : null;
        }
    }

    /**
     * Name, artist and upload state of a row, and its delete button, which asks first. A music the
     * server lists is deleted there before it leaves the list.
     */
    public static final class MineMusicPresenter extends Presenter<Music> implements DialogInterface.OnClickListener {
        final MineMusicAdapter adapter;
        TextView mNameView;
        TextView mAuthorView;
        ImageView mDeleteImg;
        TextView mTagView;
        FrameLayout mCoverLayout;
        ImageView mRetryView;
        ToggleButton mPlayBtn;
        TextView mUploadFailedView;
        UpLoadingCoverView mUpLoadingView;

        MineMusicPresenter(MineMusicAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onCreate() {
            ButterKnife.bind(this, getView());
        }

        @Override
        protected void onBind(Music music, Object callerContext) {
            mNameView.setText(music.name);
            mAuthorView.setText(TextUtils.isEmpty(music.artistName) ? music.artist : music.artistName);
            mTagView.setVisibility(music.type == MusicType.ORIGINALSING ? View.VISIBLE : View.GONE);
            mTagView.setText(AppResources.StringRes.original);
            UploadInfo.Status status = LocalMusicUploadController.getInstance().getUploadStatus(music.localPath);
            boolean uploading = status == UploadInfo.Status.PENDING || status == UploadInfo.Status.UPLOADING;
            boolean failed = status == UploadInfo.Status.FAILED;
            mUpLoadingView.setVisibility(uploading ? View.VISIBLE : View.GONE);
            mUpLoadingView.progress = LocalMusicUploadController.getInstance().getUploadProgress(music.localPath);
            mUpLoadingView.invalidate();
            mUploadFailedView.setVisibility(failed ? View.VISIBLE : View.GONE);
            mRetryView.setVisibility(failed ? View.VISIBLE : View.GONE);
            mRetryView.setOnClickListener(failed ? new RetryUploadClickListener(this, music) : null);
            if (uploading || failed) {
                mPlayBtn.setVisibility(View.GONE);
            }
        }

        void onDeleteImgClick(View view) {
            Dialogs.createDialog(getHostActivity(), R.string.delete_my_music_confirm_title, -1,
                    AppResources.StringRes.ok, AppResources.StringRes.cancel, this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Music music = getModel();
            if (TextUtils.isEmpty(music.id)) {
                adapter.musicListener.handleMusic(music);
                return;
            }
            MainApplication.getApiService().deleteUploadedMusic(music.id, music.type.mValue)
                    .map(new ResponseTransformer())
                    .subscribe(new MusicDeletedConsumer(this), new ErrorToastConsumer());
        }
    }

    public static final class UploadedMusicItemClickListener extends Presenter<Music> {

        @Override
        protected void onCreate() {
            ButterKnife.bind(this, getView());
        }

        void onItemClick(View view) {
            if (isUploaded(getModel())) {
                MusicActivity.pickMusic(getActivity(), getModel());
            }
        }
    }

    static final class CoverLoadListener extends com.facebook.drawee.controller.BaseControllerListener {
        final MineMusicAdapter.CoverPresenter presenter;
        final Music music;

        CoverLoadListener(MineMusicAdapter.CoverPresenter presenter, Music music) {
          this.presenter = presenter;
          this.music = music;
        }

        /**
         * Both callbacks apply the same rule. The play button shows and the cover is enabled only when
         * the music has a non-empty id and its local upload status is not FAILED. Otherwise both stay
         * as they were.
         */
        @Override // com.facebook.drawee.controller.BaseControllerListener
        public final void onFinalImageSet(String s, @Nullable Object obj, @Nullable Animatable animatable) {
          if (!TextUtils.isEmpty(music.id)
              && LocalMusicUploadController.getInstance().getUploadStatus(music.localPath) != UploadInfo.Status.FAILED) {
            presenter.mPlayBtn.setVisibility(View.VISIBLE);
            presenter.mCoverImageView.setEnabled(true);
          }
        }

        @Override
        public final void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            if (!TextUtils.isEmpty(music.id)
                    && LocalMusicUploadController.getInstance().getUploadStatus(music.localPath) != UploadInfo.Status.FAILED) {
                this.presenter.mPlayBtn.setVisibility(View.VISIBLE);
                this.presenter.mCoverImageView.setEnabled(true);
            }
        }
    }

    static final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {
        final MineMusicAdapter.CoverPresenter presenter;
        final Music music;
        final MediaPlayer mediaPlayer;

        PreviewPreparedListener(MineMusicAdapter.CoverPresenter presenter, Music music, MediaPlayer mediaPlayer) {
          this.presenter = presenter;
          this.music = music;
          this.mediaPlayer = mediaPlayer;
        }

        @Override
        public final void onPrepared(MediaPlayer mp) {
          presenter.adapter.notifyItemChanged(presenter.adapter.playingPosition);
          int chorus = 0;
          if (music.chorus > 0
                  && music.chorus < mediaPlayer.getDuration()
                  && (music.type == MusicType.BGM
                          || music.type == MusicType.ELECTRICAL
                          || music.type == MusicType.ORIGINALSING
                          || music.type == MusicType.COVERSING)) {
            chorus = music.chorus;
          }
          chorus = Math.max(1, chorus);
          chorus = Math.min(chorus, mediaPlayer.getDuration());
          // Playback starts at the chorus only for these four types, and is clamped so at least one
          // second remains. For example, with a 30000 ms duration and chorus 29500, the start becomes
          // 29000. A chorus of 0 starts at 1.
          if (mediaPlayer.getDuration() - chorus < 1000) {
            chorus = mediaPlayer.getDuration() - 1000;
          }
          mp.seekTo(chorus);
          mp.start();
        }
    }

    static final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
        final MineMusicAdapter.CoverPresenter presenter;

        PreviewCompletionListener(MineMusicAdapter.CoverPresenter presenter) {
          this.presenter = presenter;
        }

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            // The old playingPosition is passed along before being replaced by -1, so the call
            // receives the item that was playing.
            this.presenter.adapter.stopPlayback();
            this.presenter.adapter.notifyItemChanged(this.presenter.adapter.playingPosition);
            this.presenter.adapter.playingPosition = -1;
        }
    }

    static final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
        final MineMusicAdapter.CoverPresenter presenter;

        PreviewErrorListener(MineMusicAdapter.CoverPresenter presenter) {
          this.presenter = presenter;
        }

        /**
         * The player is reset first. The offline toast appears only without a network, so other errors
         * stop playback silently. Cleanup then mirrors the completion listener.
         */
        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            mediaPlayer.reset();
            if (!NetworkUtils.isNetworkConnected(this.presenter.getContext())) {
                ToastUtil.alert(StringRes.network_failed_tip);
            }
            this.presenter.adapter.stopPlayback();
            this.presenter.adapter.notifyItemChanged(this.presenter.adapter.playingPosition);
            this.presenter.adapter.playingPosition = -1;
            return false;
        }
    }

    static final class MusicDeletedConsumer implements Consumer {
        final MineMusicAdapter.MineMusicPresenter presenter;

        MusicDeletedConsumer(MineMusicAdapter.MineMusicPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * The emitted value is ignored. The presenter's current model is cast to Music, which
         * throws if the model is another type.
         */
        @Override
        public final void accept(Object object) throws Exception {
            this.presenter.adapter.musicListener.handleMusic((Music) this.presenter.model);
        }
    }

    static final class RetryUploadClickListener implements View.OnClickListener {
        final MineMusicAdapter.MineMusicPresenter presenter;
        final Music music;

        RetryUploadClickListener(MineMusicAdapter.MineMusicPresenter presenter, Music music) {
            this.presenter = presenter;
            this.music = music;
        }

        /**
         * The click is logged as "retry_uploading" first. The progress is then zeroed and redrawn
         * so the cover shows an empty bar before the upload restarts. The upload is keyed by
         * localPath, the same key used for status lookups.
         */
        @Override
        public final void onClick(View v) {
            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
            elementPackage.type = 1;
            elementPackage.name = "retry_uploading";
            MainApplication.getLogManager().setElementPackage(v, elementPackage).reportClick(v, 1);
            UpLoadingCoverView upLoadingCoverView = this.presenter.mUpLoadingView;
            upLoadingCoverView.progress = 0.0f;
            upLoadingCoverView.invalidate();
            LocalMusicUploadController.getInstance().reUpload(this.music.localPath);
        }
    }
}
