package com.velbeno.gifshow.music.localmusicupload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.MusicPreviewAdapter;
import com.velbeno.gifshow.music.category.SimpleMusicPresenter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.SpectrumView;
import com.velbeno.utility.DisplayUtils;

/**
 * The music a user uploaded, as others see it; a tap on a row picks it through the music screen,
 * whose answer the user's screen hands back as request 1001.
 */
public class PersonalUploadMusicAdapter extends MusicPreviewAdapter<Music> {
    final PersonalUploadMusicFragment fragment;

    public PersonalUploadMusicAdapter(PersonalUploadMusicFragment fragment) {
        this.fragment = fragment;
    }

    static void access$5600(PersonalUploadMusicAdapter adapter) {
        adapter.stopPlayback();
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
                    new PersonalUploadMusicAdapter$CoverPresenter$1(this));
        }

        @Override
        public void onClick(View view) {
            Music music = getModel();
            adapter.togglePreview(music, getPosition(),
                    new PersonalUploadMusicAdapter$CoverPresenter$2(this, music, adapter.getPlayer()),
                    new PersonalUploadMusicAdapter$CoverPresenter$3(this),
                    new PersonalUploadMusicAdapter$CoverPresenter$4(this));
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
}
