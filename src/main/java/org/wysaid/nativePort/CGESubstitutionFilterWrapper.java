/*
 * Java handle for a native filter. Its setup methods copy index and key-point data into newly
 * generated GL buffer objects and hand the buffer names to native code. They need a current GL
 * context, and each unbinds its target afterwards. create sets colour adjustment before native
 * initialisation and returns null if initialisation fails.
 */
package org.wysaid.nativePort;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CGESubstitutionFilterWrapper {

    static {
        NativeLibraryLoader.load();
    }

    protected long mNativeAddress;

    private CGESubstitutionFilterWrapper() {
        mNativeAddress = nativeCreateFilter();
    }

    public void release() {
        if(mNativeAddress != 0) {
            nativeReleaseFilter(mNativeAddress);
            mNativeAddress = 0;
        }
    }

    public static CGESubstitutionFilterWrapper create(int keyPointSize, boolean cateringColor) {

        CGESubstitutionFilterWrapper wrapper = new CGESubstitutionFilterWrapper();
        // Applied before initialisation, directly to the address from the constructor.
        wrapper.enableColorAdjust(cateringColor);
        if(!wrapper.nativeInitWithKeyPointSize(wrapper.mNativeAddress, keyPointSize)) {
            wrapper.release();
            wrapper = null;
        }

        return wrapper;
    }

    public void setupIndices(ShortBuffer indices) {
        // Each call generates a new buffer name. Only native code receives it; no Java field keeps
        // it.
        int[] buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer[0]);
        // Byte size is limit × 2. For example, 300 indices upload 600 bytes. position(0) makes the
        // upload start at the first element.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.limit() * Short.BYTES, indices.position(0), GLES20.GL_STATIC_DRAW);
        nativeSetupIndices(mNativeAddress, buffer[0], indices.limit());
        // Unbinding keeps later GL code from drawing with this index buffer by accident.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public void setSrcTextureWithKeyPoints(int texture, int width, int height, FloatBuffer keyPoints) {
        int[] buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
        // Byte size is limit × 4. For example, 68 floats upload 272 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, keyPoints.limit() * Float.BYTES, keyPoints.position(0), GLES20.GL_STATIC_DRAW);
        nativeSetSrcTextureWithVertBuffer(mNativeAddress, texture, width, height, buffer[0]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Same upload as for the source, but the buffer is registered as the mask's key points.
     */
    public void setMaskTextureWithKeyPoints(int texture, int width, int height, FloatBuffer keyPoints) {
        int[] buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, keyPoints.limit() * Float.BYTES, keyPoints.position(0), GLES20.GL_STATIC_DRAW);
        nativeSetMaskTextureWithVertBuffer(mNativeAddress, texture, width, height, buffer[0]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void enableColorAdjust(boolean enable) {
        nativeEnableColorAdjust(mNativeAddress, enable);
    }

    public void runSubstitution(int textureId, int width, int height, FloatBuffer keyPoints, int pointsCount) {
        // Unlike the setup methods, key points go to native code as a client buffer, not a GL
        // buffer.
        nativeRunSubstitution(mNativeAddress, textureId, width, height, keyPoints, pointsCount);
    }

    protected native long nativeCreateFilter();
    /**
     * The returned long is discarded by release.
     */
    protected native long nativeReleaseFilter(long address);
    protected native boolean nativeInitWithKeyPointSize(long address, int pointsSize);
    protected native void nativeSetupIndices(long address, int indices, int count);
    protected native void nativeSetSrcTextureWithVertBuffer(long address, int texture, int width, int height, int keyPointsBuffer);
    protected native void nativeSetMaskTextureWithVertBuffer(long address, int texture, int width, int height, int keyPointsBuffer);
    protected native void nativeEnableColorAdjust(long address, boolean enable);
    protected native void nativeRunSubstitution(long address, int textureId, int width, int height, FloatBuffer keyPoints, int count);

}
