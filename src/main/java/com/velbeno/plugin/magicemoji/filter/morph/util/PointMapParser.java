package com.velbeno.plugin.magicemoji.filter.morph.util;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a point map: one point a line, "id x y" (spaces, tabs or commas), in pixels of an image
 * width x height. The points come back scaled to 0..1 of that image.
 */
public final class PointMapParser {
    private PointMapParser() {
    }

    /** Lines that are not three numbers are skipped; a file that cannot be read gives an empty map. */
    public static Map<Integer, Vec2> parsePointMap(String path, int width, int height) {
        Map<Integer, Vec2> points = new HashMap<Integer, Vec2>();
        String text = FileUtil.readFile(new File(path));
        if (text == null) {
            return points;
        }
        for (String line : text.split("\n")) {
            String[] parts = line.trim().split("[\\s,]+");
            if (parts.length < 3) {
                continue;
            }
            try {
                int id = Integer.parseInt(parts[0]);
                float x = Float.parseFloat(parts[1]);
                float y = Float.parseFloat(parts[2]);
                points.put(id, new Vec2(x / width, y / height));
            } catch (NumberFormatException e) {
                LogUtil.INFO.log("point map line skipped: " + line);
            }
        }
        return points;
    }
}
