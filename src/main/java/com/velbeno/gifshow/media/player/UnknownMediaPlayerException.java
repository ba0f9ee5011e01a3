package com.velbeno.gifshow.media.player;

/**
 * A player error that the player reports only by its what and extra codes.
 */
public class UnknownMediaPlayerException extends Exception {
    public final int what;
    public final int extra;

    public UnknownMediaPlayerException(int what, int extra) {
        super("media player error " + what + "/" + extra);
        this.what = what;
        this.extra = extra;
    }
}
