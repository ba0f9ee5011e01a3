// Stand-in for the CGE sprite library's blended image-sequence animation, under its obfuscated name
// (org.wysaid.e.i). Without the native blend shaders the frames are drawn as over a normal blend.
package org.wysaid.e;

import org.wysaid.nativePort.CGENativeLibrary;

public class i extends h {
    protected i(float width, float height, CGENativeLibrary.TextureBlendMode blendMode) {
        super(width, height);
    }

    public static i a(float width, float height, CGENativeLibrary.TextureBlendMode blendMode) {
        return new i(width, height, blendMode);
    }
}
