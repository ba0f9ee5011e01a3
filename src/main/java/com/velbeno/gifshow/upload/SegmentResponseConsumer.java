/*
 * Stores on the uploader the file key and the part count, which is the file size over the part
 * size rounded up: 2,500,000 bytes in 1,048,576-byte parts gives 3.
 */
package com.velbeno.gifshow.upload;

final class SegmentResponseConsumer implements io.reactivex.functions.Consumer<SegmentResponse> {
    final SegmentUploader uploader;
    final int fileSize;

    SegmentResponseConsumer(SegmentUploader uploader, int fileSize) {
        this.uploader = uploader;
        this.fileSize = fileSize;
    }

    public final void accept(SegmentResponse response) throws Exception {
        uploader.segmentCount = (int) Math.ceil(1.0d * fileSize / response.mPartSize);
        uploader.fileKey = response.mFileKey;
    }
}
