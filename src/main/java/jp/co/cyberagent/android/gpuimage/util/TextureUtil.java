/*
 * Static helpers for the quad geometry: constant corner and texture-coordinate arrays ordered
 * bottom-left, bottom-right, top-left, top-right, and conversion of float arrays into direct
 * native-order FloatBuffers that GLES20 can read. They also rotate and flip four-vertex texture
 * coordinates. getRotatedCoords never writes to its input array: it applies quarter turns first
 * and the flips after, each step building a new array.
 */
package jp.co.cyberagent.android.gpuimage.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.cyberagent.android.gpuimage.Rotation;

public final class TextureUtil {

    /**
     * Texture corners in the same order as CUBE_VERTICES, with (0,0) paired with clip corner
     * (-1,-1).
     */
    public final static float TEXTURE_NO_ROTATION[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Equal to what getRotatedCoords returns for TEXTURE_NO_ROTATION with NORMAL and only
     * flipVertical, so createTextureBuffer(NORMAL) yields these values.
     */
    public final static float TEXTURE_ROTATED_90[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public final static float CUBE_VERTICES[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static java.nio.FloatBuffer createTextureBuffer(Rotation rotation) {
        // Texture coordinates for the given rotation, flipped vertically.
        float textureCords[] = getRotatedCoords(TEXTURE_NO_ROTATION, rotation, false, true);

        // Four bytes per float, so 8 coordinates need 32 bytes, stored directly and in native byte
        // order.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(textureCords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        java.nio.FloatBuffer textureBuffer = byteBuffer.asFloatBuffer();
        // position(0) rewinds after put so a reader starts at the first coordinate.
        textureBuffer.put(textureCords).position(0);

        return textureBuffer;
    }

    /**
     * Reads 8 floats from the current position (BufferUnderflowException if fewer remain), rewinds
     * the source to 0 and returns a new buffer, leaving the source contents untouched.
     */
    public static java.nio.FloatBuffer rotateTextureBuffer(java.nio.FloatBuffer textureBuffer, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] texture = new float[8];
        textureBuffer.get(texture, 0, texture.length).position(0);
        float[] newTexture = getRotatedCoords(texture, rotation, flipHorizontal, flipVertical);
        return toFloatBuffer(newTexture);
    }

    public static java.nio.FloatBuffer toFloatBuffer(float[] array) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        java.nio.FloatBuffer sCubeBuffer = byteBuffer.asFloatBuffer();
        sCubeBuffer.put(array).position(0);
        return sCubeBuffer;
    }

    /**
     * clear() sets limit back to capacity without erasing, so a longer array throws
     * BufferOverflowException and a shorter one leaves old floats after it.
     */
    public static void fillBuffer(java.nio.FloatBuffer sCubeBuffer, float[] array) {
        sCubeBuffer.clear();
        sCubeBuffer.put(array).position(0);
    }

    /**
     * E.g. TEXTURE_NO_ROTATION with ROTATION_90 gives {0,1, 0,0, 1,1, 1,0}; adding flipHorizontal
     * then gives {1,1, 1,0, 0,1, 0,0}. A null rotation throws NullPointerException at the switch.
     */
    public static float[] getRotatedCoords(float[] textureCords, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        switch (rotation) {
            // Any constant not listed is treated like NORMAL and left unrotated.
            default:
            case NORMAL:
                break;
            case ROTATION_90:
                textureCords = rotate90(textureCords);
                break;
            case ROTATION_180:
                textureCords = rotate90(textureCords);
                textureCords = rotate90(textureCords);
                break;
            case ROTATION_270:
                textureCords = rotate90(textureCords);
                textureCords = rotate90(textureCords);
                textureCords = rotate90(textureCords);
                break;
        }
        if (flipHorizontal) {
            textureCords = new float[]{
                    flipCoord(textureCords[0]), textureCords[1],
                    flipCoord(textureCords[2]), textureCords[3],
                    flipCoord(textureCords[4]), textureCords[5],
                    flipCoord(textureCords[6]), textureCords[7],
            };
        }
        if (flipVertical) {
            return new float[]{
                    textureCords[0], flipCoord(textureCords[1]),
                    textureCords[2], flipCoord(textureCords[3]),
                    textureCords[4], flipCoord(textureCords[5]),
                    textureCords[6], flipCoord(textureCords[7]),
            };
        }
        return textureCords;
    }

    /**
     * Moves vertices 2, 0, 3, 1 into slots 0–3, a four-cycle, so four calls restore the original
     * order; needs at least 8 elements.
     */
    private static float[] rotate90(float[] textureCords) {
        return new float[]{
                textureCords[4], textureCords[5],
                textureCords[0], textureCords[1],
                textureCords[6], textureCords[7],
                textureCords[2], textureCords[3],
        };
    }

    /**
     * Only an exact 0 becomes 1; every other value, such as 0.5, becomes 0, so the flips hold only
     * for corner coordinates of 0 and 1.
     */
    private static float flipCoord(float coord) {
        return coord == 0.0f ? 1.0f : 0.0f;
    }
}
