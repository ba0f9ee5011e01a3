package com.velbeno.gifshow.entity;

import java.io.Serializable;

/**
 * A folder of pictures or videos on the device; albums sort by name, unnamed ones last.
 */
public class Album implements Serializable, Comparable<Album> {
    private static final long serialVersionUID = 1769493666259655499L;

    public String bucketId;
    public String name;
    public String path;
    public String coverPath;
    public int count;

    @Override
    public int compareTo(Album other) {
        if (name == null || other.name == null) {
            return name == null ? (other.name == null ? 0 : 1) : -1;
        }
        return name.compareTo(other.name);
    }
}
