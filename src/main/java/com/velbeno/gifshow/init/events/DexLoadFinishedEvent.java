package com.velbeno.gifshow.init.events;

/**
 * The lazily loaded code is installed; the app is idle.
 */
public class DexLoadFinishedEvent {
}
