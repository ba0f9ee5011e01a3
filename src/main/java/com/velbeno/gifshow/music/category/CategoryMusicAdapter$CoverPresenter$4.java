package com.velbeno.gifshow.music.category;

import android.media.MediaPlayer;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.utils.NetworkUtils;

final class CategoryMusicAdapter$CoverPresenter$4 implements MediaPlayer.OnErrorListener {
    final CategoryMusicAdapter.CoverPresenter presenter;

    CategoryMusicAdapter$CoverPresenter$4(CategoryMusicAdapter.CoverPresenter presenter) {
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
