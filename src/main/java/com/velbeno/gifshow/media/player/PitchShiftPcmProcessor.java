/*
 * Runs the background music player's decoded 16-bit PCM through a pitch shifter before it is
 * played. The constructor registers the instance as the shared player's PCM processor and relays
 * its completion and error events to whatever listener is in the public field when an event fires.
 * The first processPcm call builds the VoiceChange from the player's sample rate and channel
 * count, so setPitch works both before and after playback begins. start clears sampleCount and
 * plays label from the given offset.
 */
package com.velbeno.gifshow.media.player;

import com.example.temp.voicechange.VoiceChange;
import com.ralviria.recordlib.service.util.audio.KSYBgmPlayer;
import com.velbeno.gifshow.util.NativeLibraryLoader;
import com.velbeno.utility.utils.DeviceInfo;

public final class PitchShiftPcmProcessor implements KSYBgmPlayer.PcmProcessor {
   public boolean enabled = true;
   public long sampleCount;
   public int sampleRate;
   public String label;
   public KSYBgmPlayer.OnBgmPlayerListener listener;
   public final KSYBgmPlayer bgmPlayer;
   private VoiceChange voiceChange;
   private float pitch = 1.0F;

   public PitchShiftPcmProcessor() {
      this.bgmPlayer = KSYBgmPlayer.getInstance();
      this.bgmPlayer.setPcmProcessor(this);
      this.bgmPlayer.setOnBgmPlayerListener(new KSYBgmPlayer.OnBgmPlayerListener() {
         public void onCompleted() {
            if(PitchShiftPcmProcessor.this.listener != null) {
               PitchShiftPcmProcessor.this.listener.onCompleted();
            }

         }

         public void onError(int errorCode) {
            if(PitchShiftPcmProcessor.this.listener != null) {
               PitchShiftPcmProcessor.this.listener.onError(errorCode);
            }

         }
      });
   }

   public KSYBgmPlayer.BgmAudioFrame processPcm(short[] data, long pts) {
      if(this.voiceChange == null) {
         this.voiceChange = new VoiceChange();
         this.voiceChange.init();
         this.sampleRate = this.bgmPlayer.getSampleRate();
         this.voiceChange.setSampleRate(this.sampleRate);
         this.voiceChange.setChannels(this.bgmPlayer.getChannelNum());
         // VoiceChange takes pitch as a percentage offset from normal, with the fraction
         // truncated: 1.0 gives 0, 1.5 gives 50 and 0.5 gives -50.
         this.voiceChange.setPitch((int)(this.pitch * 100.0F - 100.0F));
      }

      // Counts input samples, not output ones, since the last start.
      this.sampleCount += (long)data.length;
      KSYBgmPlayer.BgmAudioFrame frame = new KSYBgmPlayer.BgmAudioFrame();
      // Only an exact 1.0 skips conversion, and then the input array itself is returned with its
      // pts.
      if(this.pitch == 1.0F) {
         frame.data = data;
         frame.count = data.length;
         frame.pts = pts;
      } else {
         short[] samples;
         byte[] processed;
         convert: {
            short bytesPerSample = 2;
            // little-endian 16-bit PCM bytes
            byte[] input = new byte[data.length * 2];

            for(int i = 0; i < data.length; ++i) {
               input[i * bytesPerSample] = (byte)(data[i] & 255);
               // The arithmetic shift keeps the sign bits and the mask drops them, so -2 (0xFFFE)
               // becomes the bytes 0xFE then 0xFF.
               input[i * bytesPerSample + 1] = (byte)(data[i] >> 8 & 255);
            }

            processed = this.voiceChange.process(input, input.length, bytesPerSample);
            // A null or empty result yields an empty frame with count 0 rather than the original
            // audio.
            if(processed != null && processed.length > 0) {
               samples = new short[processed.length / bytesPerSample];

               for(int i = 0; i < samples.length; ++i) {
                  // Rebuilds each short from its low and high byte, and the cast restores the
                  // sign: 0xFE, 0xFF gives -2. An odd trailing byte is dropped by the division
                  // above.
                  samples[i] = (short)((processed[i * bytesPerSample] & 255) + ((processed[i * bytesPerSample + 1] & 255) << 8));
               }
               break convert;
            }

            samples = new short[0];
         }

         frame.data = samples;
         frame.count = samples.length;
         frame.pts = pts;
      }

      return frame;
   }

   /**
    * Plays the file named by label from startMs on, through this processor.
    */
   public final void start(long startMs, boolean loop) {
      this.sampleCount = 0L;
      this.bgmPlayer.start(this.label, startMs, loop);
   }

   public final void pause() {
      this.bgmPlayer.pause();
   }

   public final void resume() {
      this.bgmPlayer.resume();
   }

   public final void setPitch(float pitch) {
      this.pitch = pitch;
      if(this.voiceChange != null) {
         // Before the first frame the value is only stored, and it is applied when VoiceChange is
         // created.
         this.voiceChange.setPitch((int)(this.pitch * 100.0F - 100.0F));
      }

   }

   static {
      // The native libraries load once, when the class loads; below SDK 21 two extra libraries are
      // loaded before the streamer library.
      if(!DeviceInfo.isAtLeastSdk(21)) {
         NativeLibraryLoader.loadLibrary("ksyyuv");
         NativeLibraryLoader.loadLibrary("ffmpeg");
      }

      NativeLibraryLoader.loadLibrary("ksystreamer");
   }
}
