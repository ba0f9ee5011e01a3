package com.velbeno.gifshow.camera.model;

/**
 * Width and height of a picture or video, in pixels.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
