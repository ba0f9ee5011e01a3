package com.velbeno.gifshow.media;

import com.velbeno.gifshow.media.builder.EncodeTask;

public final class DecodeSource extends EncodeTask {
    public String path;
    /**
     * trackIndex starts at -1, below any valid index; startTimeUs starts at 0.
     */
    public int trackIndex = -1;
    public long startTimeUs = 0;
}
