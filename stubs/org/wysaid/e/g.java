// Stand-in for the CGE sprite library's blended sprite-sheet animation, under its obfuscated name
// (org.wysaid.e.g). Given shaders draw the frames; without the native blend shaders the frames
// are drawn as over a normal blend.
package org.wysaid.e;

import org.wysaid.facefilter.TextureSpec;
import org.wysaid.nativePort.CGENativeLibrary;

public class g extends f {
    protected g(TextureSpec texture, CGENativeLibrary.TextureBlendMode blendMode, String vertexShader, String fragmentShader) {
        super(texture, vertexShader, fragmentShader);
    }

    public static g a(TextureSpec texture, CGENativeLibrary.TextureBlendMode blendMode) {
        return new g(texture, blendMode, null, null);
    }

    public static g a(TextureSpec texture, CGENativeLibrary.TextureBlendMode blendMode, String vertexShader, String fragmentShader) {
        return new g(texture, blendMode, vertexShader, fragmentShader);
    }
}
