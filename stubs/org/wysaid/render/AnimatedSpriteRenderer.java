// Stand-in for the CGE sprite library's frame-sheet sprite (org.wysaid.render): keeps the shown
// frame and the time it has run; draws nothing.
package org.wysaid.render;

import org.wysaid.facefilter.TextureSpec;

public class AnimatedSpriteRenderer extends SpriteRenderer {
    protected int frame;
    protected double elapsed;

    protected AnimatedSpriteRenderer(TextureSpec texture, String vertexShader, String fragmentShader) {
        super(texture, vertexShader, fragmentShader);
    }

    public static String getVertexShader() {
        return SpriteRenderer.getVertexShader();
    }

    public static String getFragmentShader(boolean premultiplied) {
        return SpriteRenderer.getFragmentShader(premultiplied);
    }

    /** Adds the milliseconds passed. */
    public void update(double delta) {
        elapsed += delta;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrame() {
        return frame;
    }
}
