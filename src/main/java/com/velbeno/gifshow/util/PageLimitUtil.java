/*
 * Returns the stored fold-up comment threshold as the page limit, falling back to 50 when the
 * stored value is 0.
 */
package com.velbeno.gifshow.util;

import com.app.preference.PreferenceStore;

public final class PageLimitUtil {

    public static int getLimit() {
        int pagelimit = PreferenceStore.getFoldupCommentThreshold();
        if (pagelimit == 0) {
            return 50;
        }
        return pagelimit;
    }

}
