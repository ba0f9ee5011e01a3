package com.velbeno.gifshow.homepage.events;

/**
 * Posted 5 s after the home screen was created.
 */
public class HomeActivityDisplayedEvent {
}
