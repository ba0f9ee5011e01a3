// Stand-in for the CGE sprite library's extended grid sprite (org.wysaid.render): only its shader
// sources are used.
package org.wysaid.render;

import org.wysaid.facefilter.TextureSpec;

public class ExtendedGridSpriteRenderer extends GridSpriteRenderer {
    protected ExtendedGridSpriteRenderer(TextureSpec texture) {
        super(texture, null, null);
    }

    public static String getVertexShader() {
        return SpriteRenderer.getVertexShader();
    }

    public static String getFragmentShader() {
        return SpriteRenderer.getFragmentShader(false);
    }
}
