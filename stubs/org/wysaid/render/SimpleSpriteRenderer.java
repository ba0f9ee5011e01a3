// Stand-in for the CGE sprite library's untransformed sprite (org.wysaid.render): only its
// shader sources are used.
package org.wysaid.render;

import org.wysaid.facefilter.TextureSpec;

public class SimpleSpriteRenderer extends SpriteRenderer {
    protected SimpleSpriteRenderer(TextureSpec texture) {
        super(texture, null, null);
    }

    public static String getVertexShader() {
        return SpriteRenderer.getVertexShader();
    }

    public static String getFragmentShader() {
        return SpriteRenderer.getFragmentShader(false);
    }
}
