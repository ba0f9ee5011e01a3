/*
 * Plugin contract with one call that opens the roam-city screen from an activity.
 */
package com.velbeno.gifshow.plugin.impl.roamcity;

import android.app.Activity;

import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface RoamCityPlugin extends PluginAvailability {
    void startRoamCityActivity(Activity activity);
}
