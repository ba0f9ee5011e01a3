package com.velbeno.gifshow.music.category;

import android.media.MediaPlayer;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;

final class CategoryMusicAdapter$CoverPresenter$2 implements MediaPlayer.OnPreparedListener {
    final CategoryMusicAdapter.CoverPresenter presenter;
    final Music music;
    final MediaPlayer mediaPlayer;

    CategoryMusicAdapter$CoverPresenter$2(CategoryMusicAdapter.CoverPresenter presenter, Music music, MediaPlayer mp) {
        this.presenter = presenter;
        this.music = music;
        this.mediaPlayer = mp;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Redraws the playing row now that the source is prepared.
        presenter.adapter.notifyItemChanged(presenter.adapter.playingPosition);
        // Chorus is used only for these four types, and only when 0 < chorus < duration. Otherwise
        // playback starts at 1 ms.
        int seekTime = Math.max(1, (music.chorus > 0 && music.chorus < mediaPlayer.getDuration() && (music.type == MusicType.BGM || music.type == MusicType.ELECTRICAL || music.type == MusicType.ORIGINALSING || music.type == MusicType.COVERSING)) ? music.chorus : 0);
        seekTime = Math.min(seekTime, mediaPlayer.getDuration());
        // When less than a second would remain, playback backs off to the last second. For
        // example, with duration 30000 and chorus 29500, only 500 ms remain, so it starts at
        // 29000.
        mp.seekTo((mediaPlayer.getDuration() - seekTime < 1000) ? mediaPlayer.getDuration() - 1000 : seekTime);
        mp.start();
    }
}
