/*
 * Used for its side effect while listing a directory: each name ending in .png, with the suffix
 * removed, is added to newNames unless existingNames already has it, and accept always returns
 * false, so the listing itself comes back empty.
 */
package com.velbeno.gifshow.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

final class PngNameFilter implements FilenameFilter {
    final List existingNames;
    final List newNames;

    PngNameFilter(List list, List list2) {
        this.existingNames = list;
        this.newNames = list2;
    }

    public final boolean accept(File file, String filename) {
        if (filename.endsWith(".png")) {
            // replace removes every occurrence, so "a.png.png" becomes "a".
            filename = filename.replace(".png", "");
            if (!this.existingNames.contains(filename)) {
                this.newNames.add(filename);
            }
        }
        return false;
    }
}
