package com.velbeno.gifshow.editor;

import com.kwai.intl.R;

/**
 * Resource ids under the names that the code reads them by. Each constant is the one that aapt
 * makes in R from src/main/res, so the two always agree.
 */
public final class EditorResources {
    public static final class IdRes {
        public static final int action_recycler_view = R.id.action_recycler_view;
        public static final int container_other = R.id.container_other;
        public static final int left_btn_container = R.id.left_btn_container;
        public static final int mask_view = R.id.mask_view;
        public static final int multi_photos_type = R.id.multi_photos_type;
        public static final int title_root = R.id.title_root;
        public static final int title_tv = R.id.title_tv;
    }
}
