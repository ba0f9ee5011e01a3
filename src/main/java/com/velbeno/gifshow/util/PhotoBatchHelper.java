/*
 * Stamps each photo of a loaded page with a source tag built from the page number (page 2 gives
 * p2) and with a sort time parsed from the given timestamp string.
 */
package com.velbeno.gifshow.util;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.utility.CollectionUtils;

import java.util.List;

public final class PhotoBatchHelper {
    public static void applyPageTag(List<QPhoto> photos, int page, String timeStamp) {
        if (!CollectionUtils.isEmpty(photos)) {
            for (QPhoto photo : photos) {
                photo.setSource("p" + page);
                try {
                    // A timestamp that fails to parse is printed and leaves sortTime unchanged,
                    // and the loop moves on to the next photo.
                    photo.entity.sortTime = Long.valueOf(timeStamp).longValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
