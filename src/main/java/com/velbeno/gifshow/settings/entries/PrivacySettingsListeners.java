/*
 * An empty final class that declares no fields or methods.
 */
package com.velbeno.gifshow.settings.entries;

public final class PrivacySettingsListeners {
}
