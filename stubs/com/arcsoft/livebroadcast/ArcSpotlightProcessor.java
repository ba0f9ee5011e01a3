// Stand-in for ArcSoft's native face beauty processor. It takes the settings and hands each
// input frame back unchanged, as a copy, through the callback with status 0.
package com.arcsoft.livebroadcast;

import android.content.Context;

import java.util.Arrays;

public class ArcSpotlightProcessor {
    public interface ProcessCallback {
        void onCallback(int status, ArcSpotlightResult result);
    }

    public ArcSpotlightProcessor(Context context) {
    }

    public int init(String modelPath, int flags) {
        return 0;
    }

    public void setProcessModel(int model) {
    }

    public void setFaceBrightLevel(int level) {
    }

    public void setFaceSkinSoftenLevel(int level) {
    }

    public void setInputDataFormat(int width, int height, int format) {
    }

    public void process(byte[] data, int length, ProcessCallback callback, boolean sync) {
        ArcSpotlightResult result = new ArcSpotlightResult();
        result.resultImageBytes = Arrays.copyOf(data, length);
        callback.onCallback(0, result);
    }

    public void uninit() {
    }
}
