package com.velbeno.gifshow.events;

/**
 * Posted with the system stat results (versionCode is the size the device can record and export at)
 * and when a phone is bound.
 */
public class BindPhoneEvent {
    public int versionCode;
}
