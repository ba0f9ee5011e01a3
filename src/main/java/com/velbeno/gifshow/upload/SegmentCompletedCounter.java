/*
 * Increments the uploader's failedSegments count each time a part upload error passes through,
 * after that part's retries.
 */
package com.velbeno.gifshow.upload;

final class SegmentCompletedCounter implements io.reactivex.functions.Consumer<Object> {
    final SegmentUploader uploader;

    SegmentCompletedCounter(SegmentUploader uploader) {
        this.uploader = uploader;
    }

    public final void accept(Object o) throws Exception {
        uploader.failedSegments++;
    }
}
