package com.velbeno.gifshow.tag.view;

import android.media.MediaPlayer;
import android.view.View;

public final class TagMusicHeaderView$5 implements MediaPlayer.OnPreparedListener {
  final TagMusicHeaderView view;

  public TagMusicHeaderView$5(final TagMusicHeaderView view) {
    this.view = view;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    view.progressView.setVisibility(View.GONE);
    view.playerView.setVisibility(View.VISIBLE);
    view.prepared = true;
    // Plays a tap that came in while the music was loading, now that start() is allowed.
    if (view.playPending) {
      view.mediaPlayer.start();
      view.playerView.setSelected(true);
    }
  }
}
