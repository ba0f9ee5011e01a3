/*
 * Stickers backed by image files in the sticker resource directory. loadStickerFiles scans that
 * directory once for names that match the image pattern. It sorts them by name and keeps one
 * FileSticker for each in a static cache. getPreview decodes the file on every call, and execute
 * and release do nothing.
 */
package com.velbeno.gifshow.widget.adv.model.stamp;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.util.resource.ResourceManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class FileSticker extends AdvModel {
    /**
     * Once filled, loadStickerFiles returns this same list object every time, so changes made by
     * callers change the cache. An empty directory leaves the cache empty, and the disk is scanned
     * again on the next call.
     */
    private static List<FileSticker> cache = new ArrayList();

    private FileSticker( File file) {
        super(file);
    }

    @Override
    public final Drawable getPreview() {
        // decodeFile returns null for a missing or unreadable file, and the drawable then has no
        // bitmap.
        return new BitmapDrawable(MainApplication.getInstance().getResources(), BitmapFactory.decodeFile(this.path, null));
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void release() {
    }

    public static List<FileSticker> loadStickerFiles() {
        if (!cache.isEmpty()) {
            return cache;
        }
        List<FileSticker> ret = new ArrayList();
        File file = new File(ResourceManager.getResourceDir(ResourceManager.Category.STICKER));
        if (file.exists()) {
            // listFiles returns null when the path is not a readable directory, and that case adds
            // nothing.
            File[] subFiles = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept( File file, String filename) {
                    return BufferFactory.getImagePattern().matcher(filename).matches();
                }
            });
            if (subFiles != null && subFiles.length > 0) {
                // String.compareTo makes the order case-sensitive, so uppercase names come before
                // lowercase ones.
                Arrays.sort(subFiles, new Comparator<File>() {
                    @Override
                    public int compare( File lhs,  File rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
                for (File sub : subFiles) {
                    ret.add(new FileSticker(sub));
                }
            }
        }
        // Files reach the cache through a temporary list, which is cleared afterwards and never
        // returned.
        cache.addAll(ret);
        ret.clear();
        return cache;
    }
}
