// Stand-in for the CGE library's native distortion filter (org.wysaid.nativePort). The native
// CGE library cannot be had, so create() gives null, as the real one does when native creation
// fails; callers then leave the distortion out.
package org.wysaid.nativePort;

public final class CGEDistortionFilterWrapper {

    public enum DistortionMode {
        Forward, Left, BloatWrinkle, BloatWrinkle2
    }

    private CGEDistortionFilterWrapper() {
    }

    public static CGEDistortionFilterWrapper create(DistortionMode mode) {
        return null;
    }

    public void setIntensity(float intensity) {
    }

    public void setPointParams(float x, float y, float radius, float progress) {
    }

    public void setPointParams2(float x, float y, float scaleA, float scaleB, float scaleC, float scaleD, float directionX, float directionY, float progress) {
    }

    public void setForwardParams(float startX, float startY, float endX, float endY, float radius, float progress) {
    }

    public void runFilter(int srcTexture, int dstTexture, int width, int height, int maskTexture, int flags) {
    }

    public void release() {
    }
}
