package com.velbeno.plugin.magicemoji.morphing;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the values of an effect's config files.
 */
public final class AssetLoader {
    private static final Pattern INTEGER = Pattern.compile("-?\\d+");

    private AssetLoader() {
    }

    /**
     * The integers of a list such as "39,57" or "[0, -1]", in order; an empty array for null or
     * empty text.
     */
    public static int[] toIntArray(String text) {
        List<Integer> values = new ArrayList<>();
        if (text != null) {
            Matcher matcher = INTEGER.matcher(text);
            while (matcher.find()) {
                values.add(Integer.parseInt(matcher.group()));
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
