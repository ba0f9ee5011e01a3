package com.ralviria.recordlib.service.streamer;

/**
 * One picture on its way to the streamer: its pixels, size, rotation and type.
 */
public class VideoFrame {
    public byte[] mData;
    public int imgWidth;
    public int imgHeight;
    public int imgDegree;
    public int mType;
    public int mOrientation;
    public long timestamp;
    public boolean forceIFrame;

    public void reset() {
        mData = null;
        imgWidth = 0;
        imgHeight = 0;
        imgDegree = 0;
        mType = 0;
        mOrientation = 0;
        timestamp = 0;
        forceIFrame = false;
    }
}
