/*
 * Declares what a player must offer beyond transport control: duration, bitrate, average frame
 * rate and frame size queries, looping, turning audio on or off, seeking, and a prepare step that
 * takes separate video and audio paths.
 */
package com.velbeno.gifshow.media.player;

import android.media.MediaPlayer;

import java.io.File;

/**
 * Playback abstraction with a pause, resume, stop and release lifecycle; events are reported
 * through PlayerEventListener.
 */
public interface VideoPlayer {
   void resume();

   void pause();

   void stop();

   void release();

   boolean isPlaying();

   void setLooping(boolean looping);

   /**
    * Seek completion is reported through the standard MediaPlayer callback passed here, not
    * through PlayerEventListener.
    */
   void seekTo(long position, MediaPlayer.OnSeekCompleteListener listener);

   long getCurrentPosition();

   long getDuration();

   int getBitrate();

   float getVideoAvgFps();

   void setAudioEnabled(boolean enabled);

   void setDataSource(File file);

   String getVideoComment();

   void setOnPlayerEventListener(VideoPlayer.PlayerEventListener listener);

   void prepare(String videoPath, String audioPath, File file);

   int getVideoWidth();

   int getVideoHeight();

   public interface PlayerEventListener {
      void onPrepared(VideoPlayer player);

      boolean onError(VideoPlayer player, Throwable error, Object... extras);

      void onCompletion();

      void onStart(VideoPlayer player);

      void onRelease(VideoPlayer player);

      void onPause(VideoPlayer player);
   }
}
