package com.velbeno.gifshow.postwork;

import android.net.Uri;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;
import com.velbeno.gifshow.story.PhotoVisibility;
import com.velbeno.gifshow.upload.UploadInfo;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.utility.Dimension;
import com.velbeno.utility.FileUtils;

import java.io.File;

/**
 * Turns a published post into the photo it became, so the feeds can show it before the server
 * lists it: the server's photo id, the current user as author, and the local file and cover with
 * its size.
 */
public final class PostWorkConverter {
    private PostWorkConverter() {
    }

    /**
     * Null for a post that has no upload result yet.
     */
    public static QPhoto toPhoto(PostWorkInfo info) {
        UploadInfo uploadInfo = info.uploadInfo;
        if (uploadInfo == null || uploadInfo.getUploadResult() == null) {
            return null;
        }
        QPhotoEntity entity = new QPhotoEntity();
        entity.photoId = uploadInfo.getUploadResult().getPhotoId();
        entity.user = MainApplication.currentUser;
        entity.caption = uploadInfo.getCaption();
        entity.created = System.currentTimeMillis();
        entity.privacy = uploadInfo.getVisibility() == PhotoVisibility.PRIVATE ? 1 : 0;
        entity.detail = new QPhotoEntity.Detail();
        entity.extra = new QPhotoEntity.Extra();
        File file = new File(uploadInfo.getFilePath());
        File cover = uploadInfo.getCoverFile() != null && uploadInfo.getCoverFile().exists() ? uploadInfo.getCoverFile() : file;
        if (!FileUtils.isImageFile(file)) {
            entity.mainMvUrls = new CDNUrl[]{new CDNUrl("", Uri.fromFile(file).toString())};
        }
        entity.coverUrls = new CDNUrl[]{new CDNUrl("", Uri.fromFile(cover).toString())};
        entity.coverThumbnailUrls = entity.coverUrls;
        Dimension size = BitmapUtil.getImageSize(cover.getPath());
        entity.media = new QPhotoEntity.Media();
        entity.media.width = size.width;
        entity.media.height = size.height;
        QPhoto photo = new QPhoto(entity);
        photo.created = entity.created;
        photo.caption = entity.caption;
        return photo;
    }
}
