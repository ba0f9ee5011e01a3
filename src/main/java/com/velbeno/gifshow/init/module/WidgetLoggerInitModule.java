/*
 * At application creation, this installs a static error listener on ErrorReporter that forwards
 * each reported throwable to Bugly.postCaughtException.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.bugly.Bugly;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.widget.ErrorReporter;

public class WidgetLoggerInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        // Assigning the static field replaces any listener that was set earlier.
        ErrorReporter.errorListener = new ErrorReporter.ErrorListener() {
            @Override
            public final void onError(Throwable tr) {
                Bugly.postCaughtException(tr);
            }
        };
    }
}
