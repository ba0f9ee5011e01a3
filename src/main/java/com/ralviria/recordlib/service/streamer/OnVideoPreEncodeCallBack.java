package com.ralviria.recordlib.service.streamer;

import java.nio.ByteBuffer;

/**
 * Sees each RGBA picture before it is encoded.
 */
public interface OnVideoPreEncodeCallBack {
    void onVideoPreEncode(ByteBuffer rgba, int width, int height, int id, int error);
}
