package com.ralviria.recordlib.service.hardware.ksyfilter;

import android.util.SparseArray;

/**
 * The image filters of a streamer. A filter can be set for one target slot (0 the preview, 1 the
 * encoder) or for all of them. A new filter mode clears them, so the targets fall back to the
 * plain filter until filters for the mode are set.
 */
public class FilterChain {
    private final SparseArray<KSYImageFilter> slotFilters = new SparseArray<>();
    private KSYImageFilter filter;

    public void setFilterMode(int mode) {
        filter = null;
        slotFilters.clear();
    }

    public void setFilter(KSYImageFilter filter) {
        this.filter = filter;
    }

    public void setFilterAt(KSYImageFilter filter, int index) {
        slotFilters.put(index, filter);
    }

    /**
     * The filter for the slot: its own, else the one for all slots, else a plain one.
     */
    public KSYImageFilter createFilter(int index) {
        KSYImageFilter slotFilter = slotFilters.get(index);
        if (slotFilter != null) {
            return slotFilter;
        }
        return filter != null ? filter : new KSYImageFilter();
    }

    public void release() {
        slotFilters.clear();
        filter = null;
    }
}
