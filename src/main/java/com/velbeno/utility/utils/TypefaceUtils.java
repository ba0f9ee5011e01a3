package com.velbeno.utility.utils;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {
    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    /**
     * The typeface of a font file, loaded once per path; the default typeface when the file can't
     * be read.
     */
    public static synchronized Typeface createFromFile(File file) {
        Typeface typeface = cache.get(file.getPath());
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(file);
                cache.put(file.getPath(), typeface);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
