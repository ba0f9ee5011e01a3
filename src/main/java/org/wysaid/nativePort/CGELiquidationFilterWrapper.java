/*
 * Java handle for a native filter whose address is created in the constructor and cleared on
 * release. create returns null if native creation or initialisation fails. The other methods
 * forward mNativeAddress without checking it. They belong between a successful create and release.
 */
package org.wysaid.nativePort;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class CGELiquidationFilterWrapper  {

    static {
        // Runs once per class load, before any native method can be called.
        NativeLibraryLoader.load();
    }

    protected long mNativeAddress;

    public static final int MAX_PATH_NUM = 24;

    public enum LiquidationMode {
        Forward, Left, BloatWrinkle, BloatWrinkle1, Restore
    }

    private CGELiquidationFilterWrapper() {
        mNativeAddress = nativeCreateFilter();
    }

    public void release() {
        // Zeroing the address makes repeated release calls do nothing.
        if(mNativeAddress != 0) {
            nativeReleaseFilter(mNativeAddress);
            mNativeAddress = 0;
        }
    }

    public static CGELiquidationFilterWrapper create(int width, int height, float unitLen) {

        CGELiquidationFilterWrapper wrapper = new CGELiquidationFilterWrapper();

        // A zero address means native creation failed, so initialisation is skipped.
        if(wrapper.mNativeAddress == 0) {
            return null;
        }

        // The int width and height are widened to the float parameters of the native method.
        if(!wrapper.nativeInitWithResolution(wrapper.mNativeAddress, width, height, unitLen)) {
            wrapper.release();
            wrapper = null;
        }

        return wrapper;
    }

    public void resize(float resizeWidth, float resizeHeight)
    {
        nativeResize(mNativeAddress, resizeWidth, resizeHeight);
    }

    public void setUnitLen(float length) {
        nativeSetUnitLen(mNativeAddress, length);
    }

    public void setSteps(int steps) {
        nativeSetSteps(mNativeAddress, steps);
    }

    public void setProgress(float progress) {
        nativeSetProgress(mNativeAddress, progress);
    }

    public void drawResult(int texture, int width, int height) {
        nativeDrawResult(mNativeAddress, texture, width, height);
    }

    public void flushPath() {
        nativeFlushPath(mNativeAddress);
    }

    /**
     * Buffers go straight to native code; indexCount is passed separately from their limits.
     */
    public void setPathParams(IntBuffer indices, FloatBuffer pos, FloatBuffer direction, int indexCount) {
        nativeSetPathParams(mNativeAddress, indices, pos, direction, indexCount);
    }

    public void setPathPos(FloatBuffer pos) {
        nativeSetPathPos(mNativeAddress, pos);
    }

    protected native long nativeCreateFilter();
    protected native void nativeReleaseFilter(long address);
    protected native boolean nativeInitWithResolution(long address, float width, float height, float unitLen);
    protected native void nativeResize(long address, float resizeWidth, float resizeHeight);
    protected native void nativeSetUnitLen(long address, float unitLen);
    protected native void nativeSetSteps(long address, int steps);
    protected native void nativeSetProgress(long address, float progress);
    protected native void nativeDrawResult(long address, int texture, int width, int height);

    protected native void nativeFlushPath(long address);
    protected native void nativeSetPathParams(long address, IntBuffer indices, FloatBuffer pos, FloatBuffer direction, int indexCount);
    protected native void nativeSetPathPos(long address, FloatBuffer pathPos);
}
