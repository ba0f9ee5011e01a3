package com.velbeno.gifshow.music.singer;

import android.media.MediaPlayer;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;

final class ArtistMusicAdapter$CoverPresenter$2 implements MediaPlayer.OnPreparedListener {

  final ArtistMusicAdapter.CoverPresenter presenter;
  final Music music;
  final MediaPlayer mediaPlayer;

  ArtistMusicAdapter$CoverPresenter$2(ArtistMusicAdapter.CoverPresenter coverPresenter,
      Music preparedMusic, MediaPlayer player) {
    presenter = coverPresenter;
    music = preparedMusic;
    mediaPlayer = player;
  }

  @Override
  public final void onPrepared(MediaPlayer player) {
    // The playing row is refreshed before playback starts.
    presenter.adapter.refreshItem(presenter.adapter.playingPosition);
    // Start at the chorus for song types that have one, keeping at least one second before the end.
    int timeMs = Math.min(Math.max(1, music.chorus > 0 && music.chorus < mediaPlayer.getDuration() && (music.type == MusicType.BGM || music.type == MusicType.ELECTRICAL || music.type == MusicType.ORIGINALSING || music.type == MusicType.COVERSING) ? music.chorus : 0), mediaPlayer.getDuration());
    // Example: a chorus at 199500 ms of a 200000 ms track leaves only 500 ms, so playback starts
    // at 199000. A chorus at 30000 ms starts at 30000.
    player.seekTo(mediaPlayer.getDuration() - timeMs < 1000 ? mediaPlayer.getDuration() - 1000 : timeMs);
    player.start();
  }
}
