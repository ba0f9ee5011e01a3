/*
 * Builds the upload-detail log record for a multi-picture upload from the UploadInfo's atlas data:
 * sizes, host, IP, element counts and a type flag.
 */
package com.velbeno.gifshow.upload;

import android.text.TextUtils;

import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.velbeno.gifshow.model.MultiplePhotosProject;

public final class AtlasDetailFactory {
    static ClientTaskDetail.UploadAtlasDetailPackage createAtlasDetail(String url, String ip, UploadInfo info) {
        int pictureCount = info.getAtlasInfo().mDonePictures.size();
        if (!TextUtils.isEmpty(info.getAtlasInfo().mMusicFilePath)) {
            // A music track counts as one extra element, so 4 done pictures plus music give 5
            // elements; with mDoneCount 3, failedElementCount becomes 2.
            pictureCount = 1 + pictureCount;
        }
        ClientTaskDetail.UploadAtlasDetailPackage detailPackage = new ClientTaskDetail.UploadAtlasDetailPackage();
        detailPackage.encodeConfigId = info.getEncodeConfigId();
        detailPackage.fileLength = info.getAtlasInfo().mTotalFileSize;
        detailPackage.host = url;
        detailPackage.ip = ip;
        // Progress times total size, capped at the total: progress 0.5 of 1000 bytes gives 500,
        // and any progress above 1 still gives 1000.
        detailPackage.completedLength = (long) Math.min(info.getAtlasInfo().mTotalFileSize,
                info.getProgress() * info.getAtlasInfo().mTotalFileSize);
        detailPackage.elementCount = pictureCount;
        detailPackage.failedElementCount = Math.max(pictureCount - info.getAtlasInfo().mDoneCount, 0);
        detailPackage.pictureCount = info.getAtlasInfo().mDonePictures.size();
        // 1 when the mixed type equals ATLAS's value, otherwise 2.
        detailPackage.type = (info.getAtlasInfo().mMixedType == MultiplePhotosProject.Type.ATLAS.getValue() ?
                1 : 2);
        return detailPackage;
    }
}
