/*
 * Supplies a bitmap and a list of thumbnail file entries, and saves a given bitmap while taking a
 * SegmentCallback.
 */
package com.velbeno.gifshow.magicemoji.listener;

import android.graphics.Bitmap;

import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;

import java.io.File;
import java.util.List;

public interface Thumbnails {
    Bitmap getBitmap();

    List<ThumbnailFile> getEntries();

    void saveTo(Bitmap bitmap, SegmentCallback segmentCallback);

    public static final class ThumbnailFile {
        public final File parent;
        public final String name;
        public final File file;

        /**
         * The constructor order is name, parent, file, which differs from the field order; all
         * three fields are final.
         */
        public ThumbnailFile(String name, File parent, File file) {
            this.name = name;
            this.file = file;
            this.parent = parent;
        }

    }
}
