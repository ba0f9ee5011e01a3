package com.velbeno.gifshow.entity;

import java.io.Serializable;

/**
 * A folder of pictures or videos on the device.
 */
public class Album implements Serializable {
    private static final long serialVersionUID = 1769493666259655499L;

    public String bucketId;
    public String name;
    public String path;
    public String coverPath;
    public int count;
}
