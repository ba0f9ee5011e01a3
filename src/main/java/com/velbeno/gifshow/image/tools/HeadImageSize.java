package com.velbeno.gifshow.image.tools;

/**
 * Avatar sizes, in pixels of the square image asked of the CDN.
 */
public enum HeadImageSize {

    BIG(320),
    MIDDLE(160),
    SMALL(80);

    private final int mSize;

    private HeadImageSize(int size) {
        mSize = size;
    }

    public final int getSize() {
        return mSize;
    }
}
