package com.velbeno.gifshow.music.localmusicupload;

import android.content.DialogInterface;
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

import com.velbeno.gifshow.AppResources;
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
import com.velbeno.gifshow.widget.SpectrumView;
import com.velbeno.gifshow.widget.UpLoadingCoverView;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.DisplayUtils;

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

    static void access$5600(MineMusicAdapter adapter) {
        adapter.stopPlayback();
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
                    new MineMusicAdapter$CoverPresenter$1(this, music));
            if (!isUploaded(music)) {
                mPlayBtn.setVisibility(View.GONE);
                mCoverImageView.setEnabled(false);
            }
        }

        @Override
        public void onClick(View view) {
            Music music = getModel();
            adapter.togglePreview(music, getPosition(),
                    new MineMusicAdapter$CoverPresenter$2(this, music, adapter.getPlayer()),
                    new MineMusicAdapter$CoverPresenter$3(this),
                    new MineMusicAdapter$CoverPresenter$4(this));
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
            mRetryView.setOnClickListener(failed ? new MineMusicAdapter$MineMusicPresenter$3(this, music) : null);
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
                    .subscribe(new MineMusicAdapter$MineMusicPresenter$1(this), new ErrorToastConsumer());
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
}
