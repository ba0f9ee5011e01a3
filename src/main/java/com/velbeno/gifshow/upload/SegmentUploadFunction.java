/*
 * Turns the part-info response into a single Boolean. Part indices 0 to segmentCount-1 each get a
 * progress slot and an upload, the results are buffered into one list, and SegmentCountCheck
 * checks that list. Any part error clears the uploading flag and is logged, and it then becomes a
 * false value instead of an error.
 */
package com.velbeno.gifshow.upload;

final class SegmentUploadFunction implements io.reactivex.functions.Function<SegmentResponse, io.reactivex.Observable<Boolean>> {
    final SegmentUploader uploader;
    final int fileSize;
    final UploadInfo info;

    SegmentUploadFunction(SegmentUploader uploader, int fileSize, UploadInfo info) {
        this.uploader = uploader;
        this.fileSize = fileSize;
        this.info = info;
    }

    public final io.reactivex.Observable<Boolean> apply(SegmentResponse response) throws Exception {
        return io.reactivex.Observable.range(0, uploader.segmentCount)
                .doOnNext(new AddProgressSlot(this))
                .flatMap(new SegmentPartUploadFunction(this, response))
                .doOnError(new ClearUploadingFlag(this))
                .buffer(uploader.segmentCount)
                .map(new SegmentCountCheck(this))
                .doOnNext(new SegmentUploadDoneLogger(this))
                .doOnError(new SegmentUploadErrorLogger(this))
                .onErrorResumeNext(io.reactivex.Observable.just(false));
    }
}
