/*
 * Merges a feed's top photos into its first page. Only on a refresh with a non-empty top list does
 * it pad that list and insert it before the regular items.
 */
package com.velbeno.gifshow.tag.request;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;
import com.velbeno.gifshow.tag.model.TagResponse;
import com.velbeno.utility.CollectionUtils;

public final class TopPhotoMerger {
    public static void addTopPhotos(boolean needsRefresh, TagResponse response) {
        if (needsRefresh && !CollectionUtils.isEmpty(response.mTopPhotos)) {
            // Pad the top photos with placeholders up to a multiple of three
            if (response.mTopPhotos.size() % 3 != 0) {
                // Rounds the count up to the next multiple of three. For example, 4 top photos
                // give (4/3+1)*3-4 = 2 placeholders, for 6 in total. Each placeholder is a QPhoto
                // over an empty entity whose summary is its index.
                int additionSize = ((response.mTopPhotos.size() / 3) + 1) * 3 - response.mTopPhotos.size();
                for (int i = 0; i < additionSize; i++) {
                    QPhotoEntity entity = new QPhotoEntity();
                    entity.summary = String.valueOf(i);
                    response.mTopPhotos.add(new QPhoto(entity));
                }
            }
            // getItems returns the mQPhotos list itself, so the top photos are prepended to the
            // response in place.
            response.getItems().addAll(0, response.mTopPhotos);
        }
    }
}
