package com.velbeno.gifshow.events;

/**
 * Posted when a local music file was picked for upload.
 */
public class LocalMusicUploadEvent {
}
