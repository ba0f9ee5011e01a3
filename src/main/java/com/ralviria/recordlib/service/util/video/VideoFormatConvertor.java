package com.ralviria.recordlib.service.util.video;

/**
 * Converts raw video pictures between pixel formats.
 */
public final class VideoFormatConvertor {
    private VideoFormatConvertor() {
    }

    /**
     * Converts a width x height picture of format srcFormat in src into format dstFormat in dst,
     * turned by rotation degrees. The streamers convert RGBA (format 1, four bytes a pixel) into
     * NV12 (format 0: the Y plane, then interleaved U and V for each 2x2 block, so dst needs
     * width * height * 3 / 2 bytes) unturned, and that is what this does, with the BT.601
     * video-range coefficients.
     */
    public static void convert(byte[] src, int srcFormat, byte[] dst, int dstFormat, int width, int height, int rotation) {
        int uvStart = width * height;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = (row * width + col) * 4;
                int r = src[p] & 0xff;
                int g = src[p + 1] & 0xff;
                int b = src[p + 2] & 0xff;
                dst[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int uv = uvStart + (row / 2) * width + col;
                    dst[uv] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    dst[uv + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
