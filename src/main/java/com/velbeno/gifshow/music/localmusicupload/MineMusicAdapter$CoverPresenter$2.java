package com.velbeno.gifshow.music.localmusicupload;

import android.media.MediaPlayer;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;

final class MineMusicAdapter$CoverPresenter$2 implements MediaPlayer.OnPreparedListener {
    final MineMusicAdapter.CoverPresenter presenter;
    final Music music;
    final MediaPlayer mediaPlayer;

    MineMusicAdapter$CoverPresenter$2(MineMusicAdapter.CoverPresenter presenter, Music music, MediaPlayer mediaPlayer) {
      this.presenter = presenter;
      this.music = music;
      this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
      presenter.adapter.notifyItemChanged(presenter.adapter.playingPosition);
      int chorus = 0;
      if (music.chorus > 0
              && music.chorus < mediaPlayer.getDuration()
              && (music.type == MusicType.BGM
                      || music.type == MusicType.ELECTRICAL
                      || music.type == MusicType.ORIGINALSING
                      || music.type == MusicType.COVERSING)) {
        chorus = music.chorus;
      }
      chorus = Math.max(1, chorus);
      chorus = Math.min(chorus, mediaPlayer.getDuration());
      // Playback starts at the chorus only for these four types, and is clamped so at least one
      // second remains. For example, with a 30000 ms duration and chorus 29500, the start becomes
      // 29000. A chorus of 0 starts at 1.
      if (mediaPlayer.getDuration() - chorus < 1000) {
        chorus = mediaPlayer.getDuration() - 1000;
      }
      mp.seekTo(chorus);
      mp.start();
    }
  }
