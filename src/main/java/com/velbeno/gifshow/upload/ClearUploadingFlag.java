/*
 * Sets the uploader's uploading flag to false when the part stream fails, so SegmentCountCheck
 * then yields false.
 */
package com.velbeno.gifshow.upload;

final class ClearUploadingFlag implements io.reactivex.functions.Consumer<Object> {
    final SegmentUploadFunction outer;

    ClearUploadingFlag(SegmentUploadFunction outer) {
        this.outer = outer;
    }

    public final void accept(Object o) throws Exception {
        outer.uploader.uploading = false;
    }
}
