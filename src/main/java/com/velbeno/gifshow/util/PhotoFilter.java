/*
 * Removes photos in place from a collection, either live streams or ones already recorded in
 * PhotoHistory, so the collection passed in must support removal through its iterator.
 */
package com.velbeno.gifshow.util;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.widget.dislike.PhotoHistory;

import java.util.Collection;
import java.util.Iterator;

public final class PhotoFilter {
    public static void removeLiveStreams(Collection<QPhoto> photos) {
        Iterator<QPhoto> iterator = photos.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isLiveStream()) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                iterator.remove();
            }
        }
    }

    public static void removeHistoryPhotos(Collection<QPhoto> photos) {
        Iterator<QPhoto> iterator = photos.iterator();
        while (iterator.hasNext()) {
            if (PhotoHistory.containsPhoto(iterator.next())) {
                iterator.remove();
            }
        }
    }
}
