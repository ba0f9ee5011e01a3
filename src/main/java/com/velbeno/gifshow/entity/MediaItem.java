package com.velbeno.gifshow.entity;

import java.io.Serializable;

/**
 * A picture (type 0) or video (type 1) on the device; type -1 stands for a placeholder cell.
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 5110884102338863361L;

    public long id;
    public String path;
    public long duration;
    public long date;
    public int type;

    public MediaItem(long id, String path, long duration, long date, int type) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.date = date;
        this.type = type;
    }
}
