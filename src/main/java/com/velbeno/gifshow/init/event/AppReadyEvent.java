package com.velbeno.gifshow.init.event;

/**
 * The app has started and its home screen is ready.
 */
public class AppReadyEvent {
}
