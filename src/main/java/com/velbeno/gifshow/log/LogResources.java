package com.velbeno.gifshow.log;

import com.kwai.intl.R;

/**
 * Resource ids under the names that the code reads them by. Each constant is the one that aapt
 * makes in R from src/main/res, so the two always agree.
 */
public final class LogResources {
    public static final class Id {
        public static final int tag_log_index = R.id.tag_log_index;
    }
}
