/*
 * Draws text from a glyph-sheet texture, with one child sprite per character. The constructor
 * reads the map string as a grid of glyphs, one row per line, and derives each cell's pixel size
 * from the texture. setText looks each character up in that map, uses the index as the grid frame,
 * and places sprites side by side at charWidth spacing. Sprites are pooled across calls and reused
 * rather than rebuilt, and release frees the whole pool.
 */
package org.wysaid.scene;

import java.util.HashMap;
import java.util.Map;

import org.wysaid.debug.DebugLog;
import org.wysaid.facefilter.TextureSpec;
import org.wysaid.render.GridSpriteRenderer;
import org.wysaid.render.Renderable;
import org.wysaid.shader.ShaderSource;

/**
 * 문자상 하나의 그림으로 만들어진 문자렬을 표시한다. 하나의 문자는 하나의 그림을 쓴다.
 */
public final class CharMapNode extends Node {
    public TextureSpec texture;
    private String charMap;
    private float charWidth;
    private float charHeight;
    private int columns = 0;
    private int rows = 1;
    private float cellWidth;
    private float cellHeight;

    /**
     * Holds every sprite ever created; true marks a sprite as free for reuse, false marks one in
     * use by the current text.
     */
    private Map<Node, Boolean> activeSprites = new HashMap<>();
    private ShaderSource font;

    public CharMapNode(TextureSpec texture, String map, float charWidth, float charHeight, ShaderSource customFont) {
        super(new Renderable(), 0, 0);
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.font = customFont;

        if (this.font == null) {
            this.font = new ShaderSource(null, null);
        }

        StringBuilder sb = new StringBuilder(map.length());
        int len = map.length();
        // Columns are counted on the first line only, so every row is taken to be as wide as the
        // first; "ABC\nDEF" gives 3 columns, 2 rows and charMap "ABCDEF".
        for (int i = 0; i < len; i++) {
            if (map.charAt(i) != '\n') {
                if (rows == 1) {
                    columns += 1;
                }
                sb.append(map.charAt(i));
            } else {
                rows += 1;
            }
        }

        charMap = sb.toString();

        this.texture = texture;

        // Cell size in texture pixels, e.g. a 256x64 texture with 4 columns and 2 rows gives 64x32
        // cells.
        this.cellWidth = (float) this.texture.width / columns;
        this.cellHeight = (float) this.texture.height / rows;
        setHeight(this.charHeight);
    }

    /**
     * 표시될 문자렬을 전개한다.
     *
     * @param text 표시할 문자렬
     */
    public final void setText(String text) {
        // All pooled sprites are marked free first. They were inserted without recycleOnRemove, so
        // removeAllChildren detaches them without releasing them.
        for (Map.Entry<Node, Boolean> pair : activeSprites.entrySet()) {
            pair.setValue(true);
        }

        removeAllChildren();
        int len = text.length();
        setWidth(charWidth * len);
        for (int i = 0; i < len; i++) {
            char character = text.charAt(i);
            // The index into the newline-free charMap is also the grid frame passed to setFrame.
            int pos = charMap.indexOf(character);

            // A character missing from the map is skipped, but its slot stays empty, because width
            // and position are based on the text index.
            if (pos < 0) {
                new StringBuilder("CharMapSpriteNode invalid char: ").append(character).append(" ,charMap = ").append(charMap);
                DebugLog.log();
                continue;
            }

            Node sprite = null;

            for (Map.Entry<Node, Boolean> pair : activeSprites.entrySet()) {
                if (!pair.getValue()) {
                    continue;
                }
                // 쓰지 않는 sprite를 다시 쓴다.
                sprite = pair.getKey();
                // A reused sprite is resized and refitted to the cell, so its scale matches the
                // current character size.
                sprite.setWidth(charWidth);
                sprite.setHeight(charHeight);
                sprite.fitToSize(cellWidth, cellHeight);
                pair.setValue(false);
                sprite = pair.getKey();
                break;
            }
            if (sprite == null) {
                // 다시 쓸 sprite가 없으면 새로 만든다.
                GridSpriteRenderer renderer = GridSpriteRenderer.createGrid(texture, font.vertexShader, font.fragmentShader);
                renderer.setGrid(columns, rows, charMap.length());
                renderer.setAnimated(false);
                sprite = new Node(renderer, charWidth, charHeight);
                sprite.fitToSize(cellWidth, cellHeight);
                sprite.setHotspot(-1, -1);

                activeSprites.put(sprite, false);
            }
            ((GridSpriteRenderer) sprite.getRenderer()).setFrame(pos);
            sprite.setPosition(charWidth * i, 0);
            // A new sprite's zOrder is 0, which insertChild turns into the top position.
            // recycleOnRemove is false, so the pool and not the parent decides when the sprite is
            // released.
            insertChild(sprite, sprite.getZOrder(), false);
        }
    }

    @Override
    public final void release() {
        // Node.release leaves these sprites unreleased because their flag is false, so every
        // pooled sprite, in use or not, is released here.
        super.release();
        for (Node sprite : activeSprites.keySet()) {
            sprite.release();
        }
        activeSprites.clear();
    }
}
