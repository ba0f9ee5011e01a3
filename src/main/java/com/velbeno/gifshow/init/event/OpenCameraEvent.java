package com.velbeno.gifshow.init.event;

/**
 * Asks the camera screen to open its camera again.
 */
public class OpenCameraEvent {
}
