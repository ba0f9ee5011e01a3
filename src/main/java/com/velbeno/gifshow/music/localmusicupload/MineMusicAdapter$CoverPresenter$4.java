package com.velbeno.gifshow.music.localmusicupload;

import android.media.MediaPlayer;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.utils.NetworkUtils;

final class MineMusicAdapter$CoverPresenter$4 implements MediaPlayer.OnErrorListener {
    final MineMusicAdapter.CoverPresenter presenter;

    MineMusicAdapter$CoverPresenter$4(MineMusicAdapter.CoverPresenter presenter) {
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
        MineMusicAdapter.access$5600(this.presenter.adapter);
        this.presenter.adapter.notifyItemChanged(this.presenter.adapter.playingPosition);
        this.presenter.adapter.playingPosition = -1;
        return false;
    }
  }
