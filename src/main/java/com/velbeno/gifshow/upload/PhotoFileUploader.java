/*
 * Sends a video file and its params in one multipart request, choosing the file part's name from
 * the video's codec. On any error it switches to the SegmentUploader's Observable for the same
 * info.
 */
package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.retrofit.multipart.MultipartUtils;

import java.io.File;

/**
 * Sends the video file whole with its params; should that request fail, photoStep sends the same
 * info in segments instead.
 */
public final class PhotoFileUploader implements UploadStrategy {
    public UploadConfig logger;
    /**
     * Fallback used by onErrorResumeNext; it receives the info but not the progress listener.
     */
    SegmentUploader photoStep;

    public PhotoFileUploader(SegmentUploader photoStep, UploadConfig logger) {
        this.photoStep = photoStep;
        this.logger = logger;
    }

    @Override
    public final void release() {
    }

    @Override
    public final io.reactivex.Observable upload(Object object, MultipartProgressListener listener) {
        final UploadInfo info = (UploadInfo) object;
        io.reactivex.Observable request;
        // 1211250229 is the codec tag of H.265 videos
        if (MediaUtility.getVideoCodecId(info.getFilePath()) == 1211250229) {
            request = MainApplication.getUploadService().uploadPhotoFile(
                    MultipartUtils.createPartMap(UploadPartsFactory.buildParams(info)),
                    MultipartUtils.createFilePartWithProgress("h265video",
                            new File(info.getFilePath()), listener)
            );
        } else {
            request = MainApplication.getUploadService().uploadPhotoFile(
                    MultipartUtils.createPartMap(UploadPartsFactory.buildParams(info)),
                    MultipartUtils.createFilePartWithProgress("file",
                            new File(info.getFilePath()), listener)
            );
        }
        // Every error of the single request, including HTTP errors, is replaced here, so the
        // subscriber sees only the fallback's result; the throwable itself is ignored.
        return request.onErrorResumeNext(new io.reactivex.functions.Function() {
            @Override
            public final Object apply(Object throwable) throws Exception {
                return photoStep.upload(info);
            }
        });
    }

}
