package com.velbeno.gifshow.music.localmusicupload;

import android.media.MediaPlayer;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.utils.NetworkUtils;

final class PersonalUploadMusicAdapter$CoverPresenter$4
implements MediaPlayer.OnErrorListener {
    final PersonalUploadMusicAdapter.CoverPresenter presenter;

    PersonalUploadMusicAdapter$CoverPresenter$4(PersonalUploadMusicAdapter.CoverPresenter coverPresenter) {
        this.presenter = coverPresenter;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int n, int n2) {
        // Returns the player to idle after an error. The network toast appears only when offline.
        // Returning false makes MediaPlayer also call its completion listener.
        mediaPlayer.reset();
        if (!NetworkUtils.isAvailable(this.presenter.getContext())) {
            ToastUtil.alert(AppResources.StringRes.network_failed_tip, new Object[0]);
        }
        PersonalUploadMusicAdapter.access$5600(this.presenter.adapter);
        this.presenter.adapter.updatePlayingRow(this.presenter.adapter.playingPosition);
        this.presenter.adapter.playingPosition = -1;
        return false;
    }
}
