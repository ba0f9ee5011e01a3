package com.velbeno.gifshow.music.category;

import android.media.MediaPlayer;

final class CategoryMusicAdapter$CoverPresenter$3 implements MediaPlayer.OnCompletionListener {
    final CategoryMusicAdapter.CoverPresenter presenter;

    CategoryMusicAdapter$CoverPresenter$3(CategoryMusicAdapter.CoverPresenter presenter) {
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
