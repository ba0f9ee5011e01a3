/*
 * Receives write progress for one part and folds it into the uploader's overall progress, then
 * posts a UI-thread update to the listener. It returns the uploader's cancelled flag each time it
 * is called.
 */
package com.velbeno.gifshow.upload;

import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.utility.ThreadUtils;

final class SegmentProgressCallback implements MultipartProgressListener {
    final SegmentUploader uploader;
    final long fileSize;
    final int partIndex;
    final UploadInfo info;

    SegmentProgressCallback(SegmentUploader uploader, long fileSize, int partIndex, UploadInfo info) {
        this.uploader = uploader;
        this.fileSize = fileSize;
        this.partIndex = partIndex;
        this.info = info;
    }

    @Override
    public final boolean onProgress(int written, int total) {
        if (uploader.cancelled) {
            return uploader.cancelled;
        } else {
            // Each part's slot holds its written bytes over the whole file size, so summing the
            // slots gives overall progress: in a 3,000,000-byte file, 1,000,000 and 500,000 bytes
            // written in two parts sum to 0.5.
            float progressRate = 1.0f * written / fileSize;
            uploader.segmentProgress.set(partIndex, progressRate);
            uploader.progress = 0;
            int segmentProgressCount = uploader.segmentProgress.size();
            for (int i = 0; i < segmentProgressCount; ++i)
                uploader.progress += uploader.segmentProgress.get(i);
            info.mProgress = uploader.progress;

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The checks are repeated inside the posted task because cancellation or
                    // completion may happen before it runs.
                    if (!uploader.cancelled && info.getStatus() != UploadInfo.Status.COMPLETE
                            && uploader.listener != null) {
                        uploader.listener.onProgressChanged(info.getProgress(), info);
                    }
                }
            });
            return uploader.cancelled;
        }
    }
}
