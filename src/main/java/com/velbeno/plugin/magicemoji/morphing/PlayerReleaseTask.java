package com.velbeno.plugin.magicemoji.morphing;

/**
 * Run on the player's own thread: frees its media player, reports the release with the time it
 * took since it was asked for, and ends the thread.
 */
public final class PlayerReleaseTask implements Runnable {
    private final AudioPlayer player;
    private final long requestTime;

    public PlayerReleaseTask(AudioPlayer player, long requestTime) {
        this.player = player;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {
        player.releasePlayer();
        player.playing = false;
        if (player.listener != null) {
            player.listener.onOperationComplete(AudioPlayer.OP_RELEASE, System.currentTimeMillis() - requestTime);
        }
        player.thread.quit();
    }
}
