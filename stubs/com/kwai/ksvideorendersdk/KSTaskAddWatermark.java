// Part of the stand-in for the video render SDK (com.kwai.ksvideorendersdk): one watermark job,
// the source and output videos, the logo picture and where it goes, and how far it has got.
package com.kwai.ksvideorendersdk;

public class KSTaskAddWatermark {
    public String mSrcVideo;
    public String mDstVideo;
    public String mWatermarkPic;
    public boolean mPadToSquare;
    public int mWatermarkOffsetX;
    public int mWatermarkOffsetY;
    volatile int mPercent;

    /**
     * How much of the job is done, from 0 to 100.
     */
    public int getPercent() {
        return mPercent;
    }
}
