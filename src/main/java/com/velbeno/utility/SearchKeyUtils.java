package com.velbeno.utility;

import java.text.Normalizer;

public final class SearchKeyUtils {

    /**
     * The key a name is searched and sorted by: without accents and outer spaces, so "Ísland"
     * gives "Island".
     */
    public static String toSearchKey(String name) {
        if (name == null) {
            return "";
        }
        return Normalizer.normalize(name.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }
}
