package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.util.EmojiHelper;

/**
 * Reads the emoji order off the main thread, before the first emoji panel needs it.
 */
public class EmojiInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                EmojiHelper.loadEmojiOrder();
            }
        });
    }
}
