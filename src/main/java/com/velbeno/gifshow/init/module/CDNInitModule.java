/*
 * Resets StringCounter each time the app returns to the foreground.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.util.StringCounter;

public final class CDNInitModule extends InitModule {

    @Override
    public final void onForeground() {
        super.onForeground();
        StringCounter.reset();
    }
}
