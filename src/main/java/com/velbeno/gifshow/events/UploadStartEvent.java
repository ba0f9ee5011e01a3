package com.velbeno.gifshow.events;

/**
 * Posted when an upload of a new work starts.
 */
public class UploadStartEvent {
}
