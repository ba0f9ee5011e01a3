package com.velbeno.gifshow.init.events;

/**
 * The app went to the background: none of its activities is started.
 */
public class AppBackgroundEvent {
}
