// Part of the stand-in for the video render SDK (com.kwai.ksvideorendersdk): one watermark job,
// the source and output videos, the logo picture and where it goes.
package com.kwai.ksvideorendersdk;

public class KSTaskAddWatermark {
    public String mSrcVideo;
    public String mDstVideo;
    public String mWatermarkPic;
    public boolean mPadToSquare;
    public int mWatermarkOffsetX;
    public int mWatermarkOffsetY;
}
