package com.velbeno.gifshow.entity;

/**
 * One audio file of the device's media store, as the upload screen lists it. Duration is in
 * milliseconds and size in bytes.
 */
public class LocalMusicItem {
    public String path;
    public String name;
    public String artist;
    public String album;
    public long duration;
    public long size;
}
