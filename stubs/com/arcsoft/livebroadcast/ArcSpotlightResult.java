// Stand-in for ArcSoft beauty's result: the processed image bytes.
package com.arcsoft.livebroadcast;

public class ArcSpotlightResult {
    public byte[] resultImageBytes;
}
