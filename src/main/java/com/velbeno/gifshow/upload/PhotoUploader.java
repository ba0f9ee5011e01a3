/*
 * Uploads a photo in one multipart request, with params from UploadPartsFactory.buildParams and
 * the file as part "photo" reporting progress to the listener; it adds no logging or fallback.
 */
package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.retrofit.multipart.MultipartUtils;

import java.io.File;

public final class PhotoUploader implements UploadStrategy {
    @Override
    public final void release() {

    }

    @Override
    public final io.reactivex.Observable upload(Object object, MultipartProgressListener listener) {
        // Callers must pass an UploadInfo or this cast fails.
        UploadInfo info = (UploadInfo) object;
        return MainApplication.getUploadService().uploadPhoto(
                MultipartUtils.createPartMap(UploadPartsFactory.buildParams(info)),
                MultipartUtils.createFilePartWithProgress("photo",
                        new File(info.getFilePath()), listener));
    }
}
