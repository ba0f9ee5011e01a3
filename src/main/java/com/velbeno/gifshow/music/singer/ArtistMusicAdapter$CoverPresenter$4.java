package com.velbeno.gifshow.music.singer;

import android.media.MediaPlayer;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.utils.NetworkUtils;

final class ArtistMusicAdapter$CoverPresenter$4 implements MediaPlayer.OnErrorListener {

  final ArtistMusicAdapter.CoverPresenter presenter;

  ArtistMusicAdapter$CoverPresenter$4(final ArtistMusicAdapter.CoverPresenter coverPresenter) {
    presenter = coverPresenter;
  }

  @Override
  public final boolean onError(MediaPlayer player, int what, int extra) {
    // The player is reset, and the network toast is shown only when there is no connection.
    player.reset();
    if (!NetworkUtils.isNetworkAvailable(presenter.getContext()))
      ToastUtil.alert(AppResources.string.network_failed_tip);
    presenter.adapter.stopPlayback();
    presenter.adapter.refreshItem(presenter.adapter.playingPosition);
    // Must follow refreshItem, which still needs the old position.
    presenter.adapter.playingPosition = -1;
    // Returning false leaves the error unhandled by MediaPlayer's contract.
    return false;
  }
}
