package com.velbeno.gifshow.homepage.event;

/**
 * Posted once per process, when the first home feed load has finished.
 */
public class HomeFeedLoadedEvent {
}
