/*
 * Plugin contract with one call that opens the in-app billing screen from a given activity.
 */
package com.velbeno.gifshow.plugin.impl.googlepay;

import android.app.Activity;

import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface GooglePayPlugin extends PluginAvailability {
    void startInAppBillingActivity(Activity activity);
}
