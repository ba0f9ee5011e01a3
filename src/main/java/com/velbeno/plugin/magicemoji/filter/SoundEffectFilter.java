/*
 * Plays one audio file in response to filter and touch events. Each event becomes a trigger code:
 * 1 on init, 2 when the first pointer goes down, 3 when it lifts or is cancelled, 4 on enable and
 * 5 on disable. triggerSound compares the code with the config's stop and start triggers and posts
 * messages to the SoundPlayer handler.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.media.MediaPlayer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.magicemoji.Toggleable;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.morphing.MagicLog;
import com.velbeno.plugin.magicemoji.morphing.SoundPlayer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class SoundEffectFilter extends GPUImageFilter implements View.OnTouchListener, Toggleable {
    public static SoundEffectFilter create(String basePath, String dirName, MagicEmojiConfig.SoundConfig soundConfig) {
        return new SoundEffectFilter(basePath + "/" + dirName, soundConfig);
    }

    private SoundPlayer soundPlayer;
    private MagicEmojiConfig.SoundConfig soundConfig;

    private SoundEffectFilter(String dir, MagicEmojiConfig.SoundConfig config) {
        this.soundConfig = config;
        this.soundPlayer = new SoundPlayer(dir + "/" + config.audioFileName);
        // A repeat value of 0 makes the player start again each time playback completes, so the
        // sound loops.
        this.soundPlayer.onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mediaPlayer) {
                if (SoundEffectFilter.this.soundConfig.repeat == 0) {
                    SoundEffectFilter.this.soundPlayer.play();
                }
            }
        };
    }

    @Override
    public final void onInit() {
        super.onInit();
        triggerSound(1);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.soundPlayer.release();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only pointer id 0 counts. getAction keeps the pointer-index bits, so 6 (pointer up)
        // matches only at index 0. The codes 0, 1 and 3 are down, up and cancel.
        if (motionEvent.getPointerId(motionEvent.getActionIndex()) == 0) {
            switch (motionEvent.getAction()) {
                case 0:
                    triggerSound(2);
                    break;
                case 1:
                case 3:
                case 6:
                    triggerSound(3);
                    break;
            }
        }
        // Returning false leaves the touch event unconsumed for other listeners.
        return false;
    }

    @Override
    public final void enable() {
        MagicLog.debug("SoundFilter", "onFilterAppear");
        triggerSound(4);
    }

    @Override
    public final void disable() {
        MagicLog.debug("SoundFilter", "onFilterDisappear");
        triggerSound(5);
    }

    private void triggerSound(int n) {
        // Stop is checked before start, so a code used for both clears the pending start and then
        // posts a fresh one.
        if (this.soundConfig.stopTrigger != null && n == this.soundConfig.stopTrigger.trigger) {
            SoundPlayer playSound = this.soundPlayer;
            boolean immediately = this.soundConfig.stopTrigger.immediately;
            MagicLog.debug("SoundPlayer", "stop, immediately=" + immediately);
            // Removing message 2 cancels any delayed start posted below that has not fired yet.
            playSound.handler.removeMessages(2);
            playSound.handler.removeMessages(3);
            if (immediately) {
                playSound.handler.sendEmptyMessage(4);
            }
        }
        if (this.soundConfig.startTrigger != null && n == this.soundConfig.startTrigger.trigger) {
            SoundPlayer playSound = this.soundPlayer;
            int repeat = this.soundConfig.repeat;
            // The delay is in seconds and becomes milliseconds: 1.5 gives 1500.
            long startTime = (long) (this.soundConfig.startTrigger.delay * 1000.0f);
            MagicLog.debug("SoundPlayer", "playDelay loop=" + repeat + ", delay=" + startTime);
            // The repeat value travels as the message object.
            playSound.handler.sendMessageDelayed(Message.obtain(null, 2, Integer.valueOf(repeat)), startTime);
        }
    }
}
