package com.velbeno.gifshow.events;

/**
 * Posted when a video to publish has a size the encoder cannot take.
 */
public class VideoSizeInvalidEvent {
}
