package com.velbeno.gifshow.upload;

/**
 * Runs the part phase for one part-info response and returns whether every part was uploaded.
 */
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
        // segmentCount is read when this method runs, so SegmentResponseConsumer must already have
        // set it.
        return io.reactivex.Observable.a(uploader.segmentCount)
                .b(new AddProgressSlot(this))
                .a(new SegmentPartUploadFunction(this, response))
                .a(new ClearUploadingFlag(this))
                .b(uploader.segmentCount)
                .b(new SegmentCountCheck(this))
                .b(new SegmentUploadDoneLogger(this))
                .a(new SegmentUploadErrorLogger(this))
                .b(io.reactivex.Observable.just(false));
    }
}
