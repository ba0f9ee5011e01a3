package com.velbeno.gifshow.init.events;

/**
 * The app came to the foreground: its first activity started.
 */
public class AppForegroundEvent {
}
