/*
 * Receives PreviewPlayer playback events; onNativeEvent maps TimeSeries kinds 0 through 10 to
 * these methods in declaration order and posts each call through its Handler.
 */
package com.kwai.video.editorsdk2;

public interface PlayerListener {
  void onReady(PreviewPlayer player);
  void onPlay(PreviewPlayer player);
  void onTimeUpdate(PreviewPlayer player, double currentTime);
  void onPause(PreviewPlayer player);
  void onMarker(PreviewPlayer player, double value, long[] samples);
  void onLoop(PreviewPlayer player);
  void onBuffering(PreviewPlayer player);
  void onStop(PreviewPlayer player);
  void onError(PreviewPlayer player);
  void onRender(PreviewPlayer player);
  void onFinish(PreviewPlayer player);
}
