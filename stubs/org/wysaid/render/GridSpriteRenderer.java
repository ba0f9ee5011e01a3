// Stand-in for the CGE sprite library's grid sprite (org.wysaid.render): a texture cut into
// columns x rows cells of which one (the frame) shows; keeps the grid and the frame, draws nothing.
package org.wysaid.render;

import org.wysaid.facefilter.TextureSpec;

public class GridSpriteRenderer extends AnimatedSpriteRenderer {
    protected int columns = 1;
    protected int rows = 1;
    protected int count = 1;
    protected boolean animated = true;

    protected GridSpriteRenderer(TextureSpec texture, String vertexShader, String fragmentShader) {
        super(texture, vertexShader, fragmentShader);
    }

    public static GridSpriteRenderer createGrid(TextureSpec texture, String vertexShader, String fragmentShader) {
        return new GridSpriteRenderer(texture, vertexShader, fragmentShader);
    }

    public static String getVertexShader() {
        return SpriteRenderer.getVertexShader();
    }

    public static String getFragmentShader() {
        return SpriteRenderer.getFragmentShader(false);
    }

    public void setGrid(int columns, int rows, int count) {
        this.columns = columns;
        this.rows = rows;
        this.count = count;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /** Frames beyond the cell count wrap around. */
    @Override
    public void setFrame(int frame) {
        super.setFrame(count > 0 ? frame % count : 0);
    }
}
