package com.ralviria.recordlib.service.streamer.gl;

import java.nio.FloatBuffer;

/**
 * A rectangle over the whole viewport, drawn as a triangle strip, with texture coordinates that
 * map the whole texture onto it.
 */
public final class FullScreenQuad {
    private static final int COORDS_PER_VERTEX = 2;

    public static final float[] vertexCoords = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final FloatBuffer texCoordBuffer = GLHelper.createFloatBuffer(new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    });

    public static int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public static int getVertexCount() {
        return vertexCoords.length / COORDS_PER_VERTEX;
    }

    /** Bytes from one vertex to the next. */
    public static int getVertexStride() {
        return COORDS_PER_VERTEX * 4;
    }
}
