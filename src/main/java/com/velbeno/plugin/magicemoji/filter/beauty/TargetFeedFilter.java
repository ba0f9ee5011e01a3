/*
 * Passes its input through unchanged while feeding it to other filters. leftTarget gets this input
 * texture and its texture coordinates as its second input, and rightTarget has its second texture
 * set to NO_TEXTURE. It must draw before leftTarget in a group so that the target sees the current
 * frame.
 */
package com.velbeno.plugin.magicemoji.filter.beauty;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

public final class TargetFeedFilter extends GPUImageFilter {
    private int inputTexture;
    GPUImageTwoInputFilter leftTarget = null;
    GPUImageTwoInputFilter rightTarget = null;

    @Override
    public final void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        inputTexture = textureId;
        if (leftTarget != null) {
            // hand the current input texture and its texture coordinates to the target as its second input
            leftTarget.mFilterSourceTexture2 = inputTexture;
            // 32 bytes hold the 8 floats of a four-vertex quad.
            ByteBuffer outputBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
            FloatBuffer outputFloatBuffer = outputBuffer.asFloatBuffer();
            // the vertex coordinates are skipped, only the texture coordinates are copied
            vertexBuffer.get(new float[8]);
            float[] textureCoords = new float[8];
            textureBuffer.get(textureCoords);
            outputFloatBuffer.put(textureCoords);
            // Writing through the float view leaves the byte buffer's own position at 0, so the
            // target reads from the start; the base onDraw rewinds the two input buffers these
            // reads advanced.
            leftTarget.mTexture2CoordinatesBuffer = outputBuffer;
        }
        if (rightTarget != null) {
            rightTarget.mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
        }
        super.onDraw(textureId, vertexBuffer, textureBuffer);
    }
}
