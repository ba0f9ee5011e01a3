package com.velbeno.gifshow.music.localmusicupload;

import android.media.MediaPlayer;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;

final class PersonalUploadMusicAdapter$CoverPresenter$2
implements MediaPlayer.OnPreparedListener {
    final PersonalUploadMusicAdapter.CoverPresenter presenter;
    final Music music;
    final MediaPlayer preparedPlayer;

    PersonalUploadMusicAdapter$CoverPresenter$2(PersonalUploadMusicAdapter.CoverPresenter coverPresenter, Music music, MediaPlayer mediaPlayer) {
        this.presenter = coverPresenter;
        this.music = music;
        this.preparedPlayer = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.presenter.adapter.updatePlayingRow(this.presenter.adapter.playingPosition);
        // start at the chorus for supported music types, keeping at least one second before the end
        int n = Math.min(Math.max(1, this.music.chorus > 0 && this.music.chorus < this.preparedPlayer.getDuration() && (this.music.type == MusicType.BGM || this.music.type == MusicType.ELECTRICAL || this.music.type == MusicType.ORIGINALSING || this.music.type == MusicType.COVERSING) ? this.music.chorus : 0), this.preparedPlayer.getDuration());
        // If less than a second remains, back up to one second before the end, e.g. 199500 of
        // 200000 gives 199000.
        int n2 = this.preparedPlayer.getDuration() - n < 1000 ? this.preparedPlayer.getDuration() - 1000 : n;
        mediaPlayer.seekTo(n2);
        mediaPlayer.start();
    }
}
