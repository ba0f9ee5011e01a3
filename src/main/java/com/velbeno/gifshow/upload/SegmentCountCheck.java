/*
 * Yields true only when the buffered list holds one result per segment and the uploading flag is
 * still set; SegmentUploadDoneLogger acts only on true.
 */
package com.velbeno.gifshow.upload;

import java.util.List;

final class SegmentCountCheck implements io.reactivex.functions.Function<List<Object>, Boolean> {
    final SegmentUploadFunction outer;

    SegmentCountCheck(SegmentUploadFunction outer) {
        this.outer = outer;
    }

    public final Boolean apply(List<Object> objects) throws Exception {
        return objects.size() == outer.uploader.segmentCount && outer.uploader.uploading;
    }
}
