/*
 * Appends a 0.0 slot to the uploader's shared progress list for each part index;
 * SegmentProgressCallback later overwrites that slot by index.
 */
package com.velbeno.gifshow.upload;

final class AddProgressSlot implements io.reactivex.functions.Consumer<Integer> {
    final SegmentUploadFunction outer;

    AddProgressSlot(SegmentUploadFunction outer) {
        this.outer = outer;
    }

    public final void accept(Integer integer) throws Exception {
        outer.uploader.segmentProgress.add(0.0f);
    }
}
