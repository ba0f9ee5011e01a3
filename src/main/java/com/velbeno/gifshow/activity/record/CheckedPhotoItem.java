package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.entity.MediaItem;

import java.io.File;

/**
 * A photo in the list of checked photos; its identity keeps it apart from another check of the
 * same file.
 */
final class CheckedPhotoItem {
    final MediaItem mediaItem;
    final File file;

    CheckedPhotoItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        this.file = new File(mediaItem.path);
    }
}
