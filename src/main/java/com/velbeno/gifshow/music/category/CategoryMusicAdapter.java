package com.velbeno.gifshow.music.category;

import android.content.Intent;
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
import com.velbeno.gifshow.music.singer.ArtistActivity;
import com.velbeno.gifshow.music.ugs.MusicContributorActivity;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.SpectrumView;
import com.velbeno.utility.DisplayUtils;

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
                    new CategoryMusicAdapter$CoverPresenter$1(this));
        }

        @Override
        public void onClick(View view) {
            Music music = getModel();
            adapter.togglePreview(music, getPosition(),
                    new CategoryMusicAdapter$CoverPresenter$2(this, music, adapter.getPlayer()),
                    new CategoryMusicAdapter$CoverPresenter$3(this),
                    new CategoryMusicAdapter$CoverPresenter$4(this));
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
}
