package com.velbeno.gifshow.homepage.events;

/**
 * Posted 10 s after the home screen was created.
 */
public class HomeActivityLoadFinishedEvent {
}
