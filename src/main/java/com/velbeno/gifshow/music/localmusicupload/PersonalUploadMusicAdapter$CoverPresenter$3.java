package com.velbeno.gifshow.music.localmusicupload;

import android.media.MediaPlayer;

final class PersonalUploadMusicAdapter$CoverPresenter$3
implements MediaPlayer.OnCompletionListener {
    final PersonalUploadMusicAdapter.CoverPresenter presenter;

    PersonalUploadMusicAdapter$CoverPresenter$3(PersonalUploadMusicAdapter.CoverPresenter coverPresenter) {
        this.presenter = coverPresenter;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Refreshes the row that was playing before playingPosition is cleared to -1, since the
        // refresh needs the old position.
        PersonalUploadMusicAdapter.access$5600(this.presenter.adapter);
        this.presenter.adapter.updatePlayingRow(this.presenter.adapter.playingPosition);
        this.presenter.adapter.playingPosition = -1;
    }
}
