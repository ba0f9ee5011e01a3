package com.velbeno.gifshow.init.event;

/**
 * Asks the camera screen to release its camera, so another user of it can take it.
 */
public class CloseCameraEvent {
}
