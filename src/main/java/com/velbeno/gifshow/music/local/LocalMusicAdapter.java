package com.velbeno.gifshow.music.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.MusicHostFragment;
import com.velbeno.gifshow.music.MusicPreviewAdapter;
import com.velbeno.gifshow.music.category.SimpleMusicPresenter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.SpectrumView;
import com.velbeno.utility.DisplayUtils;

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
                    new LocalMusicAdapter$CoverPresenter$1(this));
        }

        @Override
        public void onClick(View view) {
            Music music = getModel();
            localMusicAdapter.togglePreview(music, getPosition(),
                    new LocalMusicAdapter$CoverPresenter$2(this, music, localMusicAdapter.getPlayer()),
                    new LocalMusicAdapter$CoverPresenter$3(this),
                    new LocalMusicAdapter$CoverPresenter$4(this));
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
}
