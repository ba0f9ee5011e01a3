/*
 * Passed to binders as callbackObj; filter tells whether a row ends its group.
 */
package com.velbeno.gifshow.settings.entry;

import com.velbeno.gifshow.settings.SettingsEntriesFragment;

public final class SettingsContext {
    public SettingsEntriesFragment filter;
}
