/*
 * Plugin contract that initialises the QM SDK and reports an activity's start and hiding to it.
 */
package com.velbeno.gifshow.plugin.impl.qmsdk;

import android.app.Activity;

import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface QMPlugin extends PluginAvailability {
    void appHidden(Activity activity);

    void appStart(Activity activity);

    void initQMSDK();
}
