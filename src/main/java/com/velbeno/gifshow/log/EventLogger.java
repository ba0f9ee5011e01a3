package com.velbeno.gifshow.log;

/**
 * The photos that the latest notices of new updates and new lives are about; the home page clears
 * a notice once its photo is in the follow feed.
 */
public final class EventLogger {
    public String newUpdatePhotoId = "";
    public String newLivePhotoId = "";
}
