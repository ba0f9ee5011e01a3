package com.velbeno.gifshow.media;

import com.velbeno.gifshow.media.builder.EncodeTask;

public final class DecodeSource extends EncodeTask {
    public String path;
    /**
     * trackIndex starts at -1, below any valid index; startTimeUs starts at 0.
     */
    public int trackIndex = -1;
    public long startTimeUs = 0;
    /**
     * The encode's settings and parameters, as the encode info carries them.
     */
    public String settings;
    public String params;

    /**
     * The options of a width x height encode of this source: the source itself, so that what the
     * caller sets on them is what the maker reads.
     */
    public final EncodeTask createOptions(int width, int height) {
        return this;
    }
}
