// Stand-in for VPCFilters' native skin smoothing filter. It takes the bright and soften levels, the
// fast mode and the whitening lookup, and draws its input unchanged, through the plain
// GPUImageFilter it extends.
package com.viktorpih.VPCFiltersPlatform.android.SkinSmootherFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class KSImageSkinSmootherFilter4 extends GPUImageFilter {
    public void setBright(float percent) {
    }

    public void setSoften(float percent) {
    }

    public void setFastMode(boolean fastMode) {
    }

    public void loadLookupFromPath(String assetPath) {
    }
}
