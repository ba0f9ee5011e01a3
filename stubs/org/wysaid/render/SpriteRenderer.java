// Stand-in for the CGE sprite library's textured sprite (org.wysaid.render): keeps its texture,
// shaders, origin and offset besides the transform, and draws nothing.
package org.wysaid.render;

import org.wysaid.facefilter.TextureSpec;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SpriteRenderer extends Renderable {
    protected TextureSpec texture;
    protected String vertexShader;
    protected String fragmentShader;
    protected float originX;
    protected float originY;
    protected float offsetX;
    protected float offsetY;

    protected SpriteRenderer(TextureSpec texture, String vertexShader, String fragmentShader) {
        this.texture = texture;
        this.vertexShader = vertexShader != null ? vertexShader : getVertexShader();
        this.fragmentShader = fragmentShader != null ? fragmentShader : getFragmentShader(false);
    }

    public static SpriteRenderer create(TextureSpec texture) {
        return new SpriteRenderer(texture, null, null);
    }

    public static SpriteRenderer create(TextureSpec texture, String vertexShader, String fragmentShader) {
        return new SpriteRenderer(texture, vertexShader, fragmentShader);
    }

    public static String getVertexShader() {
        return GPUImageFilter.NO_FILTER_VERTEX_SHADER;
    }

    public static String getFragmentShader(boolean premultiplied) {
        return GPUImageFilter.NO_FILTER_FRAGMENT_SHADER;
    }

    public void setOrigin(float x, float y) {
        originX = x;
        originY = y;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }
}
