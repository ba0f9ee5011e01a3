/*
 * Holds one VPGPUImageYUVDecoder, created in the constructor and exposed as a public field.
 */
package jp.co.cyberagent.android.gpuimage.color;

import jp.co.cyberagent.android.gpuimage.color.decoder.VPGPUImageYUVDecoder;

public final class YuvDecoderHolder {
    public VPGPUImageYUVDecoder decoder;
    public YuvDecoderHolder() {
        decoder = null;
        decoder = new VPGPUImageYUVDecoder();
    }
}
