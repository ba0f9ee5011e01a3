package com.velbeno.gifshow.music.local;

import android.media.MediaPlayer;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.utils.NetworkUtils;

/**
 * Resets the player and clears the playing state after a playback error.
 */
final class LocalMusicAdapter$CoverPresenter$4 implements MediaPlayer.OnErrorListener {
    final LocalMusicAdapter.CoverPresenter presenter;

    LocalMusicAdapter$CoverPresenter$4(LocalMusicAdapter.CoverPresenter coverPresenter) {
        this.presenter = coverPresenter;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mediaPlayer.reset();
        // The toast appears only when there is no network; other failures are silent.
        if (!NetworkUtils.isNetworkAvailable(this.presenter.getContext())) {
            ToastUtil.alert(R.string.network_failed_tip, new Object[0]);
        }
        LocalMusicAdapter.stopPlaying(this.presenter.localMusicAdapter);
        this.presenter.localMusicAdapter.updateItem(this.presenter.localMusicAdapter.playingPosition);
        this.presenter.localMusicAdapter.playingPosition = -1;
        // false tells MediaPlayer the error was not handled.
        return false;
    }
}
